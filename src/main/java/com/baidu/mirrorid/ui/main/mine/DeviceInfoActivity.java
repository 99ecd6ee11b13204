/*
 * Shows the details of one device handed in through the intent, and lets the user rename it,
 * unbind it, copy its SN and IMEI, edit its car info and make it the current device. afterCreate
 * loads the cached device list and wires the views, then requestInitData fetches fresh details
 * into mDeviceInfo and fills the views through updateView. Each server call puts deviceId in a
 * sorted TreeMap, passes it through NetUtils.getNetCommonParamsAndSign, posts it as JSON tagged
 * with this activity, and counts error code 200 as success. Rename, unbind and set-default return
 * early until the load response has set mDeviceInfo. A switch tap reaches the set-default request
 * only through mHandler, after a 500 ms delay.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.net.callback.ResultCallback;
import com.baidu.mirrorid.utils.ContextUtils;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.DXJDialog;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Screen for one device. It answers clicks through onClick and long presses through onLongClick.
 */
public class DeviceInfoActivity extends BaseActivity implements View.OnLongClickListener {

    private static final String TAG = DeviceInfoActivity.class.getSimpleName();

    /**
     * The what value of the delayed set-default message. onClick removes pending messages with
     * this value before sending a new one.
     */
    private static final int MSG_ONCLICK_SWITCH = 1;
    private TextView mDeviceNameView;
    private Switch mSwitch;
    private View mCarInfoItemView;
    private TextView mSNView;
    private TextView mImeiView;
    private ImageView mLogoView;
    private TextView mCarBrandView;
    private TextView mCarNumView;
    private ImageView mUpgradeIcon;
    private TextView mUpgradeVersion;
    private ImageButton mUpgradeCheckBtn;
    /**
     * Set only by the device_info response in requestInitData, so it stays null until that
     * response arrives. It is also null when the response carries no data.
     */
    private DeviceInfo mDeviceInfo;
    private View mOverLay;
    /**
     * Cached list read in afterCreate. It is edited in place on delete and rename, then written
     * back with saveAllDevices.
     */
    private List<DeviceInfo> mAllDevices;
    // 设为当前设备的handler
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // onClick only sends this message with obj set to true, after the user has switched it
            // on.
            if (msg.what == MSG_ONCLICK_SWITCH) {
                // 把设备设为当前设备
                boolean isChecked = (boolean) msg.obj;
                if (isChecked) {
                    requestSetDefaultDevice();
                }
            }
        }
    };

    /**
     * 复制设备信息
     */
    private void copyDeviceInfo() {
        // Does nothing before the device has loaded. The text reads e.g. "SN：A1 IMEI：B2", and the
        // toast shows only if the clipboard write reports success.
        if (mDeviceInfo != null) {
            String content = String.format("SN：%s IMEI：%s", mDeviceInfo.getDeviceId(), mDeviceInfo
                    .getImei());
            // 先给剪切板设置数据
            boolean success = ContextUtils.copyToClipboard(content);
            if (success) {
                // 然后提示
                ToastUtils.showCustomToast(getString(R.string.copy_sn_success));
            }
        }
    }

    /**
     * 删除设备的结果
     * 是否删除成功
     */
    private void deleteDeviceResult(boolean isSuc) {
        if (isSuc) {
            ToastUtils.showCustomToast("设备删除成功");
            // mDeviceInfo is the object parsed from the server, not an element taken from
            // mAllDevices, so removal relies on DeviceInfo's equals.
            if (mAllDevices != null && mDeviceInfo != null) {
                mAllDevices.remove(mDeviceInfo);
            }
            // 然后把所有设备重新保存到本地
            LocalDataManager.getInstance().saveAllDevices(mAllDevices);
            // Closes the screen only after the shortened list has been saved locally.
            finish();
        } else {
            ToastUtils.showCustomToast("设备删除失败");
        }
    }

    private void initView() {
        // afterCreate makes mDeleteView visible just before calling this, so the view ends up
        // hidden. Unbinding goes through the unbinding_device view instead.
        mDeleteView.setVisibility(View.GONE);

        mCarInfoItemView = findViewById(R.id.id_dev_info_carinfo_ly);
        mDeviceNameView = findViewById(R.id.id_dev_info_name_tv);
        mSwitch = findViewById(R.id.id_dev_info_switch);
        mSNView = findViewById(R.id.id_dev_info_sn_tv);
        mImeiView = findViewById(R.id.id_dev_info_imei_tv);
        mLogoView = findViewById(R.id.id_dev_info_car_logo_iv);
        mCarBrandView = findViewById(R.id.id_dev_info_carbrand_tv);
        mCarNumView = findViewById(R.id.id_dev_info_carnum_tv);
        mUpgradeIcon = findViewById(R.id.id_dev_info_upgrade_logo);
        mUpgradeVersion = findViewById(R.id.id_dev_info_upgrade_version);
        mUpgradeCheckBtn = findViewById(R.id.id_dev_info_upgrade_check_ib);
        mOverLay = findViewById(R.id.over_lay);

        // All these click listeners are this activity. onClick tells the sources apart by view id.
        mCarInfoItemView.setOnClickListener(this);
        mDeviceNameView.setOnClickListener(this);
        mUpgradeCheckBtn.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        mOverLay.setOnClickListener(this);

        findViewById(R.id.unbinding_device).setOnClickListener(this); // 解绑
        findViewById(R.id.copy_sn).setOnClickListener(this); // 复制设备信息
        // This view gets only a long-press listener. onLongClick returns true for it, so the long
        // press is consumed.
        findViewById(R.id.long_click_copy).setOnLongClickListener(this); // 长按复制设备信息
    }

    /**
     * 获取当前设备信息
     */
    private void requestCurrentDeviceInfo(DeviceInfo info) {
        // Runs after a successful set-default. It stores the returned device as the current
        // device. A failed request shows the network error; non-200 codes are ignored.
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        String url = "https://vehicle.example/rearmirror/device_info";
        TreeMap<String, String> map = new TreeMap<>();
        // When the id is null, only the common parameters are sent.
        if (mDeviceInfo.getDeviceId() != null) {
            map.put("deviceId", mDeviceInfo.getDeviceId());
        }
        // The map is signed only after every business parameter is in it, and the map that comes
        // back is the one serialized.
        map = NetUtils.getNetCommonParamsAndSign(map);
        String requestJson = JsonUtils.mapToJson(map);
        OkHttpUtils.postJson().url(url).content(requestJson).mediaType(MediaType.parse
                ("application/json; charset=utf-8")).tag(this).build().execute(new BaseCallback<Result<DeviceInfo>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showCustomToast(getString(R.string.net_error));
            }

            @Override
            public void onResponse(Result<DeviceInfo> result, int id) {
                if (result != null) {
                    if (result.getErrorCode() == 200) {
                        DeviceInfo data = result.getData();
                        if (data != null) {
                            // 保存当前设备信息
                            LocalDataManager.getInstance().saveCurrentDevice(data);
                        }
                    }
                }
            }

            @Override
            public Result<DeviceInfo> parseNetworkResponse(Response response, int id) throws IOException {
                // Runs before onResponse and turns the raw body into the Result that onResponse
                // receives.
                String jsonStr = response.body().string();
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // data as a DeviceInfo rather than a generic map.
                Type type = new TypeToken<Result<DeviceInfo>>() {}.getType();
                return JsonUtils.mGson.fromJson(jsonStr, type);
            }
        });
    }

    /**
     * 删除设备
     */
    private void requestDeleteDevice() {
        // The connectivity check comes before the null check, so offline users see the network
        // toast even before the device has loaded.
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        if (mDeviceInfo == null) {
            return;
        }
        String url = "https://vehicle.example/rearmirror/device_unbind";
        TreeMap<String, String> map = new TreeMap<>();
        if (mDeviceInfo.getDeviceId() != null) {
            map.put("deviceId", mDeviceInfo.getDeviceId());
        }
        map = NetUtils.getNetCommonParamsAndSign(map);
        String requestJson = JsonUtils.mapToJson(map);
        OkHttpUtils.postJson().url(url).content(requestJson).tag(this).mediaType(MediaType.parse
                ("application/json; charset=utf-8")).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                deleteDeviceResult(false);
            }

            @Override
            public void onResponse(Result result, int id) {
                // A null result falls through to the generic failure in the last branch.
                if (result != null && result.getErrorCode() == 200) {
                    deleteDeviceResult(true);
                } else if (result != null && result.getErrorCode() == 2222) {
                    ToastUtils.showCustomToast("设备删除失败\n请先设置其他设备为当前设备");
                } else if (result != null && result.getErrorCode() == 2221) {
                    ToastUtils.showCustomToast("设备删除失败\n不是你的设备，没有权限");
                } else {
                    deleteDeviceResult(false);
                }
            }
        });
    }

    /**
     * 请求设备已有的初始数据
     */
    private void requestInitData() {
        // The intent device may be null. Then no deviceId is put in the request, and only the
        // common parameters go out.
        DeviceInfo initInfo = (DeviceInfo) getIntent().getSerializableExtra(MineUtils.KEY_DEVICE_INFO);
        // A current value of "1" locks the switch on and disabled, saves this device locally as
        // current and raises the overlay before any request is made.
        if (initInfo != null && initInfo.getCurrent().equals("1")) {
            // 设为当前设备
            mSwitch.setChecked(true);
            mSwitch.setEnabled(false);
            LocalDataManager.getInstance().saveCurrentDevice(initInfo);
            mOverLay.setVisibility(View.VISIBLE);
        } else {
            // A device made current on this screen has the overlay up and keeps its switch on.
            mSwitch.setChecked(mOverLay.getVisibility() == View.VISIBLE);
        }
        String url = "https://vehicle.example/rearmirror/device_info";
        TreeMap<String, String> map = new TreeMap<>();
        if (initInfo != null && initInfo.getDeviceId() != null) {
            map.put("deviceId", initInfo.getDeviceId());
        }
        map = NetUtils.getNetCommonParamsAndSign(map);
        String requestJson = JsonUtils.mapToJson(map);
        OkHttpUtils.postJson().url(url).content(requestJson).tag(this).mediaType(MediaType.parse
                ("application/json; charset=utf-8")).build().execute(new BaseCallback<Result<DeviceInfo>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showCustomToast(getString(R.string.net_error));
            }

            @Override
            public void onResponse(Result<DeviceInfo> result, int id) {
                // mDeviceInfo takes the data whatever the error code. If data is null, updateView
                // leaves the views unchanged and the later actions stay disabled.
                if (result != null) {
                    mDeviceInfo = result.getData();
                    updateView();
                }
            }

            @Override
            public Result<DeviceInfo> parseNetworkResponse(Response response, int id) throws IOException {
                String jsonStr = response.body().string();
                Type type = new TypeToken<Result<DeviceInfo>>() {}.getType();
                return JsonUtils.mGson.fromJson(jsonStr, type);
            }
        });
    }

    /**
     * 把当前设备设置为默认设备
     */
    private void requestSetDefaultDevice() {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        if (mDeviceInfo == null) {
            return;
        }
        String url = "https://vehicle.example/rearmirror/device_setdefault";
        TreeMap<String, String> map = new TreeMap<>();
        if (mDeviceInfo.getDeviceId() != null) {
            map.put("deviceId", mDeviceInfo.getDeviceId());
        }
        map = NetUtils.getNetCommonParamsAndSign(map);
        String requestJson = JsonUtils.mapToJson(map);
        OkHttpUtils.postJson().url(url).content(requestJson).tag(this).mediaType(MediaType.parse
                ("application/json; charset=utf-8")).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                setDefaultDeviceResult(false, null);
            }

            @Override
            public void onResponse(Result result, int id) {
                // Passes mDeviceInfo on so that the follow-up fetch in setDefaultDeviceResult has
                // the device.
                if (result != null && result.getErrorCode() == 200) {
                    setDefaultDeviceResult(true, mDeviceInfo);
                } else {
                    setDefaultDeviceResult(false, null);
                }
            }
        });
    }

    /**
     * 设置默认设备结果
     */
    private void setDefaultDeviceResult(boolean isSuc, DeviceInfo info) {
        // Success checks the switch, raises the overlay and then fetches the device info to store
        // it locally as current. Failure turns off the switch, undoing the state the user's tap
        // had set.
        if (isSuc) {
            ToastUtils.showCustomToast("已设置为当前设备");
            mSwitch.setChecked(true);
            mOverLay.setVisibility(View.VISIBLE);
            requestCurrentDeviceInfo(info);
        } else {
            ToastUtils.showCustomToast("设置成当前设备失败");
            mSwitch.setChecked(false);
        }
    }

    /**
     * 删除设备的dialog
     */
    private void showDeleteDialog() {
        // A null device means the load has not succeeded, so the network error toast is shown
        // instead of the dialog.
        if (mDeviceInfo != null) {
            DXJDialog dialog = new DXJDialog(this);
            dialog.show();
            dialog.setTitle("提示", R.color.car_brand_gray);
            dialog.showMessage("是否确认删除" + "\n“" + mDeviceInfo.getDeviceName() + "的后视镜”");
            dialog.setMessageStyle(0);
            dialog.showCancelBtn();
            dialog.showConfirmBtn();
            // Confirming starts the unbind request. Its outcome comes back through the request's
            // callback, not through this dialog.
            dialog.setOnConfirmClickListener(input -> requestDeleteDevice());
        } else {
            ToastUtils.showCustomToast(getString(R.string.net_error));
        }
    }

    /**
     * 显示编辑设备名称的弹窗
     */
    private void showEditNameDialog() {
        DXJDialog dialog = new DXJDialog(this);
        dialog.show();
        dialog.setTitle("设备名称", R.color.main_black);
        dialog.showEdit("请输入设备名称");
        dialog.setRestrictEmojAndLengthEdit();
        dialog.showCancelBtn();
        dialog.showConfirmBtn();
        // An empty name only dismisses the dialog with a toast, and no request is sent.
        dialog.setOnConfirmClickListener(name -> {
            if (!TextUtils.isEmpty(name)) {
                submitDeviceName(name);
                dialog.dismiss();
            } else {
                ToastUtils.showCustomToast("设备名称不能为空");
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交设备名称
     */
    private void submitDeviceName(String name) {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        if (mDeviceInfo == null) {
            return;
        }
        String url = "https://vehicle.example/rearmirror/device_setname";
        TreeMap<String, String> map = new TreeMap<>();
        // The name is sent only together with the device id. A device without an id gets just the
        // common parameters.
        if (mDeviceInfo.getDeviceId() != null) {
            map.put("deviceId", mDeviceInfo.getDeviceId());
            map.put("deviceName", name);
        }
        map = NetUtils.getNetCommonParamsAndSign(map);
        String requestJson = JsonUtils.mapToJson(map);
        OkHttpUtils.postJson().url(url).content(requestJson).tag(this).mediaType(MediaType.parse
                ("application/json; charset=utf-8")).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                submitDeviceNameResult(name, false);
            }

            @Override
            public void onResponse(Result result, int id) {
                if (result != null && result.getErrorCode() == 200) {
                    submitDeviceNameResult(name, true);
                } else {
                    submitDeviceNameResult(name, false);
                }
            }
        });
    }

    /**
     * 设备修改默认名称
     */
    private void submitDeviceNameResult(String name, boolean isSuc) {
        if (isSuc) {
            ToastUtils.showCustomToast("设备名称修改成功");
            // The title shows the name with the same suffix that updateView adds.
            mDeviceNameView.setText(name + "的后视镜");
            if (mDeviceInfo != null && mAllDevices != null) {
                // Local changes are made only on success, and only when both the device and the
                // cached list exist.
                mDeviceInfo.setDeviceName(name);
                for (DeviceInfo deviceInfo : mAllDevices) {
                    // Entries are matched by deviceId, not by object identity, and every entry
                    // that matches is renamed.
                    if (deviceInfo != null && deviceInfo.getDeviceId().equals(mDeviceInfo.getDeviceId())) {
                        deviceInfo.setDeviceName(name);
                    }
                }
                // 保存所有设备
                LocalDataManager.getInstance().saveAllDevices(mAllDevices);
            }
        } else {
            ToastUtils.showCustomToast("设备名称修改失败");
        }
    }

    /**
     * 刷新页面
     */
    private void updateView() {
        if (mDeviceInfo != null) {
            if (!TextUtils.isEmpty(mDeviceInfo.getDeviceName())) {
                mDeviceNameView.setText(mDeviceInfo.getDeviceName().concat("的后视镜"));
            } else {
                mDeviceNameView.setText(getString(R.string.default_device_name));
            }
            mSNView.setText(mDeviceInfo.getDeviceId());
            mImeiView.setText(mDeviceInfo.getImei());
            String carBrand = mDeviceInfo.getCarBrand();
            String carBrandType = mDeviceInfo.getCarBrandType();
            // Both empty gives the placeholder. An empty type shows the brand alone. Otherwise the
            // two are joined with a space, e.g. brand "X" and type "Y" give "X Y".
            if (TextUtils.isEmpty(carBrand) && TextUtils.isEmpty(carBrandType)) {
                carBrand = "请选择车型";
            }
            mCarBrandView.setText(TextUtils.isEmpty(carBrandType) ? carBrand : carBrand + " " + carBrandType);
            String carNumber = mDeviceInfo.getCarNumber();
            if (TextUtils.isEmpty(carNumber)) {
                carNumber = "请设置车牌";
            }
            mCarNumView.setText(carNumber);
            // The brand logo is loaded from the device's image address through MineUtils.
            MineUtils.setNetImageToView(this, mDeviceInfo.getBrandImg(), mLogoView);
        }
    }

    @Override
    protected void afterCreate() {
        mTitle.setText("设备详情");
        // The list must be loaded before initView, and initView must run before requestInitData,
        // because requestInitData reads and sets mSwitch and mOverLay.
        mDeleteView.setVisibility(View.VISIBLE);
        mAllDevices = LocalDataManager.getInstance().getAllDevices();
        initView();
        requestInitData();
    }

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_device_info, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MineUtils.ACTIVITY_CODE_CARINFO_REQUEST && resultCode == MineUtils.ACTIVITY_CODE_CARINFO_RESULT &&
                data != null) {
            boolean isCarInfoChange = data.getBooleanExtra(MineUtils.KEY_RESULT_CAR_INFO_CHANGED, false);
            if (isCarInfoChange) {
                // A full reload also reruns the switch and overlay setup in requestInitData.
                requestInitData();
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.unbinding_device: // 解绑
                showDeleteDialog();
                break;
            case R.id.copy_sn:
                copyDeviceInfo();
                break;
            case R.id.id_dev_info_carinfo_ly: // 跳到车型信息页面
                Intent intent = new Intent(this, CarInfoActivity.class);
                // The device may still be null here if the load has not finished. Changes come
                // back through onActivityResult.
                intent.putExtra(MineUtils.KEY_DEVICE_INFO, mDeviceInfo);
                this.startActivityForResult(intent, MineUtils.ACTIVITY_CODE_CARINFO_REQUEST);
                break;
            case R.id.id_dev_info_name_tv: // 显示设备名称对话框
                showEditNameDialog();
                break;
            case R.id.id_dev_info_switch: // 将设备设置为默认设备
                // When offline, the click turns the switch back off and returns.
                if (!NetUtils.isNetWorkConnected()) {
                    ToastUtils.showCustomToast(getString(R.string.net_error));
                    mSwitch.setChecked(false);
                    return;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_ONCLICK_SWITCH;
                // Read after the Switch has toggled itself on the tap, so true means the user just
                // turned it on.
                if (mSwitch.isChecked()) {
                    msg.obj = true;
                    mHandler.removeMessages(MSG_ONCLICK_SWITCH);
                    // Older pending messages are removed first, so within the 500 ms window only
                    // the newest on-tap sends a request.
                    mHandler.sendMessageDelayed(msg, 500);
                } else {
                    // 当前开关打开，阻止用户关闭
                    mSwitch.setChecked(true);
                }
                break;
            // The overlay is raised once the device is current, and tapping it only repeats that
            // status.
            case R.id.over_lay:
                ToastUtils.showCustomToast("已设置为当前设备");
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.long_click_copy:
                copyDeviceInfo();
                // 返回true拦截后续的点击事件
                return true;
        }
        // Long presses on any other view are not consumed.
        return false;
    }
}
