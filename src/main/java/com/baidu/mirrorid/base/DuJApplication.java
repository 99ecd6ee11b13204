/*
 * Holds the process-wide objects the rest of the app reads through static getters.
 * attachBaseContext stores the instance and passes it to MyAppConfig before onCreate runs, so
 * getInstance and getContext return non-null from then on. onCreate builds the main-thread
 * Handler, the BgThreadPoster, the FileDownloader setup and the IWXAPI. It then registers
 * AppManager for activity lifecycle callbacks and gives it the agreement-check callback. getProxy
 * creates one shared HttpProxyCacheServer on first use.
 */
package com.baidu.mirrorid.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mirrorid.loki.MyAppConfig;
import com.baidu.mirrorid.ui.login.SplashActivity;
import com.baidu.mirrorid.utils.AgreementUtil;
import com.danikula.videocache.HttpProxyCacheServer;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DuJApplication extends Application {

    private static DuJApplication sInstance;
    /**
     * Null until the first getProxy call; after that the same server is returned for the rest of
     * the process.
     */
    private static HttpProxyCacheServer sProxy;

    /**
     * Index of the main tab to reopen.
     */
    public int mCurrentTab;

    private Handler uiPoster;
    private BgThreadPoster bgPoster;
    private IWXAPI wxApi;
    /**
     * Guards initLoki: the agreement callback can run again when a later task starts, but initLoki
     * runs only on the first pass.
     */
    private boolean lokiStarted;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
        // Runs during attach, before onCreate, so MyAppConfig already has the application when
        // initLoki is called later.
        MyAppConfig.getInstance().attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        uiPoster = new Handler(Looper.getMainLooper());
        bgPoster = new BgThreadPoster();
        FileDownloader.setup(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        registerActivityLifecycleCallbacks(AppManager.getInstance());
        // The first activity of a task asks for the agreement before anything else runs.
        AppManager.getInstance().setCallBack(() -> AgreementUtil.getInstance().checkAgreementStatus(() -> {
            if (!lokiStarted) {
                lokiStarted = true;
                MyAppConfig.getInstance().initLoki(this);
            }
            // Only the launcher goes on to the next screen; a task restarted on another screen
            // (e.g. login after log-out) stays where it is.
            Activity top = AppManager.currentActivity();
            if (top instanceof SplashActivity) {
                ((SplashActivity) top).mainNavigation();
            }
        }));
    }

    public static DuJApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static HttpProxyCacheServer getProxy() {
        if (sProxy == null) {
            sProxy = new HttpProxyCacheServer(getInstance());
        }
        return sProxy;
    }

    public Handler getUiPoster() {
        return uiPoster;
    }

    public BgThreadPoster getBgPoster() {
        return bgPoster;
    }

    public IWXAPI getWXAPI() {
        return wxApi;
    }
}
