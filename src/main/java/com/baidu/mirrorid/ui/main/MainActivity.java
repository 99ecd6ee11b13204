/*
 * Runs the main screen: it builds the tabbed layout through MainViewImpl, makes the back button
 * need two presses to exit, runs the location-permission request, and drives a permission-choice
 * dialog whose three toggles are kept as bits in one int. When the scan screen started from
 * MainViewImpl returns RESULT_OK under BIND_DEVICE, it shows a dialog that can open a download
 * page through a VIEW intent. On every resume it reloads the signed-in account's user info into
 * BaiDuUser. onCreate must finish before getScanView or setToolBarGone give useful results.
 */
package com.baidu.mirrorid.ui.main;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaiDuUser;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.base.EmptyBaseActivity;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.Permissions;
import com.baidu.mirrorid.utils.SpUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.NormalDialog;
import com.baidu.mirrorid.widget.PermissionDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;

public class MainActivity extends EmptyBaseActivity implements
        PermissionDialog.ItemClickListener {

    /**
     * Set in onCreate and null before that, which is the case getScanView guards against.
     */
    MainViewImpl mainView;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;
    private final static String TAG = MainActivity.class.getSimpleName();
    private final static int REQUEST_CODE_PERMISSIONS = 1;
    private final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    PermissionDialog permissiondialog;
    /**
     * One hex digit per dialog option (location 0x100, file 0x010, the rest 0x001); it starts with
     * all three set, since 0x0111 equals 0x111.
     */
    private int flag_checked = 0x0111;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null container with attachToRoot false gives back a standalone root, which is then
        // used as the whole content view.
        mainView = new MainViewImpl(this,null);
        setContentView(mainView.getRootView());
        // initView looks up children of the inflated root and builds the tabs, so it needs the
        // root from the line above.
        mainView.initView();
        markPermissionShown();
        DuJApplication.getInstance().getWXAPI().registerApp("YOUR_WX_APP_ID");
    }

    private void initPermissions() {
        // The lambda covers permissions that are already held; the answer to a new request arrives
        // in onRequestPermissionsResult under the same request code, which also ends in initData.
        Permissions.checkAndRequestMorePermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSIONS, () -> initData());
    }

    private void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful return from the scan screen started with BIND_DEVICE shows the dialog;
        // every result is still passed on to super.
        if (requestCode == MainViewImpl.BIND_DEVICE && resultCode == RESULT_OK) {
            showInstallBaiDuAppDialog();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and stores 10000; a second press at 11500
        // ms is within 2000 ms and exits, while one at 12500 ms shows the toast again and resets
        // the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showCustomToast(getString(R.string.quit_our_application));
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // Three outcomes: granted runs initData, a plain denial shows a toast, and a
                // denial with "don't ask again" sends the user toward the app settings.
                Permissions.onRequestMorePermissionsResult(this,
                        PERMISSIONS, new Permissions.PermissionCheckCallBack() {
                            @Override
                            public void onHasPermission() {
                                initData();
                            }

                            @Override
                            public void onUserHasAlreadyTurnedDown(String... permission) {
                                ToastUtils.showCustomToast("我们需要您授予相应地权限才能正常使用");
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

    @Override
    public void onItemClicked(PermissionDialog dialog, View view) {
        int id = view.getId();
        // Cancel and confirm both just dismiss; any other clicked view counts as one of the three
        // option toggles.
        if (id == R.id.permission_cancel_txt || id ==
                R.id.permission_confirm_txt) {
            permissiondialog.dismiss();
        } else {
            if(id==R.id.selected_location_iv){
                setCheckedImg(view, 0);
            }else if(id==R.id.selected_file_iv){
                setCheckedImg(view, 1);
            }else{
                setCheckedImg(view, 2);
            }
            // Example: from 0x111, unchecking location leaves 0x011, which is non-zero, so the
            // button reads "enable selected permissions"; unchecking all three leaves 0 and the
            // button reads plain "OK".
            if ((flag_checked & 0x0111)!=0){
                if (permissiondialog == null){
                    return;
                }
                permissiondialog.getConfirmText().setText("开启已选权限");
            }else {
                permissiondialog.getConfirmText().setText("确定");
            }
        }
    }

    // each option owns one hex digit of flag_checked: 0x100, 0x010, 0x001
    private void setCheckedImg(View view, int n){
        // Views that are not ImageViews are ignored, leaving both the flag and the tag unchanged.
        if (view instanceof ImageView){
            // A null tag means checked, the starting state; the tag "un" marks unchecked, and
            // ANDing with a mask whose digit is 0 clears only this option's bit.
            if (view.getTag() == null){
                view.setTag("un");
                if (n == 0){
                    flag_checked = flag_checked & 0x011;
                }else if (n == 1){
                    flag_checked = flag_checked & 0x101;
                }else{
                    flag_checked = flag_checked & 0x110;
                }
                ((ImageView) view).setImageResource(R.drawable.ic_unchecked_login);
            }else {
                // Turning the option back on ORs its digit in again, so toggling twice restores
                // the original value.
                view.setTag(null);
                if (n == 0){
                    flag_checked = flag_checked | 0x100;
                }else if (n == 1){
                    flag_checked = flag_checked | 0x010;
                }else{
                    flag_checked = flag_checked | 0x001;
                }
                ((ImageView) view).setImageResource(R.drawable.ic_checked_login);
            }
        }
    }
    private  void  showInstallBaiDuAppDialog() {
        // The dialog is built from the given layout and listens for clicks on the two listed ids.
        NormalDialog installBaiduDialog = new NormalDialog(this, R.layout.tips_install_baidu,
                new int[]{R.id.cancel_install, R.id.download_install});
        installBaiduDialog.show();
        installBaiduDialog.setItemClickListener((dialog,view) -> {
                // Only the download button opens the page; a click on the cancel id does nothing
                // here.
                if (view.getId() == R.id.download_install) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://download.example/app");
                    intent.setData(content_url);
                    startActivity(intent);
                }
         });
    }
    private void markPermissionShown(){
        // The first launch stores true; later launches find it already set and return early.
        if (SpUtils.getInstance("version").getBoolean("permission_show")){
            return;
        }else {
            SpUtils.getInstance("version").put("permission_show",true);
        }
    }

    public ImageView getScanView() {
        if (mainView != null) {
            return mainView.getEnterScan();
        } else {
            return null;
        }
    }

    private void fetchUserNameAndPortrait() {
        // With no active session there is nothing to fetch, so the call is logged and skipped.
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        if (account == null) {
            L.e(TAG, "account == null");
            return;
        }
        // The request uses the session's bduss; success stores the result in the BaiDuUser
        // singleton, and failure is only logged.
        SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
            @Override
            public void onFailure(GetUserInfoResult getUserInfoResult) {
                L.er(TAG, "onFailure, errorCode=" + getUserInfoResult.getResultCode()
                        + ", resultMsg=" + getUserInfoResult.getResultMsg());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onBdussExpired(GetUserInfoResult getUserInfoResult) {

            }

            @Override
            public void onSuccess(GetUserInfoResult getUserInfoResult) {
                BaiDuUser.getInstance().setDuUser(getUserInfoResult);
            }

            @Override
            public void onFinish() {
            }
        }, account.bduss);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user info is fetched again on every resume, not just once after onCreate.
        fetchUserNameAndPortrait();
    }

    /**
     * Needs onCreate to have run, because mainView is read without a null check.
     */
    public void setToolBarGone(boolean gone) {
        mainView.setToolBarGone(gone);
    }
}
