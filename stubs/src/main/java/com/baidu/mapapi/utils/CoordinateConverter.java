/*
 * Stand-in for the map SDK's coordinate converter (not served by any registry). The stand-ins keep
 * one coordinate system (the host's location fixes, the POI file and the backend's positions all
 * use it), so converting a device's GPS point hands it back unchanged.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { GPS }

    private LatLng source;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        source = point;
        return this;
    }

    public LatLng convert() {
        return source;
    }
}
