package com.baidu.mirrorid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.AppTestBase;
import com.baidu.mirrorid.ui.login.GuidanceActivity;
import com.baidu.mirrorid.ui.login.SplashActivity;
import com.baidu.mirrorid.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.backend.BackendServer;
import stubs.dashcam.Dashcam;

/**
 * Starts the app (README): the backend and dashcam stand-ins with the seed data in stubs/, then the
 * launcher activity under Robolectric with the settings pointing at them. The start flow runs as a
 * user lets it (accepting the agreement, leaving the tutorial by its start button); each screen it
 * reaches is printed and the last one is written to target/start-screen.png. A first start by
 * default; with -Dstart.signedIn=true, the start of a user who has signed in before and bound the
 * mirror SN0001. Run only on request (-Dtest=StartApp), not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0, new File("stubs/backend-seed.json"));
        Dashcam dashcam = Dashcam.start(new File("stubs/dashcam"), Dashcam.DEFAULT_PORT);
        System.setProperty("mirrorid.server", backend.baseUrl());
        System.setProperty("mirrorid.device", "127.0.0.1");
        System.out.println("backend stand-in at " + backend.baseUrl() + ", dashcam stand-in on port " + dashcam.getPort());
        try {
            if (Boolean.getBoolean("start.signedIn")) {
                signInBefore(backend);
            }
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            for (int step = 0; screen != null && step < 10; step++) {
                System.out.println("screen: " + screen.getClass().getSimpleName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.bt_yes) != null) {
                    System.out.println("  agreement dialog: accepted");
                    dialog.findViewById(R.id.bt_yes).performClick();
                }
                if (screen instanceof GuidanceActivity) {
                    ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(2);
                    idle(100);
                    System.out.println("  tutorial: 3 pages, start tapped");
                    screen.findViewById(R.id.bt_start).performClick();
                }
                idle(1000);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
            for (int i = 0; i < 20; i++) {   // the screen's own requests
                Thread.sleep(100);
                idle(100);
            }
            File png = new File("target/start-screen.png");
            writePng(screen.getWindow().getDecorView(), png);
            System.out.println("last screen: " + screen.getClass().getSimpleName() + ", picture: " + png.getAbsolutePath());
        } finally {
            System.clearProperty("mirrorid.server");
            System.clearProperty("mirrorid.device");
            dashcam.stop();
            backend.stop();
        }
    }

    /** What a user's earlier sign-in, tutorial and bind leave behind. */
    private static void signInBefore(BackendServer backend) throws Exception {
        AppTestBase.openSession();
        String token = "token-" + System.getProperty("mirrorid.account", "mirrorid_test");
        backend.seedDevice(token, "SN0001", "小蓝");
        String car = "{\"access_token\":\"" + token + "\",\"carBrand\":\"奥迪\",\"carType\":\"A4L\",\"carNumber\":\"京A12345\"}";
        new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "/rearmirror/device_set")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), car)).build()).execute().close();
        SpUtils.getInstance("version").putInt("code", 11);
        SpUtils.getInstance("version").put("permission_show", true);
        LocalDataManager.getInstance().saveBaiDuUserToken(token);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void writePng(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
