/*
 * MVP contract for the home screen. HomeView takes device info, banner entries and a driving
 * record to display, and HomePresenter exposes one method for each home-screen action the view can
 * trigger.
 */
package com.baidu.mirrorid.ui.main.home;

import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.bean.DrivingHistory;
import com.baidu.mirrorid.mvp.Presenter;
import com.baidu.mirrorid.mvp.ViewMvp;

import java.util.List;

public interface HomeContract {
    interface HomeView extends ViewMvp<HomePresenter> {

        void bindDeviceInfo(DeviceInfo deviceInfo);

        void bindBannerData(List<String> banners);

        void bindDrivingData(DrivingHistory navigations);

    }

    interface HomePresenter extends Presenter {

        void bindDevice();

        void changeCurrentDevice();

        void bindCar();

        void goCarRecorder();

        void sendTheDestination();

        void goDrivingHistory();

        void findCar();

        void enterDisk();

        void v2xPublicity();

        void goDuPick();
    }

}
