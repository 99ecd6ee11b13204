/*
 * Lets the user pick a car brand from a server list sorted by pinyin initial, then chains to
 * CarTypeActivity to pick a model and hands both choices back to its caller. afterCreate creates
 * the parser and comparator, starts the brand request and builds the list, adapter and side bar.
 * The request callback refills mCarBrandList, which the adapter shares, then tags, sorts and
 * refreshes it. Tapping a letter on SideBar jumps to the first brand with that initial. Tapping a
 * brand starts CarTypeActivity for a result, and when that result arrives the brand and type are
 * returned with ACTIVITY_CODE_CARBRAND_RESULT and this activity finishes.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.ui.main.mine.bean.Brands;
import com.baidu.mirrorid.ui.main.mine.bean.CarBrands;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * desc   : 选择品牌Activity
 */
public class CarBrandActivity extends BaseActivity {

    private static final String TAG = CarBrandActivity.class.getSimpleName();
    /**
     * Shared with SortAdapter and refilled in place, so list view positions index this list
     * directly.
     */
    private List<CarBrands> mCarBrandList = new ArrayList<CarBrands>();
    private ListView mListView;
    private SideBar mSideBar;
    private SortAdapter mSortAdapter;

    private CharacterParser mCharacterParser;
    private PinyinComparator mPinyinComparator;
    /**
     * Name of the last tapped brand; it stays empty until an item is tapped.
     */
    private String mCarBrandName = "";

    @Override
    protected void afterCreate() {
        mTitle.setText("选择品牌");
        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();
        initData();
        initView();
    }

    private void initData() {
        // Posts the signed common parameters from NetUtils as a JSON body, and tags the call with
        // this activity.
        OkHttpUtils.postJson()
                .url("https://vehicle.mirror.example/rearmirror/carbrand")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(null)))
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback<Result<Brands>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows the network error; the list keeps whatever
                        // it held before.
                        ToastUtils.showCustomToast(CarBrandActivity.this.getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(Result<Brands> response, int id) {
                        // A null response or one without data shows the network error. The list
                        // is refilled, each brand is tagged with its first letter, and then it is
                        // sorted with PinyinComparator so SideBar letters map to adapter positions.
                        if (response != null && response.getData() != null) {
                            mSideBar.setVisibility(View.VISIBLE);
                            mCarBrandList.clear();
                            mCarBrandList.addAll(response.getData().getBrands());
                            for (int i = 0; i < mCarBrandList.size(); i++) {
                                mCarBrandList.get(i).setSortLetters(stringTopingyin(mCarBrandList.get(i).getBrandName()));
                            }
                            Collections.sort(mCarBrandList, mPinyinComparator);
                            if (mSortAdapter != null) {
                                mSortAdapter.updateListView(mCarBrandList);
                            }
                        } else {
                            ToastUtils.showCustomToast(CarBrandActivity.this.getString(R.string.net_error));
                        }
                    }

                    @Override
                    public Result<Brands> parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read once as a string. The TypeToken keeps the generic
                        // Result<Brands> type, which Gson needs to fill data with a Brands object.
                        return JsonUtils.mGson.fromJson(response.body().string(),
                                new TypeToken<Result<Brands>>() {}.getType());
                    }
                });

    }

    private void initView() {
        mListView = findViewById(R.id.id_car_brand_sort_list);
        mSideBar = findViewById(R.id.id_car_brand_sidebar);
        // The adapter wraps mCarBrandList itself, which the response handler fills later.
        mSortAdapter = new SortAdapter(this, mCarBrandList);
        mListView.setAdapter(mSortAdapter);

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A result of -1 means no brand has that initial, and the list is left where it
                // is.
                int position = mSortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used on mCarBrandList directly, which holds because the adapter
                // shows that same sorted list. A brand with an empty name is ignored.
                mCarBrandName = mCarBrandList.get(position).getBrandName();
                if (TextUtils.isEmpty(mCarBrandName)) {
                    return;
                }
                Intent intent = new Intent(CarBrandActivity.this, CarTypeActivity.class);
                intent.putExtra(MineUtils.KEY_CAR_BRAND, mCarBrandName);
                startActivityForResult(intent, MineUtils.ACTIVITY_CODE_CARTYPE_REQUEST);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair is forwarded; any other combination leaves this
        // activity open on the brand list.
        if (requestCode == MineUtils.ACTIVITY_CODE_CARTYPE_REQUEST && resultCode == MineUtils.ACTIVITY_CODE_CARTYPE_RESULT) {
            String carBrand = data.getStringExtra(MineUtils.KEY_RESULT_CAR_BRAND);
            String carType = data.getStringExtra(MineUtils.KEY_RESULT_CAR_TYPE);
            onFinishResult(carBrand, carType);
        }
    }

    private void onFinishResult(String carBrand, String carType) {
        Intent intent = new Intent();
        intent.putExtra(MineUtils.KEY_RESULT_CAR_BRAND, carBrand);
        intent.putExtra(MineUtils.KEY_RESULT_CAR_TYPE, carType);
        // The brand and type are passed on unchanged under the same keys, so the caller reads them
        // exactly as this activity read them from CarTypeActivity.
        setResult(MineUtils.ACTIVITY_CODE_CARBRAND_RESULT, intent);
        finish();
    }

    /**
     * Returns the uppercased first letter of the pinyin spelling, or "#" when it is not A–Z; e.g.
     * pinyin "benchi" gives "B", and a name starting with a digit gives "#", as does an empty
     * name.
     */
    private String stringTopingyin(String name) {
        // Guards against a call before afterCreate has set the parser.
        if (mCharacterParser == null) {
            mCharacterParser = CharacterParser.getInstance();
        }
        // Appending "#" keeps at least one character even when the spelling is empty, so
        // substring(0, 1) cannot fail.
        String sortString = (mCharacterParser.getSpelling(name) + "#").substring(0, 1)
                .toUpperCase();
        if (sortString.matches("[A-Z]")) {
            return sortString.toUpperCase();
        } else {
            return "#";
        }
    }

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_car_brand, null);
    }

}
