/*
 * Shows one saved or searched destination on a Baidu map, and lets the user move the point,
 * bookmark it remotely, or send it to the car unit. afterCreate reads the address from the intent
 * and keeps a clone as the starting point. It then draws the marker, fills the labels and records
 * the address in the local search history. Map taps change the coordinates of mCurrentAddress in
 * place and reverse-geocode them; setAddress then refreshes the labels and checks whether the
 * point is already bookmarked. The bookmark, unbookmark and send actions POST JSON to the remote
 * service and mirror each success into LocalDataManager.
 */
package com.baidu.mirrorid.ui.main.destination;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.bean.NavigationAddress;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.ResultCallback;
import com.baidu.mirrorid.net.callback.StringCallback;
import com.baidu.mirrorid.utils.EventUtils;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.DXJDialog;

import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class SendingDetailActivity extends BaseActivity {
    private static final String TAG = SendingDetailActivity.class.getSimpleName();
    /**
     * Working copy of the address. Map taps, geocoding results and bookmark results all overwrite
     * its fields, and every request reads from it.
     */
    private NavigationAddress mCurrentAddress;
    private TextView mDestination;
    private MapView mMapView;
    private TextView mAddress;
    private BaiduMap baiduMap;
    /**
     * Reused by setLocation so each re-centre keeps the current zoom while changing the target.
     */
    MapStatus.Builder builder;
    /*搜索*/
    GeoCoder geoCoder;
    /*地址收藏*/
    private ImageView ivCollect;
    /*点击收藏地址的时候，是否已经收藏*/
    private boolean isCollectedAddress = false;
    /**
     * Clone of the address the screen opened with. The location button restores it, and
     * successAddCollected compares against it. It stays null if cloning throws.
     */
    private NavigationAddress firstAddress;
    /**
     * True only while an add request is in flight. It is reset in both onError and onResponse, so
     * repeated taps cannot start a second add.
     */
    boolean isAdding = false;

    @Override
    protected void afterCreate() {
        mTitle.setText("位置详情");
        initView();
        mCurrentAddress = (NavigationAddress) getIntent().getSerializableExtra("address");
        if (mCurrentAddress == null) {
            ToastUtils.showCustomToast("查询不到地址");
            return;
        }
        // A clone is taken so that later map taps, which edit mCurrentAddress, do not move the
        // starting point that the location button returns to.
        try {
            firstAddress = mCurrentAddress.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        initBaiduMap();
        // LatLng takes latitude first, so Y (latitude) comes before X (longitude). onMapClick
        // writes them back in the same way.
        setLocation(new LatLng(mCurrentAddress.getLnglatY(), mCurrentAddress.getLnglatX()));
        setAddress();
        insertHistory();
    }

    @Override
    @SuppressLint("InflateParams")
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_map_detail, null, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.send_device:
                sendToDestination();
                break;
            // 地图放大
            case R.id.zoom_big:
                MapStatus.Builder builderBig = new MapStatus.Builder();
                // Adds one level and caps it at 21. For example, zoom 20.5 becomes 21.5, which is
                // clamped to 21.
                float zoomBigLevel = baiduMap.getMapStatus().zoom + 1;
                if (zoomBigLevel >= 21) {
                    zoomBigLevel = 21;
                }
                builderBig.zoom(zoomBigLevel);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builderBig.build()));
                break;
            // 地图缩小
            case R.id.zoom_small:
                MapStatus.Builder builderSmall = new MapStatus.Builder();
                // Subtracts one level with a floor of 5. For example, zoom 5.5 becomes 4.5, which
                // is raised to 5.
                float zoomSmallLevel = baiduMap.getMapStatus().zoom - 1;
                if (zoomSmallLevel <= 5) {
                    zoomSmallLevel = 5;
                }
                builderSmall.zoom(zoomSmallLevel);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builderSmall.build()));
                break;
            // 定位当前位置
            case R.id.location_self:
                L.e(TAG, "firstAddress=" + firstAddress);
                if (firstAddress != null) {
                    try {
                        // A fresh clone is taken each time, so edits made after this restore
                        // cannot alter firstAddress itself.
                        mCurrentAddress = firstAddress.clone();
                        setLocation(new LatLng(mCurrentAddress.getLnglatY(), mCurrentAddress.getLnglatX()));
                        setAddress();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 收藏该地址
            case R.id.location_collect:
                // The guards run in order: rapid clicks, then no network, then an add already
                // pending. Only after all three does the button toggle between adding and
                // removing, based on isCollectedAddress.
                if (EventUtils.isFastClick()) {
                    ToastUtils.showCustomToast("不要过于频繁操作哦");
                    return;
                }
                if (!NetUtils.isNetWorkConnected()) {
                    ToastUtils.showCustomToast(getString(R.string.net_error));
                    return;
                }
                if (isAdding) {
                    ToastUtils.showCustomToast("正在收藏中...");
                    return;
                }
                if (!isCollectedAddress) {
                    // At most five bookmarks are allowed. When five already exist, a notice is
                    // shown instead of the remark dialog.
                    int size = LocalDataManager.getInstance().getCollectsAddress().size();
                    if (size >= 5) {
                        // 弹出已满
                        showIsFullCollected();
                    } else {
                        showCollectAddressDialog();
                    }
                } else {
                    removeAddress();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化百度地图地图
     */
    private void initBaiduMap() {
        geoCoder = GeoCoder.newInstance();
        mMapView.showZoomControls(false);
        builder = new MapStatus.Builder();
        // The local builder declared next shadows the field. It applies a plain default map
        // status, while the field builder stays reserved for setLocation.
        baiduMap = mMapView.getMap();
        MapStatus.Builder builder = new MapStatus.Builder();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // 百度地图触摸监听
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                L.e(TAG, "latLng=" + latLng);
                // The coordinates are written before the reverse lookup starts. That way, when the
                // callback calls setAddress, the bookmark check compares against the tapped point.
                setLocation(latLng);
                // 输入当前纬度
                mCurrentAddress.setLnglatY(latLng.latitude);
                // 输入当前经度
                mCurrentAddress.setLnglatX(latLng.longitude);
                latlngToAddress(latLng);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    /**
     * view 相关
     */
    private void initView() {
        mMapView = findViewById(R.id.map_view);
        mDestination = findViewById(R.id.name_destination);
        mAddress = findViewById(R.id.name_address);
        ivCollect = findViewById(R.id.location_collect);
        TextView sendDevice = findViewById(R.id.send_device);
        ImageView zoom_big = findViewById(R.id.zoom_big);
        ImageView zoom_small = findViewById(R.id.zoom_small);
        ImageView location_self = findViewById(R.id.location_self);
        sendDevice.setOnClickListener(this);
        zoom_big.setOnClickListener(this);
        zoom_small.setOnClickListener(this);
        location_self.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
    }

    /**
     * 通过经纬度解析当前点
     *
     * @param latLng 经纬度
     */
    private void latlngToAddress(final LatLng latLng) {
        //异步搜索
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                L.e(TAG, "latlngToAddress,result=" + result);
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Only the first POI is used, for both its name (remark) and its street
                    // address. When the lookup succeeds but returns no POI, nothing is updated and
                    // no message is shown.
                    if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                        mCurrentAddress.setRemark(result.getPoiList().get(0).getName());
                        mCurrentAddress.setAddress(result.getPoiList().get(0).getAddress());
                        L.e(TAG, "MapDetailActivity_result = " + result.toString());
                        setAddress();
                    }
                } else {
                    ToastUtils.showCustomToast("查询不到对应地址信息");
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Baidu MapView is driven by the activity lifecycle, so pause and resume are forwarded
        // to it.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the reference is dropped, and super.onDestroy runs
        // last. Opened without an address, the screen never set up baiduMap.
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        mMapView.onDestroy();
        mMapView = null;
        isAdding = false;
        super.onDestroy();
    }

    /**
     * 设置定位的点
     */
    private void setAddress() {
        mDestination.setText(mCurrentAddress.getRemark());
        // When there is no street address, the remark is shown in both labels.
        if (TextUtils.isEmpty(mCurrentAddress.getAddress())) {
            mAddress.setText(mCurrentAddress.getRemark());
        } else {
            mAddress.setText(mCurrentAddress.getAddress());
        }
        //判断是否已经收藏
        List<NavigationAddress> list = LocalDataManager.getInstance().getCollectsAddress();
        boolean flag = false;
        for (NavigationAddress add : list) {
            // A bookmark matches only when both coordinates are exactly equal as doubles. A point
            // that differs in any decimal counts as not bookmarked.
            if (add.getLnglatX() == mCurrentAddress.getLnglatX() &&
                    mCurrentAddress.getLnglatY() == add.getLnglatY()) {
                setCollectImg(true);
                isCollectedAddress = true;
                // The server id of the matching bookmark is taken over, because removeAddress
                // needs it to delete the bookmark.
                if (mCurrentAddress.getId() != null && mCurrentAddress.getId().equals(add.getId())) {
                    //item的id和服务器一致不变
                } else {
                    mCurrentAddress.setId(add.getId());
                }
                // The bookmark's remark replaces the current one unless the current remark is
                // null. For example, a point named by geocoding as one POI but saved under "Home"
                // is shown as "Home".
                if (mCurrentAddress.getRemark() != null && !mCurrentAddress.getRemark().equals(add.getRemark())) {
                    //remark与收藏列表里的不一致时，以收藏列表为准
                    mCurrentAddress.setRemark(add.getRemark());
                }
                flag = true;
                break;
            }
        }
        // Reached only when no bookmark matched, so the button and the flag are both cleared.
        if (!flag) {
            isCollectedAddress = false;
            setCollectImg(false);
        }
    }

    /**
     * 设置定位的点并添加标记
     */
    private void setLocation(LatLng latLng) {
        // Clearing first removes the previous marker, so the map never shows more than one marker.
        baiduMap.clear();
        builder.zoom(baiduMap.getMapStatus().zoom).target(latLng);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        BitmapDescriptor mBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_loc);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(mBitmap);
        baiduMap.addOverlay(markerOptions);
    }

    /**
     * 添加某个地址到远程服务
     *
     * @param lon     经度
     * @param lat     纬度
     * @param address 当前地址
     */
    private void addAddressToServer(final double lon, final double lat, final String address, final String remark) {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        // Set before the request is built. The flag is cleared in both callbacks, and the early
        // return above never sets it.
        isAdding = true;
        // TreeMap iterates its keys in sorted order, so the parameters reach
        // getNetCommonParamsAndSign as address, lnglatX, lnglatY, remark.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("lnglatX", String.valueOf(lon));
        paramsMap.put("lnglatY", String.valueOf(lat));
        paramsMap.put("address", address);
        paramsMap.put("remark", remark);
        // The remark sent to the server is the text the user typed, not the current remark of
        // mCurrentAddress.
        String params = JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(paramsMap));
        //建立请求
        OkHttpUtils.postJson()
                .url("https://service.example/rearmirror/collectaddress_add")
                .content(params)
                //发送请求体的类型
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                        isAdding = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isAdding = false;
                        /*
                         *
                         * 服务端确定添加成功后，UI层更新收藏按钮效果。
                         * 返回数据
                         * data{
                         *   id:xxx
                         * }
                         *
                         **/
                        if (response != null) {
                            try {
                                // A success is recognised only by a data.id field. If that field
                                // is missing or the body is not JSON, the exception is printed and
                                // the button stays unbookmarked.
                                JSONObject responseObject = new JSONObject(response);
                                JSONObject dataObject = responseObject.getJSONObject("data");
                                String addressId = dataObject.getString("id");
                                successAddCollected(addressId, remark);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 收藏成功后的处理
     */
    private void successAddCollected(String id, String remark) {
        L.e(TAG, "id=" + id);
        setCollectImg(true);
        // The flag is set here so the next tap on the button goes to removeAddress, which uses the
        // id stored just below.
        isCollectedAddress = true;
        mCurrentAddress.setId(id);
        mCurrentAddress.setRemark(remark);
        mDestination.setText(remark);
        ToastUtils.showCustomToast(getString(R.string.add_address_success));
        // A copy is saved, so later map taps that edit mCurrentAddress leave the saved entry alone.
        try {
            LocalDataManager.getInstance().collectAddress(mCurrentAddress.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // 收藏的是初始地点且备注有变化时，同步更新历史记录中的备注
        if (firstAddress.getLnglatY() == mCurrentAddress.getLnglatY() &&
                firstAddress.getLnglatX() == mCurrentAddress.getLnglatX() &&
                !TextUtils.equals(firstAddress.getRemark(), mCurrentAddress.getRemark())) {
            List<NavigationAddress> list = LocalDataManager.getInstance().getSearchHistory();
            for (NavigationAddress add : list) {
                if (TextUtils.equals(add.getAddress(), mCurrentAddress.getAddress())) {
                    add.setRemark(mCurrentAddress.getRemark());
                    break;
                }
            }
            LocalDataManager.getInstance().saveAllHistory(list);
        }
    }

    /**
     * 从远程服务端删除某个地址
     */
    private void removeAddress() {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        // Without a server id the request cannot name the bookmark to delete. The id is set either
        // by successAddCollected or by setAddress finding a match.
        if (mCurrentAddress.getId() == null) {
            ToastUtils.showCustomToast(getString(R.string.remove_address_failed));
            return;
        }
        String params = JsonUtils.mapToJson(NetUtils.getNetCommonParams("id", mCurrentAddress.getId()));
        //建立请求
        OkHttpUtils.postJson()
                .url("https://service.example/rearmirror/collectaddress_del")
                .content(params)
                //发送请求体的类型
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(Result result, int id) {
                        // Only errorCode 200 counts as removed. Any other result leaves the
                        // bookmarked state and the icon as they are, without a message.
                        if (result != null && result.getErrorCode() == 200) {
                            successRemoveCollected();
                        }
                    }
                });
    }

    /**
     * 从服务端移除成功后的处理
     */
    private void successRemoveCollected() {
        setCollectImg(false);
        isCollectedAddress = false;
        ToastUtils.showCustomToast(getString(R.string.remove_from_collect));
        // The local entry is removed by the same id that was sent to the server.
        LocalDataManager.getInstance().removeCollectAddress(mCurrentAddress.getId());
    }

    /**
     * 设置收藏按钮
     *
     * @param isCollect 是否已经收藏
     */
    private void setCollectImg(boolean isCollect) {
        if (isCollect) {
            ivCollect.setImageResource(R.drawable.ic_address_collected);
        } else {
            ivCollect.setImageResource(R.drawable.ic_location_collect);
        }
    }

    /**
     * 收藏备注弹窗
     */
    private void showCollectAddressDialog() {
        DXJDialog collectDialog = new DXJDialog(this);
        collectDialog.show();
        collectDialog.setTitle(getString(R.string.address_remark_name), R.color.main_black);
        collectDialog.showEdit(getString(R.string.please_input_remark_hint));
        collectDialog.setRestrictEmojAndLengthEdit();
        collectDialog.showCancelBtn();
        collectDialog.showConfirmBtn();
        // An empty remark shows a toast but keeps the dialog open, so the user can type again. The
        // other exits both dismiss it.
        collectDialog.setOnConfirmClickListener(info -> {
            if (TextUtils.isEmpty(info)) {
                ToastUtils.showCustomToast(getString(R.string.remark_must_not_empty));
                return;
            }
            // A coordinate of exactly zero is treated as having no location, and the bookmark is
            // refused.
            if ((mCurrentAddress.getLnglatX() == 0) || (mCurrentAddress.getLnglatY() == 0)) {
                ToastUtils.showCustomToast("没有详细地址不能收藏哦");
                collectDialog.dismiss();
                return;
            }
            // When there is no street address, the remark is stored in its place, so the request
            // always carries an address.
            if (TextUtils.isEmpty(mCurrentAddress.getAddress())) {
                mCurrentAddress.setAddress(mCurrentAddress.getRemark());
            }
            addAddressToServer(mCurrentAddress.getLnglatX(), mCurrentAddress.getLnglatY(),
                    mCurrentAddress.getAddress(), info);
            collectDialog.dismiss();
        });
    }

    /**
     * 弹出达到最大收藏弹窗
     */
    private void showIsFullCollected() {
        DXJDialog collectDialog = new DXJDialog(this);
        collectDialog.show();
        collectDialog.setTitle(getString(R.string.tips_full), R.color.lose_gray_color);
        collectDialog.showMessage(getString(R.string.has_over_five));
        collectDialog.setConfirmBtnText(getString(R.string.i_know));
        collectDialog.showConfirmBtn();
    }

    /**
     * 将当前地址加入到搜索历史中，历史中已有相同地址时不重复添加
     */
    private void insertHistory() {
        List<NavigationAddress> list = LocalDataManager.getInstance().getSearchHistory();
        // The flag stays true only when no history entry has the same address text. Any match,
        // compared with TextUtils.equals so two null addresses also match, clears it and blocks
        // the insert.
        boolean hasRecord = true;
        for (NavigationAddress address : list) {
            if (TextUtils.equals(address.getAddress(), mCurrentAddress.getAddress())) {
                hasRecord = false;
            }
        }
        if (hasRecord) {
            //不在历史记录中，添加到历史记录中去
            //如果历史记录达到10条，将最后一条数据删除，否则，直接插入进去
            if (list.size() >= 10) {
                list.remove(list.size() - 1);
            }
            // A new NavigationAddress is stored rather than mCurrentAddress, so later map edits do
            // not change the saved history.
            list.add(0, new NavigationAddress(mCurrentAddress.getLnglatX(), mCurrentAddress.getLnglatY(),
                    mCurrentAddress.getRemark(), mCurrentAddress.getAddress()));
            LocalDataManager.getInstance().saveAllHistory(list);
        }
    }

    /*发送给车机*/
    private void sendToDestination() {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        // The coordinates, address and remark (sent as destination) all come from mCurrentAddress
        // as it is now, including any point moved by a map tap.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("lnglatX", String.valueOf(mCurrentAddress.getLnglatX()));
        paramsMap.put("lnglatY", String.valueOf(mCurrentAddress.getLnglatY()));
        paramsMap.put("address", mCurrentAddress.getAddress());
        paramsMap.put("destination", mCurrentAddress.getRemark());
        String params = JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(paramsMap));
        //建立请求
        OkHttpUtils.postJson()
                .url("https://service.example/rearmirror/navigation_send")
                .content(params)
                //发送请求体的类型
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(Result result, int id) {
                        // An errorCode of 200 shows success, and any other result, including null,
                        // shows a send failure. Transport errors show the network message instead.
                        if (result != null && result.getErrorCode() == 200) {
                            ToastUtils.showCustomToast(getString(R.string.errcode_success));
                        } else {

                            ToastUtils.showCustomToast(getString(R.string.send_failed));
                        }
                    }
                });
    }
}
