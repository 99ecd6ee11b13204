/*
 * Shows one recorded trip on a Baidu map. On every resume it checks the network, posts the record
 * id from the launching intent to the server and parses the JSON reply by hand. It then fills the
 * time, distance, duration and speed panels and draws the track, the start marker and the end
 * marker, all posted through the application's UI poster. Fields desStartLatLng and destEndLatLng
 * and the shared MapStatus.Builder carry the parsed points and camera settings from the loader to
 * the button handlers. Sharing runs from a bottom dialog: a map snapshot replaces the map view,
 * the whole window is cropped, and the image goes to WeChat for a chat or the timeline.
 */
package com.baidu.mirrorid.ui.main.navigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.bean.DrivingDetail;
import com.baidu.mirrorid.bean.LocationBean;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.utils.BitmapUtils;
import com.baidu.mirrorid.utils.CoordinateTransformUtils;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.PackagesUtils;
import com.baidu.mirrorid.utils.Point;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.BottomDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives button clicks through onClick, which first passes them to BaseActivity, and the share
 * dialog's item clicks through onItemClicked.
 */
public class NavigationDetailActivity extends BaseActivity implements BottomDialog.ItemClickListener {

    private final static String TAG = NavigationDetailActivity.class.getSimpleName();
    /**
     * Edge length in pixels of the square thumbnail sent with a WeChat share; the full image is
     * squeezed to 150 by 150 whatever its aspect ratio.
     */
    private final static int THUMB_SIZE = 150;
    private MapView mMapView;
    /**
     * Holds the map snapshot during a share; it takes the map view's place so the window capture
     * includes the map image.
     */
    private ImageView mGetImageView;
    private BaiduMap baiduMap;
    private LocationClient mLocationClient;
    private ImageView mZoomBig, mZoomSmall;
    /**
     * When true, the next location fix recenters the map once and the listener clears it again.
     */
    private boolean isUserHandler = false;
    private ImageView mSelfLocation;
    /**
     * End marker from the last setEndPoint call, removed before a new one is added so repeated
     * recentering on the end point never stacks markers.
     */
    private Overlay lastEndOverlay;
    /**
     * Start and end of the loaded trip in map coordinates; either stays null when the server sends
     * no parseable coordinate, and the location button reads the end point.
     */
    private LatLng desStartLatLng;
    private LatLng destEndLatLng;
    private TextView mDate;
    private TextView mTimeLong;
    private ImageView mShare;
    /**
     * Scene values put into the WeChat request: 0 for a chat session and 1 for the timeline,
     * matching the SDK's scene constants.
     */
    private int SessionScene = 0;
    private int TimeLineScene = 1;
    /**
     * Camera builder shared by setStartPoint, setEndPoint and setMyLocation; values set by one
     * call persist, so the zoom of 14 from setEndPoint also applies to later start-point moves
     * until something replaces it.
     */
    private MapStatus.Builder builder = new MapStatus.Builder();
    private RelativeLayout maxSpeed, drivingDistance, averageSpeed, drivingTime;
    /**
     * Becomes true after the first my-location marker, so only that marker gets the explicit icon.
     */
    private boolean isSlefHasBitmap = false;
    /**
     * Record id from the launching intent's "id" extra; loadDetailInfo refuses to query without
     * it.
     */
    private String mId;
    /**
     * Offline placeholder and normal content; setNoNetUI shows exactly one of the two.
     */
    private LinearLayout mLoseNet;
    private RelativeLayout rlHasNetConent;


    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this)
                .inflate(R.layout.activity_history_detail, null, false);
    }

    @Override
    protected void afterCreate() {
        // Views are bound before the id is read; neither step touches the map, which is set up in
        // onResume.
        initView();
        if (getIntent() != null) {
            mId = getIntent().getStringExtra("id");
        }
    }

    private void initBaiduMap() {
        // The built-in zoom buttons are hidden because the layout has its own zoom_big and
        // zoom_small buttons, handled in onClick.
        mMapView.showZoomControls(false);
        baiduMap = mMapView.getMap();
    }

    private void initSelfLocation() {
        mLocationClient = new LocationClient(this);
        baiduMap.setMyLocationEnabled(true);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        // bd09ll asks the location SDK for Baidu-encoded coordinates, the system the map draws in,
        // so setMyLocation uses fixes without conversion; 2000 ms is the interval between
        // requests.
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        mLocationClient.setLocOption(option);
        // The listener acts only while isUserHandler is set.
        MyLocationListener listener = new MyLocationListener();
        mLocationClient.registerLocationListener(listener);
    }

    private void initView() {

        TextView rightBtn = findViewById(R.id.id_user_info_save_bt);
        mMapView = findViewById(R.id.map_view);
        mZoomBig = findViewById(R.id.zoom_big);
        mZoomSmall = findViewById(R.id.zoom_small);
        mSelfLocation = findViewById(R.id.location_self);
        mDate = findViewById(R.id.date_tv_detail);
        mTimeLong = findViewById(R.id.long_tv_detail);
        mShare = findViewById(R.id.location_share);
        mGetImageView = findViewById(R.id.iv_get_map);
        mLoseNet = findViewById(R.id.lose_net_ll);
        rlHasNetConent = findViewById(R.id.has_net_rl);

        maxSpeed = findViewById(R.id.max_speed);
        drivingDistance = findViewById(R.id.driving_distance);
        averageSpeed = findViewById(R.id.average_speed);
        drivingTime = findViewById(R.id.driving_time);
        // Each stat panel reuses one layout, with text_unit for its label and driving for its
        // value; the labels are fixed here and setHistoryContent fills in the values.
        TextView timeView = drivingTime.findViewById(R.id.text_unit);
        timeView.setText(R.string.str_time_used);
        TextView maxSpeedView = maxSpeed.findViewById(R.id.text_unit);
        maxSpeedView.setText(R.string.str_max_speed);
        TextView averageSpeedView = averageSpeed.findViewById(R.id.text_unit);
        averageSpeedView.setText(R.string.str_ava_speed);
        TextView drivingDistanceView = drivingDistance.findViewById(R.id.text_unit);
        drivingDistanceView.setText(R.string.str_distance);

        rightBtn.setVisibility(View.VISIBLE);
        mTitle.setText(getString(R.string.last_nav_str));
        rightBtn.setText(getString(R.string.nav_str));

        // All five buttons route to this activity's onClick.
        mZoomBig.setOnClickListener(this);
        mZoomSmall.setOnClickListener(this);
        mSelfLocation.setOnClickListener(this);
        mShare.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        MapStatus.Builder builder;
        float zoom;
        switch (v.getId()) {
            case R.id.zoom_big:
                builder = new MapStatus.Builder();
                // Example: at zoom 20.5 this gives 21.5, which is clamped to 21; each tap moves
                // one level.
                zoom = baiduMap.getMapStatus().zoom + 1.0f;
                if (zoom >= 21) {
                    zoom = 21.0f;
                }
                builder.zoom(zoom);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                break;
            case R.id.zoom_small:
                builder = new MapStatus.Builder();
                // Example: at zoom 5.6 this gives 4.6, which is raised to 5, the lowest level this
                // button allows.
                zoom = baiduMap.getMapStatus().zoom - 1.0f;
                if (zoom <= 5) {
                    zoom = 5.0f;
                }
                builder.zoom(zoom);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                break;
            case R.id.location_self:
                // Recenters on the trip's end at zoom 14 and redraws its marker; this does nothing
                // until a record with a valid end point has loaded.
                setEndPoint(destEndLatLng);
                break;
            case R.id.location_share:
                showShareDialog();
                break;
            case R.id.id_user_info_save_bt:
                startActivity(new Intent(this, NavigationListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        // mMapView is set to null after release, so a late location callback stops at its null
        // check.
        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view must get the activity's pause and resume so the map SDK can pause and
        // resume its rendering.
        mMapView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Each resume builds a fresh LocationClient and listener and fetches the record again, so
        // every return to this screen reloads the trip.
        initBaiduMap();
        initSelfLocation();
        loadDetailInfo();
    }

    private void loadDetailInfo() {

        // When offline, the placeholder is shown and nothing is requested; the map keeps whatever
        // overlays an earlier load drew.
        if (!NetUtils.isNetWorkConnected()) {
            setNoNetUI(true);
            return;
        } else {
            setNoNetUI(false);
        }
        DeviceInfo currentDevice = LocalDataManager.getInstance().getCurrentDevice();
        // A current device with an id is required before any query is made.
        if (currentDevice == null || currentDevice.getDeviceId() == null) {
            ToastUtils.showCustomToast(getString(R.string.query_no_devices));
            return;
        }
        if (TextUtils.isEmpty(mId)) {
            ToastUtils.showCustomToast(getString(R.string.query_no_history));
            return;
        }

        String url = "https://vehicle.baidu.com/rearmirror/drivingrecord_get";
        // The common parameters plus the record id are serialized into a JSON body; tag(this)
        // labels the request with this activity.
        Map<String, String> param = NetUtils.getNetCommonParams("id", mId);

        OkHttpUtils.postJson()
                .url(url)
                .content(JsonUtils.mapToJson(param))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this)
                .build()
                .execute(new BaseCallback<Result<DrivingDetail>>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures only show an error toast; the panels keep their
                        // previous content.
                        ToastUtils.showCustomToast("数据异常");
                    }

                    @Override
                    public Result<DrivingDetail> parseNetworkResponse(Response response, int id) {
                        try {
                            // The body is read as text and parsed field by field rather than
                            // mapped through the generic Result type.
                            String contentString = response.body().string();
                            Log.d("lwn", " parseNetworkResponse = " + contentString);

                            JSONObject jsonObject = new JSONObject(contentString);
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            // Any errorCode other than 200, or a missing data object, ends here
                            // with no toast and no change to the UI.
                            if (jsonObject.optInt("errorCode") == 200 && dataJson != null) {

                                final DrivingDetail detail = new DrivingDetail();

                                // optString gives an empty string for a missing key, so these
                                // fields are never null; empty times, distance or speed still
                                // reach setHistoryContent.
                                detail.setDeviceId(dataJson.optString("deviceId"));
                                detail.setStartX(dataJson.optString("startX"));
                                detail.setStartY(dataJson.optString("startY"));
                                detail.setStartAddress(dataJson.optString("startAddress"));
                                detail.setStartTime(dataJson.optString("startTime"));
                                detail.setEndX(dataJson.optString("endX"));
                                detail.setEndY(dataJson.optString("endY"));
                                detail.setEndAddress(dataJson.optString("endAddress"));
                                detail.setEndTime(dataJson.optString("endTime"));
                                detail.setDrivingTime(dataJson.optString("drivingTime"));
                                detail.setDistance(dataJson.optString("distance"));
                                detail.setAverageSpeed(dataJson.optString("averageSpeed"));
                                detail.setMaxSpeed(dataJson.optString("maxSpeed"));

                                // A missing drivingTrack gives an empty string and a null track;
                                // an array value comes back as its JSON text, so it passes this
                                // test and is read below.
                                if (TextUtils.isEmpty(dataJson.optString("drivingTrack"))) {
                                    detail.setDrivingTrack(null);
                                } else {
                                    JSONArray jsonArray = dataJson.optJSONArray("drivingTrack");
                                    if (jsonArray != null) {
                                        int size = jsonArray.length();
                                        ArrayList<LocationBean> locationBeens = new ArrayList<>(size);
                                        for (int i = 0; i < size; i++) {
                                            LocationBean locationBean = new LocationBean();
                                            // getJSONObject throws JSONException for an element
                                            // that is not an object, which sends the whole parse
                                            // to the catch below, so no panel or map update
                                            // happens.
                                            JSONObject locationBeenJsonObject = jsonArray.getJSONObject(i);
                                            locationBean.lon = locationBeenJsonObject.optDouble("lon");
                                            locationBean.lat = locationBeenJsonObject.optDouble("lat");
                                            // optDouble gives NaN for a missing coordinate and NaN
                                            // > 1 is false, so points missing either value, and
                                            // points with lon or lat at 1 or below, are dropped.
                                            if (locationBean.lon > 1 && locationBean.lat > 1) {
                                                locationBeens.add(locationBean);
                                            }
                                        }
                                        detail.setDrivingTrack(locationBeens);
                                    }
                                }
                                // View and map work is posted to the UI poster instead of running
                                // inside this parsing callback.
                                DuJApplication.getInstance().getUiPoster().post(() -> {

                                    String startTime = detail.getStartTime();
                                    String endTime = detail.getEndTime();
                                    String distance = detail.getDistance();
                                    String drivingTime = detail.getDrivingTime();
                                    String averageSpeed = detail.getAverageSpeed();

                                    // X is longitude and Y is latitude. A point with a missing or
                                    // non-numeric coordinate is null, and gets no marker.
                                    setHistoryContent(startTime, endTime, distance,
                                            drivingTime, averageSpeed, detail.getMaxSpeed());
                                    LatLng starLatLng = latLng(detail.getStartY(), detail.getStartX());
                                    LatLng endLatLng = latLng(detail.getEndY(), detail.getEndX());
                                    // The track goes down first and the end point last, so the
                                    // final camera is on the end point at zoom 14. Overlays of an
                                    // earlier resume are cleared first.
                                    baiduMap.clear();
                                    drawDrivingTrack(detail.getDrivingTrack());
                                    // The points are stored before the markers are drawn so the
                                    // location button can recenter on the end point later.
                                    desStartLatLng = starLatLng;
                                    destEndLatLng = endLatLng;
                                    setStartPoint(desStartLatLng);
                                    setEndPoint(destEndLatLng);
                                });
                            }

                        } catch (JSONException | IOException e) {
                            // Read or parse failures show the error toast through the UI poster,
                            // and the method still returns null.
                            e.printStackTrace();
                            DuJApplication.getInstance().getUiPoster().post(() -> ToastUtils.showCustomToast("数据异常"));
                        }
                        // Returns null on every path; the screen is updated only by the posted
                        // block above.
                        return null;
                    }

                    @Override
                    public void onResponse(Result<DrivingDetail> response, int id) {

                    }
                });
    }

    /**
     * The point of these coordinate texts, or null when either is missing or not a number.
     */
    private static LatLng latLng(String lat, String lng) {
        try {
            // Each text is parsed as a float and widened to double, so coordinates keep only float
            // precision, about seven significant digits.
            return new LatLng(Float.valueOf(lat), Float.valueOf(lng));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void drawDrivingTrack(ArrayList<LocationBean> list) {
        // A null or empty track, or a map that is not set up yet, draws nothing.
        if (list != null && list.size() > 0 && baiduMap != null) {
            List<LatLng> latLngs = new ArrayList<>();
            for (LocationBean locationBean : list) {
                // Track points go through CoordinateTransformUtils.gcj02tobd09 before plotting,
                // while the start and end points are used as received.
                Point lonLatPoints = CoordinateTransformUtils.gcj02tobd09(locationBean.lon, locationBean.lat);
                latLngs.add(new LatLng(lonLatPoints.getLat(), lonLatPoints.getLng()));
            }
            // A line of width 14 in opaque green (alpha FF) joins the points in list order.
            PolylineOptions polylineOption = new PolylineOptions()
                    .width(14)
                    .color(0xFF00AA59)
                    .points(latLngs);
            baiduMap.addOverlay(polylineOption);
        }
    }

    private void setHistoryContent(String startTime, String endTime, String distance, String drivingTime, String averageSpeed, String maxSpeed) {
        // The empty arrays leave the date and clock text unchanged unless both times contain a
        // space.
        String[] startTimes = new String[0];
        String[] endTimes = new String[0];
        TextView textView;
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        if (startTime.contains(" ")) {
            startTimes = startTime.split(" ");
        }

        if (endTime.contains(" ")) {
            endTimes = endTime.split(" ");
        }
        // Both times must split on a space, but only the start time is shown: the part before the
        // first space goes to the date view and the part after it to the clock view.
        if (startTimes.length > 1 && endTimes.length > 1) {
            mTimeLong.setText(startTimes[1]);
            mDate.setText(startTimes[0]);
        }

        // Example: distance "12.34" formats with #0.0 to "12.3 km"; the last two characters, km,
        // get 12dp text and the rest, including the space, is bold. An empty or non-numeric
        // distance makes Float.valueOf throw NumberFormatException, which this method does not
        // catch.
        String distanceStr = decimalFormat.format(Float.valueOf(distance)) + " km";
        SpannableStringBuilder builder = new SpannableStringBuilder(distanceStr);
        builder.setSpan(new AbsoluteSizeSpan(12, true), distanceStr.length() - 2, distanceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, distanceStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView = drivingDistance.findViewById(R.id.driving);
        textView.setText(builder);

        // The duration is shown all bold as mm:ss, with no unit.
        String timeStr = formatDrivingTime(drivingTime);
        builder = new SpannableStringBuilder(timeStr);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView = this.drivingTime.findViewById(R.id.driving);
        textView.setText(builder);

        maxSpeedContent(textView = this.maxSpeed.findViewById(R.id.driving), maxSpeed);

        // Example: "45" becomes "45.0 km/h"; the last four characters, km/h, are small, and the
        // number and the space are bold.
        String averageSpeedStr = decimalFormat.format(Float.valueOf(averageSpeed)) + " km/h";

        builder = new SpannableStringBuilder(averageSpeedStr);
        builder.setSpan(new AbsoluteSizeSpan(12, true), averageSpeedStr.length() - 4, averageSpeedStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, averageSpeedStr.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView = this.averageSpeed.findViewById(R.id.driving);
        textView.setText(builder);

    }

    private void maxSpeedContent(TextView textView, String maxSpeed) {
        // An empty speed is shown as 0; any other text appears as received, without the
        // one-decimal formatting used for distance and average speed.
        if(maxSpeed.isEmpty()){
            maxSpeed = "0";
        }
        String maxSpeedStr = maxSpeed  + " km/h";

        SpannableStringBuilder builder = new SpannableStringBuilder(maxSpeedStr);
        // Example: "88" gives "88 km/h", with km/h in small text and "88 " in bold.
        builder.setSpan(new AbsoluteSizeSpan(12, true),
                maxSpeedStr.length() - 4, maxSpeedStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD),
                0, maxSpeedStr.length() - 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    private String formatDrivingTime(String timeText) {
        // The value is whole seconds; text that is not an integer throws NumberFormatException to
        // the caller.
        int time = Integer.parseInt(timeText);
        int min;
        int second;

        // Examples: 125 gives 2 minutes and 5 seconds, shown as "02:05"; 7 gives "00:07"; 42 gives
        // "00:42". From 6000 up the minutes take three digits, since %02d only pads.
        if (time >= 60) {
            min = time / 60;
            second = time % 60;
            timeText = String.format("%02d:%02d", min, second);
        } else if (time < 10) {
            timeText = "00:" + "0" + time;
        } else {
            timeText = "00:" + time;
        }
        return timeText;
    }

    private void setEndPoint(LatLng coodr) {
        // A null point, from a missing coordinate or a record not yet loaded, leaves the map and
        // the previous end marker as they are.
        if (coodr == null) {
            return;
        }
        if (lastEndOverlay != null) {
            lastEndOverlay.remove();
        }
        // Writes the target and zoom 14 into the shared builder, which later setStartPoint calls
        // reuse.
        builder.target(coodr);
        builder.zoom(14);
        LatLngBounds.Builder targetBuilder = new LatLngBounds.Builder();
        LatLngBounds oldLatLngBounds = baiduMap.getMapStatus().bound;
        targetBuilder.include(coodr);
        // The camera is first fitted to bounds holding only this point and then replaced by the
        // builder's status, so the final view is the point at zoom 14.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(targetBuilder.build()));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_end2_history);
        OverlayOptions overlayOptions = new MarkerOptions().position(coodr).icon(bitmap);
        lastEndOverlay = baiduMap.addOverlay(overlayOptions);
    }

    private void setStartPoint(LatLng coodr) {
        if (coodr == null) {
            return;
        }
        // Only the target changes here; the zoom is whatever the shared builder last held, unset
        // on the first load and 14 after an earlier setEndPoint.
        builder.target(coodr);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_start_history);
        OverlayOptions overlayOptions = new MarkerOptions().position(coodr).icon(bitmap);
        // The start marker is not tracked, so only baiduMap.clear() during a reload removes it.
        baiduMap.addOverlay(overlayOptions);
    }

    @Override
    public void onItemClicked(BottomDialog bottomDialog, View itemView) {
        // The close item only returns here.
        if (itemView.getId() == R.id.close_iv) {
            return;
        }
        // Sharing needs the WeChat app, checked by its package name; without it a toast asks the
        // user to install it first.
        if (!PackagesUtils.isPackageInstalled(this, "com.tencent.mm")) {
            ToastUtils.showCustomToast("请先安装微信");
            return;
        }
        switch (itemView.getId()) {
            case R.id.session_ll:
                // The snapshot is posted to the UI poster, and the scene constant picks a chat or
                // the timeline as the target.
                DuJApplication.getInstance().getUiPoster().post(() -> {
                    snapUsedBaiduMap(SessionScene);
                });
                break;
            case R.id.timeline_ll:
                DuJApplication.getInstance().getUiPoster().post(() -> {
                    snapUsedBaiduMap(TimeLineScene);
                });
                break;
            default:
                return;
        }
    }

    private void showShareDialog() {
        // The three ids are the clickable items that BottomDialog reports to onItemClicked.
        BottomDialog bottomDialog = new BottomDialog(this, R.layout.dialog_share, new int[]{R.id.close_iv, R.id.timeline_ll, R.id.session_ll});
        bottomDialog.setItemClickListener(this);
        bottomDialog.show();
    }


    private void snapUsedBaiduMap(int type) {
        if (baiduMap != null) {
            // snapshot delivers the rendered map as a bitmap. Showing it in mGetImageView in place
            // of the map view lets the later capture of the window's view hierarchy contain the
            // map as an ordinary image; the 500 ms delay gives the swap time to be drawn before
            // the window is captured.
            baiduMap.snapshot(bitmap -> {

                setImageViewMap(true);
                mGetImageView.setImageBitmap(bitmap);
                DuJApplication.getInstance().getUiPoster().postDelayed(() -> {
                    // Here this is the activity, since lambdas do not rebind it.
                    Bitmap bmp = snapShotWithoutStatusBar(this);
                    shareToWeChat(bmp, type);
                }, 500);
            });
        }

    }

    /**
     * true shows the snapshot image and removes the map view from the layout; false restores the
     * map after sharing.
     */
    private void setImageViewMap(boolean flag) {
        if (flag) {
            mGetImageView.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.GONE);
        } else {
            mMapView.setVisibility(View.VISIBLE);
            mGetImageView.setVisibility(View.GONE);
        }
    }

    private String buildTransaction(final String type) {
        // Example: "img" gives "img" followed by the current time in milliseconds, and null gives
        // the time alone; the value labels the WeChat request.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    private void shareToWeChat(Bitmap bitmap, int scene) {
        Bitmap bmp;
        WXImageObject imgObj;
        // A null capture, which snapShotWithoutStatusBar returns when the drawing cache is
        // unavailable, falls back to the bundled send_img image.
        if (bitmap == null) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.send_img);
            imgObj = new WXImageObject(bmp);
        } else {
            bmp = bitmap;
            imgObj = new WXImageObject(bmp);
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is scaled before bmp is recycled, since a recycled bitmap can no longer be
        // scaled or drawn.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        DuJApplication.getInstance().getWXAPI().sendReq(req);
        // The map view is restored as soon as the request is handed to the WeChat API, not when
        // WeChat replies.
        setImageViewMap(false);
    }

    public Bitmap snapShotWithoutStatusBar(Activity activity) {
        // 获取windows中最顶层的view
        View view = activity.getWindow().getDecorView();
        // The drawing cache turns the decor view's current frame into a bitmap that can be cropped
        // below.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        if (bmp == null) {
            return null;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Skip the status bar plus the title area
        int statusBarHeight = frame.top + getResources().getDimensionPixelSize(R.dimen.lb_px_144);
        int width = bmp.getWidth();
        int height = frame.bottom;
        // Example: frame.top 72 and a dimension of 144 px give a crop that starts at y 216; with
        // frame.bottom 1920 the crop is 1704 px high and the full width. The crop must fit inside
        // the cached bitmap, or createBitmap throws IllegalArgumentException.
        Bitmap patBitmap = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height
                - statusBarHeight);
        // The cache is dropped and turned off again after cropping, so later frames are not
        // cached.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return patBitmap;
    }

    public void setNoNetUI(boolean isNetNotConnect) {

        // Shows exactly one of the offline placeholder and the content container.
        if (isNetNotConnect) {
            mLoseNet.setVisibility(View.VISIBLE);
            rlHasNetConent.setVisibility(View.GONE);
        } else {
            rlHasNetConent.setVisibility(View.VISIBLE);
            mLoseNet.setVisibility(View.GONE);
        }
    }

    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Fixes that arrive after onDestroy has set mMapView to null are ignored.
            if (location == null || mMapView == null) {
                return;
            }
            L.e("location=" + location.getLatitude());
            if (isUserHandler) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The flag is cleared before the move, so a burst of fixes moves the camera only
                // once.
                isUserHandler = false;
                setMyLocation(latLng);
            }
        }
    }

    private void setMyLocation(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // Updates stop after the first handled fix, and the built-in location layer is turned off
        // because a marker is drawn instead.
        mLocationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        // The current zoom is copied into the shared builder so recentering keeps the user's zoom,
        // and then the target is set.
        float zoom = baiduMap.getMapStatus().zoom;
        builder.zoom(zoom);
        builder.target(latLng);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        OverlayOptions overlayOptions = null;
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_end_history);
        try {
            overlayOptions = new MarkerOptions().position(latLng);
            // Only the first marker gets the ic_end_history icon; later calls add a marker with no
            // icon set here.
            if (!isSlefHasBitmap) {
                ((MarkerOptions) overlayOptions).icon(bitmap);
            }
            isSlefHasBitmap = true;
            baiduMap.addOverlay(overlayOptions);
        } catch (Exception e) {
            // Marker failures are logged and ignored, so the camera move above still stands.
            L.e(TAG, "e:" + e.toString());
        }

    }
}
