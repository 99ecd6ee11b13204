package com.baidu.mirrorid.ui.main.destination;

import com.baidu.mirrorid.bean.NavigationAddress;
import com.baidu.mirrorid.mvp.Presenter;
import com.baidu.mirrorid.mvp.ViewMvp;

import java.util.ArrayList;

/**
 * Pairs the destination search view with its presenter.
 */
public interface DestinationViewContract {

    interface DestinationView extends ViewMvp<DestinationPresenter> {

        void bindHistoryData(ArrayList<NavigationAddress> list);

        void bindCollectData(ArrayList<NavigationAddress> addressList);

        void initLocation();

        /**
         * Destroys the current POI search instance and stops locating. Call it when the screen goes
         * away.
         */
        void releasePoiEngine();
    }

    interface DestinationPresenter extends Presenter {

        /**
         * 打开地图，进行详细信息地址页面选择
         */
        void goDetailLocationForChose();

        /**
         * 删除收藏夹中所有item
         */
        void deleteItemInCollections();

        /**
         * 删除所有搜索历史
         */
        void deleteAllSearchHistorys();

    }
}
