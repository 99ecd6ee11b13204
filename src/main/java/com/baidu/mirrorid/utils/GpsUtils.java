/*
 * Reports whether location can be obtained, counting either the GPS or the network provider as
 * enough.
 */
package com.baidu.mirrorid.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtils {
    public GpsUtils() {
    }

    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        boolean network = false;
        // With no location service both flags stay false, so the result is false.
        if (locationManager != null) {
            gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//GPS提供
            network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//网络基站热点
        }
        if (gps || network) {
            return true;
        } else {
            return false;
        }
    }
}
