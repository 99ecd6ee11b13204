package com.baidu.mirrorid.utils;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {

    /**
     * Glide may not load into a destroyed or finishing activity; any other context is valid.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }
}
