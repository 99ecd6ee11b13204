/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.searchbox.common.runtime;

import android.app.Application;
import android.content.Context;

public class AppRuntime {
    static Application sApplication;

    public static Context getAppContext() {
        return sApplication;
    }
}
