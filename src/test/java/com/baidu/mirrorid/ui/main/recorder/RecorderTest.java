/*
 * Tests the dashcam screens against a local Dashcam server that setUp starts over a temporary copy
 * of the sample files, so tests can add, rename or copy files without touching the samples. Each
 * test starts with the phone on the dashcam's Wi-Fi and with storage room reported, and tearDown
 * stops the server. The tests cover the hotspot prompt, the menu leading to the four lists, the
 * day-grouped lists with pull to refresh, the nine-file selection limit with a batch download,
 * video playback and download including a failed one, and full-screen viewing of a picture by
 * tilting.
 */
package com.baidu.mirrorid.ui.main.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.ui.AppTestBase;
import com.baidu.mirrorid.base.Constants;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.player.VDVideoPlayerStandard;
import com.baidu.mirrorid.widget.CancelProgressDialog;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jzvd.JZMediaManager;
import stubs.dashcam.Dashcam;
import uk.co.senab.photoview.PhotoView;

/**
 * The dashcam screens against the dashcam stand-in on this machine's port 2018, the phone on its
 * Wi-Fi with the gateway at 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest extends AppTestBase {
    /**
     * TemporaryFolder gives each test a fresh folder and removes it afterwards, so one test's file
     * changes never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Server over folder, started in setUp and stopped in tearDown so the next test can start it
     * on the same port.
     */
    private Dashcam dashcam;
    private File folder;

    @Before
    public void setUp() throws Exception {
        folder = tmp.newFolder("dashcam");
        // Copies the Photo, Front and Event samples into the temporary folder; each of these three
        // folders must exist under stubs/dashcam, because listFiles returns null for a missing
        // directory.
        for (String sub : new String[]{"Photo", "Front", "Event"}) {
            new File(folder, sub).mkdirs();
            for (File f : new File("stubs/dashcam", sub).listFiles()) {
                Files.copy(f.toPath(), new File(folder, sub + "/" + f.getName()).toPath());
            }
        }
        dashcam = Dashcam.start(folder, 2018);
        onDashcamWifi(true);
        // The phone's storage has room for the downloads.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        // Robolectric starts no services on its own, so the downloader's main-process service is
        // created and started by hand.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
    }

    @After
    public void tearDown() {
        dashcam.stop();
    }

    @Test
    public void hotspotPromptOpensWifiSettingsThenTheRecorder() {
        // Off the dashcam's Wi-Fi the prompt stays open, and its button opens the system Wi-Fi
        // settings.
        onDashcamWifi(false);
        ActivityController<HotRotActivity> prompt = Robolectric.buildActivity(HotRotActivity.class).setup();
        assertFalse(prompt.get().isFinishing());
        prompt.get().findViewById(R.id.go_connect).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(prompt.get()).getNextStartedActivity().getAction());

        onDashcamWifi(true);
        // Pausing and resuming lets the prompt check the Wi-Fi again; now connected, it starts the
        // recorder and finishes.
        prompt.pause().resume();
        assertStarted(prompt.get(), RecorderActivity.class);
        assertTrue(prompt.get().isFinishing());
    }

    @Test
    public void recorderMenuOpensTheFourLists() {
        RecorderActivity menu = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        // Rows and list screens are paired by index, and each click must start the matching class.
        int[] rows = {R.id.normal_video_rl, R.id.cap_video_rl, R.id.knock_video_rl, R.id.pic_rl};
        Class<?>[] lists = {NormalVideoActivity.class, CaptureVideoActivity.class, KnockVideoActivity.class, DevicePicActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertStarted(menu, lists[i]);
        }
    }

    @Test
    public void listsShowTheDashcamFilesByDayWithThumbnailsAndRefresh() throws Exception {
        // In each list a day header comes before that day's files, newest day first, matching the
        // files copied in setUp; the capture list has a single day.
        assertList(NormalVideoActivity.class, "2019-01-05", "/Front/NOR_20190105_101010.mp4", "2019-01-04", "/Front/NOR_20190104_090000.mp4");
        assertList(KnockVideoActivity.class, "2019-01-05", "/Event/LOCK_20190105_101500.mp4", "2019-01-04", "/Event/LOCK_20190104_180000.mp4");
        assertList(CaptureVideoActivity.class, "2019-01-05", "/Event/CAT_20190105_101010.mp4");
        // The picture list is kept under the NormalVideoActivity type, which is what assertList
        // returns.
        NormalVideoActivity pics = assertList(DevicePicActivity.class,
                "2019-01-05", "/Photo/IMG_20190105_101010.jpg", "2019-01-04", "/Photo/IMG_20190104_180000.jpg");

        // Pull to refresh reads the dashcam again.
        Files.copy(new File(folder, "Photo/IMG_20190105_101010.jpg").toPath(), new File(folder, "Photo/IMG_20190106_070000.jpg").toPath());
        // The refresh listener is read from SwipeRefreshLayout's private mListener, so a refresh
        // can run without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(pics.findViewById(R.id.swipe_refresh), "mListener");
        pull.onRefresh();
        await(() -> pics.mVideoList.size() == 6);
        assertEquals("/Photo/IMG_20190106_070000.jpg", pics.mVideoList.get(1).getFilePath());
        assertEquals("刷新成功", lastToast());

        // Off Wi-Fi the list has no address to be read from: the screen tells the hotspot is lost.
        onDashcamWifi(false);
        pull.onRefresh();
        await(() -> "后视镜热点连接已断开，请重新连接".equals(lastToast()));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void selectAtMostNineAndDownloadThemOneAfterAnother() throws Exception {
        // Nine extra clips on a third day make 14 rows: 3 day headers plus 11 clips. The tall
        // 1200dp screen lets all 14 rows be laid out at once so each can be tapped.
        for (int i = 0; i < 9; i++) {
            Files.write(new File(folder, "Front/NOR_20190103_10000" + i + ".mp4").toPath(), ("clip " + i).getBytes());
        }
        NormalVideoActivity screen = Robolectric.buildActivity(NormalVideoActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.video_recycler);
        await(() -> grid.getChildCount() == 14);
        TextView select = screen.findViewById(R.id.base_select);
        // Entering selection mode and pressing download with nothing chosen only toasts a request
        // to choose at least one file.
        select.performClick();
        screen.findViewById(R.id.down_ibt).performClick();
        assertEquals("请至少选择一个文件", lastToast());

        select.performClick();
        List<String> names = new ArrayList<>();
        // Grid child i matches mVideoList entry i because every row is laid out. All 11 file rows
        // (those with a check box, unlike the headers) are tapped in order; taps after the ninth
        // are refused with a toast, so only the first 9 are selected.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View check = grid.getChildAt(i).findViewById(R.id.iv_photo_checked_rl);
            if (check != null) {
                check.performClick();
                names.add(fileName(screen.mVideoList.get(i)));
            }
        }
        assertEquals(11, names.size());
        assertEquals("最多只能选择9个文件", lastToast());
        assertEquals(9, screen.mVideoAdapter.getSelectedFileList().size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With write permission granted, download shows a CancelProgressDialog, fetches the 9
        // selected files and then closes the dialog.
        screen.findViewById(R.id.down_ibt).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CancelProgressDialog);
        await(() -> "下载完成".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Of the 11 names, only the first 9 must exist in the download folder, each byte-identical
        // to the dashcam's copy.
        for (int i = 0; i < 11; i++) {
            File got = new File(Constants.DOWN_LOAD_VID_RES + names.get(i));
            assertEquals(names.get(i), i < 9, got.exists());
            if (i < 9) {
                assertArrayEquals(Files.readAllBytes(new File(folder, "Front/" + names.get(i)).toPath()), Files.readAllBytes(got.toPath()));
            }
        }
    }

    @Test
    public void playADashcamVideoAndDownloadIt() throws Exception {
        // The clip reaches the screen as a PicFile extra; the player must point at the dashcam
        // server's Download endpoint for it and be preparing.
        PicFile clip = new PicFile("2019-01-05 10:15:00");
        clip.setFilePath("/Event/LOCK_20190105_101500.mp4");
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra("video", clip)).setup().get();
        VDVideoPlayerStandard player = screen.findViewById(R.id.video_player);
        assertEquals("http://127.0.0.1:2018/Download?filePath=L0V2ZW50L0xPQ0tfMjAxOTAxMDVfMTAxNTAwLm1wNA==",
                JZMediaManager.getCurrentDataSource());
        assertEquals(VDVideoPlayerStandard.CURRENT_STATE_PREPARING, player.currentState);
        assertEquals("LOCK_20190105_101500.mp4", text(screen, R.id.title_base));
        await(() -> loaded(player.thumbImageView));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A download the dashcam fails closes the progress and says so; the next one works.
        File clipFile = new File(folder, "Event/LOCK_20190105_101500.mp4");
        // Moving the clip away makes the dashcam fail the first download; moving it back lets the
        // second download succeed.
        File away = new File(folder, "away.mp4");
        assertTrue(clipFile.renameTo(away));
        screen.findViewById(R.id.down_rl).performClick();
        await(() -> "下载失败".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(away.renameTo(clipFile));
        screen.findViewById(R.id.down_rl).performClick();
        File got = new File(Constants.DOWN_LOAD_VID_RES + "LOCK_20190105_101500.mp4");
        await(() -> "下载完成".equals(lastToast()));
        assertArrayEquals(Files.readAllBytes(new File(folder, "Event/LOCK_20190105_101500.mp4").toPath()), Files.readAllBytes(got.toPath()));
    }

    @Test
    public void viewADashcamPictureFullScreenAndDownloadIt() throws Exception {
        // Auto-rotate must be on for a tilt to switch the screen to landscape.
        autoRotate(true);
        PicFile pic = new PicFile("2019-01-04 18:00:00");
        pic.setFilePath("/Photo/IMG_20190104_180000.jpg");
        ActivityController<PicPlayActivity> play = Robolectric.buildActivity(PicPlayActivity.class, new Intent().putExtra("pic", pic)).setup();
        PicPlayActivity screen = play.get();
        assertEquals("IMG_20190104_180000.jpg", text(screen, R.id.title_base));
        await(() -> loaded(screen.findViewById(R.id.ph_pic)));

        // Tilted on its side with auto-rotate on: the picture fills the screen in landscape.
        tilt(9.5f);
        ViewGroup full = screen.findViewById(android.R.id.content).findViewById(R.id.full_screen_id);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        await(() -> full.getChildAt(0) instanceof PhotoView && loaded((ImageView) full.getChildAt(0)));
        // Held so past 2 s the picture stays as zoomed; paused, the screen doesn't follow the phone.
        ReflectionHelpers.setStaticField(PicPlayActivity.class, "lastAutoFullScreenTime", 0L);
        tilt(9.5f);
        // While paused, a flat tilt of 0.5 must leave the same full-screen view in place.
        play.pause();
        tilt(0.5f);
        assertSame(full, screen.findViewById(R.id.full_screen_id));
        play.resume();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.down_rl).performClick();
        File got = new File(Constants.DOWNLOAD_PIC_RES + "IMG_20190104_180000.jpg");
        await(() -> "下载完成".equals(lastToast()));
        assertArrayEquals(Files.readAllBytes(new File(folder, "Photo/IMG_20190104_180000.jpg").toPath()), Files.readAllBytes(got.toPath()));
        play.pause().stop().destroy();
        // After destroy, no observer on the accelerometer-rotation setting may remain.
        assertTrue(shadowOf(screen.getContentResolver()).getContentObservers(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)).isEmpty());
    }

    /** Opens a list screen and checks its rows (day headers and paths) and the first thumbnail. */
    private NormalVideoActivity assertList(Class<? extends NormalVideoActivity> type, String... rows) {
        // Waits for the dashcam listing to arrive before reading mVideoList.
        NormalVideoActivity screen = Robolectric.buildActivity(type).setup().get();
        await(() -> !screen.mVideoList.isEmpty());
        List<String> shown = new ArrayList<>();
        for (PicFile f : screen.mVideoList) {
            // Header rows have no path, so they are compared by the first 10 characters of their
            // date, the yyyy-MM-dd part.
            shown.add(f.getFilePath() == null ? f.getFileDate().substring(0, 10) : f.getFilePath());
        }
        assertEquals(Arrays.asList(rows), shown);
        RecyclerView grid = screen.findViewById(R.id.video_recycler);
        await(() -> grid.getChildCount() == rows.length);
        // The first row is a day header whose text is the date rewritten with 年, 月 and 日:
        // yyyy-MM-dd becomes yyyy年MM月dd日, and any leading zeros are kept.
        assertEquals(rows[0].replaceFirst("(....)-(..)-(..)", "$1年$2月$3日"), ((TextView) grid.getChildAt(0)).getText().toString());
        // Row 1 is the first file, and its thumbnail must load.
        await(() -> loaded(grid.getChildAt(1).findViewById(R.id.iv_image)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.base_select).getVisibility());
        return screen;
    }

    private static String fileName(PicFile f) {
        // Keeps what follows the last slash; a path with no slash gives lastIndexOf -1, so the
        // whole path comes back.
        return f.getFilePath().substring(f.getFilePath().lastIndexOf('/') + 1);
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // Reads the next started activity, so each call consumes one started intent; the menu loop
        // relies on this to check the four clicks in turn.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
