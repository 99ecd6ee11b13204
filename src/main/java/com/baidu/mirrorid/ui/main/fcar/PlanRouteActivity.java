/*
 * Shows a walking route on a Baidu map between a start point and a car position, both passed in as
 * intent extras. The user can re-center on a fresh location fix, zoom in steps, or hand the route
 * to the Baidu Maps app or its web page. afterCreate wires the views, map, location client and
 * route search, then fires one walking search. That search's listener draws the first route, fits
 * both points on screen and fills the distance and duration panel. myLatLng is shared state: it
 * starts as the intent's start point, is replaced by a fix after the self-location button, and is
 * the origin that goToBaiduMap sends.
 */
package com.baidu.mirrorid.ui.main.fcar;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.utils.FCUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.ToastUtils;

public class PlanRouteActivity extends BaseActivity {
    private static final String TAG = "jdoe-PlanRouteActivity";
    /**
     * Set only by the self-location button and cleared by the listener after it handles one fix,
     * so fixes arriving at other times are ignored.
     */
    private boolean isUserHandler = false;
    private boolean isBaiduReserverFirst = true;
    private MapView mMapView;
    private BaiduMap baiduMap;
    private LocationClient mLocationClient;

    private View mShowView;
    private TextView mDistanceView;
    private TextView mDurationView;
    private TextView mDisUnitView;
    private TextView mDurUnitView;
    private Button mGoBtn;
    private ImageView mZoomBig;
    private ImageView mZoomSmall;
    private ImageView mSelfLocation;

    /**
     * Both points are set in afterCreate before any route result can arrive, which
     * animateMapStatus and goToBaiduMap depend on.
     */
    private LatLng myLatLng;
    private LatLng carLatLng;

