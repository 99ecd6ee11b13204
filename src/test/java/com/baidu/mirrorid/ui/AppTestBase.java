package com.baidu.mirrorid.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.AppManager;
import com.baidu.mirrorid.base.BaiDuUser;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.login.SplashActivity;
import com.baidu.mirrorid.ui.main.MainActivity;
import com.baidu.mirrorid.utils.EventUtils;
import com.baidu.mirrorid.utils.SpUtils;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/**
 * Runs the app from its launcher against the backend stand-in, with the sign-in stand-in signing
 * in ACCOUNT. Each test starts as a fresh install: no saved state and no open session.
 */
public abstract class AppTestBase {
    protected static final String ACCOUNT = "driver";
    protected static final String TOKEN = "token-" + ACCOUNT;
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        ReflectionHelpers.setStaticField(LocalDataManager.class, "dataManager", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SpUtils.class, "SP_UTILS_MAP")).clear();
        ReflectionHelpers.setField(SapiAccountManager.getInstance(), "session", null);
        BaiDuUser.getInstance().setDuUser(null);
        // Each test's first tap on a guarded button is not a repeat of the last test's.
        ReflectionHelpers.setStaticField(EventUtils.class, "lastClickTime", 0L);
        backend = BackendServer.start(0, seed());
        System.setProperty("mirrorid.server", backend.baseUrl());
        System.setProperty("mirrorid.account", ACCOUNT);
    }

    protected File seed() {
        return new File("stubs/backend-seed.json");
    }

    @After
    public void stopBackend() {
        // The app's activity stack is static: emptied, the next test's first screen is a task's first.
        AppManager.clearAllActivity();
        System.clearProperty("mirrorid.server");
        System.clearProperty("mirrorid.account");
        System.clearProperty("mirrorid.accountCenter");
        System.clearProperty("mirrorid.device");
        backend.stop();
    }

    /** What an earlier run leaves: tutorial seen, agreement accepted, and the token when signed in. */
    protected static void startedBefore(String token) {
        SpUtils.getInstance("version").putInt("code", 11);
        SpUtils.getInstance("version").put("permission_show", true);
        if (token != null) {
            LocalDataManager.getInstance().saveBaiDuUserToken(token);
        }
    }

    /** A signed-in user: the sign-in session is open and the backend knows the token. */
    protected void signedIn() {
        openSession();
        backend.seedUser(TOKEN);
        startedBefore(TOKEN);
    }

    /** The account name and portrait, as the main screen fetches them from the sign-in stand-in. */
    protected void accountFetched() {
        GetUserInfoResult user = new GetUserInfoResult();
        user.username = ACCOUNT;
        user.portrait = backend.baseUrl() + "/files/portrait-" + ACCOUNT + ".png";
        BaiDuUser.getInstance().setDuUser(user);
    }

    /** The sign-in session of ACCOUNT is open. */
    public static void openSession() {
        PassportSDK.getInstance().startLogin(RuntimeEnvironment.getApplication(), new WebAuthListener() {
            @Override
            public void onSuccess(WebAuthResult result) {
            }

            @Override
            public void onFailure(WebAuthResult result) {
            }
        }, new WebLoginDTO());
    }

    /** A cold start from the launcher icon. */
    protected static SplashActivity launch() {
        AppManager.clearAllActivity();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The main screen, reached from the launcher by a signed-in user. */
    protected MainActivity mainScreen() throws Exception {
        signedIn();
        launch();
        return open(next());
    }

    /** A tap on this tab of the main screen. */
    protected static void tab(MainActivity main, int index) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen started last, after the splash's second has passed. */
    protected static Intent next() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // older ones are dropped
        }
        return last;
    }

    /** The screen that a tap on this view starts, or null. */
    protected static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return next();
    }

    protected static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds (replies come in on other threads); its clock
     * goes on by the time waited, for libraries that post their callbacks with a delay.
     */
    protected static void await(BooleanSupplier done) {
        shadowOf(Looper.getMainLooper()).idle();
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 1000 && !ok; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            ok = done.getAsBoolean();
        }
        assertTrue("timed out; last toast: " + lastToast(), ok);
    }

    /** The texts of every custom toast (ToastUtils) shown so far. */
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

    /** The text of the latest toast, custom (ToastUtils) or plain. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() != null && toast.getView().findViewById(R.id.toast_msg) != null
                ? ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** The image is loaded: Glide put a decoded picture in place of the placeholder. */
    protected static boolean loaded(ImageView view) {
        Drawable d = view == null ? null : view.getDrawable();
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        return d instanceof GlideDrawable;
    }

    /** An image on the page fails to load, as the WebView tells the page's client; true if the page still shows. */
    protected static boolean showsAfterAnImageFails(WebView page) {
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        shadowOf(page).getWebViewClient().onReceivedError(page, image, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        return page.getVisibility() == View.VISIBLE;
    }

    /** The phone on the dashcam's hotspot (the gateway is this machine), or on no network at all. */
    protected static void onDashcamWifi(boolean on) {
        System.setProperty("mirrorid.device", "127.0.0.1");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED) : null);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = on ? 0x0100007F : 0;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** The confirm button of the dialog shown last. */
    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_confirm_bt).performClick();
    }

    /** This app is installed on the phone. */
    protected static void installed(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** The phone's GPS fix, with the location permission granted. */
    protected static void setFix(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /** The phone's accelerometer, with auto-rotate on or off. */
    protected static void autoRotate(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
    }

    /** The phone tilted: this much gravity (m/s²) along the screen's x axis. */
    protected static void tilt(float x) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, 0, 2}).build());
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
