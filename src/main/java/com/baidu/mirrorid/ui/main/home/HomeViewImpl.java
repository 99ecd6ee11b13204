/*
 * Builds and drives the home screen's view: the constructor inflates the layout, initView looks up
 * the widgets and routes their clicks, and the bind methods switch between the device/no-device
 * and car/no-car panels and fill in names, car details and driving figures. Clicks on the feature
 * tiles are forwarded to the presenter given through setPresenter, so initView and setPresenter
 * must both run before the user can tap. A banner click checks the network and then opens a
 * feedback page in OperateActivity, keyed by the current device's serial number from
 * LocalDataManager. The scan icon belongs to the hosting MainActivity and is shown only while a
 * device is bound.
 */
package com.baidu.mirrorid.ui.main.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.bean.DrivingHistory;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.main.MainActivity;
import com.baidu.mirrorid.ui.main.mine.OperateActivity;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.banner.Banner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 主页Fragment界面实现
 */
public class HomeViewImpl implements HomeContract.HomeView, View.OnClickListener {
    private Banner mBannerView;
    private ScrollView mHasDevice;
    private LinearLayout mNoDevice;
    private TextView mDeviceName;
    private TextView mDistance;
    private TextView mTimes;
    private TextView mBindDevice;
    private View mRootView;

    private LinearLayout mHasCar;
    private TextView mCarPlate;
    private TextView mCarProduct;
    private ImageView mCarLogo;
    private TextView mNoCar;

    /**
     * Host fragment; it supplies the context for toasts, the lifecycle for Glide, the activity for
     * the scan icon, and it starts the feedback activity.
     */
    private Fragment fragment;
    private HomeContract.HomePresenter homePresenter;

    private String[] arrS = {"http://203.0.113.10:9888/group1/M00/00/00/wKgAKl3LdW2AcV6-AA793xL4ZB4828.png"};
    private ArrayList<String> listURl = new ArrayList<>();
    private ArrayList<String> images;

    /**
     * One-decimal distance format with at least one integer digit, e.g. 7 gives "7.0" and 3.26
     * gives "3.3".
     */
    DecimalFormat df = new DecimalFormat("#0.0");

    /**
     * Only inflates the layout, so every widget field stays null until initView runs. With
     * attachToRoot false, the view is not added to container here; callers get it from
     * getRootView.
     */
    public HomeViewImpl(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        this.images = new ArrayList<>();
        mRootView = inflater.inflate(R.layout.fragment_home_content, container, false);
        this.fragment = fragment;
    }

    private void setCarInfo(DeviceInfo deviceInfo) {
        mCarPlate.setText(deviceInfo.getCarNumber());
        mCarProduct.setText(deviceInfo.getCarBrand());
        // Glide.with(fragment) ties the logo load to the fragment's lifecycle.
        Glide.with(fragment).load(deviceInfo.getBrandImg()).into(mCarLogo);
    }

    private void setDeviceName(String name) {
        // A name such as "小王" shows as "小王的后视镜"; a null or empty name falls back to the generic
        // label.
        if (!TextUtils.isEmpty(name)) {
            mDeviceName.setText(name.concat("的后视镜"));
        } else {
            mDeviceName.setText("老司机的后视镜");
        }
    }

    /**
     * The two car panels are exclusive: after each call exactly one of them is visible.
     */
    private void showCarContainer(boolean isShown) {
        if (isShown) {
            mHasCar.setVisibility(View.VISIBLE);
            mNoCar.setVisibility(View.GONE);
        } else {
            mHasCar.setVisibility(View.GONE);
            mNoCar.setVisibility(View.VISIBLE);
        }
    }

    private void showHasDeviceContainer() {
        mHasDevice.setVisibility(View.VISIBLE);
        mNoDevice.setVisibility(View.GONE);
    }

    private void showNoDeviceContainer() {
        mNoDevice.setVisibility(View.VISIBLE);
        mHasDevice.setVisibility(View.GONE);
    }

