/*
 * Acts as the presenter for the home screen, with HomeViewImpl as its view. initData shows the
 * cached device, then posts a device_info request. A response carrying a device id saves that
 * device and chains a request for the first driving record, which is kept in navigations for
 * goDrivingHistory. The remaining presenter methods open other screens, most of them only when the
 * network is connected. Banner auto-play starts in initData and stops in onStop.
 */
package com.baidu.mirrorid.ui.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseFragment;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.bean.DrivingHistory;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.ui.bind.ScanActivity;
import com.baidu.mirrorid.ui.main.MainActivity;
import com.baidu.mirrorid.ui.main.fcar.FindCarActivity;
import com.baidu.mirrorid.ui.main.mine.CarInfoActivity;
import com.baidu.mirrorid.ui.main.mine.DeviceActivity;
import com.baidu.mirrorid.ui.main.mine.OperateActivity;
import com.baidu.mirrorid.ui.main.navigation.NavigationDetailActivity;
import com.baidu.mirrorid.ui.main.netdisk.NetDiskSyncActivity;
import com.baidu.mirrorid.ui.main.recorder.HotRotActivity;
import com.baidu.mirrorid.ui.main.recorder.RecorderActivity;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;

import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class HomeFragment extends BaseFragment implements HomeContract.HomePresenter {
    /**
     * Passed to the hosting activity's startActivityForResult, so the scan result goes to that
     * activity's onActivityResult, not this fragment's.
     */
    static final int BIND_DEVICE = 16;
    /**
     * Created in getLayoutView and used unchecked by initView, initData, onStop and the bind
     * helpers.
     */
    HomeViewImpl homeView;
    /**
     * Holds the record fetched by getDrivingData. It is null until that succeeds or when the list
     * is empty, and goDrivingHistory reads it.
     */
    private DrivingHistory navigations;
    /**
     * Set in onAttach through a cast to MainActivity, so attaching to any other activity throws
     * ClassCastException.
     */
    private Activity activity;
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Runnables wrapped around the two requests so they can be posted through the application's UI
     * poster instead of being called inline.
     */
    private Runnable mGetDrivingData =()->getDrivingData();

    private Runnable mGetCarAndDeviceInfo =()->getDeviceCarInfo();

    /**
     * A device counts as found only when the result is non-null, the code is 200, data is present
     * and deviceId is non-null. Any other non-null result clears the saved device and the view. A
     * null result or a network error changes nothing.
     */
    private void getDeviceCarInfo() {
        OkHttpUtils.postJson()
                .url("https://vehicle.mirror.example/rearmirror/device_info")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(null)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this)
                .build()
                .execute(new BaseCallback<Result<DeviceInfo>>() {
                    @Override
                    public Result<DeviceInfo> parseNetworkResponse(Response response, int id) throws Exception {
                        return JsonUtils.mGson.fromJson(response.body().string(), new TypeToken<Result<DeviceInfo>>() {
                        }.getType());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Result<DeviceInfo> response, int id) {
                        if (response != null) {
                            if (response.getErrorCode() == 200 && response.getData() != null) {
                                if (response.getData().getDeviceId() != null) {
                                    setCarInfoAndDevice(response.getData());
                                    saveCurrentDevice(response.getData());
                                    // The driving-record request is chained only when a device
                                    // exists.
                                    DuJApplication.getInstance().getUiPoster().post(mGetDrivingData);
                                } else {
                                    saveCurrentDevice(null);
                                    setCarInfoAndDevice(null);
                                }
                            } else {
                                saveCurrentDevice(null);
                                setCarInfoAndDevice(null);
                            }
                        }
                    }
                });
    }

    private void getDrivingData() {
        TreeMap<String, String> map = new TreeMap<>();
        // Page 1 with size 1 asks for a single record, the first entry of the server's list.
        map.put("pageNum", "1");
        map.put("pageSize", "1");
        OkHttpUtils.postJson()
                .url("https://vehicle.mirror.example/rearmirror/drivingrecord_list")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(map)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this)
                .build()
                .execute(new BaseCallback<Result<List<DrivingHistory>>>() {
                    @Override
                    public Result<List<DrivingHistory>> parseNetworkResponse(Response response, int id) throws Exception {
                        return JsonUtils.mGson.fromJson(response.body().string(), new TypeToken<Result<List<DrivingHistory>>>() {
                        }.getType());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Result<List<DrivingHistory>> response, int id) {
                        if (response != null) {
                            List<DrivingHistory> list = response.getData();
                            // Only element 0 is kept; a null or empty list stores null, and the
                            // view is then bound with null. The errorCode is not checked here.
                            navigations = (list == null || list.isEmpty()) ? null : list.get(0);
                            setDriving();
                        }
                    }
                });
    }

    /**
     * Static so other classes can update the stored device; getDeviceCarInfo passes null when the
     * server reports no device.
     */
    public static void saveCurrentDevice(DeviceInfo data) {
        LocalDataManager.getInstance().saveCurrentDevice(data);
    }

    private void setCarInfoAndDevice(DeviceInfo deviceInfo) {
        homeView.bindCarAndDeviceInfo(deviceInfo);
    }

    private void setDriving() {
        homeView.bindDrivingData(navigations);
    }

    @Override
    public void bindCar() {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        Intent intent = new Intent(getActivity(), CarInfoActivity.class);
        // Hands the cached device from getCurrentDevice to CarInfoActivity under
        // "key_device_info".
        intent.putExtra("key_device_info", getCurrentDevice());
        startActivity(intent);
    }

    @Override
    public void bindDevice() {
        Intent intent = new Intent(getContext(), ScanActivity.class);
        // getActivity() is null once the fragment is detached, and then the tap does nothing.
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, BIND_DEVICE);
        }
    }

    @Override
    public void changeCurrentDevice() {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        startActivity(new Intent(getActivity(), DeviceActivity.class));
    }

    @Override
    public void enterDisk() {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        startActivity(new Intent(getActivity(), NetDiskSyncActivity.class));
    }

    @Override
    public void findCar() {
        startActivity(new Intent(getActivity(), FindCarActivity.class));
    }

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        homeView = new HomeViewImpl(this, inflater, container);
        // Registers this fragment as the presenter so the view's click handlers call the methods
        // below.
        homeView.setPresenter(this);
        return homeView.getRootView();
    }

    @Override
    public void goCarRecorder() {
        // RecorderActivity opens directly only on Wi-Fi with host IP exactly the device address.
        // Every other network goes to HotRotActivity.
        if (NetUtils.isWifiConnected() && NetUtils.getHostIp().equals(NetUtils.getDeviceIp())) {
            startActivity(new Intent(getActivity(), RecorderActivity.class));
        } else {
            startActivity(new Intent(getActivity(), HotRotActivity.class));
        }
    }

    @Override
    public void goDrivingHistory() {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        // Without a loaded record, a toast is shown instead of opening the detail screen; the
        // record's id is the only value passed along.
        if (navigations != null) {
            Intent intent = new Intent(getActivity(), NavigationDetailActivity.class);
            intent.putExtra("id", navigations.getId());
            startActivity(intent);
        } else {
            ToastUtils.showCustomToast(getString(R.string.no_driving_history));
        }
    }

    @Override
    public void goDuPick() {
        startActivity(new Intent(getActivity(), DuPickActivity.class));
    }

    @Override
    protected void initData() {
        L.e(TAG, "initData");
        // Cast to MainActivity to show the toolbar; the null check covers a detached fragment.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setToolBarGone(false);
        }
        homeView.startAutoPlay();
        homeView.bindBannerData(null);
        // The cached device is shown at once, then replaced when the posted device_info request
        // returns.
        DeviceInfo currentDevice = getCurrentDevice();
        homeView.bindDeviceInfo(currentDevice);
        DuJApplication.getInstance().getUiPoster().post(mGetCarAndDeviceInfo);

    }

    @Override
    protected void initView(View view) {
        homeView.initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.e(TAG, "onActivityCreated");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startAutoPlay in initData, so the banner stops cycling while the screen is
        // not visible.
        homeView.stopAutoPlay();
    }

    @Override
    public void sendTheDestination() {
        startActivity(new Intent(getActivity(), DestinationActivity.class));
    }

    @Override
    public void v2xPublicity() {
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        Intent intent = new Intent(getActivity(), OperateActivity.class);
        // Title and page URL are fixed extras that OperateActivity reads under "title" and "url".
        intent.putExtra("title", "V2X智慧交通");
        intent.putExtra("url", "https://vehicle.mirror.example/static/smartprogram/v2x/index.html");
        startActivity(intent);
    }
}
