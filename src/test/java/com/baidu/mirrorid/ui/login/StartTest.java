/*
 * Covers what the splash screen decides on each start. A first start shows an agreement dialog,
 * then the tutorial pager, then login, and records the version code. Declining ends the process,
 * later starts route by the saved token and version code, and an accepted agreement is not asked
 * again. State carries between launches in LocalDataManager's token and the "version" preferences
 * of SpUtils. Each launch is followed by next() to see which screen the splash started.
 */
package com.baidu.mirrorid.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.AppTestBase;
import com.baidu.mirrorid.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstStartAsksForTheAgreementThenShowsTheTutorialThenLogin() throws Exception {
        SplashActivity splash = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // Accepting moves on to the tutorial and finishes the splash.
        agreement.findViewById(R.id.bt_yes).performClick();

        GuidanceActivity guide = open(next());
        assertTrue(splash.isFinishing());
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // There are three tutorial pages. The test jumps to the last one and lets the main looper
        // run for 100 ms so the paging settles before the start button is tapped.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        guide.findViewById(R.id.bt_start).performClick();

        assertEquals(".ui.login.LoginActivity", screen(next()));
        // The tutorial's end stores code 11, and a lower stored code brings the tutorial back, as
        // the test with 10 shows.
        assertEquals(11, SpUtils.getInstance("version").getInt("code"));
    }

    @Test
    public void declineEndsTheApp() {
        SplashActivity splash = launch();
        // Declining calls System.exit. This manager turns checkExit into an exception so the JVM
        // keeps running and the exit status can be checked. checkPermission is a no-op, so every
        // other check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_no).performClick();
            fail("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // It is cleared in finally so later tests run without it even if an assertion fails.
            System.setSecurityManager(null);
        }
        assertTrue(splash.isFinishing());
        // Nothing was started after the decline.
        assertNull(next());
    }

    @Test
    public void laterStartsGoOnBySavedTokenAndVersion() {
        // With a saved token and the current version, no dialog shows and the splash goes straight
        // to the main screen.
        startedBefore(TOKEN);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(".ui.main.MainActivity", screen(next()));

        // An empty token sends the next start to login.
        LocalDataManager.getInstance().saveBaiDuUserToken("");
        launch();
        assertEquals(".ui.login.LoginActivity", screen(next()));

        // Code 10 is below 11, so the tutorial comes back even though the token is empty.
        SpUtils.getInstance("version").putInt("code", 10);
        launch();
        assertEquals(".ui.login.GuidanceActivity", screen(next()));
    }

    @Test
    public void agreementIsNotAskedAgainOnceTheMainScreenOpened() throws Exception {
        // The start state is set by hand rather than through startedBefore, so the agreement
        // dialog still shows on this first launch. Only after the main screen opens does the
        // second launch skip it.
        SpUtils.getInstance("version").putInt("code", 11);
        LocalDataManager.getInstance().saveBaiDuUserToken(TOKEN);
        backend.seedUser(TOKEN);
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        open(next());

        launch();
        // The only dialog ever shown is the one from the first launch.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(".ui.main.MainActivity", screen(next()));
    }
}
