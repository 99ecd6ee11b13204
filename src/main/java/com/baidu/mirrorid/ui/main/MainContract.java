/*
 * Empty MVP contract that pairs the main view with its presenter type.
 */
package com.baidu.mirrorid.ui.main;

import com.baidu.mirrorid.mvp.Presenter;
import com.baidu.mirrorid.mvp.ViewMvp;

public interface MainContract {
    interface MainView extends ViewMvp<HomePresenter> {

    }

    interface HomePresenter extends Presenter {

    }
}
