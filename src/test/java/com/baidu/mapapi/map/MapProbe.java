/*
 * Reads the overlays of a BaiduMap back as coordinate lists for test assertions. Each method walks
 * map.overlays in list order and keeps only the overlay type it asks for.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Reads back what the code put on a stand-in map. */
public class MapProbe {
    /**
     * Collects the position of every Marker, clickable or not. Other overlay types are skipped,
     * and a map with no markers gives an empty list.
     */
    public static List<LatLng> markers(BaiduMap map) {
        List<LatLng> out = new ArrayList<>();
        for (Overlay o : map.overlays) {
            if (o instanceof Marker) {
                out.add(((Marker) o).position);
            }
        }
        return out;
    }

    /**
     * Same walk as markers, except that a marker whose clickable flag is false is left out.
     */
    public static List<LatLng> clickableMarkers(BaiduMap map) {
        List<LatLng> out = new ArrayList<>();
        for (Overlay o : map.overlays) {
            if (o instanceof Marker && ((Marker) o).clickable) {
                out.add(((Marker) o).position);
            }
        }
        return out;
    }

    /** Points of each polyline, in the order they were added. */
    public static List<List<LatLng>> polylines(BaiduMap map) {
        List<List<LatLng>> out = new ArrayList<>();
        for (Overlay o : map.overlays) {
            if (o instanceof Polyline) {
                // The polyline's own points list is added as it is, not rebuilt.
                out.add(((Polyline) o).points);
            }
        }
        return out;
    }
}
