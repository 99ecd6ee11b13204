/*
 * Debounces clicks with one shared timestamp.
 */
package com.baidu.mirrorid.utils;

public class EventUtils {
    private static final int FAST_CLICK_DELAY_TIME = 800;
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Each call updates the timestamp, so clicks at 1000 and 1500 ms give true for the second.
        boolean flag = time - lastClickTime < FAST_CLICK_DELAY_TIME;
        lastClickTime = time;
        return  flag;
    }
}
