package com.baidu.mirrorid.ui.main.mine;

import com.baidu.mirrorid.base.AppManager;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens of the mine tab and of binding, run against the backend stand-in with a signed-in
 * user whose token the app holds, as after log-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest extends AppTestBase {

    @Before
    public void signInWithNoDevice() {
        backend.seedUser(TOKEN);
        LocalDataManager.getInstance().saveBaiDuUserToken(TOKEN);
    }

    @After
    public void closeScreens() {
        // The app's activity stack, as at log-out, so the next test starts a fresh task.
        AppManager.clearAllActivity();
    }
}
