/*
 * Runs the album tab of the main screen over files copied into the app's folders before each test.
 * It checks how the photo and video pages group files by day, and how select mode exports to and
 * deletes from the copy folders. It also checks how the picture and video detail screens export,
 * delete and report back. downloaded() rebuilds the four folders from stubs/dashcam and adds one
 * unfinished .temp download to each download folder. page() switches the inner tab and waits for
 * rows, rows() reads what the RecyclerView shows, and tabs() reaches the inner tab strip. The tall
 * screen qualifier lays out all four rows of a page so getChildAt can reach rows 0 to 3.
 */
package com.baidu.mirrorid.ui.main.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.Constants;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.player.VDVideoPlayerStandard;
import com.baidu.mirrorid.ui.AppTestBase;
import com.baidu.mirrorid.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jzvd.JZMediaManager;

/**
 * The local album tab of the main screen, over what the dashcam screens downloaded into the app's
 * folders: two pictures and two clips of two days, and a download still under way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AlbumTest extends AppTestBase {
    /**
     * The date in each name decides the day header the file falls under, and the newer day comes
     * first.
     */
    private static final String[] PICS = {"IMG_20190105_101010.jpg", "IMG_20190104_180000.jpg"};
    private static final String[] CLIPS = {"NOR_20190105_101010.mp4", "LOCK_20190104_180000.mp4"};
    /**
     * Set in downloaded() and used by every helper and test.
     */
    private MainActivity main;

    @Before
    public void downloaded() throws Exception {
        // Files come from different fixture subfolders but land flat in the download folders. The
        // copy folders are emptied so each export starts from nothing.
        fill(Constants.DOWNLOAD_PIC_RES, "Photo/" + PICS[0], "Photo/" + PICS[1]);
        fill(Constants.DOWN_LOAD_VID_RES, "Front/" + CLIPS[0], "Event/" + CLIPS[1]);
        fill(Constants.COPY_PIC_RES);
        fill(Constants.COPY_VID_RES);
        // FileDownloader's file of a download not yet done.
        Files.write(new File(Constants.DOWNLOAD_PIC_RES, "IMG_20190106_070000.jpg.temp").toPath(), new byte[10]);
        // This .temp file is still there after every clip is deleted, which shows it is never
        // listed or removed.
        Files.write(new File(Constants.DOWN_LOAD_VID_RES, "NOR_20190106_070000.mp4.temp").toPath(), new byte[10]);
        main = mainScreen();
        // Tab 1 of the main screen is the album.
        tab(main, 1);
    }

    @Test
    public void photoAndVideoTabsListTheDownloadsByDay() {
        PictureFragment photos = page(0);
        // Rows alternate between day header and file, 01-05 before 01-04, and the .temp download
        // is not among them.
        assertEquals(Arrays.asList("2019年01月05日", PICS[0], "2019年01月04日", PICS[1]), rows(photos));
        // Waits for the first file row's thumbnail before checking the select button.
        await(() -> loaded(photos.recyclerView.getChildAt(1).findViewById(R.id.iv_image)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_select).getVisibility());

        PictureFragment videos = page(1);
        assertEquals(Arrays.asList("2019年01月05日", CLIPS[0], "2019年01月04日", CLIPS[1]), rows(videos));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_select).getVisibility());
    }

    @Test
    public void selectAllExportsToTheGalleryAndDeleteAfterConfirm() throws Exception {
        PictureFragment page = page(1);
        RecyclerView videos = page.recyclerView;
        TextView select = main.findViewById(R.id.txt_select);
        View selectAll = main.findViewById(R.id.rl_select_all);
        View bar = main.findViewById(R.id.local_pic_ll);
        // Select mode relabels the button, shows the action bar and makes the photo tab
        // unclickable until it ends.
        select.performClick();
        assertEquals("取消", select.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(tabs().getChildAt(0).isClickable());
        // Lets the adapter refresh so the check overlays appear on the rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, videos.getChildAt(1).findViewById(R.id.iv_photo_checked_rl).getVisibility());
        // Export and delete both refuse with a toast while nothing is selected.
        main.findViewById(R.id.rl_pull_out).performClick();
        assertEquals("请至少选择一个文件", lastToast());
        main.findViewById(R.id.rl_delete).performClick();
        assertEquals("请至少选择一个文件", lastToast());

        // Ticking every clip by hand turns select-all on; a second tap on it clears the choice.
        videos.getChildAt(1).findViewById(R.id.iv_photo_checked_rl).performClick();
        // The tag reads "unAll" with one of two clips ticked and "all" with both. The tap at 422
        // clears the choice, and the one at 424 ticks all again for the export.
        assertEquals("unAll", selectAll.getTag());
        videos.getChildAt(3).findViewById(R.id.iv_photo_checked_rl).performClick();
        assertEquals("all", selectAll.getTag());
        selectAll.performClick();
        assertEquals("unAll", selectAll.getTag());
        selectAll.performClick();

        // A copy that fails (a folder in its place) fails that export; the next one copies all.
        File blocked = new File(Constants.COPY_VID_RES, CLIPS[0]);
        // A folder at CLIPS[0]'s destination makes that copy fail. The export reports failure and
        // select mode ends.
        blocked.mkdirs();
        main.findViewById(R.id.rl_pull_out).performClick();
        await(() -> "存储空间不足，拷贝失败。".equals(lastToast()) && bar.getVisibility() == View.GONE);
        // Removing the folder clears the way, but select mode has to be entered again because the
        // failure left it.
        blocked.delete();
        select.performClick();
        selectAll.performClick();
        main.findViewById(R.id.rl_pull_out).performClick();
        await(() -> "导出成功".equals(lastToast()) && bar.getVisibility() == View.GONE);
        List<String> scanned = new ArrayList<>();
        for (String name : CLIPS) {
            File copy = new File(Constants.COPY_VID_RES, name);
            // Each copy must equal its source byte for byte and be passed to the media scanner.
            assertArrayEquals(Files.readAllBytes(new File(Constants.DOWN_LOAD_VID_RES, name).toPath()), Files.readAllBytes(copy.toPath()));
            scanned.add(copy.getAbsolutePath());
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(scanned));
        assertEquals("选择", select.getText().toString());
        // A successful export also leaves select mode and makes the photo tab clickable again.
        assertTrue(tabs().getChildAt(0).isClickable());

        select.performClick();
        selectAll.performClick();
        main.findViewById(R.id.rl_delete).performClick();
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.delete_num);
        // The question counts the two selected clips.
        assertEquals("确定删除选中的2个视频吗？", question.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt).performClick();
        await(() -> "删除成功".equals(lastToast()) && select.getVisibility() == View.GONE);
        // Only the unfinished .temp download remains after the delete.
        assertArrayEquals(new String[]{"NOR_20190106_070000.mp4.temp"}, new File(Constants.DOWN_LOAD_VID_RES).list());
        // An emptied page shows its empty-state view and text.
        assertEquals(View.VISIBLE, page.mNoPicInfo.getVisibility());
        assertEquals("暂无视频", page.mTvNoRes.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void pictureDetailGoesFullScreenWhenTiltedExportsAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Auto-rotate starts off, so the first tilt must be ignored.
        autoRotate(false);
        PictureFragment photos = page(0);
        // Row 3 is PICS[1] from 01-04, and its detail is started for a result.
        photos.recyclerView.getChildAt(3).findViewById(R.id.iv_image).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PICS[1], new File(((PicFile) started.intent.getSerializableExtra("PicFile")).getFilePath()).getName());
        // Built through a controller so the test can pause, resume and destroy it.
        ActivityController<ShowDetailPicActivity> screen = Robolectric.buildActivity(ShowDetailPicActivity.class, started.intent).setup();
        ShowDetailPicActivity detail = screen.get();
        assertEquals(PICS[1], text(detail, R.id.title_base));
        await(() -> loaded(detail.findViewById(R.id.iv_img)));

        // On its side with auto-rotate off nothing changes; with it on the picture fills the screen.
        ViewGroup content = detail.findViewById(android.R.id.content);
        // A tilt of ±9.5 puts the phone on its side. With auto-rotate on, -9.5 asks for reverse
        // landscape and adds the full-screen view.
        tilt(9.5f);
        assertNull(content.findViewById(R.id.full_screen_id));
        autoRotate(true);
        tilt(-9.5f);
        ViewGroup full = content.findViewById(R.id.full_screen_id);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, detail.getRequestedOrientation());
        await(() -> loaded((ImageView) full.getChildAt(0)));
        // Held so past 2 s the picture stays as zoomed; paused, the screen doesn't follow the phone.
        ReflectionHelpers.setStaticField(ShowDetailPicActivity.class, "lastAutoFullScreenTime", 0L);
        tilt(-9.5f);
        screen.pause();
        tilt(0.5f);
        // The very same full-screen view is kept, which shows the paused screen ignored the
        // upright tilt.
        assertSame(full, content.findViewById(R.id.full_screen_id));
        screen.resume();
        tilt(0.5f);
        assertNull(content.findViewById(R.id.full_screen_id));
        // Once resumed, an upright tilt removes the full-screen view and asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());

        // Export from the detail screen needs write permission granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.rl_pull_out).performClick();
        File copy = new File(Constants.COPY_PIC_RES, PICS[1]);
        assertEquals("导出成功", lastToast());
        assertArrayEquals(Files.readAllBytes(new File(Constants.DOWNLOAD_PIC_RES, PICS[1]).toPath()), Files.readAllBytes(copy.toPath()));
        // The detail screen announces the copy with a scan-file broadcast for the copy's URI.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());

        detail.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt).performClick();
        assertEquals("删除成功", lastToast());
        assertFalse(new File(Constants.DOWNLOAD_PIC_RES, PICS[1]).exists());
        // Finishing comes after a delay, so 200 ms of looper time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        screen.pause().stop().destroy();
        // Tearing the screen down unregisters its observer on the auto-rotate setting.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)).isEmpty());
        // RESULT_OK handed back to the main screen makes the photo page reload without the 01-04
        // day.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("2019年01月05日", PICS[0]), rows(photos));
    }

    @Test
    public void videoDetailPlaysTheLocalFileExportsAndDeletes() throws Exception {
        // Row 1 of the video page is CLIPS[0].
        page(1).recyclerView.getChildAt(1).findViewById(R.id.iv_image).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ShowDetailVidActivity detail = open(started.intent);
        File clip = new File(Constants.DOWN_LOAD_VID_RES, CLIPS[0]);
        assertEquals(CLIPS[0], text(detail, R.id.title_base));
        // The player points at the local file's absolute path and is preparing as soon as the
        // screen opens.
        assertEquals(clip.getAbsolutePath(), JZMediaManager.getCurrentDataSource());
        assertEquals(VDVideoPlayerStandard.CURRENT_STATE_PREPARING, ((VDVideoPlayerStandard) detail.findViewById(R.id.vid_player)).currentState);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.rl_pull_out).performClick();
        assertEquals("导出成功", lastToast());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(Constants.COPY_VID_RES, CLIPS[0]).toPath()));

        detail.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txt).performClick();
        assertFalse(clip.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** The album page at this tab, after a tap on the tab. */
    private PictureFragment page(int tab) {
        // Clicks the inner tab and lets the looper run the switch. It then finds the album
        // fragment by the local_album string tag and waits until its current page has rows.
        tabs().getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalAlbumFragment album = (LocalAlbumFragment) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(R.string.local_album));
        PictureFragment page = (PictureFragment) album.getCurrent();
        await(() -> page.recyclerView.getChildCount() > 0);
        return page;
    }

    private ViewGroup tabs() {
        // The first child of x_tab holds the tab views, indexed photo 0 and video 1.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.x_tab)).getChildAt(0);
    }

    /** The page's rows as shown: day headers, and files by name. */
    private static List<String> rows(PictureFragment page) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < page.recyclerView.getChildCount(); i++) {
            View row = page.recyclerView.getChildAt(i);
            // Each child is mapped back to its adapter position in mPicMixList rather than
            // assuming the children line up with the list.
            String path = page.mPicMixList.get(page.recyclerView.getChildAdapterPosition(row)).getFilePath();
            // Header rows are TextViews that show the day, and file rows are named by their file
            // name.
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString() : new File(path).getName());
        }
        return rows;
    }

    /** An empty folder holding copies of these files of the dashcam stand-in's folder. */
    private static void fill(String folder, String... files) throws Exception {
        File dir = new File(folder);
        // Empties the folder's entries if it exists; mkdirs creates it when missing.
        if (dir.exists()) {
            for (File f : dir.listFiles()) {
                f.delete();
            }
        }
        dir.mkdirs();
        for (String file : files) {
            // The source path is relative to the working directory, and only the file name is kept
            // in the target folder.
            File from = new File("stubs/dashcam", file);
            Files.copy(from.toPath(), new File(dir, from.getName()).toPath());
        }
    }
}
