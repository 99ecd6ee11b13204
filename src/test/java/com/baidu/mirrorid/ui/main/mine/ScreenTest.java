package com.baidu.mirrorid.ui.main.mine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.AppManager;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.utils.EventUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/**
 * The screens of the mine tab and of binding, run against the backend stand-in with a signed-in
 * user whose token the app holds, as after log-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected static final String TOKEN = "token-mine";
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0, seed());
        System.setProperty("mirrorid.server", server.baseUrl());
        server.seedUser(TOKEN);
        // Each test's first tap on a save button is not a repeat of the last test's.
        ReflectionHelpers.setStaticField(EventUtils.class, "lastClickTime", 0L);
        LocalDataManager data = LocalDataManager.getInstance();
        data.saveBaiDuUserToken(TOKEN);
        data.saveAllDevices(null);
        data.saveCurrentDevice(null);
        data.saveUserInfo(null);
    }

    protected File seed() {
        return new File("stubs/backend-seed.json");
    }

    @After
    public void stopBackend() {
        // The app's activity stack, as at log-out, so the next test starts a fresh task.
        AppManager.clearAllActivity();
        System.clearProperty("mirrorid.server");
        server.stop();
    }

    /** Runs the main thread until the condition holds, while replies come in. */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + toast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the latest toast the app showed. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
