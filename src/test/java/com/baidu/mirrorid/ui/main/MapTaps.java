/*
 * Turns a latitude and longitude into a tap on a MapView, and compares map points within a small
 * tolerance.
 */
package com.baidu.mirrorid.ui.main;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/** Taps a stand-in map view where a point lies (360 / (256 * 2^zoom) degrees a pixel). */
public class MapTaps {
    public static void tapAt(MapView view, double latitude, double longitude) {
        MapStatus status = view.getMap().getMapStatus();
        // The scale is degrees per pixel for a 256-pixel world at zoom 0. At zoom 16 it is 360 /
        // 16777216 ≈ 2.15e-5, so 0.01 degrees of longitude is about 466 pixels from the centre.
        double perPixel = 360 / (256 * Math.pow(2, status.zoom));
        float x = (float) (view.getWidth() / 2.0 + (longitude - status.target.longitude) / perPixel);
        // Screen y grows downward, so a point north of the centre gets a smaller y. Latitude uses
        // the same linear scale as longitude.
        float y = (float) (view.getHeight() / 2.0 - (latitude - status.target.latitude) / perPixel);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot and time make a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static boolean near(LatLng point, double latitude, double longitude) {
        // Points within 0.001 degrees on both axes count as the same; that is about 111 m of
        // latitude.
        return Math.abs(point.latitude - latitude) < 1e-3 && Math.abs(point.longitude - longitude) < 1e-3;
    }
}
