/*
 * Shows one picture from the PicFile passed in the launching intent and offers export and delete.
 * Export copies the file into targetPath and asks the media scanner to index the copy; delete asks
 * for confirmation first, then finishes with RESULT_OK. While the screen is resumed, an
 * accelerometer listener shows a landscape full-screen overlay of the picture when the device is
 * tipped sideways, and removes it when the device is upright again. This switching only happens
 * while the system auto-rotate setting is nonzero; that setting is cached in static screenChange,
 * read in afterCreate and refreshed by a content observer. Export goes through a storage
 * permission check and may be resumed from onRequestPermissionsResult.
 */
package com.baidu.mirrorid.ui.main.album;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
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
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.base.Constants;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.utils.ContextUtils;
import com.baidu.mirrorid.utils.FileUtils;
import com.baidu.mirrorid.utils.Permissions;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.NormalDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

/**
 * @Description 图片展示
 */

public class ShowDetailPicActivity extends BaseActivity implements NormalDialog.ItemClickListener {

    /**
     * Delete and export buttons; protected so a subclass can bind them from its own layout, and
     * both send their clicks to onClick.
     */
    protected RelativeLayout mDeleteRl;
    protected RelativeLayout mPullOutRl;
    private SensorManager mSensorManager;
    private ClientSensorListener mSensorEventListener;
    /**
     * Picture from the intent's "PicFile" extra; null when the extra is absent, in which case
     * copyOnePic returns without doing anything.
     */
    protected PicFile res;

    private ImageView mIv;
    /**
     * Path of the shown picture, loaded again into the full-screen overlay.
     */
    private String imgSrc;

    private static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Request code that onRequestPermissionsResult matches to resume an export.
     */
    private static final int REQUEST_STORAGE = 0x13;

    protected NormalDialog confirmDialog;
    /**
     * True from an automatic switch to full screen until the device is upright again; it stops the
     * sensor from building the overlay again while it is shown.
     */
    private boolean inFullScreenState = false;
    /**
     * Export folder used by copyOnePic; a subclass may replace it before any export runs.
     */
    protected String targetPath = Constants.COPY_PIC_RES;

    /**
     * Static, so it is shared by every instance; holds the time in ms of the last automatic
     * switch.
     */
    private static long lastAutoFullScreenTime;
    /**
     * Cached system auto-rotate setting; 0 turns off sensor-driven switching. Static, so a new
     * instance starts with the last value read.
     */
    private static int screenChange;
    private ContentObserver rotationObserver;

    /**
     * Reads only the x axis of the accelerometer in m/s²: near ±9.8 the device lies on its side,
     * near 0 it is upright.
     */
    private class ClientSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // With auto-rotate off, every reading is ignored, including the upright check, so an
            // overlay already shown stays until the setting turns on again.
            if (screenChange == 0) {
                return;
            }

            float xValue = event.values[0];

            // Sideways threshold of 9 m/s²: x = 9.5 asks for landscape and x = -9.5 for reverse
            // landscape.
            if (xValue < -9 || xValue > 9) {
                long time = System.currentTimeMillis();
                // Only when not already full screen, and at most one switch every 2000 ms, so
                // readings jittering around ±9 do not rebuild the overlay on each event.
                if (!inFullScreenState && time - lastAutoFullScreenTime > 2000) {
                    autoFullScreen(xValue);
                    lastAutoFullScreenTime = System.currentTimeMillis();
                    inFullScreenState = true;
                }
            }

