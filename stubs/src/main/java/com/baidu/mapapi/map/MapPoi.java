/* Stand-in for the map SDK's tapped map label (not served by any registry): the placeholder map has none. */
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
