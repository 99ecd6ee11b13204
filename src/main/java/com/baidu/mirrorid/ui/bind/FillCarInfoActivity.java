/*
 * Collects a vehicle's brand, model, province prefix and plate number after device binding, then
 * posts them with the device id to a server and closes on success. The brand and model come back
 * from CarBrandActivity through onActivityResult and are kept in two string fields, while province
 * and plate are typed through a plate keyboard. Text watchers on all three inputs keep the save
 * button enabled only while each is non-empty. Leaving the screen, by back press or by the skip
 * action, goes through a confirmation dialog.
 */
package com.baidu.mirrorid.ui.bind;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.ResultCallback;
import com.baidu.mirrorid.ui.main.mine.BaseTextWatcher;
import com.baidu.mirrorid.ui.main.mine.CarBrandActivity;
import com.baidu.mirrorid.ui.main.mine.MineUtils;
import com.baidu.mirrorid.utils.EventUtils;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.DXJDialog;

import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;

import wang.relish.widget.vehicleedittext.VehicleKeyboardHelper;

/***
 * 填写车辆信息页面
 */

public class FillCarInfoActivity extends BaseActivity {

    /** 车辆品类数据*/
    private String mCarBrand = "";
    /**
     * Model chosen in CarBrandActivity; validated on save along with the brand, separately from
     * the combined label text.
     */
    private String mCarType = "";
    private TextView mSaveTv;
    private TextView mCarBrandTypeTv;
    private ImageView mEtBrandIv;
    private ImageView mIvMore;
    private EditText mCarNumEditView;
    private EditText mProvinceEd;
    /**
     * Read from the launching intent and sent as "deviceId"; stays null when the extra is absent.
     */
    private String mDeviceId;

