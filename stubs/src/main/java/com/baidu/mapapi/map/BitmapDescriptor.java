/* Stand-in for the map SDK's marker icon (not served by any registry): the placeholder map draws no icons. */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
