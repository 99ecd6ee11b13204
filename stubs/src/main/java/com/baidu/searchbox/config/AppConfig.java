/* Stand-in for the telemetry runtime (not served by any registry): a plain no-op with only the members this app calls. */
package com.baidu.searchbox.config;

public class AppConfig {
    public static void init(boolean a, boolean b, boolean c, boolean d) {
    }
}
