/*
 * Stand-in for the location SDK's client (not served by any registry; the device side of it). It
 * reports the fix that Android's LocationManager holds (GPS first, then network; result code 61 /
 * 161, or 62 with no fix), with the place names of the nearest POI within 50 km when the address is
 * asked for. start() posts one fix to the main thread and repeats every scan span (at least
 * 1000 ms) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiData;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final double PLACE_RADIUS_METRES = 50000;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = currentFix();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation currentFix() {
        int locType = 61;
        Location location = lastKnown(LocationManager.GPS_PROVIDER);
        if (location == null) {
            locType = 161;
            location = lastKnown(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            return new BDLocation(62, Double.MIN_VALUE, Double.MIN_VALUE, null);
        }
        PoiData.Entry place = null;
        if (option.needAddress) {
            List<PoiData.Entry> near = PoiData.near(new LatLng(location.getLatitude(), location.getLongitude()),
                    PLACE_RADIUS_METRES);
            place = near.isEmpty() ? null : near.get(0);
        }
        return new BDLocation(locType, location.getLatitude(), location.getLongitude(), place);
    }

    private Location lastKnown(String provider) {
        try {
            return locationManager == null ? null : locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
