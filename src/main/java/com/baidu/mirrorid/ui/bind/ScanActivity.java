/*
 * Scans a device QR code with the camera, binds the device on the server, then completes an
 * account QR login carried inside the same code. Once the camera permission is granted, initData
 * starts continuous decoding and, when location permission is held, starts a location client whose
 * first good fix goes into a one-slot queue. The barcode callback parses the code's query pairs
 * into qrArgs, waits up to two seconds for that fix on a background poster, and then calls
 * bindDeviceViaServer on the UI poster. A bind the server accepts leads to startConnectSDk; if
 * that login fails, a bind made by this scan is undone, and each login outcome handled here closes
 * the screen.
 */
package com.baidu.mirrorid.ui.bind;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.ResultCallback;
import com.baidu.mirrorid.net.callback.StringCallback;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.Permissions;
import com.baidu.mirrorid.utils.StatusBarUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.NormalDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.QrAppLoginResult;
import com.baidu.sapi2.utils.QrLoginUtils;
import com.baidu.sapi2.utils.enums.QrLoginAction;
import com.baidu.sapi2.views.ViewUtility;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码绑定设备
 */
public class ScanActivity extends BaseActivity {
    private static final String TAG = ScanActivity.class.getSimpleName();
    /**
     * Only the camera is requested at start; location is checked separately and is optional.
     */
    private static final String[] PERMISSIONS ={Manifest.permission.CAMERA};
    /**
     * Matched in onRequestPermissionsResult to pick out this request's answer.
     */
    private static final int REQUEST_CAM =17;
    /**
     * Maps each permission to whether it is required; it is filled in the static block at the end
     * and passed to onRequestMorePermissionsResult.
     */
    private static final Map<String, Boolean> PERMISSION_REQUIRE_FLAGS = new ArrayMap<>();
    /**
     * Used both as the longest wait in seconds for a location fix after a scan and, times 1000, as
     * the location request interval in milliseconds.
     */
    private static final int LOCATION_TIMEOUT_SECONDS =2;

