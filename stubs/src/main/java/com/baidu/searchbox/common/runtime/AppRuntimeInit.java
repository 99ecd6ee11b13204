/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.searchbox.common.runtime;

import android.app.Application;

public class AppRuntimeInit {
    public static void onApplicationattachBaseContext(Application application) {
        AppRuntime.sApplication = application;
    }
}
