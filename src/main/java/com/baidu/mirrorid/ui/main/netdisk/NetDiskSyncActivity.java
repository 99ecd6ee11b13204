/*
 * Shows the signed-in user's name and avatar along with the current device's cloud-album sync
 * state, and lets the user turn sync on or off. The state starts from the locally saved
 * DeviceInfo, where "1" means synced. Turning sync on goes through SyncAuthActivity and is
 * recorded in onActivityResult. Turning it off goes through a confirm dialog and a server request.
 * Both paths set isSynced, write the new value back through LocalDataManager and call
 * updateSyncText, so the flag, the stored device and the button text stay in step.
 */
package com.baidu.mirrorid.ui.main.netdisk;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaiDuUser;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.StringCallback;
import com.baidu.mirrorid.ui.web.BaiduNetDiskDownloadActivity;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.PackagesUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.DXJDialog;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步 取消同步
 *
 */
public class NetDiskSyncActivity extends BaseActivity {
    private TextView mSyncTv;
    /**
     * 取消同步
     */
    private TextView mCancelSyncTv;
    /**
     * 名字
     */
    private TextView mName;
    /**
     * 头像
     */
    private ImageView mAvater;
    /**
     * Request code that onActivityResult matches to recognise the return from SyncAuthActivity.
     */
    private static final int REQUEST_OPEN_SYNC = 1;
    /**
     * 是否已开启云盘同步
     */
    private  boolean  isSynced;

    @Override
    protected void afterCreate() {
        mTitle.setText("云盘相册");
        mAvater = findViewById(R.id.head_iv);
        mName = findViewById(R.id.name_tv);
        mSyncTv = findViewById(R.id.tv_sync);
        mCancelSyncTv = findViewById(R.id.tv_cancel_sync);
        mSyncTv.setOnClickListener(this);
        mCancelSyncTv.setOnClickListener(this);

        initData();

    }

    private void initData() {
        DeviceInfo device = LocalDataManager.getInstance().getCurrentDevice();
        if(device != null ){
            //同步状态
            isSynced = "1".equals(device.getSyncCloud())? true: false ;
            updateSyncText(isSynced);
        }
        //百度用户信息
        if(BaiDuUser.getInstance().getDuUser() != null){
            mName.setText(BaiDuUser.getInstance().getDuUser().username);
            if(!TextUtils.isEmpty(BaiDuUser.getInstance().getDuUser().portrait)){
                // Memory and disk caching are both turned off, so the avatar is loaded again each
                // time this screen opens.
                DrawableTypeRequest<String> request = Glide.with(this).load(BaiDuUser.getInstance().getDuUser().portrait);
                request.placeholder(R.drawable.icon_mine_default_avater);
                request.skipMemoryCache(true);
                request.diskCacheStrategy(DiskCacheStrategy.NONE);
                request.centerCrop();
                request.into(mAvater);
            }
        }

    }


    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_net_disk_sync, null, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //同步跟前往百度网盘
            case R.id.tv_sync:
                // When synced, the button opens the net-disk app through its URI scheme if that
                // package is installed, or a download page otherwise; when not synced it starts
                // the authorisation screen and waits for its result.
                if(isSynced) {
                    //安装了百度网盘则打开百度网盘app
                    if( PackagesUtils.isPackageInstalled(this,"com.baidu.netdisk") ){
                        //通过URI打开百度网盘
                         Intent navIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("bdnetdisk://n/action.xpan_device?m_n_v=10.0.60&params=%7bcheck%3a1%7d"));
                        startActivity(navIntent);
                    }else{//否则跳转下载页面
                        Intent intent = new Intent();
                        intent.setClass(this, BaiduNetDiskDownloadActivity.class);
                        startActivity(intent);
                    }
                }else{
                    //前往开启授权
                    Intent intent = new Intent(this, SyncAuthActivity.class);
                    startActivityForResult(intent,REQUEST_OPEN_SYNC);
                }
                break;
            case R.id.tv_cancel_sync:
                //取消同步
                showQuitDialog();
                break;
            default:
                break;
        }
    }


    private void showQuitDialog() {
        DXJDialog dxjDialog = new DXJDialog(this);
        dxjDialog.show();
        dxjDialog.setTitle("提示", R.color.car_brand_gray);
        dxjDialog.showMessage("是否确认取消云盘实时同步？");
        dxjDialog.showCancelBtn();
        dxjDialog.showConfirmBtn();
        dxjDialog.setCancelBtnText("再想想");
        dxjDialog.setConfirmBtnText("确认取消");
        // Only the confirm button sends the request, and it asks for state 2, not synced.
        dxjDialog.setOnConfirmClickListener(view -> {
            //网络请求   未开启2;开启1
            updateDeviceDiskSyncState(2);
        });
    }


    /**
     * 调用后台，更新云盘同步状态
     * @param stateCode 1=开启，2=未开启
     */
    private void updateDeviceDiskSyncState(int stateCode) {
        // Offline, nothing changes and only the network error toast appears.
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        OkHttpUtils.postJson()
                .url("https://vehicle.service.example/rearmirror/sync_cloud")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParams("status", String.valueOf(stateCode))))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    // A failed request changes nothing and shows the network error.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The raw string is parsed here: only errorCode 200 changes the state,
                            // any other code shows a failure toast, and a body that is not JSON or
                            // lacks errorCode is only printed through printStackTrace.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("errorCode") == 200) {
                                // Success is always recorded as not synced, matching the 2 sent by
                                // showQuitDialog, the only caller.
                                isSynced = false;
                                ToastUtils.showCustomToast("已取消同步");
                                DeviceInfo deviceInfo = LocalDataManager.getInstance().getCurrentDevice();
                                deviceInfo.setSyncCloud("2");
                                LocalDataManager.getInstance().saveCurrentDevice(deviceInfo);
                                updateSyncText(false);
                            } else {
                                ToastUtils.showCustomToast("取消失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }


    /**
     * Synced shows the "go to net disk" text and the cancel button; not synced shows the "start
     * sync" text and hides cancel, so after a successful cancel only one button is left.
     */
    private void updateSyncText(boolean isSynced) {
        if(isSynced){
            mSyncTv.setText("前往百度网盘");
            mCancelSyncTv.setVisibility(View.VISIBLE);
        }else{
            mSyncTv.setText("开启同步");
            mCancelSyncTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        L.e("resultCode="+resultCode+",resultCode="+resultCode);
        // Only an OK result for REQUEST_OPEN_SYNC marks the device as synced; backing out of the
        // authorisation screen leaves everything unchanged. This class sends no server request on
        // this path and only updates the stored device.
        if(resultCode == RESULT_OK && requestCode == REQUEST_OPEN_SYNC){
            isSynced = true;
            DeviceInfo deviceInfo = LocalDataManager.getInstance().getCurrentDevice();
            deviceInfo.setSyncCloud("1");
            LocalDataManager.getInstance().saveCurrentDevice(deviceInfo);
            updateSyncText(true);
        }

    }
}
