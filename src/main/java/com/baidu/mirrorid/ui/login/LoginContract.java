/*
 * Pairs the login view with a presenter whose one action, startAuthorize, begins sign-in.
 */
package com.baidu.mirrorid.ui.login;

import com.baidu.mirrorid.mvp.Presenter;
import com.baidu.mirrorid.mvp.ViewMvp;

public interface LoginContract {
    interface LoginView extends ViewMvp<LoginPresenter> {

    }

    interface LoginPresenter extends Presenter {
        void startAuthorize();
    }
}
