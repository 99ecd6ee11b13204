/*
 * User profile editor that shows the account name and portrait, and lets the user pick a gender, a
 * driving-age band and a birthday. initData fills the fields from the locally stored Person,
 * turning stored codes into display text. Each picker row reuses one shared MinePickerDialog,
 * whose callback writes the chosen value back into its field. Save checks that all three fields
 * are filled, then converts the text back into codes and posts them. After a successful save,
 * updateUserInfo fetches the profile again, stores it locally and closes the page.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaiDuUser;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.bean.Person;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.net.callback.ResultCallback;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 描述 用户中心页面
 *
 */

public class UserInfoActivity extends BaseActivity {
    /**
     * Tag for the portrait log line in initData.
     */
    private static final String TAG = UserInfoActivity.class.getSimpleName();

    private ImageView mHeadView;

    private Button mCancelBtn;
    private Button mSaveBtn;

    /**
     * One picker dialog serves all three fields. Each show method replaces its callback before
     * opening it, so the picked value lands in the field whose row was tapped last.
     */
    private MinePickerDialog mPickerDialog;

    private TextView mUserNameTv;

    private View mSexLayout;
    private TextView mSexView;

    private View mDriverAgeLayout;
    private TextView mDriverAgeView;

    private View mBirthdayLayout;
    private TextView mBirthdayView;

