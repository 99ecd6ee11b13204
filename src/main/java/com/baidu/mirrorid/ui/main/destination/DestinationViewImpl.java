/*
 * Runs a destination search screen. The constructor inflates the layout, and initView must run
 * next because every view field stays null until then. A fix from initLocation's client sets city,
 * and text typed into the search box reaches afterTextChanged, which hides the history and
 * collection lists and starts a city-scoped POI search. The reply comes back through listener and
 * fills mPoiView from infos. Emptying the box shows the history and collection lists again. The
 * presenter feeds those lists through bindHistoryData and bindCollectData. releasePoiEngine ends
 * both the search and the location client.
 */
package com.baidu.mirrorid.ui.main.destination;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.bean.NavigationAddress;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/*百度地图自定义POI检索*/
public class DestinationViewImpl implements DestinationViewContract.DestinationView, TextWatcher, View.OnClickListener {
    private static final String TAG = DestinationViewImpl.class.getSimpleName();
    private View mRootView;
    private DestinationViewContract.DestinationPresenter destinationPresenter;
    private View mTik;
    private TextView mTextClear;
    /**
     * Kept so the clear-history button can empty the list that is currently bound.
     */
    private CollectionAdapter historyAdapter;
    private PoiSearch mPoiSearch;
    private EditText mSearchView;
    private RecyclerView mPoiView, mCollReView, mHisReView;
    private ImageView mDeleteSearchContent;
    private RelativeLayout collectionsRl, historyRl;
    /**
     * Set only by MyLocationListener; poiSearch refuses to search while it is null.
     */
    private String city;

    // 定位客户端
    private LocationClient mLocationClient = null;
    // 定位监听器
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * True while the box holds text. It gates late search replies and the history header.
     */
    private boolean isSearchIng = false;
    /**
     * Used for adapters and layout managers; CollectionAdapter's row tap casts it to Activity.
     */
    private Context context;

