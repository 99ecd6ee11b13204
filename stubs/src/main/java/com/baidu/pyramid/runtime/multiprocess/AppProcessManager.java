/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.pyramid.runtime.multiprocess;

public class AppProcessManager {
    public static String getProcessName() {
        return "com.baidu.mirrorid";
    }

    public static boolean isServerProcess() {
        return true;
    }
}
