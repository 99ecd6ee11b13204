/*
 * Plays one recorded video streamed from the connected device and lets the user save a copy of it.
 * afterCreate reads the PicFile extra, builds the thumbnail and download addresses on port 2018 of
 * the host, and starts playback through the application proxy. A tap on the download area, only on
 * Wi-Fi with the host IP equal to the device IP, passes the storage-permission check and reaches
 * downLoadRes, which pauses playback and starts a FileDownloader task bound to the shared
 * downloadListener. isDownloading is set there and cleared on completion, error or cancel, and
 * while it is set, back asks for confirmation instead of leaving.
 */
package com.baidu.mirrorid.ui.main.recorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.base.Constants;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.player.VDMediaManager;
import com.baidu.mirrorid.player.VDVideoPlayer;
import com.baidu.mirrorid.player.VDVideoPlayerStandard;
import com.baidu.mirrorid.utils.FileUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.Permissions;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.CancelProgressDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.io.File;

/**
 * Also listens for clicks on its own progress dialog, where onItemClicked handles the cancel
 * button.
 */
public class VideoPlayActivity extends BaseActivity implements CancelProgressDialog.ItemClickListener {

    private static final String TAG = VideoPlayActivity.class.getSimpleName();

    private static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int REQUEST_STORAGE = 19;