    //POI 搜索结果数据及显示信息
    private ArrayList<NavigationAddress> infos = new ArrayList<>();
    /**
     * 搜索服务，获取搜索结果
     */
    private OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            //获取POI检索结果
            // A reply that arrives after the box was cleared is dropped, so history stays in view.
            if (!isSearchIng) {
                return;
            }
            // Only a null result or PERMISSION_UNFINISHED is logged, and the shown list stays as
            // it was. Every other status, other errors included, goes to the rebuild branch.
            if (poiResult == null || poiResult.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
                if (poiResult == null) {//没有找到检索结果
                    L.er(TAG, "poiResult=null");
                } else {
                    L.e(TAG, "error =" + poiResult.error + "status=" + poiResult.status);
                }
            } else {
                // Results are rebuilt for every response. A null or empty list returns after
                // clearing, and mPoiView, whose adapter holds infos, is hidden.
                infos.clear();
                List<PoiInfo> poiInfos = poiResult.getAllPoi();
                if (poiInfos == null || poiInfos.size() == 0) {
                    mPoiView.setVisibility(View.GONE);
                    return;
                } else {
                    for (PoiInfo item : poiInfos) {
                        //获得经纬度
                        double longitude = item.getLocation().longitude;
                        double latitude = item.getLocation().latitude;
                        //获取poi点名字
                        String name = item.getName();
                        //获取poi点路名
                        String address = item.getAddress();
                        // The argument order is longitude first, then latitude, name and address.
                        NavigationAddress navigationAddress = new NavigationAddress(longitude, latitude, name, address);
                        infos.add(navigationAddress);
                    }
                    L.e(TAG, "infoS = " + infos);
                    CollectionAdapter collectionAdapter;
                    if (infos.size() > 0) {
                        mPoiView.setVisibility(View.VISIBLE);
                        // A fresh adapter is set on each reply. With pageCapacity 10, at most 10
                        // rows show.
                        collectionAdapter = new CollectionAdapter(context, infos, false);
                        mPoiView.setAdapter(collectionAdapter);
                    } else {
                        mPoiView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            //获取Place 详情页检索结果
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            //获取Place 详情页检索结果
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };

    /**
     * 构造方法
     *
     * @param mContext
     * @param inflater
     * @param parent
     */
    public DestinationViewImpl(Context mContext, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false; the caller attaches the view it gets from getRootView.
        mRootView = inflater.inflate(R.layout.activity_destination_view, parent, false);
        this.context = mContext;
    }

    /*隐藏信息界面*/
    private void hidePreview() {
        collectionsRl.setVisibility(View.GONE);
        historyRl.setVisibility(View.GONE);
        mCollReView.setVisibility(View.GONE);
        mHisReView.setVisibility(View.GONE);
    }

    /*poi 搜索关键词城市*/
    private void poiSearch(String content) {
        L.e(TAG, "content =" + content);
        // Typing before the first location fix lands here, and the user gets a toast instead of
        // results.
        if (city == null) {
            L.er(TAG, "city=null");
            ToastUtils.showCustomToast("请检查定位功能或网络是否正常开启");
            return;
        }
        // A new PoiSearch is made for every search. The one before is destroyed first, so its
        // reply never lands over this one's; releasePoiEngine destroys the latest.
        if (null != mPoiSearch) {
            mPoiSearch.destroy();
        }
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(listener);
        // Only the first page (pageNum 0) is asked for, at most 10 POIs, limited to the located
        // city.
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(city) //必填
                .keyword(content) //必填
                .pageNum(0).pageCapacity(10));
    }

    /*显示历史浏览和收藏界面*/
    private void showInitView() {
        collectionsRl.setVisibility(View.VISIBLE);
        historyRl.setVisibility(View.VISIBLE);
        mCollReView.setVisibility(View.VISIBLE);
        mHisReView.setVisibility(View.VISIBLE);
        // The POI list is hidden so stale results don't sit under the history.
        mPoiView.setVisibility(View.GONE);
    }

    @Override
    public void bindHistoryData(ArrayList<NavigationAddress> list) {
        // The header shows only with entries and an empty box; for example, 3 entries while typing
        // keeps it hidden.
        if (list.size() > 0 && !isSearchIng) {
            historyRl.setVisibility(View.VISIBLE);
        } else {
            historyRl.setVisibility(View.GONE);
        }
        // A new adapter replaces the old one, and historyAdapter follows it for onClick.
        historyAdapter = new CollectionAdapter(context, list, false);
        mHisReView.setAdapter(historyAdapter);
    }

    @Override
    public void bindCollectData(ArrayList<NavigationAddress> addressList) {
        // The true flag has no effect on the adapter the constructor builds.
        CollectionAdapter adapter = new CollectionAdapter(context, addressList, true);
        mCollReView.setAdapter(adapter);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * Exposes the search box, which is null until initView has run.
     */
    public EditText getSearchText() {
        return mSearchView;
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            String province = bdLocation.getProvince();
            // Each fix overwrites city, so the search follows the latest located city.
            city = bdLocation.getCity();
            String street = bdLocation.getStreet();
            String locationDescribe = bdLocation.getLocationDescribe();
            L.e(TAG, "province = " + province + ", city = " + city + ",street = " + street);
            L.e(TAG, "locationDescribe = " + locationDescribe);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
        hidePreview();
        // Reads the box itself and trims it, so input of only spaces counts as empty and shows the
        // lists again.
        String content = mSearchView.getText().toString().trim();
        if (content.length() > 0) {
            hidePreview();
            mDeleteSearchContent.setVisibility(View.VISIBLE);
            poiSearch(content);//获取搜搜索，poi）过滤后的检索结果，并显示
            // The search is started before the flag is set. The reply comes later through
            // listener, which then sees true.
            isSearchIng = true;
        } else {
            mDeleteSearchContent.setVisibility(View.GONE);
            showInitView();
            // Clearing the flag makes any search reply still in flight get dropped.
            isSearchIng = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void initLocation() {
        // Runs on every resume: the client of the resume before is stopped first.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // Built on the application context, so the client does not hold this screen's context.
        mLocationClient = new LocationClient(DuJApplication.getContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        //注册监听函数
        LocationClientOption option = new LocationClientOption();

        // Address lookup is switched on so the fix carries a city for poiSearch.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // start sends the location requests. The client is stopped here on the next resume, or in
        // releasePoiEngine.
        mLocationClient.start();
        //调用LocationClient的start()方法，便可发起定位请求

    }

    @Override
    public void initView() {
        collectionsRl = mRootView.findViewById(R.id.rl_collections);
        historyRl = mRootView.findViewById(R.id.history_rl);
        mCollReView = mRootView.findViewById(R.id.collections_recyclerView);
        mHisReView = mRootView.findViewById(R.id.history_collections);
        mSearchView = mRootView.findViewById(R.id.et_search);
        mDeleteSearchContent = mRootView.findViewById(R.id.delete_search_content);
        mTik = mRootView.findViewById(R.id.m_tik);
        mPoiView = mRootView.findViewById(R.id.poi_view);
        mTextClear = mRootView.findViewById(R.id.clear_history_tv);
        // Each RecyclerView gets its own LinearLayoutManager, since one manager can serve only one
        // RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mCollReView.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager_poi = new LinearLayoutManager(context);
        mPoiView.setLayoutManager(linearLayoutManager_poi);
        LinearLayoutManager linearLayoutManager_his = new LinearLayoutManager(context);
        mHisReView.setLayoutManager(linearLayoutManager_his);
        // This object is both the TextWatcher and the click listener; onClick tells the buttons
        // apart by id.
        mSearchView.addTextChangedListener(this);
        mDeleteSearchContent.setOnClickListener(this);
        mTextClear.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete_search_content) {//删除搜索内容
            if (!TextUtils.isEmpty(mSearchView.getText().toString())) {
                // setText fires afterTextChanged, which clears isSearchIng and shows the lists
                // again.
                mSearchView.setText(null);
                mDeleteSearchContent.setVisibility(View.GONE);
                showInitView();
            }
        } else if (view.getId() == R.id.clear_history_tv) {//清除搜索历史
            historyRl.setVisibility(View.GONE);
            // The stored history is cleared first; the bound list is emptied only if history was
            // ever bound.
            LocalDataManager.getInstance().clearSearchHistory();
            if (historyAdapter != null) {
                historyAdapter.clear();
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void releasePoiEngine() {
        if (null != mPoiSearch) {
            mPoiSearch.destroy();
        }
        if (mLocationClient != null) {
            // The listener is removed before stopping, so no further fix updates city.
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
    }

    @Override
    public void setPresenter(DestinationViewContract.DestinationPresenter presenter) {
        // Stored for the screen's presenter calls.
        destinationPresenter = presenter;
    }

}
