/*
 * Stand-in for the map SDK's geocoder (not served by any registry): reverse geocoding names a point
 * by the POIs of the POI file within 1000 m, nearest first; the result reaches the
 * listener set at delivery time, on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private static final double RADIUS_METRES = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        List<PoiInfo> pois = new ArrayList<>();
        for (PoiData.Entry e : PoiData.near(option.location, RADIUS_METRES)) {
            pois.add(e.info);
        }
        final ReverseGeoCodeResult result;
        if (pois.isEmpty()) {
            result = new ReverseGeoCodeResult(null, null, null);
        } else {
            PoiInfo nearest = pois.get(0);
            long metres = Math.round(DistanceUtil.getDistance(option.location, nearest.getLocation()));
            result = new ReverseGeoCodeResult(pois, nearest.getAddress(), nearest.getName() + "附近" + metres + "米");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
