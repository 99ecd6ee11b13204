/*
 * Logs under a fixed tag prefix; er always writes an error, while e and d write only when DEBUG is
 * true.
 */
package com.baidu.mirrorid.utils;

import android.util.Log;

public class L {
    private static String TAG = "DUXJ";
    /**
     * Defaults to false and nothing in this class sets it.
     */
    private static boolean DEBUG;

    public static void er(String localTag, String txt) {
        Log.e(TAG + "_" + localTag, txt);
    }

    public static void e(String localTag, String txt) {
        if (DEBUG) {
            Log.e(TAG + "_" + localTag, txt);
        }
    }

    public static void e(String txt) {
        if (DEBUG) {
            Log.e(TAG, txt);
        }
    }

    public static void d(String txt) {
        if (DEBUG) {
            Log.d(TAG, txt);
        }
    }

}
