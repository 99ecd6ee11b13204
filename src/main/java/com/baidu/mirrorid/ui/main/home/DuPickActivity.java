/*
 * Opens a WeChat mini program for pick-up, keyed by an account id the server resolves from the
 * device. Tapping pick_text runs goPick. goPick uses the cuid of the locally stored current
 * device, or calls the device_cuid endpoint when that is empty. getAccountId then posts a
 * self-signed request for account_id, and its success calls pullUpMiniProgram, which builds the
 * scene path and sends the launch request. The cuId and accountId fields carry values between
 * these asynchronous steps, so each step relies on the one before it having set them.
 */
package com.baidu.mirrorid.ui.main.home;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.StringCallback;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.PackagesUtils;
import com.baidu.mirrorid.utils.SortChars;
import com.baidu.mirrorid.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class DuPickActivity extends BaseActivity {
    /**
     * Base address for the account lookup only; the cuid request spells out its full URL.
     */
    private static final String DU_BASE = "https://vehicle.mirror.example";
    private static final String TAG = DuPickActivity.class.getSimpleName();

    /**
     * Filled by goPick from the stored device, or by the getCuId response, always before
     * getAccountId reads it.
     */
    private String cuId;
    /**
     * Assigned only from the getregisterinfoext response, right before pullUpMiniProgram embeds it
     * in the scene.
     */
    private String accountId;

    private void getAccountId() {
        // TreeMap keeps keys in ascending order, so keySet() and values() line up pair by pair for
        // signing: _v, access_token, character, cuid, origin. The underscore sorts before
        // lowercase letters, which is why _v comes first.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", LocalDataManager.getInstance().getAccessToken());
        map.put("cuid", cuId);
        map.put("origin", "49");
        map.put("_v", "1");
        map.put("character", "2");
        // The signature is computed over the five entries before "sign" is inserted, so it never
        // covers itself.
        String sign = SortChars.getMD52String(new ArrayList<>(map.keySet()), new ArrayList<>(map.values()));
        map.put("sign", sign);

        // The whole map, including sign, is sent as JSON. This request builds its own signature
        // instead of using NetUtils.getNetCommonParamsAndSign like the other calls.
        OkHttpUtils.postJson()
                .url(DU_BASE + "/pickuprider/wechat/getregisterinfoext")
                .content(JsonUtils.mapToJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects a top-level "info" object holding "account_id". A missing
                            // key throws JSONException, which is only printed, so the mini program
                            // is not launched.
                            JSONObject info = jsonObject.getJSONObject("info");
                            accountId = info.getString("account_id");
                            pullUpMiniProgram();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    private void getCuId() {
        // The loading dialog opened here is closed first in both callbacks, whatever the outcome.
        showloading("查询信息");
        OkHttpUtils.postJson()
                .url("https://vehicle.mirror.example/rearmirror/device_cuid")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(null)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closedialog();
                        ToastUtils.showCustomToast("信息获取失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closedialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errorCode = jsonObject.getInt("errorCode");
                            // Only errorCode 200 with a non-empty cuid moves on. Any other code or
                            // an empty cuid falls through to the failure toast, while a JSON parse
                            // error skips the toast entirely.
                            if (errorCode == 200) {
                                cuId = jsonObject.getJSONObject("data").getString("cuid");
                                L.er(TAG, "cuid=" + cuId);
                                if (!TextUtils.isEmpty(cuId)) {
                                    getAccountId();
                                    // Returning here keeps the failure toast below from showing
                                    // after a successful hand-off.
                                    return;
                                }
                            }
                            ToastUtils.showCustomToast("信息获取失败");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void goPick() {
        // The connectivity check runs before either request path is chosen.
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        DeviceInfo currentDevice = LocalDataManager.getInstance().getCurrentDevice();
        String cuid = currentDevice.getCuid();
        // A stored cuid skips the device_cuid round trip and goes straight to the account lookup.
        if (TextUtils.isEmpty(cuid)) {
            getCuId();
        } else {
            cuId = cuid;
            getAccountId();
        }
    }

    private void initView() {
        TextView pick = findViewById(R.id.pick_text);
        pick.setOnClickListener(v -> {
            goPick();
        });
    }

    private void pullUpMiniProgram() {
        // Checks for the WeChat package before building the request; if it is absent, a toast is
        // shown and nothing is sent.
        if (!PackagesUtils.isPackageInstalled(this, "com.tencent.mm")) {
            ToastUtils.showCustomToast("请先安装微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        // Example: with accountId "42" the scene is "1&42&version=1", which URLEncoder turns into
        // "1%2642%26version%3D1".
        String scene = "1" + "&" + accountId + "&" + "version=1";
        try {
            // Encoding makes '&' and '=' part of one scene value instead of separate query
            // parameters in the path.
            scene = URLEncoder.encode(scene, "UTF-8");
            L.e(TAG, "scene=" + scene);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        req.path = "/pages/index/index?scene=" + scene;
        L.e(TAG, "req.path=" + req.path);
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // The API object is created with signature checking off and used once to send the launch
        // request.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.sendReq(req);
    }

    @Override
    protected void afterCreate() {
        mTitle.setText(getString(R.string.du_pick_str));
        initView();
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getActivityView() {
        // Inflated without a parent and not attached; BaseActivity receives the returned root.
        return LayoutInflater.from(this).inflate(R.layout.activity_du_pick_2, null, false);
    }
}
