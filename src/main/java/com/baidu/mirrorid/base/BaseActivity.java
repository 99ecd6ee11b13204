/*
 * Base screen that wraps each subclass's view inside a shared layout with a toolbar, title, back
 * button and select/delete buttons. onCreate first asks the subclass for its view, then installs
 * the shared layout and puts that view into its container, and only then calls afterCreate, so the
 * toolbar fields are usable in afterCreate but still null inside getActivityView. It also offers a
 * loading dialog, a prompt that leads to the app's settings for permissions, and two styles for
 * the select button. On destroy it cancels the network requests tagged with this activity and
 * closes any open dialog.
 */
package com.baidu.mirrorid.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.utils.Permissions;
import com.baidu.mirrorid.utils.StatusBarUtils;
import com.baidu.mirrorid.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView mTitle;
    protected ImageView mBack;
    public Toolbar mToolBar;
    protected TextView mSelectView, mDeleteView;

    private LoadingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(getActivityView());
        afterCreate();
    }

    /**
     * findViewById only works here because setContent has already set the shared layout.
     */
    private void addChildrenViewAndInit(View contentView) {
        mToolBar = findViewById(R.id.tool_bar);
        mTitle = findViewById(R.id.title_base);
        mBack = findViewById(R.id.back_base);
        mSelectView = findViewById(R.id.base_select);
        mDeleteView = findViewById(R.id.id_base_delete);
        FrameLayout mContainer = findViewById(R.id.child_container);
        // The subclass view becomes the only added child of the shared layout's container.
        mContainer.addView(contentView);
        mBack.setOnClickListener(this);
        mSelectView.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
    }

    protected void setContent(View contentView) {

        // The status bar is set up before the layout is set, then the child views are looked up,
        // and that order must hold.
        initStatusBar();
        setContentView(getLayoutInflater().inflate(R.layout.activity_base, null));
        addChildrenViewAndInit(contentView);
    }

    protected abstract void afterCreate();

    protected abstract View getActivityView();

    /**
     * The close is skipped once the activity is finishing or destroyed, but the reference is still
     * dropped, so the next showloading builds a new dialog.
     */
    protected void closedialog() {
        if (dialog == null) {
            return;
        }
        if (!isDestroyed() && !isFinishing()) {
            dialog.close();
        }
        dialog = null;
    }

    /**
     * An existing dialog is reused and shown again, so msg only takes effect when a new dialog is
     * created.
     */
    protected void showloading(String msg) {
        if (dialog == null) {
            dialog = new LoadingDialog(this, msg);
            dialog.show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void initStatusBar() {
        StatusBarUtils.fullScreenAndTranslateStatusBarColor(this);
        StatusBarUtils.addStatusViewWithColor(this, R.color.main_status_bar_color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        // A loading dialog still showing closes with its screen, so its window does not leak.
        if (dialog != null) {
            dialog.close();
        }
    }

    /**
     * Gives request attributes whose "SN" entry holds the locally stored device id.
     */
    public Map<String, String> getAttributes() {

        Map<String, String> map = new HashMap<>();
        map.put("SN", LocalDataManager.getInstance().getDeviceId());
        return map;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void showToAppSettingDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.need_permissions)
                .setMessage(R.string.need_permission_for_why)
                .setPositiveButton(R.string.go_forward, (dialog, which) -> Permissions.toAppSetting(BaseActivity.this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The null tag marks the "select" state, and the gray style below sets the tag to "cancel", so
     * click handling can tell the two states apart by the tag.
     */
    protected void changeBlueStyle() {
        mSelectView.setText("选择");
        mSelectView.setTag(null);
        mSelectView.setTextColor(getResources().getColor(R.color.main_blue_color));
        mSelectView.setBackground(getResources().getDrawable(R.drawable.shape_bg_blue_corners_45));
    }

    protected void changeGrayStyle() {
        mSelectView.setText("取消");
        mSelectView.setTag("cancel");
        mSelectView.setTextColor(getResources().getColor(R.color.cancel_text));
        mSelectView.setBackground(getResources().getDrawable(R.drawable.shape_bg_gray_corners_45));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_base) {
            finish();
        }
    }
}
