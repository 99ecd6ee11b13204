/* Stand-in for the map SDK's camera change (not served by any registry): a new status, or bounds to fit. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private static final float MAX_ZOOM = 21;
    private final MapStatus status;
    private final LatLngBounds bounds;
    private final int width, height;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, int width, int height) {
        this.status = status;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    MapStatus apply(MapStatus current, int viewWidth, int viewHeight) {
        if (status != null) {
            return new MapStatus(Float.isNaN(status.zoom) ? current.zoom : status.zoom,
                    status.target == null ? current.target : status.target, null);
        }
        LatLng centre = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        int w = width > 0 ? width : viewWidth, h = height > 0 ? height : viewHeight;
        float zoom = current.zoom;
        if (w > 0 && h > 0) {
            double perPixel = Math.max((bounds.northeast.longitude - bounds.southwest.longitude) / w,
                    (bounds.northeast.latitude - bounds.southwest.latitude) / h);
            // This stub picks the zoom from a flat degrees-per-pixel scale and treats a degree of
            // latitude like one of longitude, while the real map SDK fits bounds on its projected
            // map.
            zoom = perPixel == 0 ? MAX_ZOOM
                    : (float) Math.min(MAX_ZOOM, Math.log(360 / (256 * perPixel)) / Math.log(2));
        }
        return new MapStatus(zoom, centre, null);
    }
}