    /**
     * Locally stored profile read in initData. It may be null, in which case the three fields keep
     * their layout defaults.
     */
    private Person mPerson;
    private BaiDuUser mBaiduUser;

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_user_info, null);
    }

    /**
     * The back arrow is hidden, so only the cancel and save buttons leave the page. Both buttons
     * must be found before initView, because initView sets click listeners on them.
     */
    @Override
    protected void afterCreate() {
        mTitle.setText("个人信息");
        mBack.setVisibility(View.GONE);
        mCancelBtn = findViewById(R.id.id_user_info_cancel_bt);
        mSaveBtn = findViewById(R.id.id_user_info_save_bt);

        mCancelBtn.setVisibility(View.VISIBLE);
        mSaveBtn.setVisibility(View.VISIBLE);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_user_info_cancel_bt:
                finish();
                break;
            case R.id.id_user_info_save_bt:
                // Fields are checked in the order gender, driving age, birthday. Only the first
                // empty one is reported, and nothing is sent until all three are filled.
                if (TextUtils.isEmpty(mSexView.getText())) {
                    ToastUtils.showCustomToast("请选择性别");
                } else if (TextUtils.isEmpty(mDriverAgeView.getText())) {
                    ToastUtils.showCustomToast("请选择驾龄");
                } else if (TextUtils.isEmpty(mBirthdayView.getText())) {
                    ToastUtils.showCustomToast("请选择生日");
                } else {
                    save(mSexView.getText().toString(), mDriverAgeView.getText().toString(),
                            mBirthdayView.getText().toString());
                }
                break;
            case R.id.id_user_sex_ly:
                showSexDialog();
                break;
            case R.id.id_user_driver_age_ly:
                showAgeDialog();
                break;
            case R.id.id_user_birthday_ly:
                showBirthDialog();
                break;
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The name and portrait come from the current account, not from the stored Person.
        mPerson = LocalDataManager.getInstance().getUserInfo();

        // 更新用户信息
        if (BaiDuUser.getInstance().getDuUser() != null) {
            mUserNameTv.setText(BaiDuUser.getInstance().getDuUser().username);
            if (!TextUtils.isEmpty(BaiDuUser.getInstance().getDuUser().portrait)) {
                L.e(TAG, "user info has portrait=" + BaiDuUser.getInstance().getDuUser().portrait);
                // The portrait bypasses Glide's memory and disk caches, so it is downloaded again
                // each time the page opens. The default avatar is shown while it loads.
                DrawableTypeRequest<String> builder = Glide.with(this)
                        .load(BaiDuUser.getInstance().getDuUser().portrait);
                builder.placeholder(R.drawable.icon_mine_default_avater);
                builder.centerCrop();
                builder.skipMemoryCache(true);
                builder.diskCacheStrategy(DiskCacheStrategy.NONE);
                builder.into(mHeadView);
            }
        }

        if (mPerson != null) {
            String sex = "";
            // The stored gender codes are "1" for 男 and "2" for 女. Any other value leaves the
            // text empty, so the layout's hint shows and save asks for it.
            if ("1".equals(mPerson.getGender())) {
                sex = "男";
            } else if ("2".equals(mPerson.getGender())) {
                sex = "女";
            } else {
                sex = "";
            }
            String drivingAge = "";
            // Only these five labels are accepted, and they must match exactly, including the
            // space before 年. Anything else leaves the text empty for the hint.
            if ("<1 年".equals(mPerson.getDrivingAge()) ||
                    "1-3 年".equals(mPerson.getDrivingAge()) ||
                    "3-5 年".equals(mPerson.getDrivingAge()) ||
                    "5-10 年".equals(mPerson.getDrivingAge()) ||
                    ">10 年".equals(mPerson.getDrivingAge())) {
                drivingAge = mPerson.getDrivingAge();
            } else {
                drivingAge = "";
            }
            String birthday = "";
            // The stored birthday is expected as year-month-day. For example, "1990-05-12" becomes
            // "1990年05月12日". Fewer than three parts leaves the text empty for the hint.
            if (TextUtils.isEmpty(mPerson.getBirthday()) ||
                    !mPerson.getBirthday().contains("-")) {
                birthday = "";
            } else {
                String[] array = mPerson.getBirthday().split("-");
                if (array.length < 3) {
                    birthday = "";
                } else {
                    birthday = array[0] + "年" + array[1] + "月" + array[2] + "日";
                }
            }
            // The fields are set only when a stored Person exists, which can leave some of them
            // empty.
            mSexView.setText(sex);
            mDriverAgeView.setText(drivingAge);
            mBirthdayView.setText(birthday);
        }
    }

    private void initView() {
        mPickerDialog = new MinePickerDialog(this);
        mUserNameTv = findViewById(R.id.txt_user_name);
        mSexLayout = findViewById(R.id.id_user_sex_ly);
        mSexView = findViewById(R.id.id_user_sex_view);
        mDriverAgeLayout = findViewById(R.id.id_user_driver_age_ly);
        mDriverAgeView = findViewById(R.id.id_user_driver_age_view);
        mBirthdayLayout = findViewById(R.id.id_user_birthday_ly);
        mBirthdayView = findViewById(R.id.id_user_birthday_view);
        mHeadView = findViewById(R.id.img_avater);
        mCancelBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mSexLayout.setOnClickListener(this);
        mDriverAgeLayout.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
    }

    /**
     * Without a network, the user gets a toast and nothing is sent.
     */
    private void save(String sex, String driverAge, String birth) {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }

        // Reverses the display format, so 1990年05月12日 becomes 1990-05-12.
        String newBirth = birth.replace("年", "-").replace("月", "-").replace("日", "");

        // Anything other than 女 is sent as "1", the code for 男.
        String newSex = "1";
        if ("女".equals(sex)) {
            newSex = "2";
        }
        // TreeMap keeps the keys sorted as birthDay, drivingAge, gender before the common
        // parameters and signature are added. The driving age is sent as its display label.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("gender", newSex);
        params.put("birthDay", newBirth);
        params.put("drivingAge", driverAge);

        String paramsStr = JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(params));

        OkHttpUtils.postJson()
                .url("https://api.example/rearmirror/userinfo_edit")
                .content(paramsStr)
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(Result result, int id) {
                        // Error code 200 means the save worked, and the profile is then reloaded.
                        // On any other code or on a network error, the page stays open with the
                        // user's edits.
                        if (result.getErrorCode() == 200) {
                            ToastUtils.showCustomToast("信息保存成功");
                            updateUserInfo();
                        } else {
                            ToastUtils.showCustomToast("信息保存失败");
                        }
                    }
                });
    }

    private void showAgeDialog() {
        mPickerDialog.setPickerDialogCallback(new MinePickerDialog.IPickerDialogCallback() {
            @Override
            public void callBack(String content) {
                mDriverAgeView.setText(content);
            }
        });

        // Maps the current label to its picker row from 0 to 4, in the same order as the five
        // labels accepted in initData.
        String age = mDriverAgeView.getText().toString();

        // The default index 2 selects "3-5 年" when the current text is not one of the five labels,
        // for example when it is empty.
        int selectIndex = 2;
        if ("<1 年".equals(age)) {
            selectIndex = 0;
        }
        if ("1-3 年".equals(age)) {
            selectIndex = 1;
        }
        if ("3-5 年".equals(age)) {
            selectIndex = 2;
        }
        if ("5-10 年".equals(age)) {
            selectIndex = 3;
        }
        if (">10 年".equals(age)) {
            selectIndex = 4;
        }

        mPickerDialog.showAgeDialog(selectIndex);
    }

    private void showBirthDialog() {
        mPickerDialog.setPickerDialogCallback(new MinePickerDialog.IPickerDialogCallback() {
            @Override
            public void callBack(String content) {
                mBirthdayView.setText(content);
            }
        });

        // Display text is split back into picker values. 1990年05月12日 becomes 1990-05-12- and
        // splits into 1990, 05 and 12, because split drops the trailing empty part. One leading
        // zero is then removed, giving month 5 and day 12. Empty or malformed text passes three
        // empty strings.
        String value = mBirthdayView.getText().toString();
        String year = "";
        String month = "";
        String day = "";
        if (!TextUtils.isEmpty(value)) {
            String newBirth = value.replace("年", "-").replace("月", "-").replace("日", "-");
            if (newBirth.contains("-")) {
                String[] array = newBirth.split("-");
                if (array.length >= 3) {
                    year = array[0];
                    month = array[1].startsWith("0") ? array[1].substring(1) : array[1];
                    day = array[2].startsWith("0") ? array[2].substring(1) : array[2];
                }
            }
        }
        mPickerDialog.showBirthDialog(year, month, day);
    }

    /**
     * Row 0 is 男 and row 1 is 女. Empty text also preselects row 0.
     */
    private void showSexDialog() {
        mPickerDialog.setPickerDialogCallback(new MinePickerDialog.IPickerDialogCallback() {
            @Override
            public void callBack(String content) {
                mSexView.setText(content);
            }
        });

        int index = 0;
        if ("男".equals(mSexView.getText().toString())) {
            index = 0;
        } else if ("女".equals(mSexView.getText().toString())) {
            index = 1;
        }
        mPickerDialog.showSexDialog(index);
    }

    /**
     * Called only after a successful save. Without a network it returns early and the page stays
     * open.
     */
    private void updateUserInfo() {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }

        // A null map sends only the common signed parameters.
        String paramsStr = JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(null));
        OkHttpUtils.postJson()
                .url("https://api.example/rearmirror/userinfo_getuid")
                .content(paramsStr)
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback<Result<Person>>(){
                    @Override
                    public Result<Person> parseNetworkResponse(Response response, int id) throws IOException {
                        // The TypeToken keeps the generic Result<Person> type, so Gson builds a
                        // typed Person from the response body.
                        return JsonUtils.mGson.fromJson(response.body().string(), new TypeToken<Result<Person>>() {}.getType());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(Result<Person> result, int id) {
                        // The stored profile is replaced only when data came back. The page then
                        // closes either way. A request error only shows a toast and leaves the
                        // page open.
                        if (result != null && result.getData() != null) {
                            LocalDataManager.getInstance().saveUserInfo(result.getData());
                        }
                        finish();
                    }
                });

    }
}