    /**
     * 体验反馈时，需要设备序列号，如果没有绑定设备提示用户先绑定设备
     */
    private void openFeedback() {
        // The device is read from the LocalDataManager singleton at click time, not taken from the
        // last bind call, and it must carry a non-null serial number.
        DeviceInfo deviceInfo = LocalDataManager.getInstance().getCurrentDevice();
        if (deviceInfo == null) {
            Toast.makeText(fragment.getContext(), "请先添加设备", Toast.LENGTH_SHORT).show();
            return;
        }
        String sn = deviceInfo.getSn();
        if (sn == null) {
            Toast.makeText(fragment.getContext(), "获取设备SN失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("SN", "current SN: " + sn);
        // The serial number goes into the sn query parameter of the page URL, which
        // OperateActivity receives along with its title under the "title" and "url" extras.
        Intent intent = new Intent(fragment.getActivity(), OperateActivity.class);
        intent.putExtra("title", "体验反馈");
        intent.putExtra("url", "https://open.feedback.example/dxj-operation/fankui/#/feedback?sn=" + sn);
        fragment.startActivity(intent);
    }

    private void showScanIcon(boolean isShown) {
        // The cast assumes the host is MainActivity; a null activity or a missing scan view leaves
        // the icon untouched.
        MainActivity activity = (MainActivity) fragment.getActivity();
        if (isShown) {
            if (activity != null && activity.getScanView() != null) {
                activity.getScanView().setVisibility(View.VISIBLE);
            }
        } else {
            if (activity != null && activity.getScanView() != null) {
                activity.getScanView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindBannerData(List<String> imageUrls) {
        // A null list is ignored; a non-null one is appended, so repeated calls accumulate URLs in
        // images.
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        // Each call replaces the banner's click listener. Without a network connection it shows a
        // toast and does not open the feedback page.
        mBannerView.setOnClickListener(v -> {
            if (!NetUtils.isNetWorkConnected()) {
                ToastUtils.showCustomToast(fragment.getActivity().getResources().getString(R.string.net_error));
                return;
            }
            openFeedback();
        });
    }

    /**
     * Unlike bindDeviceInfo, this also sets the car panel: a device with a non-empty car brand
     * shows plate, brand and logo, a device without one shows the add-car prompt, and a null
     * device hides car details along with the device panel.
     */
    void bindCarAndDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            if (!TextUtils.isEmpty(deviceInfo.getCarBrand())) {
                showCarContainer(true);
                setCarInfo(deviceInfo);
            } else {
                showCarContainer(false);
            }
            showHasDeviceContainer();
            setDeviceName(deviceInfo.getDeviceName());
            showScanIcon(true);
        } else {
            showCarContainer(false);
            showNoDeviceContainer();
            showScanIcon(false);
        }
    }

    @Override
    public void bindDeviceInfo(DeviceInfo deviceInfo) {
        // Leaves the car panel as it is; only the device panels and the scan icon change.
        if (deviceInfo != null) {
            showHasDeviceContainer();
            setDeviceName(deviceInfo.getDeviceName());
            showScanIcon(true);
        } else {
            showNoDeviceContainer();
            showScanIcon(false);
        }
    }

    @Override
    public void bindDrivingData(DrivingHistory navigationDriving) {
        // A null history shows "--" in both fields rather than zero values.
        if (navigationDriving != null) {
            mTimes.setText(navigationDriving.getDrivingTime());
            mDistance.setText(df.format(Float.valueOf(navigationDriving.getDistance())));
        } else {
            mTimes.setText("--");
            mDistance.setText("--");
        }
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void initView() {
        // Must run after the constructor and before any bind, startAutoPlay or stopAutoPlay call,
        // because those methods use the fields assigned here.
        mBannerView = mRootView.findViewById(R.id.banner_view);
        mHasDevice = mRootView.findViewById(R.id.ll_has_device);
        mNoDevice = mRootView.findViewById(R.id.ll_no_device);

        mDeviceName = mRootView.findViewById(R.id.device_name);
        mDistance = mRootView.findViewById(R.id.distance_tv);
        mTimes = mRootView.findViewById(R.id.times_tv);
        mBindDevice = mRootView.findViewById(R.id.bind_device);
        // Tiles that only need a click listener stay local; the v2x tile is not stored at all.
        TextView mChangeDevice = mRootView.findViewById(R.id.tv_change_device);
        RelativeLayout mDrivingHistory = mRootView.findViewById(R.id.rl_driving_history);
        mHasCar = mRootView.findViewById(R.id.car_ll);
        mCarPlate = mRootView.findViewById(R.id.car_plate);
        mCarProduct = mRootView.findViewById(R.id.car_product);
        mCarLogo = mRootView.findViewById(R.id.car_logo);
        mNoCar = mRootView.findViewById(R.id.tv_add_car);
        RelativeLayout mPick = mRootView.findViewById(R.id.pick_rl);
        RelativeLayout mSendDestination = mRootView.findViewById(R.id.send_destination);
        RelativeLayout mRecorderDriving = mRootView.findViewById(R.id.recorder_driving_rl);
        RelativeLayout mNetDisk = mRootView.findViewById(R.id.net_disk);
        RelativeLayout mFindCar = mRootView.findViewById(R.id.find_car);


        mPick.setOnClickListener(this);
        mSendDestination.setOnClickListener(this);
        mNetDisk.setOnClickListener(this);
        mFindCar.setOnClickListener(this);
        mRecorderDriving.setOnClickListener(this);
        mDrivingHistory.setOnClickListener(this);
        mChangeDevice.setOnClickListener(this);
        mNoCar.setOnClickListener(this);
        mBindDevice.setOnClickListener(this);
        mRootView.findViewById(R.id.v2x_publicity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case calls the presenter, so setPresenter must have run before any click. The v2x
        // case falls into default, which does nothing more.
        switch (v.getId()) {
            case R.id.tv_change_device:
                homePresenter.changeCurrentDevice();
                break;
            case R.id.bind_device:
                //去绑定后视镜
                homePresenter.bindDevice();
                break;
            case R.id.rl_driving_history:
                //行驶历史
                homePresenter.goDrivingHistory();
                break;
            case R.id.tv_add_car:
                //添加车辆信息
                homePresenter.bindCar();
                break;
            case R.id.send_destination:
                //发送目的地
                homePresenter.sendTheDestination();
                break;
            case R.id.recorder_driving_rl:
                //行车记录
                homePresenter.goCarRecorder();
                break;
            case R.id.pick_rl:
                //去读拍
                homePresenter.goDuPick();
                break;
            case R.id.net_disk:
                //进入网盘
                homePresenter.enterDisk();
                break;
            case R.id.find_car:
                //找车
                homePresenter.findCar();
                break;
            case R.id.v2x_publicity:
                //V2X技术介绍
                homePresenter.v2xPublicity();
            default:
                break;
        }
    }

    /**
     * Both autoplay methods only delegate to the banner and need initView to have set mBannerView.
     */
    public void startAutoPlay() {
        mBannerView.startAutoPlay();
    }

    public void stopAutoPlay() {
        mBannerView.stopAutoPlay();
    }

    @Override
    public void setPresenter(HomeContract.HomePresenter presenter) {
        this.homePresenter = presenter;
    }
}