            // 全屏状态下，设备回到接近竖直(-1.5 ~ 1.5)时退出全屏
            if (inFullScreenState) {
                // Example: after x = 9.6 switched to full screen, x = 0.8 clears it and asks for
                // portrait. The gap between 1.5 and 9 keeps the two states from flipping back and
                // forth.
                if (xValue > -1.5 && xValue < 1.5) {
                    inFullScreenState = false;
                    clearFloatScreen();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * 物理方向传感器改变事件
     */
    private void autoFullScreen(float xValue) {
        // The sign of x tells which side the device is tipped to, and each side requests a
        // different landscape orientation.
        int orientation;
        if (xValue > 0) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        // The rotation is requested first, then the window is switched to full screen.
        ContextUtils.setRequestRotation(ShowDetailPicActivity.this, orientation);
        startWindowFullScreen();
    }

    /**
     * 监听系统是否自动旋转被打开
     */
    private void listenAccelerometer(Context context) {
        // The observer below keeps screenChange current while the screen is open; onDestroy
        // unregisters it. afterCreate reads the initial value.
        final ContentResolver contentResolver = context.getContentResolver();
        // The observer is kept in rotationObserver so onDestroy can unregister it; false means
        // only this exact setting URI triggers onChange.
        contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                rotationObserver = new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        try {
                            // Reads the value again rather than relying on selfChange; if the
                            // setting is missing, the previous value is kept.
                            screenChange = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION);
                        } catch (Settings.SettingNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Hides the action bar and sets the window full-screen flag. It then lays a white FrameLayout
     * holding a zoomable PhotoView of imgSrc over the content view, with id full_screen_id so
     * clearFloatScreen can find it.
     */
    private void startWindowFullScreen() {
        ActionBar supportActionBar =
                ContextUtils.getAppCompActivity(ShowDetailPicActivity.this).getSupportActionBar();
        if (supportActionBar != null && supportActionBar.isShowing()) {
            supportActionBar.hide();
        }
        ContextUtils.getWindow(ShowDetailPicActivity.this)
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup contentView = ContextUtils.getWindow(ShowDetailPicActivity.this).getDecorView()
                .findViewById(android.R.id.content);
        // Removing an earlier overlay first keeps at most one view with this id in the content
        // view.
        View oldContent = contentView.findViewById(R.id.full_screen_id);
        if (null != oldContent) {
            contentView.removeView(oldContent);
        }
        try {
            FrameLayout fullScreenFrame = new FrameLayout(ShowDetailPicActivity.this);
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            fullScreenFrame.setBackgroundColor(Color.WHITE);
            fullScreenFrame.setId(R.id.full_screen_id);
            PhotoView imageView = new PhotoView(ShowDetailPicActivity.this);
            // CENTER_CROP fills the whole screen and crops the picture's edges.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(ShowDetailPicActivity.this).load(imgSrc).into(imageView);
            fullScreenFrame.addView(imageView, lp);
            contentView.addView(fullScreenFrame, lp);
            // The immersive sticky flags exist from API 19 (KITKAT); they also hide the status and
            // navigation bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                imageView
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } catch (Exception e) {
            // Any failure while building the overlay is only logged, and the action bar and window
            // flag changes made above stay in effect.
            e.printStackTrace();
        }
    }

    /**
     * Undoes startWindowFullScreen: asks for portrait, clears the full-screen flag, shows the
     * action bar and removes the overlay if it is present. With no overlay shown, it still asks
     * for portrait and shows the action bar.
     */
    public void clearFloatScreen() {
        ContextUtils.setRequestRotation(ShowDetailPicActivity.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ContextUtils.getWindow(ShowDetailPicActivity.this).clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar supportActionBar =
                ContextUtils.getAppCompActivity(ShowDetailPicActivity.this).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
        }
        ViewGroup contentView = ContextUtils.getWindow(ShowDetailPicActivity.this).getDecorView()
                .findViewById(android.R.id.content);
        View fullScreenFrame = contentView.findViewById(R.id.full_screen_id);
        if (fullScreenFrame != null) {
            contentView.removeView(fullScreenFrame);
        }
    }

    /**
     * Binds the views and creates the sensor listener without registering it; onResume registers
     * it. Then it loads the picture and starts tracking the auto-rotate setting.
     */
    @Override
    protected void afterCreate() {
        mIv = findViewById(R.id.iv_img);
        mDeleteRl = findViewById(R.id.rl_delete);
        mPullOutRl = findViewById(R.id.rl_pull_out);
        mDeleteRl.setOnClickListener(this);
        mPullOutRl.setOnClickListener(this);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new ClientSensorListener();

        // Without a serialized PicFile under "PicFile", neither the image nor the title is set.
        res = (PicFile) getIntent().getSerializableExtra("PicFile");
        if (res != null) {
            imgSrc = res.getFilePath();
            if (!TextUtils.isEmpty(imgSrc)) {
                Glide.with(ShowDetailPicActivity.this).load(imgSrc).into(mIv);
            }
            mTitle.setText(FileUtils.getSubFileName(imgSrc));
        }

        listenAccelerometer(this);

        try {
            // First read, needed because the observer fires only on later changes; if the setting
            // is missing, screenChange keeps its previous static value, which starts at 0.
            screenChange = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the base hook with an empty body.
     */
    @Override
    protected void initStatusBar() {

    }

    @Override
    @SuppressLint("InflateParams")
    protected View getActivityView() {
        // Inflated without a parent, so the root's layout_ attributes are not resolved here; the
        // lint warning for that is suppressed.
        return LayoutInflater.from(this)
                .inflate(R.layout.activity_detail_album, null, false);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch handles the two buttons.
        super.onClick(v);
        int vId = v.getId();
        switch (vId) {
            case R.id.rl_pull_out: //拉出
                // The copy is handed to the permission helper as a callback; when a request is
                // needed, the grant arrives in onRequestPermissionsResult under REQUEST_STORAGE.
                Permissions.checkAndRequestPermission(this, STORAGE_PERMISSION, REQUEST_STORAGE, () -> copyOnePic(res.getFilePath()));
                break;
            case R.id.rl_delete:   //删除
                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Copies resPath into targetPath under the name from FileUtils.getSubFileName, creating the
     * folder when needed. A missing source or a folder that cannot be created ends with a failure
     * toast and nothing written. An existing file with that name is overwritten, because
     * FileOutputStream truncates it.
     */
    protected void copyOnePic(String resPath) {
        if (res == null) {
            return;
        }
        File src = new File(resPath);
        File dest = new File(targetPath);
        if (!src.exists()) {
            ToastUtils.showCustomToast(getString(R.string.export_failed));
            return;
        } else {
            if (!dest.exists()) {
                if (!dest.mkdirs()) {
                    ToastUtils.showCustomToast(getString(R.string.export_failed));
                    return;
                }
            }
        }
        File destFile = new File(dest, FileUtils.getSubFileName(resPath));
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(src));
             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destFile))) {

            // Copies in 1024-byte chunks, writing only len bytes each time; a 2500-byte file is
            // written as 1024, 1024 and then 452 bytes, and read returns -1 at the end.
            byte[] buff = new byte[1024];
            int len;
            while ((len = bufferedInputStream.read(buff)) != -1) {
                bufferedOutputStream.write(buff, 0, len);
            }

            // Closing here flushes the buffered output before success is reported and the scan is
            // requested.
            bufferedInputStream.close();
            bufferedOutputStream.close();
            ToastUtils.showCustomToast(getString(R.string.export_success));
            // 通知系统扫描目标文件，使之可以在相册中看到
            notifySystem(destFile);
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error the partly written copy is deleted, so no truncated file is left in
            // the export folder.
            destFile.delete();
            ToastUtils.showCustomToast(getString(R.string.export_failed));
        }
    }

    protected void notifySystem(File destFile) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile));
        // 发送广播让媒体库扫描该文件，这样刚导出的文件就能及时显示到相册中
        sendBroadcast(intent);
    }

