/*
 * Converts a GCJ-02 longitude and latitude into BD-09: it nudges the point's polar radius and
 * angle, then adds fixed offsets to both axes.
 */
package com.baidu.mirrorid.utils;

/**
 * Converts map coordinates between datums.
 */
public class CoordinateTransformUtils {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * GCJ-02 to BD-09.
     */
    public static Point gcj02tobd09(double lng, double lat) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new Point(z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006);
    }
}
