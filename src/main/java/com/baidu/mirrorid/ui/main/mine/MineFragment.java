/*
 * Shows the profile page: the user's name and avatar, a count of bound devices fetched from the
 * server, and rows that open other screens. initView binds the views and click listeners, and
 * initData hides the host activity's toolbar, starts the device request and fills in the user
 * details. The device total from the response is kept in mDevicesTotal. Both the count label and
 * the device-row click check read that field, so the device screen stays blocked until a response
 * reports at least one device.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaiDuUser;
import com.baidu.mirrorid.base.BaseFragment;
import com.baidu.mirrorid.bean.DeviceList;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.ui.main.MainActivity;
import com.baidu.mirrorid.ui.web.HelpActivity;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.CircleImageView;

import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = MineFragment.class.getSimpleName();

    private CircleImageView mHeadImgView;
    private TextView mNameView;
    private TextView mCountView;
    /**
     * Starts at 0 and changes only when a device response arrives with non-null data. Any value
     * below 1 keeps the device row from opening the device screen.
     */
    private int mDevicesTotal = 0;


    /**
     * Asks for page 1 with a page size of 1, because only the total field of the reply is used and
     * not the list itself. With no network it shows a toast and sends nothing, so the previous
     * total stays in place.
     */
    private void requestDeviceAll() {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }

        // A TreeMap keeps the parameters in key order before they go to the helper that adds
        // common parameters and signs them.
        TreeMap params = new TreeMap<>();
        params.put("page_num", "1");
        params.put("page_size", "1");
        params.put("server_version", "2.0");

        // The signed map is sent as a JSON body, and the request is tagged with this fragment.
        OkHttpUtils.postJson().url("https://api.service.example/rearmirror/device_all")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(params)))
                .tag(this).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new BaseCallback<Result<DeviceList>>() {

            @Override
            public Result<DeviceList> parseNetworkResponse(Response response, int id) throws Exception {
                // An OkHttp response body can be read only once, so it is kept in a local and used
                // for both the log line and the parse.
                String body = response.body().string();
                Log.d("devlog", "requestDevices body = " + body);
                return JsonUtils.mGson.fromJson(body, new TypeToken<Result<DeviceList>>() {
                }.getType());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Result<DeviceList> response, int id) {
                // A null result or missing data leaves both the label and the total unchanged. For
                // example, a total of 3 shows "3", while a total of 0 clears the label.
                if (response != null && response.getData() != null) {
                    mDevicesTotal = response.getData().getTotal();
                    if (mDevicesTotal >= 1) {
                        mCountView.setText(String.valueOf(mDevicesTotal));
                    } else {
                        mCountView.setText("");
                    }
                }
            }
        });
    }


    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_mine_content, container, false);
    }

    @Override
    protected void initData() {
        ((MainActivity) activity).setToolBarGone(true);

        requestDeviceAll();

        // The name is set only when a user object exists. The avatar also needs a non-empty
        // portrait URL.
        if (BaiDuUser.getInstance().getDuUser() != null) {
            mNameView.setText(BaiDuUser.getInstance().getDuUser().username);
        }
        if (BaiDuUser.getInstance().getDuUser() != null && !TextUtils.isEmpty(BaiDuUser.getInstance().getDuUser().portrait)) {
            L.e(TAG, "has portrait");
            DrawableTypeRequest<String> requestBuilder = Glide.with(this).load(BaiDuUser.getInstance().getDuUser().portrait);
            requestBuilder.placeholder(R.drawable.icon_mine_default_avater);
            // Both the memory cache and the disk cache are skipped, so each load fetches the
            // portrait again and a new picture at the same URL shows up.
            requestBuilder.skipMemoryCache(true);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.centerCrop();
            requestBuilder.into(mHeadImgView);
        }
    }

    @Override
    protected void initView(View view) {
        mHeadImgView = view.findViewById(R.id.id_mine_head_avater_civ);
        mNameView = view.findViewById(R.id.id_mine_head_user_name_tv);

        ImageButton editView = view.findViewById(R.id.id_mine_head_edit_ib);
        View deviceCarItem = view.findViewById(R.id.id_mine_device_car_item);
        mCountView = view.findViewById(R.id.id_device_car_count_tv);
        // Restores the count when the view is rebuilt after an earlier response has already set
        // the total.
        if (mDevicesTotal >= 1) {
            mCountView.setText(String.valueOf(mDevicesTotal));
        }


        View helpItem = view.findViewById(R.id.id_mine_help_item);
        View settingsItem = view.findViewById(R.id.id_mine_settings_item);

        editView.setOnClickListener(this);
        deviceCarItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        settingsItem.setOnClickListener(this);
        view.findViewById(R.id.id_mine_privacy_settings_item).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.e(TAG, "onActivityCreated");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_mine_head_edit_ib:
                if (!NetUtils.isNetWorkConnected()) {
                    ToastUtils.showCustomToast(getString(R.string.net_error));
                }
                activity.startActivity(new Intent(activity, UserInfoActivity.class));
                break;
            // The device screen opens only when there is a network and the last response reported
            // a positive total. Otherwise a toast is shown and the click ends here.
            case R.id.id_mine_device_car_item:
                if (!NetUtils.isNetWorkConnected()) {
                    ToastUtils.showCustomToast(getString(R.string.net_error));
                    return;
                }
                if (mDevicesTotal <= 0) {
                    ToastUtils.showCustomToast("请先绑定设备");
                    return;
                }
                activity.startActivity(new Intent(activity, DeviceActivity.class));
                break;
            case R.id.id_mine_help_item:
                activity.startActivity(new Intent(activity, HelpActivity.class));
                break;
            case R.id.id_mine_settings_item:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case R.id.id_mine_privacy_settings_item:
                // Uses the fragment's own startActivity with its context, not the host activity
                // field.
                startActivity(new Intent(getContext(), PrivacySettingActivity.class));
                break;
            default:
                break;
        }
    }
}
