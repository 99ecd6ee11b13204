/*
 * Keeps one WalkingRouteLine given through setData, and either draws it or fits the map camera to
 * it. addToMap and zoomToSpan both rebuild the point list from the line's steps on every call. A
 * later setData therefore takes effect on the next call. With no line set, neither method changes
 * the map. Steps whose way-point list is null are skipped.
 */
package com.baidu.mirrorid.ui.main.fcar;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking route line on the map as one polyline through the way points of all its steps.
 */
public class WalkingRouteOverlay {
    private final BaiduMap baiduMap;
    private WalkingRouteLine line;

    public WalkingRouteOverlay(Context context, BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine line) {
        this.line = line;
    }

    public void addToMap() {
        List<LatLng> points = getPoints();
        // A polyline needs at least two points. With none or one, nothing is added to the map.
        if (points.size() < 2) {
            return;
        }
        baiduMap.addOverlay(new PolylineOptions().width(10).color(0xFF3385FF).points(points));
    }

    /**
     * Moves the map so the whole route fits in view.
     */
    public void zoomToSpan() {
        List<LatLng> points = getPoints();
        // A single point still gives bounds, in this case a box of zero size around that point.
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    private List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        // A step's way points are added in step order, so the polyline joins the end of one step
        // to the start of the next.
        if (line != null && line.getAllStep() != null) {
            for (WalkingRouteLine.WalkingStep step : line.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        return points;
    }
}
