/*
 * Drives login end to end on Robolectric through AppTestBase helpers. startedBefore sets up a
 * start with the given token or none, and launch starts the splash screen. next, open and screen
 * then take, build and name each activity started in turn. The first test shows that the agreement
 * box gates login, and that a login that goes through stores the token and user and opens the main
 * screen. The second shows that a token the backend rejects sends the app back to login with a
 * forced-exit intent.
 */
package com.baidu.mirrorid.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.AppTestBase;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void logInNeedsTheAgreementThenSavesTheUserAndOpensMain() throws Exception {
        startedBefore(null);
        launch();
        LoginActivity login = open(next());
        String refused = login.getString(R.string.login_agreement);

        login.findViewById(R.id.bt_login).performClick();
        assertEquals(refused, lastToast());
        // Two clicks tick the box and untick it again, so the next login is still refused.
        login.findViewById(R.id.text_agreement).performClick();
        login.findViewById(R.id.text_agreement).performClick();
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(refused, lastToast());
        // The refused attempts created no account session.
        assertNull(SapiAccountManager.getInstance().getSession());

        // Each agreement link starts its own web screen, and next() takes the intent it started.
        login.findViewById(R.id.tv_registerAgreement).performClick();
        assertEquals(".ui.web.RegisterAgreementActivity", screen(next()));
        login.findViewById(R.id.tv_privacyAgreement).performClick();
        assertEquals(".ui.web.ServiceAgreementActivity", screen(next()));

        // A third click leaves the box ticked, so this login goes through.
        login.findViewById(R.id.text_agreement).performClick();
        login.findViewById(R.id.bt_login).performClick();
        // Login ends asynchronously, so the test waits for the screen to finish before reading the
        // intent it started.
        await(login::isFinishing);
        assertEquals(".ui.main.MainActivity", screen(next()));
        assertEquals("登录成功", lastToast());
        assertEquals(TOKEN, LocalDataManager.getInstance().getAccessToken());
        // The stored uuid must equal the one the backend holds for TOKEN, which shows the user
        // record was fetched and saved.
        assertEquals(backend.user(TOKEN).person.uuid, LocalDataManager.getInstance().getUserInfo().getUuid());
    }

    @Test
    public void tokenTheBackendDoesNotKnowLeadsBackToLoginWithTheNotice() throws Exception {
        // The main screen opened from the splash hits the unknown token and asks for a relogin.
        startedBefore("token-gone");
        launch();
        open(next());
        // A one-element array lets the lambda keep the intent it polls for, and await keeps
        // calling next() until one appears.
        Intent[] relogin = new Intent[1];
        await(() -> (relogin[0] = next()) != null);

        assertEquals(".ui.login.LoginActivity", screen(relogin[0]));
        assertEquals("exit_force", relogin[0].getAction());
        // CLEAR_TASK makes the login replace the whole task instead of sitting on top of the main
        // screen.
        assertTrue((relogin[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", LocalDataManager.getInstance().getAccessToken());
        LoginActivity login = open(relogin[0]);
        // The notice comes from the login screen opened with that intent, not from the screen that
        // sent it.
        assertEquals(login.getString(R.string.out_of_date), lastToast());
    }
}
