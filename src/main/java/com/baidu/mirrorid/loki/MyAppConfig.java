/*
 * Groups the app's startup steps behind a double-checked-locking singleton. attachBaseContext
 * passes the Application to the runtime initializers and sets the AppConfig flags. initLoki then
 * sets up the Loki log system in a way that depends on which process is running.
 */
package com.baidu.mirrorid.loki;

import android.app.Application;

import com.baidu.pyramid.runtime.multiprocess.AppProcessManager;
import com.baidu.pyramid.runtime.multiprocess.Initer;
import com.baidu.searchbox.StartupCountStatsController;
import com.baidu.searchbox.cloudcontrol.CloudControlManager;
import com.baidu.searchbox.common.runtime.AppRuntimeInit;
import com.baidu.searchbox.config.AppConfig;
import com.baidu.searchbox.logsystem.basic.Loki;
import com.baidu.ubc.UBCIPCManager;

public class MyAppConfig {
    private static volatile MyAppConfig instance;
    private MyAppConfig() {

        // Throws if an instance already exists, so only the first construction through getInstance
        // can succeed.
        if (instance != null) {
            throw new RuntimeException("");
        }
    }

    /**
     * The volatile field lets later calls skip the lock, and the second check inside the lock
     * stops two racing threads from both constructing.
     */
    public static  MyAppConfig getInstance() {
        if (instance == null) {
            synchronized (MyAppConfig.class) {
                if (instance == null) {
                    instance = new MyAppConfig();
                }
            }
        }

        return instance;
    }

    public void attachBaseContext(Application application) {
        AppRuntimeInit.onApplicationattachBaseContext(application);
        Initer.onApplicationattachBaseContext(application);
        // Four false flags are passed, so none of the options AppConfig.init takes is switched on.
        AppConfig.init(false, false, false, false);
    }

    public void initLoki(Application application) {
        // The process that Loki reports as its service process gets only the service setup; every
        // other process gets the client, native and startup-count setup.
        if (Loki.isLokiService(AppProcessManager.getProcessName())){
            Loki.initService();
        } else {
            Loki.init(application);
            Loki.initNative(application);
            StartupCountStatsController.init();

            // Only the server process adds the UBC remote service and starts a cloud-control
            // request, here with the argument "0".
            if (AppProcessManager.isServerProcess()) {
                UBCIPCManager.addUBCRemoteService();
                CloudControlManager.getInstance().requestCloudControl("0");
            }
        }
    }
}
