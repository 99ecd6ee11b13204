/*
 * Checks the main screen that mainScreen() builds. It fetches the signed-in account into the
 * BaiDuUser singleton and switches tabs. It keeps the chosen index in DuJApplication.mCurrentTab
 * so that a new MainActivity restores it. It opens the scanner for a result, shows an install
 * prompt after a successful scan, and needs two back presses to finish.
 */
package com.baidu.mirrorid.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaiDuUser;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.ui.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsSwitchAndTheCurrentTabIsKeptAndTheAccountIsFetched() throws Exception {
        // No account is held before the screen opens.
        assertNull(BaiDuUser.getInstance().getDuUser());
        MainActivity main = mainScreen();
        assertEquals(ACCOUNT, BaiDuUser.getInstance().getDuUser().username);
        // The portrait path is built from the backend's base URL and the account name.
        assertEquals(backend.baseUrl() + "/files/portrait-" + ACCOUNT + ".png", BaiDuUser.getInstance().getDuUser().portrait);
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        View toolbar = main.findViewById(R.id.toolbar);
        assertEquals(0, tabs.getCurrentTab());
        // The toolbar shows on tab 0 and hides on tab 1.
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        tab(main, 1);
        assertEquals(1, DuJApplication.getInstance().mCurrentTab);
        assertEquals(View.GONE, toolbar.getVisibility());
        tab(main, 2);
        assertEquals(ACCOUNT, text(main, R.id.id_mine_head_user_name_tv));

        // A fresh MainActivity opens on tab 2 because it reads the index the first one left in the
        // application object.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, ((FragmentTabHost) again.findViewById(android.R.id.tabhost)).getCurrentTab());
        // The switch is made on the first instance, whose toolbar comes back on tab 0.
        tab(main, 0);
        assertEquals(0, DuJApplication.getInstance().mCurrentTab);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void scanEntryOpensTheScannerAndABindShowsTheInstallPrompt() throws Exception {
        backend.seedDevice(TOKEN, "SN0001", "小蓝");
        MainActivity main = mainScreen();
        View scan = main.findViewById(R.id.entry_scan);
        // The scan entry becomes visible asynchronously, so the test waits before tapping it.
        await(() -> scan.getVisibility() == View.VISIBLE);

        scan.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(".ui.bind.ScanActivity", screen(started.intent));
        // The scanner is started for a result with request code 16, and the results below are
        // delivered against that same intent.
        assertEquals(16, started.requestCode);
        // A cancelled scan shows no dialog; only RESULT_OK brings up the install prompt.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.download_install).performClick();
        Intent download = next();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The prompt's install button opens this URL through an ACTION_VIEW intent.
        assertEquals("http://download.example/app", download.getDataString());
    }

    @Test
    public void backShowsTheNoticeThenASecondBackExits() throws Exception {
        MainActivity main = mainScreen();
        String notice = main.getString(R.string.quit_our_application);
        // The first press only shows the notice, and the second, right after it, finishes the
        // screen.
        main.onBackPressed();
        assertEquals(notice, lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
