/* Stand-in for the map SDK's marker (not served by any registry): a point with an icon. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;
    final boolean clickable;

    Marker(LatLng position, BitmapDescriptor icon, boolean clickable) {
        this.position = position;
        this.icon = icon;
        this.clickable = clickable;
    }
}
