/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.pyramid.runtime.multiprocess;

import android.app.Application;

public class Initer {
    public static void onApplicationattachBaseContext(Application application) {
    }
}
