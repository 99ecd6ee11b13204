/*
 * Shows on a Baidu map where the car was parked and hands the route to PlanRouteActivity. Each
 * onResume starts a one-shot location fix for the user (stored in myLatLng by MyLocationListener),
 * posts a signed request for the car's place, and checks that GPS is on. The CarPlace reply goes
 * through initData, which converts its GPS coordinates into carLatLng, starts a reverse geocode
 * for the address panel and redraws the map. refreshLocationView then triggers getPic, which
 * downloads the spot photo on a background poster and hands the bitmap to mHandler, which adds it
 * as a clickable marker. carLatLng, myLatLng and mLocationBitmap are the state these callbacks
 * share, and goto_find_car needs both coordinates before it starts routing.
 */
package com.baidu.mirrorid.ui.main.fcar;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.utils.FCUtils;
import com.baidu.mirrorid.utils.GpsUtils;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.Permissions;
import com.baidu.mirrorid.utils.TimeUtils;
import com.baidu.mirrorid.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FindCarActivity extends BaseActivity {

    private static final String TAG = "FindCar";

    private static final String PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    /* 请求位置信息权限callback */
    private static final int REQUEST_LOCATION = 18;
    /**
     * what value of messages that getPic's background task sends to mHandler once the spot photo
     * is decoded.
     */
    private static final int MSG_SHOW_LOCATION_PIC = 1;
    /**
     * Last place returned by the server, set only by initData; refreshLocationView draws nothing
     * while it is null.
     */
    private CarPlace mCarPlace;
    private LocationClient mLocationClient;

    private View mShowCarPoiView;
    private TextView mTipsView;
    private TextView mDestination;
    private TextView mAddress;
    private Button mGotoFindBtn;
    private PhotoView mLocationImageView;
    /**
     * Downloaded spot photo, or null when there is none; addLocationPic and the marker click
     * listener both read it to choose between the photo and a fallback image.
     */
    private Bitmap mLocationBitmap;

    private MapView mMapView;
    private ImageView mZoomBig;
    private ImageView mZoomSmall;
    private ImageView mSelfLocation;
    private TextView mDateTime;
    private RelativeLayout mNocarLocation;

    private BaiduMap baiduMap;
    private GeoCoder geoCoder;

    /**
     * The Handler is bound to the looper of the thread that constructs the activity, so
     * addLocationPic runs there even though getPic downloads on a background thread.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_LOCATION_PIC) {//车位图片下载完成
                // msg.obj is null when decodeStream could not decode the response, and then no
                // marker is added; nor is one once onDestroy has dropped mMapView.
                mLocationBitmap = (Bitmap) msg.obj;
                if (mLocationBitmap != null && carLatLng != null && mMapView != null) {
                    addLocationPic(carLatLng);
                }
            }
        }
    };

    /**
     * Car position in map coordinates after conversion from GPS; it is null until initData runs,
     * or set to a fixed coordinate when the device reported 0,0.
     */
    private LatLng carLatLng;
    /**
     * User position from MyLocationListener, in the bd09ll coordinates that locationSelf asks for;
     * it is null until the first fix arrives.
     */
    private LatLng myLatLng;

    /**
     * Builds the car marker. With a photo, the photo is scaled to a square as wide as the pin less
     * lb_px_30, given rounded corners and merged onto the pin; for example, a pin 120 px wide with
     * lb_px_30 at 30 px gives a 90×90 photo. Without a photo, a fixed "no car place" icon is used.
     */
    private void addLocationPic(LatLng latLng) {
        BitmapDescriptor descriptor;
        if (mLocationBitmap != null) {
            Bitmap circleBitmap;
            //GPS地址上叠加一张车的图片
            Bitmap pin = BitmapFactory.decodeResource(getResources(), R.drawable.icon_spic);
            circleBitmap = FCUtils.getRoundedCornerBitmap(FCUtils.resizeImage(mLocationBitmap, pin.getWidth() - getResources().getDimensionPixelOffset(R.dimen.lb_px_30)
                    , pin.getWidth() - getResources().getDimensionPixelOffset(R.dimen.lb_px_30)));
            circleBitmap = FCUtils.mergeBitmap(this, pin, circleBitmap);
            descriptor = BitmapDescriptorFactory.fromBitmap(circleBitmap);
        } else {
            //没有拍摄到车位地址
            descriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_no_car_place));
        }
        MarkerOptions options = new MarkerOptions().position(latLng).icon(descriptor).clickable(true);
        // Adds to any overlays already on the map; refreshLocationView clears them first, so the
        // car ends up with both the ic_origin_loc tag and this marker.
        baiduMap.addOverlay(options);
    }

    /**
     * Must run before anything touches baiduMap or geoCoder; it reads mMapView, so initView has to
     * come first.
     */
    private void initBaiduMap() {
        geoCoder = GeoCoder.newInstance();
        mMapView.showZoomControls(false);
        baiduMap = mMapView.getMap();
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (mLocationImageView != null) {
                    if (mLocationBitmap != null) {
                        mLocationImageView.setImageBitmap(mLocationBitmap);
                    } else {
                        Bitmap defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_detail_no_park);
                        mLocationImageView.setImageBitmap(defaultIcon);
                    }
                    mLocationImageView.setVisibility(View.VISIBLE);
                }

                return true;
            }
        });
    }

    /**
     * Recenters the map on target at the current zoom. A resid of -1 only recenters, without
     * adding a marker.
     */
    private void addLocationTag(LatLng target, int resid) {
        MapStatus.Builder builder = new MapStatus.Builder();
        // While the map has no status yet, an empty builder is applied and the target is not set.
        if (baiduMap.getMapStatus() != null) {
            builder.zoom(baiduMap.getMapStatus().zoom).target(target);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        if (resid != -1) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(resid);
            MarkerOptions options = new MarkerOptions().position(target).clickable(false).icon(icon);
            baiduMap.addOverlay(options);
        }
    }

    /**
     * All four clickable views route to onClick; tapping the opened photo closes it through
     * onBackPressed.
     */
    private void initView() {
        mMapView = findViewById(R.id.map_view);
        mShowCarPoiView = findViewById(R.id.id_find_car_data_ly);
        mTipsView = findViewById(R.id.id_find_car_tips);
        mDestination = findViewById(R.id.id_find_car_name_destination);
        mAddress = findViewById(R.id.id_find_car_name_address);
        mGotoFindBtn = findViewById(R.id.id_find_car_goto_find);
        mLocationImageView = findViewById(R.id.id_find_car_location_image);
        mZoomBig = findViewById(R.id.zoom_big);
        mZoomSmall = findViewById(R.id.zoom_small);
        mSelfLocation = findViewById(R.id.location_self);
        mDateTime = findViewById(R.id.id_find_car_datetime);
        mNocarLocation = findViewById(R.id.no_car_ll);
        mGotoFindBtn.setOnClickListener(this);
        mZoomBig.setOnClickListener(this);
        mZoomSmall.setOnClickListener(this);
        mSelfLocation.setOnClickListener(this);
        mLocationImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                onBackPressed();
            }

            @Override
            public void onOutsidePhotoTap() {
            }
        });
    }

    /**
     * Replaces the geocoder listener on every call, then starts an asynchronous reverse lookup. A
     * failure or a null result toasts and shows the no-car panel. A success fills the panel if
     * either the address or the semantic description is non-empty, and otherwise shows the no-car
     * panel without a toast.
     */
    private void latlngToAddress(LatLng latLng) {
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override //Geo搜索
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                L.er(TAG, "result=" + geoCodeResult);
            }

            @Override //Reverse搜索
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtils.showCustomToast(getString(R.string.no_address));
                    setCarLocView(false);
                } else {
                    L.er(TAG, "address=" + result.getAddress() + ", SematicDescription=" + result.getSematicDescription());
                    if (!TextUtils.isEmpty(result.getAddress()) || !TextUtils.isEmpty(result.getSematicDescription())) {
                        setAddress(result.getAddress(), result.getSematicDescription());
                        setCarLocView(true);
                    } else {
                        setCarLocView(false);
                    }
                }
            }
        });
        ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(latLng);
        geoCoder.reverseGeoCode(option);
    }

    /**
     * 设置显示停车数据
     *
     * @param isCarLocation 为true则有车辆位置信息(显示停车信息和定位按钮)  为false则没有车辆位置信息(显示没有车位信息)
     */
    private void setCarLocView(boolean isCarLocation) {
        if (isCarLocation) {
            mNocarLocation.setVisibility(View.GONE);
            mShowCarPoiView.setVisibility(View.VISIBLE);
        } else {
            mNocarLocation.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the data panel's space in the layout.
            mShowCarPoiView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示数据,刷新UI
     */
    private void refreshLocationView() {
        if (baiduMap != null) {
            // Clearing removes every earlier overlay, so markers do not pile up when onResume
            // fetches the car place again.
            baiduMap.clear();
        }
        // With no car data, the map is left empty.
        if (mCarPlace == null || carLatLng == null) {
            return;
        }
        addLocationTag(carLatLng, R.drawable.ic_origin_loc);
        // getPic adds the photo marker later, or adds it at once when the URL is empty.
        getPic(mCarPlace.getPicture());
    }

    /**
     * Each call stops the LocationClient before it, which may have no fix yet, and creates a new
     * one. bd09ll matches the coordinates the map and CoordinateConverter use. The 2000 ms scan
     * span seldom matters, because MyLocationListener stops the client after its first fix.
     */
    private void locationSelf() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(this);
        baiduMap.setMyLocationEnabled(true);
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        locationOption.setIgnoreKillProcess(false);
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(2000);
        mLocationClient.setLocOption(locationOption);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        // start is asynchronous; myLatLng stays as it was until MyLocationListener receives a fix.
        mLocationClient.start();
    }

    @Override
    protected void afterCreate() {
        mTitle.setText("车辆位置");
        // initView assigns mMapView, which initBaiduMap reads, so the order matters.
        initView();

        initBaiduMap();
    }

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_find_car, null, false);
    }

    /**
     * 请求车位图片
     */
    public void getPic(final String url) {
        // With no URL, the marker is drawn right away from whatever mLocationBitmap holds, which
        // means the fallback icon when it is null.
        if (TextUtils.isEmpty(url)) {
            L.er(TAG, "getPic url is empty");
            addLocationPic(carLatLng);
            return;
        }
        // Runs on the background poster because execute blocks. A null body, an undecodable stream
        // or an IOException sends no bitmap, or a null one, so no photo marker is added.
        DuJApplication.getInstance().getBgPoster().post(() -> {
            try {
                OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                InputStream inputStream = body.byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // The response is closed only after decodeStream has consumed the stream, since
                // closing it first would cut the download short.
                response.close();
                Message message = mHandler.obtainMessage();
                message.what = MSG_SHOW_LOCATION_PIC;
                message.obj = bitmap;
                // Drops any earlier picture message still queued, so only the latest download
                // reaches the handler.
                mHandler.removeMessages(MSG_SHOW_LOCATION_PIC);
                mHandler.sendMessage(message);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen photo and only then leaves the activity.
        if (mLocationImageView != null && mLocationImageView.getVisibility() == View.VISIBLE) {
            mLocationImageView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_base: {
                if (mLocationImageView != null && mLocationImageView.getVisibility() == View.VISIBLE) {
                    mLocationImageView.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            }
            case R.id.id_find_car_goto_find: {
                // goto_find_car runs once location permission is held; otherwise the outcome
                // arrives in onRequestPermissionsResult.
                Permissions.checkAndRequestPermission(this, PERMISSION, REQUEST_LOCATION, () -> goto_find_car());
            }
            break;
            case R.id.location_self: {
                // Being offline only produces a toast; the map still recenters on the car when
                // carLatLng is known.
                if (!NetUtils.isNetWorkConnected()) {
                    ToastUtils.showCustomToast(getString(R.string.net_error));
                }
                if (carLatLng != null) {
                    moveCarPoint(carLatLng);
                }
            }
            break;
            case R.id.zoom_big: {
                MapStatus.Builder builder = new MapStatus.Builder();
                float zoom = baiduMap.getMapStatus().zoom;
                zoom += 1;
                // Zoom is clamped to 5..21; for example, 20.5 + 1 = 21.5 becomes 21, and below 4.5
                // - 1 becomes 5.
                zoom = zoom >= 21 ? 21 : zoom;
                builder.zoom(zoom);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            break;
            case R.id.zoom_small: {
                MapStatus.Builder builder = new MapStatus.Builder();
                float zoom = baiduMap.getMapStatus().zoom;
                zoom -= 1;
                zoom = zoom <= 5 ? 5 : zoom;
                builder.zoom(zoom);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Recenters on latLng at the current zoom without adding a marker.
     */
    private void moveCarPoint(LatLng latLng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        float zoom = baiduMap.getMapStatus().zoom;
        builder.zoom(zoom).target(latLng);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped before the map is destroyed. Setting mMapView to null
        // makes late picture messages and location callbacks skip their work, because both check
        // it.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        baiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mLocationBitmap = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs the activity's pause and resume forwarded to it.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Every resume, including a return from settings or route planning, starts a new fix,
        // refetches the car place and checks GPS again.
        locationSelf();
        getCarPlace();
        checkIsEnableGps();
    }

    /**
     * 检测gps是否开启
     *
     * @return gps已开启时返回true
     */
    private boolean checkIsEnableGps() {
        // When GPS is off, a dialog offers the system location settings and the method returns
        // false, which stops goto_find_car; cancel just closes the dialog.
        boolean gpsOPen = GpsUtils.isOPen(this);
        if (!gpsOPen) {
            new AlertDialog.Builder(this).setTitle(R.string.need_gps).setMessage(R.string.need_gps_messages)
                .setPositiveButton(R.string.go_forward, (dialog, which) -> {
                    Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(i);
                }).setNegativeButton(R.string.cancel, null).show();
            return false;
        }
        return true;
    }

    /**
     * 获取停车位置信息
     */
    private void getCarPlace() {
        // Offline: the no-car panel is shown and the map is centred on the same fixed coordinate
        // initData uses, with no marker.
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            setCarLocView(false);
            addLocationTag(new LatLng(39.917149, 116.402831), -1);
            return;
        }

        // The body is the app's common parameters plus signature, serialized to JSON; the request
        // is tagged with this activity.
        String paramString = JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(null));

        String url = "https://vehicle.example/rearmirror/car_search";
        OkHttpUtils.postJson()
                .url(url)
                .content(paramString)
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
            .execute(new BaseCallback<Result<CarPlace>>() {

                @Override public void onError(Call call, Exception e, int id) {
                    // A failed hostname lookup is treated as being offline and shows the no-car
                    // panel; other errors only toast and leave the panels unchanged.
                    if (e.getMessage() != null && e.getMessage().contains("No address associated with hostname")) {
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                        setCarLocView(false);
                    } else {
                        ToastUtils.showCustomToast("获取停车位置出错");
                    }
                    L.e(TAG, "getCarPlace - onError id : " + id);
                    L.e(TAG, "getCarPlace - onError e : " + e.getMessage());
                }

                @Override public void onResponse(Result<CarPlace> response, int id) {
                    // A missing reply or missing data shows the no-car panel.
                    if (null == response || null == response.getData()) {
                        setCarLocView(false);
                        return;
                    }
                    CarPlace carPlace = response.getData();
                    initData(carPlace);
                }

                // The TypeToken keeps the generic type, so Gson builds the data as a CarPlace
                // rather than a map.
                @Override public Result<CarPlace> parseNetworkResponse(Response response, int id)
                    throws IOException {
                    String string = response.body().string();
                    Type type = new TypeToken<Result<CarPlace>>() {
                    }.getType();
                    Result<CarPlace> result = JsonUtils.mGson.fromJson(string, type);
                    return result;
                }
            });
    }

    private void initData(CarPlace place) {
        if (place == null) {
            L.er(TAG, "place = null");
            return;
        }
        mCarPlace = place;
        // Latitude comes from lnglatY and longitude from lnglatX.
        LatLng sourceLatLng = new LatLng(mCarPlace.getLnglatY(), mCarPlace.getLnglatX());
        String updateTime;
        // A 0,0 position means the device had no fix: the fixed coordinate is used, the no-car
        // panel is shown, and neither the address lookup nor the time display runs.
        if (sourceLatLng.latitude == 0.0 && sourceLatLng.longitude == 0.0) {
            L.e(TAG, "设备定位失败, app定位到北京");
            carLatLng = new LatLng(39.917149, 116.402831);
            setCarLocView(false);
        } else {
            // Converts from GPS coordinates to the map's coordinate system before geocoding or
            // drawing.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(sourceLatLng);
            carLatLng = converter.convert();
            latlngToAddress(carLatLng);

            updateTime = mCarPlace.getUpdatedTime();
            // Every dash becomes a slash for display only; the age check below still parses the
            // original string.
            if (updateTime.contains("-")) {
                updateTime = updateTime.replace("-", "/");
            }

            mDateTime.setText(updateTime);
            L.e(TAG, "currentTime=" + TimeUtils.datesToTimes(mCarPlace.getUpdatedTime()) + ", systemtime=" + System.currentTimeMillis());
            // 24*60*60*1000 = 86,400,000 ms; a position at least one day old produces a warning
            // toast, but it is still shown.
            if (System.currentTimeMillis() - TimeUtils.datesToTimes(mCarPlace.getUpdatedTime()) >= 24 * 60 * 60 * 1000) {
                ToastUtils.showCustomToast("车辆位置可能不准确，请确认位置后再寻找您的爱车");
            }
        }

        // This runs in both branches, so in the 0,0 case the ic_origin_loc tag is still placed at
        // the fixed coordinate.
        refreshLocationView();
        if (myLatLng == null) {
            L.er(TAG, "当前定位失败,myLatLng=null");
        }
    }

    /**
     * 跳转到路线规划界面
     */
    private void goto_find_car() {
        // Without a fix, or with a latitude equal to Double.MIN_VALUE, this toasts and restarts
        // location; the user has to tap again.
        if (myLatLng == null || myLatLng.latitude == Double.MIN_VALUE) {
            ToastUtils.showCustomToast("您当前位置正在定位,请稍等。");
            locationSelf();
            return;
        }
        if (!checkIsEnableGps()) {
            return;
        }
        // carLatLng stays null until the car place has arrived; the tips line turns red to warn
        // about the data.
        if (carLatLng == null || myLatLng == null) {
            L.er(TAG, "carLatLng = null");
            ToastUtils.showCustomToast("车辆位置可能不准确\n请确认位置后再寻找你的爱车");
            mTipsView.setTextColor(Color.RED);
            mTipsView.setText("以下车辆位置可能不准确");
            return;
        }
        L.e(TAG, "carLatLng=" + carLatLng + ", myLatLng=" + myLatLng);
        Intent intent = new Intent(FindCarActivity.this, PlanRouteActivity.class);
        // Extras are doubles in map coordinates: the start is the user and the end is the car.
        intent.putExtra("start_latitude", myLatLng.latitude);
        intent.putExtra("start_longitude", myLatLng.longitude);
        intent.putExtra("end_latitude", carLatLng.latitude);
        intent.putExtra("end_longitude", carLatLng.longitude);
        startActivity(intent);
    }

    private void setAddress(String address, String sematicDescription) {
        L.e(TAG, "setAddress enter, destination=" + address);
        // Resets the tips colour to gray after goto_find_car may have turned it red.
        mTipsView.setTextColor(getResources().getColor(R.color.lose_gray_color));
        mDestination.setText(address);
        mAddress.setText(sematicDescription);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            Permissions.onRequestPermissionResult(this, PERMISSION, grantResults, new Permissions.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    // Once permission is granted, a fix is started and goto_find_car is retried
                    // 2000 ms later on the UI poster. If there is still no fix by then, that call
                    // toasts and restarts location.
                    locationSelf();
                    DuJApplication.getInstance().getUiPoster().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goto_find_car();
                        }
                    }, 2000);
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    ToastUtils.showCustomToast("找车需要您授予定位权限");
                    showToAppSettingDialog();
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDonAsk(String... permission) {
                    showToAppSettingDialog();
                }
            });
        }
    }

    /**
     * Stores the first fix as myLatLng and stops the client, so each locationSelf yields one fix;
     * callbacks that arrive after onDestroy are ignored because mMapView is null.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null) {
                L.er(TAG, "location=" + location);
                return;
            }
            L.er(TAG, "getLatitude=" + location.getLatitude() + ", Longitude=" + location.getLongitude());
            myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            mLocationClient.stop();
        }
    }
}
