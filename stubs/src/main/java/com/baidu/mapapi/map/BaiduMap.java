/*
 * Stand-in for the map SDK's map controller (not served by any registry). It keeps the map's
 * status (centre, zoom), the overlays added and the listeners, so the code can read them back; a
 * tap on its MapView becomes a marker click (a clickable marker within 24 px) or a map click at
 * the tapped point. The view maps degrees to pixels linearly: 360 / (256 * 2^zoom) degrees a pixel.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    static final int PLACEHOLDER_COLOR = 0xFFE8E4DA;
    private static final float TAP_SLOP_PX = 24;

    final MapView view;
    MapStatus status = new MapStatus(12, new LatLng(39.917149, 116.402831), null);
    final List<Overlay> overlays = new ArrayList<>();
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    public MapStatus getMapStatus() {
        LatLngBounds bound = null;
        int w = view.getWidth(), h = view.getHeight();
        if (w > 0 && h > 0) {
            double d = degreesPerPixel(status.zoom);
            bound = new LatLngBounds.Builder()
                    .include(new LatLng(status.target.latitude + h / 2.0 * d, status.target.longitude + w / 2.0 * d))
                    .include(new LatLng(status.target.latitude - h / 2.0 * d, status.target.longitude - w / 2.0 * d))
                    .build();
        }
        return new MapStatus(status.zoom, status.target, bound);
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.apply(status, view.getWidth(), view.getHeight());
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Applies the update at once with no animation, unlike the SDK, which animates the camera
        // to the new status.
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    /**
     * Empty body: nothing is drawn for the user's location here, whereas the SDK turns its
     * my-location layer on or off.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        // A blank bitmap in the placeholder colour, at least 1×1 px, stands in for the rendered
        // map the SDK captures; it is still handed to the callback later on the main thread.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PLACEHOLDER_COLOR);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    static double degreesPerPixel(float zoom) {
        return 360 / (256 * Math.pow(2, zoom));
    }

    void tap(float x, float y) {
        double d = degreesPerPixel(status.zoom);
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        if (markerClickListener != null) {
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (!(overlays.get(i) instanceof Marker)) {
                    continue;
                }
                Marker marker = (Marker) overlays.get(i);
                double mx = cx + (marker.position.longitude - status.target.longitude) / d;
                double my = cy - (marker.position.latitude - status.target.latitude) / d;
                if (marker.clickable && Math.hypot(mx - x, my - y) <= TAP_SLOP_PX) {
                    if (markerClickListener.onMarkerClick(marker)) {
                        return;
                    }
                    break;
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(status.target.latitude - (y - cy) * d,
                    status.target.longitude + (x - cx) * d));
        }
    }

    void release() {
        overlays.clear();
        mapClickListener = null;
        markerClickListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
