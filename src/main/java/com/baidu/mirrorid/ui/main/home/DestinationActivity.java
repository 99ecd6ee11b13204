/*
 * Hosts the screen for choosing a destination to send. Layout, search and location are handled by
 * DestinationViewImpl, which getActivityView builds before afterCreate calls its initView.
 * Fine-location permission is requested once at creation, and the answer is handled in
 * onRequestPermissionsResult under the same request code. A dialog points to the system location
 * settings when GPS is off. Each onResume restarts location, fetches the user's collected
 * addresses from the server and shows the locally stored search history. The view's POI engine is
 * released in onDestroy.
 */
package com.baidu.mirrorid.ui.main.home;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.bean.NavigationAddress;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.ui.main.destination.DestinationViewImpl;
import com.baidu.mirrorid.utils.GpsUtils;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.Permissions;
import com.baidu.mirrorid.utils.ToastUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class DestinationActivity extends BaseActivity {
    /**
     * The same code is passed to the permission request in afterCreate and checked in
     * onRequestPermissionsResult, so both places must use this constant.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 16;

    /**
     * Set only in getActivityView. afterCreate, onResume and onActivityResult use it without a
     * null check, so it must exist before they run; only onDestroy guards against null.
     */
    DestinationViewImpl destinationView;

    private void initData() {
    }

    /**
     * Asks the user to turn on GPS when it is off.
     */
    private void checkIsEnableGps() {
        // The dialog appears only when GpsUtils reports location as off. Cancel just dismisses it,
        // and the permission request in afterCreate proceeds either way.
        if (!GpsUtils.isOPen(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.need_gps)
                    .setMessage(R.string.need_gps_messages)
                    .setPositiveButton(R.string.go_forward, (dialog, which) -> {
                        // Leaves for the system location settings screen; on return, onResume
                        // calls initLocation again so the new GPS state is picked up.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * When offline it shows a toast and returns before any request, so the previously bound list
     * and the local cache stay as they were. The body carries only the common signed parameters,
     * and tag(this) ties the call to this activity.
     */
    private void getCollectListFromServer() {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        OkHttpUtils.postJson()
                .url("https://vehicle.mirror.example/rearmirror/collectAddress_list")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(null)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this)
                .build()
                .execute(new BaseCallback<Result<ArrayList<NavigationAddress>>>() {
                    @Override
                    public Result<ArrayList<NavigationAddress>> parseNetworkResponse(Response response, int id) throws Exception {
                        // The whole body is read once and parsed with the shared Gson; the
                        // anonymous TypeToken subclass keeps the nested generic type so Gson
                        // builds Result<ArrayList<NavigationAddress>> rather than raw maps.
                        return JsonUtils.mGson.fromJson(response.body().string(), new TypeToken<Result<ArrayList<NavigationAddress>>>() {
                        }.getType());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(Result<ArrayList<NavigationAddress>> response, int id) {
                        // Only errorCode 200 counts as success. A null result or any other code is
                        // ignored without feedback, leaving the UI and the cache unchanged.
                        if (null != response && response.getErrorCode() == 200) {
                            destinationView.bindCollectData(response.getData());
                            // The same list that was just bound is stored locally, so the view and
                            // the cache hold the same server data.
                            LocalDataManager.getInstance().saveCollectsAddress(response.getData());
                        }
                    }
                });
    }

    @Override
    protected void afterCreate() {
        // The view is initialised before the title is set and before the GPS and permission
        // checks, which may show dialogs over it.
        destinationView.initView();
        mTitle.setText(getString(R.string.send_location));
        checkIsEnableGps();
        // If the permission is already granted the callback runs initData right away; otherwise
        // the user's answer arrives later in onRequestPermissionsResult.
        Permissions.checkAndRequestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_CODE_PERMISSIONS,
                () -> initData());
    }

    @Override
    protected View getActivityView() {
        destinationView = new DestinationViewImpl(this, getLayoutInflater(), null);
        return destinationView.getRootView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 clears the search box. The result code and data are not inspected,
        // so a cancelled return clears it too.
        if (requestCode == 1) {
            destinationView.getSearchText().setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only release the POI engine if the view was ever created.
        if (null != destinationView) {
            destinationView.releasePoiEngine();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Three outcomes are dispatched: a grant runs initData, a plain denial shows a toast,
            // and a denial with "don't ask again" opens the dialog leading to the app settings.
            Permissions.onRequestPermissionResult(this, Manifest.permission.ACCESS_FINE_LOCATION, grantResults, new Permissions.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    initData();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... perms) {
                    ToastUtils.showCustomToast("\u641c\u7d22\u9644\u8fd1\u7684\u4f4d\u7f6e\u4fe1\u606f\u9700\u8981\u6253\u5f00\u5b9a\u4f4d\u6743\u9650");
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDonAsk(String... perms) {
                    showToAppSettingDialog();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location restarts first, then the network request starts. Local history is bound
        // synchronously, so it appears before the collected addresses arrive.
        destinationView.initLocation();
        getCollectListFromServer();
        destinationView.bindHistoryData(LocalDataManager.getInstance().getSearchHistory());
    }
}