    /**
     * Reports success and sets RESULT_OK whether or not the file was present, then finishes 200 ms
     * later. A file that cannot be deleted is reported as a failure and the screen stays.
     */
    protected void deletePicFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && !file.delete()) {
            ToastUtils.showCustomToast("删除失败");
            return;
        }
        ToastUtils.showCustomToast(getString(R.string.success_delete));
        setResult(RESULT_OK);

        DuJApplication.getInstance().getUiPoster().postDelayed(this::finish, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mSensorManager != null) {
            // getDefaultSensor returns null on a device without an accelerometer, and then no
            // readings arrive.
            Sensor defaultSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Registered on every resume and unregistered in onPause.
            mSensorManager.registerListener(mSensorEventListener, defaultSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mSensorManager != null) {
            // With the listener unregistered, no full-screen switching happens while the screen is
            // in the background.
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        // Unregisters the observer from listenAccelerometer; the static screenChange keeps its
        // last value.
        if (rotationObserver != null) {
            getContentResolver().unregisterContentObserver(rotationObserver);
        }
    }

    /**
     * Kept in confirmDialog so onItemClicked can dismiss it; both buttons report to onItemClicked.
     */
    protected void showConfirmDialog() {
        confirmDialog = new NormalDialog(this,
                R.layout.dialog_confirm_delete,
                new int[]{R.id.cancel_txt, R.id.confirm_txt});
        confirmDialog.setItemClickListener(this);
        confirmDialog.show();
    }

    @Override
    public void onItemClicked(NormalDialog dialog, View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.cancel_txt:
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                break;
            case R.id.confirm_txt:
                if (confirmDialog != null) {
                    // Deletes before dismissing; after a successful delete the activity finishes
                    // 200 ms later.
                    deletePicFile(res.getFilePath());
                    confirmDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                // Three outcomes: granted runs the copy, refused shows a toast, and refused with
                // "don't ask again" opens the dialog that leads to app settings.
                Permissions.onRequestPermissionResult(this, STORAGE_PERMISSION, grantResults,
                        new Permissions.PermissionCheckCallBack() {
                            @Override
                            public void onHasPermission() {
                                copyOnePic(res.getFilePath());
                            }

                            @Override
                            public void onUserHasAlreadyTurnedDown(String... permission) {
                                ToastUtils.showCustomToast("导出文件需要存储权限哦");
                            }

                            @Override
                            public void onUserHasAlreadyTurnedDownAndDonAsk(String... permission) {
                                showToAppSettingDialog();
                            }
                        });
                break;
            default:
                break;
        }
    }
}
