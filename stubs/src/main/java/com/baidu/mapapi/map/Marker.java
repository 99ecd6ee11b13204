/* Stand-in for the map SDK's marker (not served by any registry): a point, clickable or not; its icon is not drawn. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final LatLng position;
    final boolean clickable;

    Marker(LatLng position, boolean clickable) {
        this.position = position;
        this.clickable = clickable;
    }
}