    RoutePlanSearch mRoutePlanSearch;       //路线规划实例
    GeoCoder geoCoder;              //百度搜索实例

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_plan_route, null, false);
    }

    @Override
    protected void afterCreate() {
        mTitle.setText("车辆位置");
        // Order matters: initBaiduMap needs mMapView from initView, initSelfLocation needs
        // baiduMap, and the route listener must be set before walkingSearch below.
        initView();
        initBaiduMap();
        initSelfLocation();
        initRoutePlan();
        //读取起点和车辆坐标
        double selfLatitude = getIntent().getDoubleExtra("start_latitude", 0);
        double selfLongitude = getIntent().getDoubleExtra("start_longitude", 0);
        double carLatitude = getIntent().getDoubleExtra("end_latitude", 0);
        double carLongitude = getIntent().getDoubleExtra("end_longitude", 0);
        //自己位置
        myLatLng = new LatLng(selfLatitude, selfLongitude);
        //车的位置
        carLatLng = new LatLng(carLatitude, carLongitude);
        //规划路径
        PlanNode startNode = PlanNode.withLocation(myLatLng);
        PlanNode endNode = PlanNode.withLocation(carLatLng);
        // Asynchronous; the result arrives in onGetWalkingRouteResult, which draws the route and
        // shows the info panel.
        mRoutePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));

        //判断车辆位置是否准确
        double surroundMeter = DistanceUtil.getDistance(carLatLng, myLatLng);
        double surroundKilo = surroundMeter / 1000;
        // For example 2500 m gives 2.5 and no toast, while exactly 3000 m gives 3.0 and shows the
        // warning.
        boolean isOver3Kilo = surroundKilo >= 3;
        if (isOver3Kilo) {
            L.er(TAG, "isOver3kilo=" + isOver3Kilo);
            ToastUtils.showCustomToast("车辆位置可能不准确，请确认位置后再寻找您的爱车");
        }
    }

    private void initView() {
        mMapView = findViewById(R.id.map_view);
        mShowView = findViewById(R.id.id_plan_route_data_ly);
        // Kept hidden until a walking route succeeds and setViewShow fills it.
        mShowView.setVisibility(View.GONE);
        mDistanceView = findViewById(R.id.id_plan_route_distance);
        mDurationView = findViewById(R.id.id_plan_route_duration);
        mDisUnitView = findViewById(R.id.id_plan_route_distance_unit);
        mDurUnitView = findViewById(R.id.id_plan_route_duration_unit);
        mGoBtn = findViewById(R.id.id_plan_route_go_btn);
        mZoomBig = findViewById(R.id.zoom_big);
        mZoomSmall = findViewById(R.id.zoom_small);
        mSelfLocation = findViewById(R.id.location_self);

        // All four clicks go to onClick below, which switches on the view id.
        mGoBtn.setOnClickListener(this);
        mZoomBig.setOnClickListener(this);
        mZoomSmall.setOnClickListener(this);
        mSelfLocation.setOnClickListener(this);
    }

    private void initBaiduMap() {
        geoCoder = GeoCoder.newInstance();    //创建地址监听
        // Hides the built-in zoom buttons; the zoom_big and zoom_small images replace them.
        mMapView.showZoomControls(false);    //不显示默认的地图缩放按钮
        baiduMap = mMapView.getMap();
    }

    //初始化路径规划
    private void initRoutePlan() {
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(mGetRoutePlanResultListener);
    }

    OnGetRoutePlanResultListener mGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            WalkingRouteOverlay overlay = new WalkingRouteOverlay(PlanRouteActivity.this, baiduMap);
            // Every failure path shows the same toast: a search error, an empty route list, or an
            // exception while drawing.
            if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                try {
                    if (walkingRouteResult.getRouteLines().size() > 0) {
                        // Only the first route line is drawn and reported; any alternatives are
                        // ignored.
                        WalkingRouteLine line = walkingRouteResult.getRouteLines().get(0);
                        overlay.setData(line);
                        overlay.addToMap();
                        overlay.zoomToSpan();
                        // Runs after zoomToSpan, so the final camera comes from this bounds
                        // animation over both endpoints.
                        animateMapStatus();
                        setViewShow(line);
                    } else {
                        ToastUtils.showCustomToast("路线规划失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showCustomToast("路线规划失败");
                }
            } else {
                ToastUtils.showCustomToast("路线规划失败");
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };

    /**
     * Builds bounds that include the current myLatLng and carLatLng and animates the camera to fit
     * them.
     */
    private void animateMapStatus() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLngBounds bounds = builder.include(myLatLng).include(carLatLng).build();
        // Passes half the map view's width for both size arguments. This is read when the route
        // arrives, after layout has given the view a size.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds, mMapView.getWidth() / 2,
                mMapView.getWidth() / 2);
        baiduMap.animateMapStatus(update);
    }

    //初始化自己的位置
    private void initSelfLocation() {
        mLocationClient = new LocationClient(this);
        // Enables the my-location layer. setCurrentLocation switches it off again after the first
        // handled fix.
        baiduMap.setMyLocationEnabled(true);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIgnoreKillProcess(false);
        // Requests bd09ll coordinates, matching the coord_type that goToBaiduMap sends to the app.
        option.setCoorType("bd09ll");
        // While started, the client reports about every 2000 ms. The client is created here but
        // only started by the self-location button.
        option.setScanSpan(2000);
        mLocationClient.setLocOption(option);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null && mMapView != null) {
                // Consumes one fix per button press: the new position replaces myLatLng, so a
                // later "go" uses it as the origin.
                if (isUserHandler) {
                    myLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    setCurrentLocation(myLatLng);
                    if (isBaiduReserverFirst) {
                        isBaiduReserverFirst = false;
                    }
                    isUserHandler = false;
                }
            }
        }
    }

    /*使定位地点居中，保持当前缩放级别
     */
    private void setCurrentLocation(LatLng latLng) {
        // Stops the client so further scan-span updates do not keep re-centering the map.
        mLocationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Copies the current zoom so only the center moves.
        builder.zoom(baiduMap.getMapStatus().zoom);
        builder.target(latLng);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.id_plan_route_go_btn:
                goToBaiduMap();
                break;
            case R.id.location_self:
                // The flag must be set before start so the first fix is accepted by the listener.
                isUserHandler = true;
                mLocationClient.start();
                break;
            case R.id.zoom_big:
                MapStatus.Builder builder = new MapStatus.Builder();
                float bigZoom = baiduMap.getMapStatus().zoom;
                bigZoom += 1;
                // Clamped at 21; for example zoom 20.5 plus 1 gives 21.5, which is reduced to 21.
                if (bigZoom >= 21.0f) {
                    bigZoom = 21.0f;
                }
                builder.zoom(bigZoom);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                break;
            case R.id.zoom_small:
                MapStatus.Builder builder1 = new MapStatus.Builder();
                float smallZoom = baiduMap.getMapStatus().zoom;
                smallZoom -= 1;
                // Clamped at 5; for example 5.6 minus 1 gives 4.6, which is raised to 5.
                if (smallZoom <= 5.0f) {
                    smallZoom = 5.0f;
                }
                builder1.zoom(smallZoom);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
                break;
        }
    }

    private void setViewShow(WalkingRouteLine line) {
        int distance = line.getDistance();
        int duration = line.getDuration();
        // Number and unit are split. The distance unit view is not changed here, and only the
        // duration unit is chosen below.
        mDistanceView.setText(FCUtils.formatDistance(distance));
        mDurationView.setText(FCUtils.formatDuration(duration));
        // Strictly greater: a duration of 4000 shows hours, while 3600 or less shows minutes.
        if (duration > 3600) {
            mDurUnitView.setText("小时");
        } else {
            mDurUnitView.setText("分钟");
        }
        mShowView.setVisibility(View.VISIBLE);
    }

    private void goToBaiduMap() {
        // Chooses between opening the installed map app and opening a browser.
        boolean haveInstalledBaidu = FCUtils.isAppInstalled(this, "com.baidu.BaiduMap");
        if (haveInstalledBaidu) {
            if (myLatLng != null && carLatLng != null) {
                Intent intent = new Intent();
                // The app's direction scheme takes origin and destination as latitude,longitude
                // pairs in walking mode. Nothing starts if either point is null.
                intent.setData(Uri.parse("baidumap://map/direction?origin=" +
                        myLatLng.latitude + "," + myLatLng.longitude +
                        "&destination=" + carLatLng.latitude + "," + carLatLng.longitude +
                        "&coord_type=bd09ll&mode=walking" +
                        "&src=andr.baidu.openAPIdemo"));
                startActivity(intent);
            }
        } else {
            // Fallback: a VIEW intent opens the web direction page with the same two points, also
            // in walking mode.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri data = Uri.parse("http://api.map.baidu.com/direction?" +
                    "origin=" + myLatLng.latitude + "," + myLatLng.longitude +
                    "&destination=" + carLatLng.latitude + "," + carLatLng.longitude +
                    "&mode=walking&region=xx&output=html");
            intent.setData(data);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and the location layer before the map view is destroyed.
        mLocationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Cleared so the location listener's null check ignores any fix that arrives after
        // destruction.
        mMapView = null;
        mRoutePlanSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the MapView; onPause below does the same.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
