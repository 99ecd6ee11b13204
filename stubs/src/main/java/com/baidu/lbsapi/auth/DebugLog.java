/* Stand-in for the map SDK's key-auth logger (part of the map SDK, not served): logging off. */
package com.baidu.lbsapi.auth;

public class DebugLog {
    public static boolean enabled = false;

    public static void log(String msg) {
    }
}
