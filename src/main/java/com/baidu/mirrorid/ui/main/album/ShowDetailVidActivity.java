/*
 * Plays one video from the same "PicFile" intent extra, reusing the picture screen's export,
 * delete and dialog flow. It exports into COPY_VID_RES and shows the file in a
 * VDVideoPlayerStandard instead of an ImageView. afterCreate is replaced without calling super, so
 * the parent's own sensor manager, rotation observer and imgSrc are never set. The parent's
 * lifecycle hooks therefore register nothing, and only this class's player-supplied listener
 * reacts to the accelerometer.
 */
package com.baidu.mirrorid.ui.main.album;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.Constants;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.player.VDVideoPlayer;
import com.baidu.mirrorid.player.VDVideoPlayerStandard;
import com.baidu.mirrorid.utils.FileUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.NormalDialog;

public class ShowDetailVidActivity extends ShowDetailPicActivity {
    private VDVideoPlayerStandard player;
    /**
     * Hides the parent's private field of the same name; the parent's copy stays null in this
     * class.
     */
    private SensorManager mSensorManager;
    private VDVideoPlayer.JZAutoFullscreenListener mSensorEventListener;

    @Override
    protected void afterCreate() {
        // Set before any export can run, so the inherited copyOnePic writes videos into the video
        // folder.
        targetPath = Constants.COPY_VID_RES;

        player = findViewById(R.id.vid_player);
        mDeleteRl = findViewById(R.id.rl_delete);
        mPullOutRl = findViewById(R.id.rl_pull_out);
        mDeleteRl.setOnClickListener(this);
        mPullOutRl.setOnClickListener(this);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new VDVideoPlayer.JZAutoFullscreenListener();

        res = (PicFile) getIntent().getSerializableExtra("PicFile");
        if (res != null) {
            String imgSrc = res.getFilePath();
            if (!TextUtils.isEmpty(imgSrc)) {
                // Glide loads the file at this path into the player's thumbnail view, which is
                // shown before playback.
                Glide.with(ShowDetailVidActivity.this).load(imgSrc)
                        .into(player.thumbImageView);
            }
            mTitle.setText(FileUtils.getSubFileName(imgSrc));
        }

        if (res != null) {
            // Prepared in the normal, non-full-screen window with an empty title, and playback
            // starts right away.
            player.setUp(res.getFilePath(), VDVideoPlayer.SCREEN_WINDOW_NORMAL, "");
            player.startVideo();
        } else {
            ToastUtils.showCustomToast(getString(R.string.video_error));
        }
    }

    @Override
    protected void initStatusBar() {

    }

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this)
                .inflate(R.layout.activity_ablum_vid, null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mSensorManager != null) {
            Sensor defaultSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(mSensorEventListener, defaultSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every video is released on pause; playback does not restart on resume, because
        // startVideo is called only from afterCreate.
        VDVideoPlayer.releaseAllVideos();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    /**
     * Builds the same single-file confirm dialog as the parent; its clicks reach the inherited
     * onItemClicked.
     */
    @Override
    protected void showConfirmDialog() {
        confirmDialog = new NormalDialog(this,
                R.layout.dialog_confirm_delete,
                new int[]{R.id.cancel_txt, R.id.confirm_txt});
        confirmDialog.setItemClickListener(this);
        confirmDialog.show();
    }
}
