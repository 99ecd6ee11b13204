/*
 * Edits a device's car brand, model and plate number and posts them to the server. afterCreate
 * reads the DeviceInfo extra, wires the views and then fills them from that object. Brand and type
 * come back from a picker started for result, while the plate is split between a one-character
 * province field and a field for digits and letters, both using a vehicle keyboard. Every edit
 * re-runs changeSaveBtnState, so the save button is enabled only while all three fields hold text.
 * A successful save finishes with a flag telling the caller something was stored, and leaving
 * while the stored info is incomplete first shows a reminder dialog.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.ResultCallback;
import com.baidu.mirrorid.utils.EventUtils;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.DXJDialog;

import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;

import wang.relish.widget.vehicleedittext.VehicleKeyboardHelper;

public class CarInfoActivity extends BaseActivity {

    private static final String TAG = CarInfoActivity.class.getSimpleName();
    /**
     * Separator placed between brand and type when both are shown in one TextView.
     */
    private static final String EMPTY_CHAR = " ";
    private DeviceInfo mDeviceInfo;
    private View mItemCarBrandLy;
    private TextView mCarBrandTypeTv;
    private EditText mCarNumEditView;

    private EditText mProvinceEd;
    private LinearLayout llKeyBoard;
    private View dismissKeyBoard;
    private ImageView mEtBrandIv;
    private ImageView mIvMore;

    /**
     * Brand and type are kept apart from the displayed text because the save handler validates and
     * sends these fields, not the TextView.
     */
    private String mCarBrand = "";
    private String mCarType = "";

    /**
     * Set to true only after the server accepts a save; onFinishResult hands it back to the
     * caller.
     */
    private boolean isUpdated = false;

    private TextView mSaveTv;

    /**
     * Enabled state and background change together, so the grey background always means a disabled
     * button.
     */
    private void changeSaveBtnState() {
        if (isFillCarInfo()){
            mSaveTv.setEnabled(true);
            mSaveTv.setBackgroundResource(R.drawable.shape_bg_blue_corner_18);
        }else {
            mSaveTv.setEnabled(false);
            mSaveTv.setBackgroundResource(R.drawable.shape_bg_gray_2_corner);
        }
    }

    /**
     * Setting the TextView to null empties it, which fires its watcher and disables the save
     * button.
     */
    private void clearCarBrandTypeInfo() {
        mCarBrand = null;
        mCarType = null;
        mCarBrandTypeTv.setText(null);
    }

    private void initData() {
        // Stays null if the extra is missing; the methods that read mDeviceInfo check for that.
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra(MineUtils.KEY_DEVICE_INFO);
    }

    private void initView() {
        mItemCarBrandLy = findViewById(R.id.car_info_carbrand_item_ly);
        mCarBrandTypeTv = findViewById(R.id.id_car_info_brand_type_tv);
        mCarNumEditView = findViewById(R.id.id_car_info_number_et);
        mSaveTv = findViewById(R.id.id_car_info_save_bt);
        llKeyBoard = findViewById(R.id.ll_keybord);
        dismissKeyBoard = findViewById(R.id.view_dismiss_keyboard);
        mProvinceEd = findViewById(R.id.province_et);
        mEtBrandIv = findViewById(R.id.iv_et_brand);
        mIvMore = findViewById(R.id.iv_et_more);

        mItemCarBrandLy.setOnClickListener(this);
        mEtBrandIv.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        VehicleKeyboardHelper.bindKeyboard(mProvinceEd, 0);
        VehicleKeyboardHelper.bindKeyboard(mCarNumEditView, 1);

        // Accepts only digits and uppercase A–Z, so lowercase letters and symbols are dropped;
        // getInputType keeps the text input class instead of the numeric one a DigitsKeyListener
        // would report.
        mCarNumEditView.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });

        // Any touch on this area hides both vehicle keyboards; returning false lets the touch
        // carry on to other handlers.
        dismissKeyBoard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VehicleKeyboardHelper.hideKeyboard(mProvinceEd);
                VehicleKeyboardHelper.hideKeyboard(mCarNumEditView);
                return false;
            }
        });

        // The same watcher on all three inputs keeps the save button in step with every change,
        // including programmatic setText calls.
        mCarBrandTypeTv.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                changeSaveBtnState();
            }
        });

        mCarNumEditView.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                changeSaveBtnState();
            }
        });

        mProvinceEd.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                changeSaveBtnState();
                //省份只保留一个字,用新输入的字替换
                if (s.length() > 1) {
                    // Keeps the second character, assuming the new one was typed after the old
                    // one: "京" plus "沪" becomes "京沪" and is cut to "沪". The setText fires this
                    // watcher again with length 1, which stops the loop.
                    mProvinceEd.setText(s.subSequence(1, 2));
                    mProvinceEd.setSelection(1);
                }
            }
        });

    }

    /**
     * Checks what is on screen now, unlike isFullCarInfo, which checks the DeviceInfo as it was
     * received.
     */
    private boolean isFillCarInfo() {
        return !TextUtils.isEmpty(mCarBrandTypeTv.getText()) && !TextUtils.isEmpty(mProvinceEd.getText())&& !TextUtils.isEmpty(mCarNumEditView.getText());
    }

    /**
     * True only when a DeviceInfo exists and its brand, type and number are all non-empty; edits
     * on screen do not affect it until a save finishes the screen.
     */
    private boolean isFullCarInfo(){
        if (mDeviceInfo == null ||
                TextUtils.isEmpty(mDeviceInfo.getCarBrand()) || TextUtils.isEmpty(mDeviceInfo.getCarBrandType())
                || TextUtils.isEmpty(mDeviceInfo.getCarNumber())){
            return false;
        }
        return true;
    }

    /**
     * Always sets the result code with the isUpdated flag before finishing, so the caller can tell
     * a stored change from a plain exit.
     */
    private void onFinishResult() {
        Intent intent = new Intent();
        intent.putExtra(MineUtils.KEY_RESULT_CAR_INFO_CHANGED, isUpdated);
        setResult(MineUtils.ACTIVITY_CODE_CARINFO_RESULT, intent);
        finish();
    }

    private void updateDeviceInfos(String brand, String type, String number) {
    }

    /**
     * With no connection it shows a network toast and sends nothing. Success and failure both go
     * through setCarBrandTypeResult.
     */
    private void requestUpdateCarBrandType(final String brand, final String type, final String number) {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }

        try {
            // A TreeMap keeps the keys in sorted order when handed to the helper that adds common
            // parameters and the signature.
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("carBrand", brand);
            params.put("carType", type);
            params.put("carNumber", number);
            // Without a DeviceInfo the request is sent with no deviceId.
            if (mDeviceInfo != null) {
                params.put("deviceId", mDeviceInfo.getDeviceId());
            }
            OkHttpUtils.postJson()
                    .url("https://vehicle.example/rearmirror/device_set")
                    .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(params)))
                    .tag(this)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new ResultCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            setCarBrandTypeResult(brand, type, number, false);
                            ToastUtils.showCustomToast(getString(R.string.net_error));
                        }

                        @Override
                        public void onResponse(Result response, int id) {
                            // Only a non-null response with error code 200 counts as saved;
                            // anything else shows the failure toast.
                            if (response != null && response.getErrorCode() == 200) {
                                setCarBrandTypeResult(brand, type, number, true);
                            } else {
                                setCarBrandTypeResult(brand, type, number, false);
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception while building or sending the request is only printed, so the user sees
            // no toast and stays on the screen.
            e.printStackTrace();
        }
    }

    /**
     * On success it marks the change and finishes the screen; on failure it only shows a toast and
     * keeps the inputs for another try.
     */
    private void setCarBrandTypeResult(String brand, String type, String number, boolean result) {
        if (result) {
            ToastUtils.showCustomToast("车辆信息保存成功");
            isUpdated = true;
            updateDeviceInfos(brand, type, number);
            onFinishResult();
        } else {
            ToastUtils.showCustomToast("车辆信息保存失败");
        }
    }

    /**
     * true shows the clear icon and hides the arrow; false does the reverse, so only one of the
     * two is ever visible.
     */
    private void showDeleteIcon(boolean isShow) {
        if (isShow) {
            mIvMore.setVisibility(View.GONE);
            mEtBrandIv.setVisibility(View.VISIBLE);
        } else {
            mIvMore.setVisibility(View.VISIBLE);
            mEtBrandIv.setVisibility(View.GONE);
        }
    }

    private void updateView() {
        if (mDeviceInfo != null) {
            mCarBrand = mDeviceInfo.getCarBrand();
            mCarType = mDeviceInfo.getCarBrandType();
            // Shows whichever parts exist: brand "A" alone gives "A", type "B" alone gives "B",
            // and both give "A B".
            if (!TextUtils.isEmpty(mCarBrand) || !TextUtils.isEmpty(mCarType)) {
                String text = TextUtils.isEmpty(mCarType) ? mCarBrand
                        : TextUtils.isEmpty(mCarBrand) ? mCarType : mCarBrand + EMPTY_CHAR + mCarType;
                mCarBrandTypeTv.setText(text);
                showDeleteIcon(true);
                // The province field is still empty here, so this leaves the button disabled; the
                // setText calls below fire the watchers, which re-check it.
                changeSaveBtnState();
            }

            if (!TextUtils.isEmpty(mDeviceInfo.getCarNumber())) {
                // The first character goes to the province field and the rest to the number field,
                // so "京A12345" becomes "京" and "A12345".
                mProvinceEd.setText(mDeviceInfo.getCarNumber().substring(0, 1));
                mCarNumEditView.setText(mDeviceInfo.getCarNumber().substring(1));
            } else {
                // With no stored number the province field gets a default character.
                mProvinceEd.setText("京");
            }
        }
    }

    @Override
    protected void afterCreate() {
        mTitle.setText("车辆信息");
        // initData must run before updateView, which reads mDeviceInfo, and initView must run
        // before it so the views and watchers exist.
        initData();
        initView();
        updateView();
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_car_info, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the brand picker's request and result codes are handled; any other result is
        // ignored.
        if (requestCode == MineUtils.ACTIVITY_CODE_CARBRAND_REQUEST && resultCode == MineUtils.ACTIVITY_CODE_CARBRAND_RESULT) {
            if (data != null) {
                mCarBrand = data.getStringExtra(MineUtils.KEY_RESULT_CAR_BRAND);
                mCarType = data.getStringExtra(MineUtils.KEY_RESULT_CAR_TYPE);
            }
            if (mCarBrandTypeTv != null) {
                // When both extras are empty strings the text is a lone space, the trim check
                // fails, and the current display is left as it was.
                String text = mCarBrand + EMPTY_CHAR + mCarType;
                if (!TextUtils.isEmpty(text.trim())) {
                    mCarBrandTypeTv.setText(text);
                    showDeleteIcon(true);
                }
            }
        }
    }

    private void showFillCarInfoDialog(){
        // Only the cancel button gets a listener here; pressing it finishes with the current
        // result flag without saving.
        DXJDialog dxjDialog = new DXJDialog(CarInfoActivity.this);
        dxjDialog.show();
        dxjDialog.setTitle("提示",R.color.car_brand_gray);
        dxjDialog.showMessage("我们建议您完整填写车辆信息以便\n度小镜后续可以为您提供服务");
        dxjDialog.setCancelBtnText("退出");
        dxjDialog.setConfirmBtnText("继续填写");
        dxjDialog.showCancelBtn();
        dxjDialog.showConfirmBtn();
        //点击退出
        dxjDialog.setOnCancelClickListener(new DXJDialog.OnCancelClickListener() {
            @Override
            public void onCancel() {
                onFinishResult();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The reminder depends on the stored DeviceInfo, so a device that arrived with complete
        // info leaves without a prompt.
        if (!isFullCarInfo()){
            showFillCarInfoDialog();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_base: {
                // Same check as the system back key, but the complete path goes through
                // onFinishResult so the isUpdated flag is returned.
                if (!isFullCarInfo()){
                    showFillCarInfoDialog();
                }else {
                    onFinishResult();
                }
                break;
            }
            case R.id.car_info_carbrand_item_ly: {
                startActivityForResult(new Intent(this, CarBrandActivity.class), MineUtils.ACTIVITY_CODE_CARBRAND_REQUEST);
                break;
            }
            case R.id.id_car_info_save_bt: {
                // Repeated taps within the fast-click window are ignored, so one tap sends at most
                // one request.
                if (EventUtils.isFastClick()) {
                    return;
                }
                // Checks run in the order brand, type, number, province, and only the first
                // missing item gets a toast.
                if (TextUtils.isEmpty(mCarBrand)) {
                    ToastUtils.showCustomToast("请选择品牌");
                    break;
                }
                if (TextUtils.isEmpty(mCarType)) {
                    ToastUtils.showCustomToast("请选择车型");
                    break;
                }

                if (TextUtils.isEmpty(mCarNumEditView.getText())) {
                    ToastUtils.showCustomToast("请填写完整的车牌号");
                    break;
                }

                if (TextUtils.isEmpty(mProvinceEd.getText())) {
                    ToastUtils.showCustomToast("请填写省份简称");
                    break;
                }

                // Joins the two fields into one plate: "京" and "A12345" are sent as "京A12345", the
                // form updateView splits again.
                String carNum = mProvinceEd.getText().toString() + mCarNumEditView.getText().toString();
                requestUpdateCarBrandType(mCarBrand, mCarType, carNum);
                break;
            }
            case R.id.iv_et_brand: {
                // Removing the brand hides the clear icon and empties both the stored values and
                // the text, which disables saving.
                showDeleteIcon(false);
                clearCarBrandTypeInfo();
                break;
            }
            default:
                break;
        }
    }
}