    /**
     * Non-empty while a scan is being handled, which makes the barcode callback drop later
     * results; after parsing it holds the mAccountQrText value passed to startConnectSDk.
     */
    private String recorgnizedCode;
    /**
     * Parsed values by slot: 0 imei, 1 deviceName, 2 deviceId, 3 mAccountQrText. formatCode only
     * overwrites slots whose key appears, so a value from an earlier scan stays until it is
     * replaced.
     */
    private String[] qrArgs ={null, null, null, null};
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    /**
     * Copied from qrArgs[2]; sent to the server and handed to FillCarInfoActivity.
     */
    private String scanDeviceId;
    private Dialog progressDialog;
    /**
     * Set when the bind response data has a non-empty carNumber, in which case the car info screen
     * is skipped.
     */
    private boolean hasCarInfo =false;
    private BDAbstractLocationListener mLocationListener;
    private LocationClient mLocationClient;
    /**
     * Holds at most one fix. The listener offers into it, and each handled scan takes the fix out
     * and puts it back, so later scans reuse the same position.
     */
    private BlockingQueue<LatLng> mLocationResultHolder =new LinkedBlockingQueue<>(1);
    /**
     * Called by the scanner for every decode, because decodeContinuous keeps scanning after a hit.
     */
    private BarcodeCallback callback =new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Only the first usable result is handled: recorgnizedCode is cleared only for a code
            // that is not a device code, or below when the code had no mAccountQrText value.
            if(!TextUtils.isEmpty(recorgnizedCode)){
                return;
            }
            //如果已经拿到结果，就不再做处理
            recorgnizedCode =result.getText();
            beepManager.playBeepSoundAndVibrate();
            L.er(TAG,"扫描结果="+ recorgnizedCode);
            // This is a substring test, so "imei" anywhere in the text lets the code through.
            if(recorgnizedCode == null || !recorgnizedCode.contains("imei")){
                //二维码为空,或者不是官方二维码,提示识别失败
                ToastUtils.showCustomToast(getString(R.string.qr_code_error));
                recorgnizedCode = null;
                return;
            }
            // formatCode fills qrArgs in place, so its return value is not read here.
            formatCode(recorgnizedCode);
            recorgnizedCode = qrArgs[3];
            // Without location permission, initData started no client, so the bind goes ahead at
            // once with 0,0, which bindDeviceViaServer treats as no position.
            if(!Permissions.checkPermission(ScanActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)){
                bindDeviceViaServer(0, 0);
                return;
            }
            // Waiting for a fix blocks, so the wait runs on the background poster rather than the
            // UI thread.
            DuJApplication.getInstance().getBgPoster().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //mLocationResultHolder是线程安全的
                        LatLng findLatLng = mLocationResultHolder.poll(LOCATION_TIMEOUT_SECONDS,TimeUnit.SECONDS);
                        //取到的位置放回队列，供下次扫码使用
                        if (findLatLng != null) {
                            mLocationResultHolder.offer(findLatLng);
                        }
                        // A timeout leaves findLatLng null, so both coordinates become 0.
                        final double lat = findLatLng==null?0:findLatLng.latitude;
                        final double lng = findLatLng==null?0:findLatLng.longitude;
                        // The bind shows toasts and starts network calls, so it is posted back to
                        // the UI poster.
                        DuJApplication.getInstance().getUiPoster().post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the bind if the screen was closed during the wait of up to
                                // two seconds.
                                if(!isFinishing()){
                                    bindDeviceViaServer(lat, lng);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        // On interrupt the bind is never made, and a non-null recorgnizedCode
                        // stays set, so further scans are ignored.
                        e.printStackTrace();
                    }
                }

            });
        }

        // Candidate points are ignored.
        @Override
        public void possibleResultPoints(List<ResultPoint> list) {
        }
    };

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_scan_device,null,false);
    }

    @Override
    protected void afterCreate() {
        // The scan layout has its own back button, so the base toolbar is hidden.
        mToolBar.setVisibility(View.GONE);
        ImageButton back = findViewById(R.id.rl_back);
        // Clicks on it go to onClick, which finishes the screen.
        back.setOnClickListener(this);

        barcodeView = findViewById(R.id.barcode_scanner);

        //检查摄像头权限是否已经授权
        Permissions.checkAndRequestMorePermissions(this,PERMISSIONS, REQUEST_CAM,()->{
            // Scanning is set up only through this callback or through onRequestPermissionsResult.
            initData();
        });
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtils.fullScreenAndTranslateStatusBarColor(this);
        StatusBarUtils.addStatusViewWithColor(this, R.color.scan_bar);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults ){
        if (requestCode == REQUEST_CAM ){
            // PERMISSION_REQUIRE_FLAGS tells the helper that the camera is required and location
            // is not. Both granted branches call initData, and both refused branches offer the app
            // settings dialog.
            Permissions.onRequestMorePermissionsResult(this, permissions,
                    PERMISSION_REQUIRE_FLAGS, new Permissions.PermissionCheckCallBack() {
                        @Override
                        public void onHasPermission() {
                            initData();
                        }

                        @Override
                        public void onUserHasAlreadyTurnedDownAndDonAsk(String... permission) {
                            showToAppSettingDialog();
                        }

                        @Override
                        public void onUserHasAlreadyTurnedDown(String... permission) {
                            ToastUtils.showCustomToast(getString(R.string.need_camera_permission));
                            showToAppSettingDialog();
                        }

                        @Override
                        public void onHasRequiredPermissions() {
                            initData();
                        }

                    }
            );
        }
    }

    /**
     * Keeps only the first successful fix. After it, the client is stopped and both fields are
     * cleared, so onDestroy finds nothing to stop. Failed results leave the client requesting
     * again every interval.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if(bdLocation!=null&&isLocationSuccess(bdLocation.getLocType())){
                // offer drops the fix if the queue already holds one.
                mLocationResultHolder.offer(new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude()));
                mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(this);
                mLocationListener = null;
                mLocationClient = null;
            }
        }
    }

    /**
     * 根据二维码地址解析二维码内容
     */
    private String[] formatCode(String recorgnizedCode) {
        // A code without '&' leaves qrArgs as it was, so bindDeviceViaServer then sees empty slots
        // unless an earlier scan filled them.
        if (recorgnizedCode.contains("&")) {
            String[] pairs = recorgnizedCode.split("&");
            // Keys are matched with contains() in this order, so a pair is stored in the first
            // slot whose key text it contains. The first pair keeps any prefix before "imei", but
            // split("=", -1)[1] still takes the value. For "x?imei=12&deviceId=9" this gives slot 0
            // "12" and slot 2 "9".
            for (String pair : pairs) {
                if (pair.contains("imei")) {
                    // Only the text between the first and second '=' is kept. So
                    // "mAccountQrText=a=b" stores "a", a key with no value stores "", and the value
                    // stays URL-encoded until startConnectSDk.
                    String[] imeiAfterChecks = pair.split("=", -1);
                    // A pair that has the key but no '=' has no index 1 and throws
                    // ArrayIndexOutOfBoundsException here; the same holds for the other keys
                    // below.
                    qrArgs[0] = imeiAfterChecks[1];
                    continue;
                }
                if (pair.contains("deviceName")) {
                    String[] deviceNameAfterChecks = pair.split("=", -1);
                    qrArgs[1] = deviceNameAfterChecks[1];
                    continue;
                }
                if (pair.contains("deviceId")) {
                    String[] deviceIdAfterChecks = pair.split("=", -1);
                    qrArgs[2] = deviceIdAfterChecks[1];
                    continue;
                }
                if (pair.contains("mAccountQrText")) {
                    String[] mAccountQrAfterChecks = pair.split("=", -1);
                    qrArgs[3] = mAccountQrAfterChecks[1];
                    continue;
                }
            }
        }
        L.e(TAG, "qrArgs=" + Arrays.toString(qrArgs));
        return qrArgs;
    }

    /**
     * 初始化二维码扫描
     */
     private void initData() {
        // Location is optional: without the permission no client starts, and scans bind with no
        // position.
        if(Permissions.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)){
            startLocating();
        }
        // Both QR and CODE_39 are decoded, but only text containing "imei" gets past the callback.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        // Reads scanner settings carried by the Intent that opened this screen.
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.decodeContinuous(callback);
        // Created right after decoding starts; the callback uses it on each accepted result.
        beepManager =new BeepManager(this);
        //检测网络状态
        if (!NetUtils.isNetWorkConnected()) {
            // A missing network only shows a warning; scanning still starts, and the bind request
            // reports its own error.
            ToastUtils.showCustomToast(getString(R.string.net_error));
        }
    }

    /**
     * 1e-323 sits at the bottom of the subnormal double range, so in practice only exact zero
     * counts: isZero(0.0) is true and isZero(1e-9) is false.
     */
    private static boolean isZero(double value){
        return Math.abs(value)<1e-323;
    }
    /**
     * 向服务器提交绑定设备请求
     */
    private void bindDeviceViaServer(double latitude,double longitude) {
        // Slots 0 to 2 (imei, deviceName, deviceId) must be non-empty; slot 3 is checked later by
        // startConnectSDk. With fresh slots, "imei=1&deviceId=9" leaves slot 1 empty, so the bind
        // stops with a toast.
        for (int i = 0; i < qrArgs.length -1; i++) {
            if (TextUtils.isEmpty(qrArgs[i])) {
                ToastUtils.showCustomToast("二维码解析异常！");
                return;
            }
        }
        // A TreeMap hands the parameters to getNetCommonParamsAndSign in sorted key order.
        TreeMap<String,String> params =new TreeMap<>();
        // qrArgs always has four slots, so these length checks always pass.
        if(qrArgs.length >0){
            params.put("imei", qrArgs[0]);
        }
        if(qrArgs.length >3){
            scanDeviceId =qrArgs[2];
        }
        // The same id is sent as both sn and deviceId.
        params.put("sn", scanDeviceId);
        params.put("deviceId", scanDeviceId);
        if(qrArgs.length >2){
            params.put("deviceName", qrArgs[1]);
        }
        // Coordinates are sent only when at least one of them is non-zero; the 0,0 used when there
        // is no fix leaves both keys out.
        if(!isZero(latitude) || !isZero(longitude)){
            params.put("longitude", String.valueOf(longitude));
            params.put("latitude", String.valueOf(latitude));
        }
        OkHttpUtils
                .postJson()
                .url("https://api.example/rearmirror/device_bind")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(params)))
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e(TAG, "e =" + e.toString());
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // getInt throws JSONException when errorCode is absent; the catch
                            // below then only logs, with no toast.
                            JSONObject jsonObject = new JSONObject(response);

                            if(jsonObject.getInt("errorCode")==2211){
                                ToastUtils.showCustomToast("设备被其他用户绑定了，请先让其他用户解绑");
                            }else if(jsonObject.getInt("errorCode")==202){
                                ToastUtils.showCustomToast("请求参数错误");
                            }else if(jsonObject.getInt("errorCode")==2216){

                                showRestrictBind();
                            }else if(jsonObject.getInt("errorCode")==200||jsonObject.getInt("errorCode")==2210) {
                                if(jsonObject.getInt("errorCode")==2210) {
                                    isRedundantBind = true;
                                }
                                // getJSONObject and getString throw when data or carNumber is
                                // missing, so such a response skips startConnectSDk; the null
                                // check cannot fail once getJSONObject returns.
                                JSONObject data = jsonObject.getJSONObject("data");
                                if(data!=null&&!TextUtils.isEmpty(data.getString("carNumber"))){
                                    L.e(TAG, "有车辆信息");
                                    hasCarInfo = true;
                                }
                                // recorgnizedCode now holds the mAccountQrText value, not the
                                // whole scanned text.
                                startConnectSDk(recorgnizedCode);
                            }else {
                                ToastUtils.showCustomToast("绑定失败, "+jsonObject.getString("errorMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 设备此前已被绑定过
     */
    private boolean isRedundantBind = false;

    /**
     * 访问SDK服务器校验授权码
     */
    private void startConnectSDk(String qrText) {
        L.er(TAG, "扫描的-mAccountQrText=" + qrText);
        // The value is decoded once here because it was carried URL-encoded inside the scanned
        // query string. A code without that value passes null, which the schema check rejects as "".
        qrText = qrText == null ? "" : URLDecoder.decode(qrText);
        L.er(TAG, "after decode, mAccountQrText=" + qrText);
        // A text that fails the login schema check closes the screen through
        // unBindDeviceForAuthorizedFailed.
        if (!QrLoginUtils.isJoinQrLoginSchema(qrText)) {
            ToastUtils.showCustomToast("抱歉，你扫描的二维码有误。");
            unBindDeviceForAuthorizedFailed();
            return;
        }
        String infoVersion = QrLoginUtils.getJoinQrLoginPromptInfo(qrText);
        // A prompt value of "-1" is handled as not being logged in. A bind this scan made is then
        // undone.
        if ("-1".equals(infoVersion)) {
            ToastUtils.showCustomToast("请先登录百度帐号");
            unBindDeviceForAuthorizedFailed();
            return;
        }

        // qrAppLogin reports through onStart and then onSuccess or onFailure; the progress dialog
        // opened in onStart is closed in both result branches.
        SapiAccountManager.getInstance().getAccountService().qrAppLogin(
                new SapiCallback<QrAppLoginResult>() {
                    @Override
                    public void onSuccess(QrAppLoginResult qrAppLoginResult) {
                        L.e(TAG, " onSuccess");
                        ViewUtility.dismissDialog(ScanActivity.this, progressDialog);
                        ToastUtils.showCustomToast("恭喜您已成功绑定度小镜！");
                        startFillCarInfActivityOrFinish();
                    }

                    @Override
                    public void onFailure(QrAppLoginResult qrAppLoginResult) {
                        L.e(TAG, " onFailure");
                        ViewUtility.dismissDialog(ScanActivity.this, progressDialog);
                        ToastUtils.showCustomToast("您的帐号授权失败," + qrAppLoginResult.getResultMsg());
                        if (isRedundantBind) {
                            finish();
                            L.e(TAG, "设备已被绑定过，二维码失效授权失败，直接退出扫描页");
                        } else {
                            L.e(TAG, "二维码失效授权失败，需要解除当次的绑定操作");
                            unBindDeviceForAuthorizedFailed();
                        }
                    }

                    @Override
                    public void onStart() {
                        L.e(TAG, " onStar");

                        // Stored in progressDialog so that the result callbacks can dismiss it.
                        progressDialog = ProgressDialog.show(ScanActivity.this, null,
                                "登录中", true);
                    }

                    @Override
                    public void onFinish() {

                    }
                },
                qrText,
                QrLoginAction.LOGIN.getName());

    }

    /**
     * Without car info from the bind response, the user goes on to FillCarInfoActivity with the
     * device id; either way RESULT_OK is set and the screen closes.
     */
    private void startFillCarInfActivityOrFinish(){
        if(!hasCarInfo) {
            Intent intent = new Intent();
            intent.setClass(this, FillCarInfoActivity.class);
            intent.putExtra("deviceId", scanDeviceId);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }
    /**
     * 提示绑定的设备数量过多
     */
    private void showRestrictBind() {
        // Shows a fixed layout with one confirm button; its click listener adds no action.
        NormalDialog cancelDialog = new NormalDialog(ScanActivity.this, R.layout.tips_more_than_five_devices, new int[]{R.id.confirm_know});
        cancelDialog.setItemClickListener((dialog, v) -> {
        });
        cancelDialog.show();
    }

    /**
     * 定位结果码是否表示定位成功
     */
    private static boolean isLocationSuccess(int locationCode){
        // Only these five location type codes count as a fix; any other code leaves the client
        // running.
        return  locationCode == 65
                || locationCode == 61
                || locationCode == 161
                || locationCode == 66
                || locationCode == 68;
    }
    private void startLocating(){

        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIgnoreKillProcess(false);
        // Fixes arrive as bd09ll latitude and longitude, which are sent unchanged in the bind
        // request.
        option.setCoorType("bd09ll");
        option.setScanSpan(LOCATION_TIMEOUT_SECONDS*1000 );//设置发起定位请求的间隔时间为2000ms
        mLocationClient.setLocOption(option);
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        // Requests repeat every interval until MyLocationListener gets a fix or onDestroy stops
        // the client.
        mLocationClient.start();
    }
    /**
     * 扫码绑定失败后，解绑该设备
     */
    private void unBindDeviceForAuthorizedFailed() {
        // This runs only after the bind request succeeded. Both outcomes close the screen. A
        // device bound before this scan stays bound, and the screen just closes.
        if (isRedundantBind) {
            finish();
            return;
        }
        // The unbind body holds only the common parameters plus force=1; no device field is added
        // here.
        TreeMap<String,String> params =NetUtils.getNetCommonParams("force","1");
        OkHttpUtils
                .postJson()
                .url("https://api.example/rearmirror/device_unbind")
                .content(JsonUtils.mapToJson(params))
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e(TAG, "onError--e=" + e.toString());
                        // Both the error path and the response close the screen, so a failed
                        // unbind is only logged.
                        finish();
                    }

                    @Override
                    public void onResponse(Result response, int id) {
                        finish();
                    }
                });
    }
    @Override
    public void onClick(View view) {
        // Called for the back button registered in afterCreate; any click routed here closes the
        // screen.
        super.onClick(view);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; the activity handles it only if the view does not.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview follows the activity lifecycle: it is resumed here and paused in
        // onPause.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a client that never got a fix; after a fix, MyLocationListener has already cleared
        // it.
        if(null != mLocationClient){
            mLocationClient.stop();
            if(mLocationListener != null){
                mLocationClient.unRegisterLocationListener(mLocationListener);
            }
        }
        mLocationClient = null;
        mLocationListener = null;
    }

    static{
        PERMISSION_REQUIRE_FLAGS.put(Manifest.permission.ACCESS_FINE_LOCATION,false);//定位权限失败不影响扫码
        PERMISSION_REQUIRE_FLAGS.put(Manifest.permission.CAMERA,true);//没有扫码权限，程序没有意义
    }

}
