package com.baidu.mirrorid.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.utils.EventUtils;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/**
 * Runs the maps screens against the backend stand-in: a signed-in user whose current device is
 * SN0001 (seeded with a parking spot and two driving records) and a phone fix near the palace
 * museum in Beijing.
 */
public abstract class MapsTestBase {
    protected static final String TOKEN = "token-maps";
    protected static final String DEVICE = "SN0001";
    protected BackendServer backend;

    @Before
    public void startBackendAndSignIn() throws Exception {
        ReflectionHelpers.setStaticField(LocalDataManager.class, "dataManager", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SpUtils.class, "SP_UTILS_MAP")).clear();
        ReflectionHelpers.setStaticField(EventUtils.class, "lastClickTime", 0L);
        backend = BackendServer.start(0, new File("stubs/backend-seed.json"));
        System.setProperty("mirrorid.server", backend.baseUrl());
        SpUtils.getInstance("version").put("permission_show", true);
        LocalDataManager.getInstance().saveBaiDuUserToken(TOKEN);
        BackendServer.Device device = backend.seedDevice(TOKEN, DEVICE, "mirror");
        LocalDataManager.getInstance().saveCurrentDevice(
                JsonUtils.stringToObject(JsonUtils.objectToString(device), DeviceInfo.class));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setFix(39.9170, 116.3975);
    }

    @After
    public void stopBackend() {
        System.clearProperty("mirrorid.server");
        backend.stop();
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

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            out.add(((TextView) t.getView().findViewById(R.id.toast_msg)).getText().toString());
        }
        return out;
    }

    protected static void awaitToast(String text) {
        await(() -> toasts().contains(text));
    }
}
