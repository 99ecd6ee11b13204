/* Stand-in for the device-id library (not served by any registry): a stable id from the device's ANDROID_ID. */
package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceId {
    public static String getCUID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "0" : id;
    }
}
