/*
 * Drives the third tab (index 2) of the main screen and the settings screen it opens under
 * Robolectric, checking what a signed-in user sees and where each row leads. Each test first calls
 * mineTab, which stores the built activity in the main field that later taps and assertions share.
 * The backend object is seeded with devices before the tab opens or between tab switches, so the
 * tab has them to read. The settings test is one ordered story: account centre, trace-deletion
 * page, cache clearing, feedback, log-out, then signing in again. Each step relies on the state
 * the previous one leaves in SpUtils, LocalDataManager and the application.
 */
package com.baidu.mirrorid.ui.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.AppTestBase;
import com.baidu.mirrorid.ui.login.LoginActivity;
import com.baidu.mirrorid.ui.main.MainActivity;
import com.baidu.mirrorid.ui.web.DeleteTraceWebActivity;
import com.baidu.mirrorid.utils.SpUtils;
import com.baidu.mirrorid.widget.AgreementDialog;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The mine tab of the main screen and the settings screen it opens, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends AppTestBase {
    /**
     * Main activity built by mineTab; it is null until a test calls mineTab, and every later tap
     * in the test reuses it.
     */
    private MainActivity main;

    /**
     * Builds the main screen and switches to tab index 2, whose views the tests read; it must run
     * before any use of main.
     */
    private void mineTab() throws Exception {
        main = mainScreen();
        tab(main, 2);
    }

    @Test
    public void mineTabShowsTheAccountAndItsDevicesAndOpensItsRows() throws Exception {
        mineTab();
        assertEquals(ACCOUNT, text(main, R.id.id_mine_head_user_name_tv));
        ImageView avatar = main.findViewById(R.id.id_mine_head_avater_civ);
        // Waits rather than asserting at once, since the avatar image is not yet loaded when the
        // tab first shows.
        await(() -> loaded(avatar));

        // Without a bound device the device list is refused.
        assertEquals("", text(main, R.id.id_device_car_count_tv));
        // With no device seeded the tap starts no screen (null), and the toast asks the user to
        // bind a device first.
        assertNull(screen(tap(main, R.id.id_mine_device_car_item)));
        assertEquals("请先绑定设备", lastToast());

        // Both devices are added only after the tab's first visit, so the count of 2 must come
        // from a fresh read.
        backend.seedDevice(TOKEN, "SN0001", "小蓝");
        backend.seedDevice(TOKEN, "SN0002", "小白");
        // Switching to tab 0 and back to 2 gives the tab the chance to load the newly seeded
        // devices; the count then becomes 2, one per seeded serial.
        tab(main, 0);
        tab(main, 2);
        await(() -> "2".equals(text(main, R.id.id_device_car_count_tv)));
        // With devices bound, the same row now opens the device list, and each remaining row opens
        // its own screen.
        assertEquals(".ui.main.mine.DeviceActivity", screen(tap(main, R.id.id_mine_device_car_item)));
        assertEquals(".ui.main.mine.UserInfoActivity", screen(tap(main, R.id.id_mine_head_edit_ib)));
        assertEquals(".ui.web.HelpActivity", screen(tap(main, R.id.id_mine_help_item)));
        assertEquals(".ui.main.mine.SettingsActivity", screen(tap(main, R.id.id_mine_settings_item)));
        assertEquals(".ui.main.mine.PrivacySettingActivity", screen(tap(main, R.id.id_mine_privacy_settings_item)));
    }

    @Test
    public void settingsClearTheCacheShowTheVersionAndLogOutToTheLogin() throws Exception {
        // One device is seeded before the tab opens, so a current device exists for the log-out
        // step to clear.
        backend.seedDevice(TOKEN, "SN0001", "小蓝");
        mineTab();
        // Waits until the app has taken the seeded device as current, so the null check after
        // log-out proves that log-out removed it.
        await(() -> LocalDataManager.getInstance().getCurrentDevice() != null);
        SettingsActivity settings = open(tap(main, R.id.id_mine_settings_item));
        assertEquals("1.0.11", text(settings, R.id.id_setting_version_tv));

        // The account centre finishes for a sound account and leaves the user signed in.
        settings.findViewById(R.id.id_account_setting_layout).performClick();
        // Runs the pending main-looper tasks, so any screen the click would start is already
        // recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());

        // A link followed out of it opens the trace-deletion page, whose unbind link opens the devices.
        System.setProperty("mirrorid.accountCenter", "https://passport.example/trace");
        settings.findViewById(R.id.id_account_setting_layout).performClick();
        DeleteTraceWebActivity trace = open(shadowOf(settings).getNextStartedActivity());
        WebView page = trace.findViewById(R.id.web_content);
        // Hands the page's own unbind URI to its WebViewClient, as if the user had followed that
        // link; the client then starts the device screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, DeleteTraceWebActivity.GO_UNBIND_URI);
        assertEquals(".ui.main.mine.DeviceActivity", screen(shadowOf(trace).getNextStartedActivity()));

        // Mounting external storage makes getExternalCacheDir usable, so both the internal and the
        // external cache can be seeded and checked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One 10-byte file goes in a subfolder of the internal cache and one in the external
        // cache; clearing must remove both.
        File cached = new File(settings.getCacheDir(), "glide/a.png");
        File cachedOut = new File(settings.getExternalCacheDir(), "b.png");
        // The subfolder must exist before Files.write, which does not create parent directories.
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[10]);
        Files.write(cachedOut.toPath(), new byte[10]);
        settings.findViewById(R.id.id_setting_clean_cache_ly).performClick();
        // Clearing happens only when the confirm button of the dialog the click shows is pressed;
        // the toast then says all caches were cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_confirm_bt).performClick();
        assertFalse(cached.exists() || cachedOut.exists());
        assertEquals("已清除所有缓存", lastToast());

        settings.findViewById(R.id.id_setting_opinion_ly).performClick();
        assertEquals(".ui.web.OpinionActivity", screen(shadowOf(settings).getNextStartedActivity()));

        // Log-out also asks for confirmation, and that dialog's confirm button reads 退出 (exit).
        settings.findViewById(R.id.id_setting_exit_user_bt).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("退出", text(confirm.getWindow().getDecorView(), R.id.id_dialog_confirm_bt));
        confirm.findViewById(R.id.id_dialog_confirm_bt).performClick();
        // After log-out the stored token reads as empty, the current device and the device list
        // are both null, the remembered tab is back to 0, and both main and settings are
        // finishing.
        assertEquals("", SpUtils.getInstance("user").getString("accessToken"));
        assertNull(LocalDataManager.getInstance().getCurrentDevice());
        assertNull(LocalDataManager.getInstance().getAllDevices());
        assertEquals(0, DuJApplication.getInstance().mCurrentTab);
        assertTrue(main.isFinishing() && settings.isFinishing());

        // The login screen comes up alone, without the agreement, and signing in again reaches main.
        LoginActivity login = open(shadowOf(settings).getNextStartedActivity());
        // The latest dialog must not be the agreement dialog and no further screen may be queued,
        // so the login screen stands alone.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        assertNull(next());
        // The agreement is ticked before login is tapped; the login then finishes its screen,
        // starts main and stores the token again.
        login.findViewById(R.id.text_agreement).performClick();
        login.findViewById(R.id.bt_login).performClick();
        await(login::isFinishing);
        assertEquals(".ui.main.MainActivity", screen(next()));
        assertEquals(TOKEN, SpUtils.getInstance("user").getString("accessToken"));
    }

    @Test
    public void accountCentreWithoutASignInSessionAsksToLogInAgain() throws Exception {
        mineTab();
        SettingsActivity settings = open(tap(main, R.id.id_mine_settings_item));
        // Clearing the SAPI manager's private session field by reflection leaves the account
        // centre with no sign-in session.
        ReflectionHelpers.setField(SapiAccountManager.getInstance(), "session", null);
        settings.findViewById(R.id.id_account_setting_layout).performClick();
        // The account centre then asks the user to log in again, wipes the stored token and starts
        // the login screen.
        assertEquals("请重新登录", lastToast());
        assertEquals("", SpUtils.getInstance("user").getString("accessToken"));
        assertEquals(".ui.login.LoginActivity", screen(shadowOf(settings).getNextStartedActivity()));
    }
}
