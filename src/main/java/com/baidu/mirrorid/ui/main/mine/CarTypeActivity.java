/*
 * Lists the car models for a brand and returns the one the user taps. The brand comes in as an
 * intent extra and is posted to the server. The models in the reply replace the contents of a list
 * that the activity and its adapter share, and the adapter is told to refresh. Tapping a row
 * finishes with the brand and that model as the result.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.content.Intent;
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
import com.baidu.mirrorid.ui.main.mine.bean.CarType;
import com.baidu.mirrorid.ui.main.mine.bean.CarTypes;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class CarTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = CarTypeActivity.class.getSimpleName();
    private ListView mListView;
    private List<CarType> mCarTypeList = new ArrayList<>();
    private CarTypeAdapter mAdapter;
    /**
     * Read from the intent in initData; it is both the request parameter and the brand returned
     * with the chosen type.
     */
    private String mCarBrandName = "";

    private void initData() {
        mCarBrandName = getIntent().getStringExtra(MineUtils.KEY_CAR_BRAND);
        OkHttpUtils.postJson()
                .url("https://vehicle.example/rearmirror/carbrand_info")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParams("brand", mCarBrandName)))
                .tag(CarTypeActivity.this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback<Result<CarTypes>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(Result<CarTypes> response, int id) {
                        // A missing response or missing data shows the network error toast and
                        // leaves the list as it was.
                        if (response != null && response.getData() != null) {
                            mCarTypeList.clear();
                            // The list is changed in place because the adapter holds this same
                            // instance, so notify can pass it back in.
                            mCarTypeList.addAll(response.getData().getCarTypes());
                            if (mAdapter != null) {
                                mAdapter.notify(mCarTypeList);
                            }
                        } else {
                            ToastUtils.showCustomToast(getString(R.string.net_error));
                        }
                    }

                    @Override
                    public Result<CarTypes> parseNetworkResponse(Response response, int id) throws Exception {
                        // The TypeToken keeps the generic type so Gson builds Result<CarTypes>
                        // rather than a raw map.
                        return JsonUtils.mGson.fromJson(response.body().string(), new TypeToken<Result<CarTypes>>() {}.getType());
                    }
                });
    }

    /**
     * The result code differs from the brand picker's code, so callers must check for
     * ACTIVITY_CODE_CARTYPE_RESULT.
     */
    private void onFinishResult(String brand, String type) {
        Intent intent = new Intent();
        intent.putExtra(MineUtils.KEY_RESULT_CAR_BRAND, brand);
        intent.putExtra(MineUtils.KEY_RESULT_CAR_TYPE, type);
        setResult(MineUtils.ACTIVITY_CODE_CARTYPE_RESULT, intent);
        finish();
    }

    @Override
    protected void afterCreate() {
        mTitle.setText("选择车型");
        mListView = findViewById(R.id.id_car_type_list_view);
        // The adapter is created before initData starts the request, so it already exists when the
        // asynchronous reply arrives.
        mAdapter = new CarTypeAdapter(this, mCarTypeList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        initData();
    }

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_car_type, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty list gives no rows to tap; when it is not empty, position indexes the same list
        // the adapter shows.
        if (mCarTypeList != null && mCarTypeList.size() > 0) {
            onFinishResult(mCarBrandName, mCarTypeList.get(position).getCarType());
        }
    }
}
