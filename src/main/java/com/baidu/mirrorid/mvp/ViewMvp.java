package com.baidu.mirrorid.mvp;

import android.view.View;

/**
 * View side of a screen's MVP pair: it builds the screen's views and is handed its presenter.
 */
public interface ViewMvp<P extends Presenter> {

    View getRootView();

    void initView();

    void setPresenter(P presenter);
}