    /**
     * initData dereferences this at once, so the launching intent has to carry a PicFile under the
     * key "video".
     */
    protected PicFile video;
    private VDVideoPlayerStandard jcVideoPlayerStandard;
    //传感器
    private SensorManager mSensorManager;
    //视频播放横竖屏监听
    private VDVideoPlayer.JZAutoFullscreenListener mSensorEventListener;
    private CancelProgressDialog progressDialog;
    /**
     * True from the start of a download until completed, error or the cancel button; onBackPressed
     * reads it to decide whether to ask before leaving.
     */
    private boolean isDownloading = false;
    /**
     * Thumbnail address built in initData next to fileUrl; startVideo reads both, so initData has
     * to run first.
     */
    String img_url;
    private String fileUrl;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request is handled; a grant leads to the same downLoadRes that
        // checkAndRequestPermission calls when the permission is already held.
        if (requestCode == REQUEST_STORAGE) {
            Permissions.onRequestPermissionResult(this, STORAGE_PERMISSION, grantResults, new Permissions.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    downLoadRes();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {

                    ToastUtils.showCustomToast("下载文件需要存储权限哦");
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDonAsk(String... permission) {
                    showToAppSettingDialog();
                }
            });
        }
    }

    @Override
    protected void initStatusBar() {
    }

    @Override
    protected void afterCreate() {
        jcVideoPlayerStandard = findViewById(R.id.video_player);
        findViewById(R.id.down_rl).setOnClickListener(this);

        // The listener is only created here; onResume attaches it to the accelerometer, so it
        // receives events only while the activity is resumed.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new VDVideoPlayer.JZAutoFullscreenListener();


        // initData must come before startVideo, which reads the fileUrl and img_url built there.
        initData();
        startVideo();
    }


    private void startVideo() {
        // The player gets the proxied form of the device URL rather than fileUrl itself.
        String proxyUrl = DuJApplication.getProxy().getProxyUrl(fileUrl);
        jcVideoPlayerStandard.setUp(
                proxyUrl,
                VDVideoPlayer.SCREEN_WINDOW_NORMAL, "");

        jcVideoPlayerStandard.startVideo();

        // 封面图从设备加载
        Glide.with(VideoPlayActivity.this)
                .load(img_url)
                .into(jcVideoPlayerStandard.thumbImageView);
    }


    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_video_play, null, false);
    }

    protected void initData() {
        Intent intent = getIntent();
        video = (PicFile) intent.getSerializableExtra("video");
        mTitle.setText(FileUtils.getSubFileName(video.getFilePath()));
        // NO_WRAP keeps the Base64 text on one line so it fits in a query parameter; the same
        // encoded path feeds both the thumbnail and the download URL.
        String encodedPath = Base64.encodeToString(video.getFilePath().getBytes(), Base64.NO_WRAP);
        img_url = NetUtils.getHostIpWithHttp() + ":2018/Thumbnail?path=" + encodedPath + "&time=2&quality=50";

        fileUrl = NetUtils.getHostIpWithHttp() + ":2018/Download?filePath=" + encodedPath;

    }

    @Override
    public void onBackPressed() {

        // The quit button of the confirm dialog calls finish directly, so it does not pass through
        // this check again.
        if (isDownloading) {
            showIsDownloadingTips();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause.
        if (mSensorEventListener != null && mSensorManager != null) {
            Sensor mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(mSensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!(this instanceof PicPlayActivity)) {
            VDVideoPlayer.releaseAllVideos();
        }
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks still tied to downloadListener are paused when the screen is destroyed, so the
        // listener stops updating this activity's dialog.
        FileDownloader.getImpl().pause(downloadListener);
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);


        int id = view.getId();
        if (id == R.id.down_rl) {

            // The download only starts on Wi-Fi with the host IP equal to the device address;
            // otherwise the user is asked to connect to the device.
            if (NetUtils.isWifiConnected() && NetUtils.getHostIp().equals(NetUtils.getDeviceIp())) {
            // With the permission already held, downLoadRes runs at once through the method
            // reference; otherwise the result arrives in onRequestPermissionsResult.
            Permissions.checkAndRequestPermission(VideoPlayActivity.this, STORAGE_PERMISSION, REQUEST_STORAGE, this::downLoadRes);
            } else{
                ToastUtils.showCustomToast(getString(R.string.need_connect_the_device));
            }
        }

    }


    private void downLoadRes() {
        String filePath = video.getFilePath();

        // A null or empty path stops here with a toast, before any directory is created or any
        // state changes.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showCustomToast("下载地址无效");
            return;
        }

        // Both values come from the same path: the save path keeps only its last segment, while
        // the URL carries the whole path Base64-encoded.
        String savePath = generateFileName(filePath);


        String downloadUrl = generateDownloadUrl(filePath);
        L.e(TAG, "filePath=" + savePath);
        L.e(TAG, "downloadUrl =" + downloadUrl);

        // Playback is paused only while playing; other states are left as they are.
        if (!(this instanceof PicPlayActivity)) {
            if (jcVideoPlayerStandard.currentState == VDVideoPlayer.CURRENT_STATE_PLAYING) {
                VDMediaManager.pause();
                jcVideoPlayerStandard.onStatePause();
            }
        }

        // Set before the task starts so that back is guarded from the first byte;
        // showProgressDialog builds a new dialog on each call and replaces the field.
        isDownloading = true;
        showProgressDialog();
        // The task is bound to the shared downloadListener, the same object that onDestroy and the
        // cancel button pass to pause.
        BaseDownloadTask dTask = FileDownloader.getImpl().create(downloadUrl).setPath(savePath);
        dTask.setListener(downloadListener);
        dTask.start();
    }


    /**
     * Builds the same address as fileUrl in initData; a null path gives an empty string, a case
     * downLoadRes never reaches because it returns on empty paths first.
     */
    private String generateDownloadUrl(String path) {
        String url = "";

        if (path != null) {
            String encodedPath = Base64.encodeToString(path.getBytes(), Base64.NO_WRAP);
            url = NetUtils.getHostIpWithHttp() + ":2018/Download?filePath=" + encodedPath;
        }

        return url;
    }

    private void showProgressDialog() {
        // Only cancel_download is registered as a clickable item, and its clicks come back to
        // onItemClicked.
        progressDialog = new CancelProgressDialog(this, new int[]{R.id.cancel_download});
        progressDialog.setItemClickListener(this);
        progressDialog.show();
    }

    /**
     * Shared by every download this activity starts; its callbacks touch progressDialog and
     * isDownloading, while pending, paused and warn do nothing.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (progressDialog != null) {
                // Percent of bytes received, computed in float and then truncated: 512 of 2048
                // bytes gives 0.25 * 100 = 25.
                int progress = (int) (soFarBytes * 1.0f / totalBytes * 100);
                progressDialog.getCountProgress().setText(String.format("已下载 %s", String.format("%d", progress) + "%"));
                progressDialog.getBar().setProgress(progress);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            L.e(TAG, "下载完成, " + task.getPath());
            ToastUtils.showCustomToast(getString(R.string.download_has_finished));
            progressDialog.dismiss();
            // completed and error are the listener paths that clear the flag; paused leaves it
            // alone, so the cancel button clears it itself.
            isDownloading = false;
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // The progress dialog closes; a lack of space has its own message.
            isDownloading = false;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (e instanceof FileDownloadOutOfSpaceException) {
                ToastUtils.showCustomToast("存储空间不足，下载失败。");
            } else {
                ToastUtils.showCustomToast("下载失败");
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };

    protected String generateFileName(String path) {
        String savePath = "";
        if (path != null) {
            // mkdir creates only the last directory level, so the parent directory has to exist
            // already.
            File file = new File(Constants.DOWN_LOAD_VID_RES);
            if (!file.exists()) {
                file.mkdir();
            }
            // Takes the text after the last slash, so /DCIM/rec/a.mp4 gives a.mp4; a path with no
            // slash gives lastIndexOf -1 and keeps the whole path. The name is appended to the
            // directory constant with no separator added.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            savePath = Constants.DOWN_LOAD_VID_RES + fileName;
        }
        return savePath;
    }

    @Override
    public void onItemClicked(CancelProgressDialog dialog, View view) {
        if (view.getId() == R.id.cancel_download) {
            // Pausing by listener stops the task started in downLoadRes; clearing isDownloading
            // afterwards lets back leave without asking.
            FileDownloader.getImpl().pause(downloadListener);
            ToastUtils.showCustomToast("已取消下载");
            isDownloading = false;
        }
    }

    public void showIsDownloadingTips() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.just_quit));

        //内容
        builder.setMessage(getString(R.string.task_not_done));

        //监听
        builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // Declining to quit brings the progress dialog back if it was hidden, so the user can
            // still follow or cancel the download.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        });

        // Quitting finishes while the download is still running; onDestroy then pauses it.
        builder.setPositiveButton(getString(R.string.just_quit), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            finish();
        });

        builder.show();

    }
}
