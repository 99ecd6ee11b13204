/*
 * Stand-in for the map SDK's route planner (not served by any registry): a walking route is the
 * straight line between its end points (up to 50 km), with that distance and a walking pace of
 * 1.2 m/s; the result reaches the listener on the main thread.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
    private static final double MAX_WALK_METRES = 50000;
    private static final double WALK_METRES_PER_SECOND = 1.2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        WalkingRouteLine line = null;
        if (option.from != null && option.to != null && option.from.location != null && option.to.location != null) {
            LatLng from = option.from.location, to = option.to.location;
            double metres = DistanceUtil.getDistance(from, to);
            if (metres <= MAX_WALK_METRES) {
                int distance = (int) Math.round(metres);
                line = new WalkingRouteLine(distance, (int) Math.round(distance / WALK_METRES_PER_SECOND),
                        Arrays.asList(from, to));
            }
        }
        final WalkingRouteResult result = new WalkingRouteResult(line == null ? null : Collections.singletonList(line));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
