/*
 * Shows a paged list of devices fetched from a server, six per request, and lets the user open a
 * device's details, start a scan, or unbind a device after confirming in a dialog. Each resume
 * clears the shared mDeviceList and fetches the page held in pageNum. The previous and next
 * controls move pageNum and fetch again, and handleResult recomputes the page count, updates the
 * indicator and button states, and refills mDeviceList for the adapter. A confirmed delete posts
 * an unbind request; on success it removes the device from mDeviceList, stores the remaining list
 * locally, and closes the screen when nothing is left.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.bean.DeviceList;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.net.callback.ResultCallback;
import com.baidu.mirrorid.ui.bind.ScanActivity;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.DXJDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class DeviceActivity extends BaseActivity implements MineDeviceAdapter.OnDeviceItemClickListener {
    private static final String TAG = DeviceActivity.class.getSimpleName();
    private ListView mListView;
    private TextView prevPage;
    private TextView nextPage;
    private TextView pageText;
    private RelativeLayout bottom;
    private MineDeviceAdapter mAdapter;
    //每一页展示6个设备
    private static final Float PAGE_SIZE = 6.0f;
    /**
     * Page shown by the last non-empty response, used only for the indicator text; pageNum below
     * is the page asked for by the next request.
     */
    private int currentPage = 1;
    private int total;
    /**
     * Starting at 1 means onNextPageClick does nothing until a response has set the real page
     * count.
     */
    private int totalPage = 1;
    private int pageNum = 1;
    private List<DeviceInfo> mDeviceList = new ArrayList<>();

    @Override
    protected void afterCreate() {
        mTitle.setText(getString(R.string.my_device));
        initView();
    }

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_device, null);
    }

    private void initView() {
        mListView = findViewById(R.id.id_device_listview);
        ImageButton scanButton = findViewById(R.id.scan_in_base);
        prevPage = findViewById(R.id.prev_page);
        nextPage = findViewById(R.id.next_page);
        pageText = findViewById(R.id.page_text);
        bottom = findViewById(R.id.bottom);

        prevPage.setOnClickListener(this);
        // Disabled at start because pageNum begins at 1; handleResult enables it once a later page
        // is shown.
        prevPage.setEnabled(false);
        nextPage.setOnClickListener(this);
        scanButton.setVisibility(View.VISIBLE);
        scanButton.setOnClickListener(this);

        mAdapter = new MineDeviceAdapter(this, mDeviceList);
        mAdapter.setOnDeviceItemClickListener(this);
        mListView.setAdapter(mAdapter);
        // Closes the adapter's currently open item once the user scrolls it out of view, so no
        // off-screen item stays open.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;
            private int lastFirstVisibleItem;
            private boolean scrollFlag = false;// 标记是否滑动

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The visible range is firstVisibleItem to firstVisibleItem + visibleItemCount -
                // 1; with first 3 and count 4 that is 3..6, so an open item at index 1 or 8 is
                // closed.
                if (scrollFlag
                        && (mAdapter.getShowIndex() < firstVisibleItem
                        || mAdapter.getShowIndex() > firstVisibleItem + visibleItemCount - 1)) {
                    mAdapter.closeAllView();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only touch and fling scrolling set the flag, so onScroll calls that arrive while
                // the list is idle leave the open item alone.
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE: // 不滚动
                        scrollFlag = false;
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触摸滚动
                        scrollFlag = true;
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING: // 滑翔
                        scrollFlag = true;
                        break;
                }
            }
        });
    }
    /**
     * Runs on every resume, so the list is emptied before the current page is fetched again.
     */
    private void initData() {
        mDeviceList.clear();
        requestDevices();
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; ids not matched below are left to it alone.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.scan_in_base:
                startActivity(new Intent(this, ScanActivity.class));
                break;
            case R.id.prev_page:
                onPrevPageClick();
                break;
            case R.id.next_page:
                onNextPageClick();
                break;
        }
    }

    private void onPrevPageClick() {
        // On page 1 the click is ignored and no request is sent.
        if (pageNum > 1) {
            pageNum -= 1;
            requestDevices();
            return;
        }
    }

    private void onNextPageClick() {
        // No request past the last known page; with totalPage still 1 this always returns.
        if (pageNum >= totalPage) return;
        pageNum += 1;
        requestDevices();
    }

    private void requestDevices() {
        // The TreeMap keeps the keys sorted before NetUtils adds the common parameters and signs
        // them; the result is then encoded as the JSON body.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("page_num", String.valueOf(pageNum));
        map.put("page_size", String.valueOf(PAGE_SIZE));
        map.put("server_version", "2.0");
        OkHttpUtils.postJson().url("https://api.vehicle.example/rearmirror/device_all")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(map)))
                .tag(this).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new BaseCallback<Result<DeviceList>>() {
            @Override
            public Result<DeviceList> parseNetworkResponse(Response response, int id) throws Exception {
                // The body can be read only once, so the same string is both logged and parsed.
                String json = response.body().string();
                Log.d("dbg", "requestDevices body = " + json);
                return JsonUtils.mGson.fromJson(
                        json, new TypeToken<Result<DeviceList>>() {
                        }.getType());
            }

            // A failed fetch leaves the paging controls unchanged, shows the list as it now is
            // (emptied by onResume) and says so.
            @Override
            public void onError(Call call, Exception e, int id) {
                mAdapter.setInfoLists(mDeviceList);
                ToastUtils.showCustomToast(getString(R.string.net_error));
            }

            @Override
            public void onResponse(Result<DeviceList> result, int id) {
                handleResult(result);
            }

        });
    }

    private void handleResult(Result<DeviceList> result) {
        // A null result or null data returns without touching the paging state or the list.
        if (result == null || result.getData() == null) return;
        DeviceList deviceList = result.getData();
        total = deviceList.getTotal();
        // When total is 0 nothing is updated: buttons, indicator and adapter keep their state,
        // even though initData may already have emptied mDeviceList.
        if (total > 0) {
            currentPage = pageNum;
            prevPage.setEnabled(pageNum != 1);
            // With total 13, 13 / 6.0 is about 2.17 and rounds up to 3 pages; with total 6 it is
            // exactly 1, so the bottom bar is hidden.
            totalPage = (int) Math.ceil(total / PAGE_SIZE);
            if (totalPage > 1) {
                bottom.setVisibility(View.VISIBLE);
                nextPage.setEnabled(pageNum != totalPage);
                String text = currentPage + "    /    " + totalPage;
                SpannableString spanString = new SpannableString(text);
                // The span covers index 0 to 1, the first character only; for "2    /    3" only
                // the "2" takes the blue color.
                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue_color)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Log.d("dbg", " totalPage = " + totalPage  +" spanString = " + spanString);
                pageText.setText(spanString);
            } else {
                bottom.setVisibility(View.GONE);
            }
            // Refilled in place, so the list object given to the adapter at setup stays the same
            // one.
            mDeviceList.clear();
            mDeviceList.addAll(deviceList.getList());
            if (mAdapter != null) {
                mAdapter.setInfoLists(mDeviceList);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, DeviceInfoActivity.class);
        // The extra is added only when the list is non-empty and the position passes this check;
        // otherwise the details screen opens with no device.
        if (mDeviceList != null && mDeviceList.size() > 0 && position <= mDeviceList.size()) {
            intent.putExtra(MineUtils.KEY_DEVICE_INFO, mDeviceList.get(position));
        }
        startActivity(intent);
    }

    @Override
    public void onItemDeleteClick(int position) {
        if (mDeviceList != null && mDeviceList.size() > 0) {
            // The position comes from the adapter and is used directly as an index into
            // mDeviceList.
            DeviceInfo info = mDeviceList.get(position);
            if (info != null) {
                showDeleteDialog(info);
            }
        }
    }

    private void showDeleteDialog(DeviceInfo info) {
        DXJDialog dialog = new DXJDialog(this);
        dialog.show();
        dialog.setTitle("提示", R.color.car_brand_gray);
        dialog.showMessage("是否确认删除\n“" + info.getDeviceName() + "的后视镜”");
        dialog.setMessageStyle(0);
        dialog.showCancelBtn();
        dialog.showConfirmBtn();
        dialog.setConfirmBtnTextColor(R.color.dialog_text_pink);
        dialog.setConfirmBtnBgResource(R.drawable.dialog_shape_bg_pink_18);
        // The lambda keeps the chosen DeviceInfo, so the unbind request is sent for that device
        // when the user confirms.
        dialog.setOnConfirmClickListener(v -> requestDeleteDevice(info));
    }

    private void requestDeleteDevice(DeviceInfo deviceInfo) {
        // Without a connection no request is made and only the network error toast is shown.
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceInfo.getDeviceId());
        OkHttpUtils.postJson().url("https://api.vehicle.example/rearmirror/device_unbind")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(map)))
                .tag(this).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ResultCallback() {
            @Override
            public void onResponse(Result result, int id) {
                if (result != null && result.getErrorCode() == 200) {
                    //设备删除成功
                    deleteDeviceResult(true, deviceInfo);
                } else if (result != null && result.getErrorCode() == 2222) {
                    //当前设备不允许删除
                    ToastUtils.showCustomToast("设备删除失败\n请先设置其他设备为当前设备");
                } else if (result != null && result.getErrorCode() == 2221) {
                    //设备被其他用户绑定
                    ToastUtils.showCustomToast("设备删除失败\n不是你的设备，没有权限");
                } else {
                    // A null result or any error code not handled above counts as a generic
                    // failure.
                    deleteDeviceResult(false, deviceInfo);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport errors are reported the same way as a rejected unbind.
                deleteDeviceResult(false, deviceInfo);
            }
        });
    }

    private void deleteDeviceResult(boolean success, DeviceInfo deviceInfo) {
        if (success) {
            ToastUtils.showCustomToast("设备删除成功");
            if (mDeviceList != null && deviceInfo != null) {
                // Removal uses DeviceInfo equality. The list is not fetched again, so total and
                // the page count keep their old values.
                mDeviceList.remove(deviceInfo);
                LocalDataManager.getInstance().saveAllDevices(mDeviceList);
                // With no devices left the screen closes instead of showing an empty list.
                if (mDeviceList.size() <= 0) {
                    finish();
                } else {
                    mAdapter.setInfoLists(mDeviceList);
                }
            }
        } else {
            ToastUtils.showCustomToast("设备删除失败");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // Any open item is closed before the screen leaves the foreground.
            mAdapter.closeAllView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume brings in changes made on other screens, such as a device added
        // from ScanActivity.
        initData();
    }
}
