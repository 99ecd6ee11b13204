package com.baidu.mirrorid.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.AppTestBase;
import com.baidu.mirrorid.utils.JsonUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/**
 * Runs the maps screens against the backend stand-in: a signed-in user whose current device is
 * SN0001 (seeded with a parking spot and two driving records) and a phone fix near the palace
 * museum in Beijing.
 */
public abstract class MapsTestBase extends AppTestBase {
    protected static final String DEVICE = "SN0001";

    @Before
    public void signInWithDeviceAndFix() {
        startedBefore(TOKEN);
        BackendServer.Device device = backend.seedDevice(TOKEN, DEVICE, "mirror");
        LocalDataManager.getInstance().saveCurrentDevice(
                JsonUtils.stringToObject(JsonUtils.objectToString(device), DeviceInfo.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setFix(39.9170, 116.3975);
    }

    protected static void setFix(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }
}
