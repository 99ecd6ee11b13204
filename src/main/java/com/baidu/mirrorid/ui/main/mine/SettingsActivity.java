/*
 * Settings screen that routes four clickable views to actions: opening the account center,
 * clearing the cache after confirmation, opening the feedback page, and logging out after
 * confirmation. The log-out dialog and two account-center outcomes all end in
 * exitAccountAndGoLoginPage. That method wipes the stored user preferences and device data, resets
 * the main tab index to 0, clears the tracked activities and starts LoginActivity. The account
 * center opens only when a session exists. Without one, the user is sent straight back to log in.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.AppManager;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.login.LoginActivity;
import com.baidu.mirrorid.ui.web.DeleteTraceWebActivity;
import com.baidu.mirrorid.ui.web.OpinionActivity;
import com.baidu.mirrorid.utils.PackagesUtils;
import com.baidu.mirrorid.utils.SpUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.DXJDialog;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.result.AccountCenterResult;

/**
 * 描述 设置页面
 *
 */

public class SettingsActivity extends BaseActivity {
    /**
     * Tag for the debug logs written by the account-center callbacks.
     */
    private static final String TAG = SettingsActivity.class.getSimpleName();

    private View mCleanCacheView;
    private View mOpinionView;
    private View mVersionLy;
    private TextView mVersionTv;
    private TextView mUserExitBtn;

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_settings, null);
    }

    @Override
    protected void afterCreate() {
        mTitle.setText("设置");
        initView();
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first. Ids not listed here fall through to default and do
        // nothing in this class.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_account_setting_layout:
                startPassportAccountPage();
                break;
            case R.id.id_setting_clean_cache_ly:
                showCleanCacheDialog();
                break;
            case R.id.id_setting_opinion_ly:
                Intent opinionIntent = new Intent(this, OpinionActivity.class);
                this.startActivity(opinionIntent);
                break;
            case R.id.id_setting_exit_user_bt:
                showExitUserDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 退出账号，并且跳转到登录界面
     */
    private void exitAccountAndGoLoginPage() {
        // 清除登录信息
        SpUtils.getInstance(SpUtils.USER_SP).clear();

        // 清除设备信息
        LocalDataManager.getInstance().saveAllDevices(null);
        // Both the device list and the current device are reset with null, so the next login
        // starts with no stored device.
        LocalDataManager.getInstance().saveCurrentDevice(null);

        // Resets the shared tab index so the main screen opens on its first tab after the next
        // login.
        DuJApplication.getInstance().mCurrentTab = 0;

        // Runs before the login page is started, so that page cannot be among the activities being
        // cleared.
        AppManager.clearAllActivity();

        // This activity is used as the context even though the clear above may already be closing
        // it.
        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
        SettingsActivity.this.startActivity(intent);
    }

    /**
     * Must run from afterCreate before any click can arrive. The version row only shows text, and
     * the account row is wired for clicks without being kept in a field.
     */
    private void initView() {
        mCleanCacheView = findViewById(R.id.id_setting_clean_cache_ly);
        mOpinionView = findViewById(R.id.id_setting_opinion_ly);
        mVersionLy = findViewById(R.id.id_setting_version_ly);
        mVersionTv = findViewById(R.id.id_setting_version_tv);
        mVersionTv.setText(PackagesUtils.getVersionName(this));

        mUserExitBtn = findViewById(R.id.id_setting_exit_user_bt);

        findViewById(R.id.id_account_setting_layout).setOnClickListener(this);
        mCleanCacheView.setOnClickListener(this);
        mOpinionView.setOnClickListener(this);
        mUserExitBtn.setOnClickListener(this);
    }

    /**
     * 显示清除缓存对话框
     */
    private void showCleanCacheDialog() {
        // The dialog is shown first and then filled in, the same order the exit dialog uses.
        // Cancelling leaves the cache untouched.
        final DXJDialog dialog = new DXJDialog(this);
        dialog.show();
        dialog.setTitle("提示", R.color.car_brand_gray);
        dialog.showMessage("是否要清除所有缓存？");
        dialog.showCancelBtn();
        dialog.showConfirmBtn();
        dialog.setOnConfirmClickListener(new DXJDialog.OnConfirmClickListener() {
            @Override
            public void onClick(String string) {
                // Uses the application context for the clear, so the work is not tied to this
                // activity's context.
                MineUtils.clearAllCache(getApplicationContext());
                ToastUtils.showCustomToast("已清除所有缓存");
            }
        });
    }

    /**
     * Confirmation step before logout. Only the confirm button, relabelled 退出, triggers
     * exitAccountAndGoLoginPage.
     */
    private void showExitUserDialog() {
        final DXJDialog dialog = new DXJDialog(this);
        dialog.show();
        dialog.setTitle("提示", R.color.car_brand_gray);
        dialog.showMessage("是否要退出当前账号？");
        dialog.showCancelBtn();
        dialog.showConfirmBtn();
        dialog.setConfirmBtnText("退出");
        dialog.setOnConfirmClickListener(new DXJDialog.OnConfirmClickListener() {
            @Override
            public void onClick(String text) {
                exitAccountAndGoLoginPage();
            }
        });
    }

    /**
     * 直接跳转到百度账号界面
     */
    private void startPassportAccountPage() {
        // A missing session means there is no token to open the account center with. The user is
        // told to log in again and is logged out locally.
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session == null) {
            ToastUtils.showCustomToast(getString(R.string.toast_retry_login));
            exitAccountAndGoLoginPage();
            return;
        }
        AccountCenterDTO dto = new AccountCenterDTO();
        // The session's bduss is copied into the request so the account center opens for the
        // current login.
        dto.bduss = session.bduss;
        PassportSDK.getInstance().loadAccountCenter(new AccountCenterCallback() {
            @Override
            public void onFinish(AccountCenterResult accountCenterResult) {
                Log.d(TAG, "startPassportAccountPage onFinish()>>>");
                // A null result is only logged and otherwise ignored.
                if (accountCenterResult == null) {
                    return;
                }
                Log.d(TAG, "startPassportAccountPage onFinish()>>>" + accountCenterResult.getResultCode() + ":"
                        + accountCenterResult.getResultMsg());
                // A destroyed or frozen account cannot be used further, so local login data is
                // wiped and the login page is shown.
                if (accountCenterResult.isAccountDestory || accountCenterResult.isAccountFreeze) {
                    exitAccountAndGoLoginPage();
                }
            }

            @Override
            public void onJumpTo(String url) {
                super.onJumpTo(url);
                // An empty URL is ignored. Otherwise DeleteTraceWebActivity is opened, and the URL
                // itself is not put into the intent.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent(SettingsActivity.this, DeleteTraceWebActivity.class);
                SettingsActivity.this.startActivity(intent);
            }

            // Social-bind requests are deliberately left with no action.
            @Override
            public void onSocialBind(String action) {
            }

            @Override
            public void onBdussChange() {
                // A token change is only logged. The stored login data is not updated here.
                super.onBdussChange();
                Log.d(TAG, "startPassportAccountPage onBdussChange()");
            }
        }, dto);
    }
}
