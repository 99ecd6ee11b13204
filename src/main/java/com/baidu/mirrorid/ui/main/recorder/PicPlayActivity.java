/*
 * Shows one recorder picture at full size and switches to a landscape full-screen copy of it when
 * the phone is tilted sideways while system auto-rotate is on. afterCreate finds the views, starts
 * watching the auto-rotate setting, creates the accelerometer listener and then loads the image.
 * onResume and onPause register and remove that listener, and onDestroy also drops the settings
 * observer. The static screenChange holds the auto-rotate setting for the listener, while
 * inFullScreenState and the static lastAutoFullScreenTime decide when the white overlay is added
 * to or removed from the window content.
 */
package com.baidu.mirrorid.ui.main.recorder;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.Constants;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.utils.ContextUtils;
import com.baidu.mirrorid.utils.FileUtils;
import com.baidu.mirrorid.utils.NetUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class PicPlayActivity extends VideoPlayActivity{

    private PhotoView photoView;
    /**
     * URL of the picture, built in initData and loaded again by startWindowFullScreen so the
     * overlay shows the same image; stays null when there is no usable file path.
     */
    private String imgSrc;
    /**
     * Copy of Settings.System.ACCELEROMETER_ROTATION, where 0 means auto-rotate is off; static, so
     * it is shared by every instance and starts at 0.
     */
    private static int screenChange;
    SensorManager mSensorManager;
    private ClientSensorListener mSensorEventListener;
    private static long lastAutoFullScreenTime;
    private ContentObserver rotationObserver;

    private boolean inFullScreenState = false;

    @Override
    protected void initData() {
        // The picture is also stored in the inherited video field; when the extra is missing both
        // are null and neither the image nor the title is set.
        PicFile file = (PicFile) getIntent().getSerializableExtra("pic");
        video = file;
        if (file != null) {
            String filePath = file.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                // NO_WRAP keeps the encoded path on one line with no trailing newline, so it can
                // be appended to the query string as is.
                String encodedPath = Base64.encodeToString(filePath.getBytes(), Base64.NO_WRAP);
                // The host address gets port 2018 and the Download endpoint, with the encoded path
                // as filePath.
                imgSrc = NetUtils.getHostIpWithHttp() + ":2018/Download?filePath=" + encodedPath;
                Glide.with(this)
                        .load(imgSrc)
                        .into(photoView);
            }
            // Runs even when the path is empty, as long as the PicFile itself is present.
            mTitle.setText(FileUtils.getSubFileName(filePath));
        }
    }

    @Override
    protected void afterCreate() {
        RelativeLayout rlDown = findViewById(R.id.down_rl);
        // Must be found before initData, which runs last and loads straight into photoView.
        photoView = findViewById(R.id.ph_pic);
        rlDown.setOnClickListener(this);
        listenAccelerometer(this);
        try {
            // If the setting is missing, the exception is printed and screenChange keeps its
            // previous static value.
            screenChange = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The listener is only created here. It is registered in onResume and removed in
        // onPause.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new ClientSensorListener();
        initData();
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_pic_play, null, false);
    }

    @Override
    protected String generateFileName(String path) {
        // Returns an empty string for a null path; otherwise the last path segment is appended to
        // Constants.DOWNLOAD_PIC_RES, e.g. "a/b/c.jpg" gives DOWNLOAD_PIC_RES + "c.jpg".
        String fileName = "";

        if (path != null) {

            File file = new File(Constants.DOWNLOAD_PIC_RES);
            if (!file.exists()) {
                // The mkdirs result is not checked.
                file.mkdirs();
            }
            // When the path has no separator, lastIndexOf gives -1, so substring(0) keeps the
            // whole path.
            fileName = Constants.DOWNLOAD_PIC_RES + path.substring(path.lastIndexOf(File.separator) + 1);
        }
        return fileName;
    }

    /**
     * Re-reads the auto-rotate setting into screenChange each time it changes, until onDestroy.
     */
    private void listenAccelerometer(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // The observer is kept in rotationObserver so onDestroy can unregister it; with a null
        // Handler, onChange is not posted to the main thread.
        resolver.registerContentObserver(uri, false, rotationObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                try {
                    screenChange = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Inner class, so it reads and changes the activity's inFullScreenState and calls its
     * full-screen methods directly.
     */
    private class ClientSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // With auto-rotate off, every event is ignored, including the exit check below, so an
            // overlay that is already open stays until the setting is turned on again.
            if (screenChange == 0) {
                return;
            }
            // values[0] is acceleration along the device x axis in m/s²; gravity is about 9.8, so
            // beyond ±9 the phone is nearly on its side.
            float xAxis = event.values[0];
            if (xAxis < -9.0 || xAxis > 9.0) {
                long currentTime = System.currentTimeMillis();
                // Only outside full screen and at most one switch per 2000 ms, so holding the phone
                // sideways does not rebuild the overlay. The timestamp is static and shared by all
                // instances.
                if (!inFullScreenState && currentTime - lastAutoFullScreenTime > 2000) {
                    autoFullScreen(xAxis);
                    lastAutoFullScreenTime = System.currentTimeMillis();
                    inFullScreenState = true;
                }
            }

            // Between ±1.5 and ±9 nothing changes, which keeps the state from flickering: e.g. x =
            // 9.5 opens full screen, 5.0 keeps it, and 0.8 closes it.
            if (inFullScreenState) {
                if (xAxis > -1.5 && xAxis < 1.5) {
                    inFullScreenState = false;
                    clearFloatScreen();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    private void autoFullScreen(float xAxis) {
        // Positive x requests LANDSCAPE and negative x requests REVERSE_LANDSCAPE before the
        // overlay is built.
        if (xAxis > 0) {
            ContextUtils.setRequestRotation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ContextUtils.setRequestRotation(this, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }

        startWindowFullScreen();
    }

    /**
     * Undoes startWindowFullScreen: back to portrait, status bar flag cleared, action bar shown
     * and overlay removed; with no overlay present, only the first three steps take effect.
     */
    public void clearFloatScreen() {
        ContextUtils.setRequestRotation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ContextUtils.getWindow(this).clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar supportActionBar = ContextUtils.getAppCompActivity(this).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
        }


        ViewGroup decorView = (ViewGroup) ContextUtils.getWindow(this).getDecorView();
        // Only the window content view is searched and changed, never the decor view itself.
        decorView = decorView.findViewById(android.R.id.content);

        FrameLayout fullscreenFrameLayout = decorView.findViewById(R.id.full_screen_id);
        if (fullscreenFrameLayout != null) {
            decorView.removeView(fullscreenFrameLayout);
        }
    }

    /**
     * Hides the action bar, sets the full-screen window flag and covers the content with a white
     * FrameLayout holding a new PhotoView of imgSrc.
     */
    private void startWindowFullScreen() {

        ActionBar supportActionBar = ContextUtils.getAppCompActivity(this).getSupportActionBar();
        if (supportActionBar != null && supportActionBar.isShowing()) {
            supportActionBar.hide();
        }
        ContextUtils.getWindow(this).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ViewGroup decorView = (ViewGroup) ContextUtils.getWindow(this).getDecorView();
        decorView = decorView.findViewById(android.R.id.content);

        View oldFullscreenView = decorView.findViewById(R.id.full_screen_id);
        // An existing overlay is removed first so repeated calls never stack two views with the
        // same id.
        if (oldFullscreenView != null) {
            decorView.removeView(oldFullscreenView);
        }

        try {
            FrameLayout fullscreenFrameLayout = new FrameLayout(this);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fullscreenFrameLayout.setBackgroundColor(Color.WHITE);
            fullscreenFrameLayout.setId(R.id.full_screen_id);

            // A separate PhotoView, not photoView, so the normal layout underneath is left as it
            // was.
            PhotoView view = new PhotoView(this);

            // CENTER_CROP fills the whole landscape screen and crops the image edges.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this)
                    .load(imgSrc)
                    .into(view);

            fullscreenFrameLayout.addView(view, flp);
            decorView.addView(fullscreenFrameLayout, flp);
            // The immersive sticky flag exists only from KitKat on; here the flags are set on the
            // image view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed here as well as in onPause.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        if (rotationObserver != null) {
            // The settings observer is registered once in afterCreate, so this is its only
            // removal.
            getContentResolver().unregisterContentObserver(rotationObserver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSensorManager != null) {
            // Registered on each resume at the normal sensor rate and removed in onPause, so
            // tilting has no effect while the activity is in the background.
            Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
}
