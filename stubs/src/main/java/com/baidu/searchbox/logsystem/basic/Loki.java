/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.searchbox.logsystem.basic;

import android.app.Application;

public class Loki {
    public static boolean isLokiService(String processName) {
        return false;
    }

    public static void initService() {
    }

    public static void init(Application application) {
    }

    public static void initNative(Application application) {
    }
}