    /**
     * The title-bar back arrow is hidden and the select view turned into a skip action, so leaving
     * goes through the dialog.
     */
    @Override
    protected void afterCreate() {
        mTitle.setText("请填写车辆信息");
        mSelectView.setText("跳过");
        mSelectView.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);
        mSelectView.setTextColor(Color.parseColor("#292A2E"));
        initView();
        if (getIntent() != null && getIntent().getStringExtra("deviceId")!=null) {
            mDeviceId = getIntent().getStringExtra("deviceId");
        }
    }

    @Override
    @SuppressLint("InflateParams")
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_car_info_fill, null);
    }

    /**
     * Green-lights saving only when brand label, province and plate are all non-empty; called from
     * every text watcher.
     */
    private void changeSaveBtnState() {
        //监听输入框变化，并改变保存按钮的背景颜色和可以点击性
        if (isFillCarInfo()) {
            mSaveTv.setEnabled(true);
            mSaveTv.setBackgroundResource(R.drawable.shape_bg_blue_corner_18);
        } else {
            mSaveTv.setEnabled(false);
            mSaveTv.setBackgroundResource(R.drawable.shape_bg_gray_2_corner);
        }
    }

    /**
     * Clearing the label text also fires its watcher, which disables the save button again.
     */
    private void clearCarBrandTypeInfo() {
        mCarBrand = null;
        mCarType = null;
        mCarBrandTypeTv.setText(null);
    }

    /**
     * Checks the displayed brand/model label, not the two fields, so a label set in
     * onActivityResult is what unlocks saving.
     */
    private boolean isFillCarInfo() {
        return !TextUtils.isEmpty(mCarBrandTypeTv.getText()) && !TextUtils.isEmpty(mProvinceEd.getText()) && !TextUtils.isEmpty(mCarNumEditView.getText());
    }

    /**
     * Wires clicks, the plate keyboard, input filtering and the watchers; runs from afterCreate
     * before the device id is read.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        View mCarBrandItemView = findViewById(R.id.car_info_carbrand_item_ly);
        mSaveTv = findViewById(R.id.id_car_info_save_bt);
        RelativeLayout mViewRootView = findViewById(R.id.view_dismiss_keyboard);
        mCarBrandTypeTv = findViewById(R.id.id_car_info_brand_type_tv);
        mCarNumEditView = findViewById(R.id.id_car_info_number_et);
        mProvinceEd = findViewById(R.id.province_et);
        mEtBrandIv = findViewById(R.id.iv_et_brand);
        mIvMore = findViewById(R.id.iv_et_more);
        mCarBrandItemView.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mEtBrandIv.setOnClickListener(this);

        // 绑定车牌键盘：0 为省份简称，1 为车牌号
        VehicleKeyboardHelper.bindKeyboard(mProvinceEd, 0);
        VehicleKeyboardHelper.bindKeyboard(mCarNumEditView, 1);
        // Defaults the province prefix, so only the brand and plate need filling before save turns
        // on.
        mProvinceEd.setText("京");
        // Restricts the plate field to digits and uppercase Latin letters, so lowercase or other
        // characters are rejected.
        mCarNumEditView.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                // 仅允许输入数字和大写字母
                char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7',
                        '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
                        'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                        'U', 'V', 'W', 'X', 'Y', 'Z'};
                return chars;
            }

            @Override
            public int getInputType() {
                // Plain text class, so the field is not treated as numeric despite using a digits
                // listener.
                return InputType.TYPE_CLASS_TEXT;
            }
        });

        // 触摸空白区域时收起车牌键盘
        mViewRootView.setOnTouchListener((v, event) -> {
            VehicleKeyboardHelper.hideKeyboard(mProvinceEd);
            VehicleKeyboardHelper.hideKeyboard(mCarNumEditView);
            // Returning false lets the touch continue to the views underneath after the keyboards
            // are hidden.
            return false;
        });

        mCarBrandTypeTv.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                changeSaveBtnState();
            }
        });

        mCarNumEditView.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                changeSaveBtnState();
            }
        });

        mProvinceEd.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                changeSaveBtnState();
                // 省份只支持一位
                if (editable.length() > 1) {
                    mProvinceEd.setText(editable.subSequence(1, 2));
                    mProvinceEd.setSelection(1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the CarBrandActivity launch. Any other result code leaves brand,
        // type and text unchanged.
        if (requestCode == MineUtils.ACTIVITY_CODE_CARBRAND_REQUEST && resultCode == MineUtils.ACTIVITY_CODE_CARBRAND_RESULT) {
            // With no data the previous brand and model stay and are shown again.
            if (data != null) {
                mCarBrand = data.getStringExtra("key_result_car_brand");
                mCarType = data.getStringExtra("key_result_car_type");
            }

            if (mCarBrandTypeTv != null) {
                // E.g. brand "A" and type "B" give "A B"; if both are empty the string trims to ""
                // and the label and icon are left unchanged.
                String str = mCarBrand + " " + mCarType;
                if (!TextUtils.isEmpty(str.trim())) {
                    mCarBrandTypeTv.setText(str);
                    showDeleteIcon(true);
                }
            }
        }
    }

    /**
     * Back press never closes the screen directly; only the dialog's skip button or a successful
     * save finishes it.
     */
    @Override
    public void onBackPressed() {
        showFillJumpDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_select:
                showFillJumpDialog();
                break;
            case R.id.car_info_carbrand_item_ly:
                Intent intent = new Intent(this, CarBrandActivity.class);
                startActivityForResult(intent, MineUtils.ACTIVITY_CODE_CARBRAND_REQUEST);
                break;
            case R.id.id_car_info_save_bt:
                // Returns without acting when EventUtils reports a rapid repeat click, so one tap
                // does not send duplicate requests.
                if (EventUtils.isFastClick()) return;
                // Checks run in order and only the first failing one is toasted; the plate sent is
                // province plus number, e.g. "京" + "A12345".
                if (TextUtils.isEmpty(mCarBrand)) {
                    ToastUtils.showCustomToast("请选择品牌");
                } else if (TextUtils.isEmpty(mCarType)) {
                    ToastUtils.showCustomToast("请选择车型");
                } else if (TextUtils.isEmpty(mCarNumEditView.getText())) {
                    ToastUtils.showCustomToast("请填写完整的车牌号");
                } else if (TextUtils.isEmpty(mProvinceEd.getText())) {
                    ToastUtils.showCustomToast("请填写省份简称");
                } else {
                    requestUpdateCarBrandType(mCarBrand, mCarType,mProvinceEd.getText().toString() + mCarNumEditView.getText().toString());
                }

                break;
            // The clear icon resets brand, model and label and swaps back to the arrow icon.
            case R.id.iv_et_brand:
                showDeleteIcon(false);
                clearCarBrandTypeInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing but toast when there is no network; otherwise sends one JSON POST whose result
     * decides whether the screen closes.
     */
    private void requestUpdateCarBrandType(String carBrand, String carType,String carNumber) {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        try {
            // The TreeMap orders the keys as carBrand, carNumber, carType, deviceId before common
            // params and a signature are added.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("carBrand",carBrand);
            params.put("carType",carType);
            params.put("carNumber",carNumber);
            params.put("deviceId",mDeviceId);
            String url = "https://service.example/rearmirror/device_set";
            OkHttpUtils
                    .postJson()
                    .url(url)
                    .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(params)))
                    .tag(this)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new ResultCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showCustomToast(getString(R.string.net_error));
                            setCarBrandTypeResult(false);
                        }

                        @Override
                        public void onResponse(Result result, int id) {
                            // Only a non-null result with errorCode 200 counts as saved; any other
                            // code, a null result or a transport error shows the failure toast and
                            // keeps the form open.
                            if (result != null && result.getErrorCode() == 200) {
                                setCarBrandTypeResult(true);
                            } else {
                                setCarBrandTypeResult(false);
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception while building the request is only logged, so the user sees no toast.
            e.printStackTrace();
        }
    }

    /**
     * Success finishes the activity, while failure leaves the inputs intact so the user can retry.
     */
    private void setCarBrandTypeResult(boolean isSuccess) {
        if (isSuccess) {
            ToastUtils.showCustomToast("车辆信息保存成功");
            finish();
        } else {
            ToastUtils.showCustomToast("车辆信息保存失败, 请重新操作。");
        }
    }

    /**
     * The arrow and the clear icon share one slot, so exactly one is visible after each call.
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

    /**
     * 跳过填写车辆信息弹框
     */
    private void showFillJumpDialog() {
        DXJDialog dialog = new DXJDialog(this);
        dialog.show();
        dialog.setTitle("提示", R.color.car_brand_gray);
        dialog.showMessage("我们建议您完整填写车辆信息以便\n度小镜后续可以为您提供服务");
        dialog.setCancelBtnText("跳过");
        dialog.setConfirmBtnText("继续填写");
        dialog.showCancelBtn();
        dialog.showConfirmBtn();
        // Only the cancel ("跳过") button finishes the activity; the confirm button sets no listener
        // here.
        dialog.setOnCancelClickListener(this::finish);
    }
}
