/*
 * Robolectric tests cover the pick-up entry. They check the mini-program launch through a
 * messaging app's SDK, the toast shown when that app is absent, and the help web page. The nested
 * provider is registered at the SDK's authority so that the launch query is captured by the test
 * instead of reaching a real app. Its static field is the only channel from the provider to the
 * test, so the test resets it before use.
 */
package com.baidu.mirrorid.ui.main.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.main.MapsTestBase;
import com.baidu.mirrorid.ui.web.DuPickUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DuPickTest extends MapsTestBase {

    /** Stands where WeChat's launch provider is; keeps what the SDK asks it. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Volatile because the test thread polls this field while the query may run on another
         * thread. Null means no launch has been seen yet.
         */
        static volatile String[] launch;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Records only the launch path. Every query, recorded or not, returns a null cursor.
            if (uri.getPath().endsWith("launchWXMiniprogram")) {
                launch = selectionArgs;
            }
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickUpAsksTheCuidThenTheSignedAccountAndLaunchesTheMiniProgram() {
        // An empty cuid on the current device makes the screen fetch the cuid before it asks for
        // the signed account.
        LocalDataManager.getInstance().getCurrentDevice().setCuid("");
        WeChatProvider.launch = null;
        // Registers the provider and marks the app package installed; the launch path needs both.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        installed("com.tencent.mm");

        DuPickActivity screen = Robolectric.buildActivity(DuPickActivity.class).setup().get();
        screen.findViewById(R.id.pick_text).performClick();
        await(() -> WeChatProvider.launch != null);
        // The seeded car's account (900001) comes back only for its cuid and a correct sign.
        assertArrayEquals(new String[]{"YOUR_WECHAT_APP_ID", "YOUR_MINI_PROGRAM_ID",
                "/pages/index/index?scene=1%26900001%26version%3D1", "0"}, java.util.Arrays.copyOf(WeChatProvider.launch, 4));
    }

    @Test
    public void withoutWeChatThePickUpSaysToInstallIt() {
        // With neither the provider nor the package present, the tap ends in the install-first
        // toast.
        Robolectric.buildActivity(DuPickActivity.class).setup().get().findViewById(R.id.pick_text).performClick();
        awaitToast("请先安装微信");
    }

    @Test
    public void helpPageLoadsThePickUpPage() {
        DuPickUpActivity page = Robolectric.buildActivity(DuPickUpActivity.class).setup().get();
        // The help page hides its toolbar and loads the pickup help URL.
        assertEquals(View.GONE, page.mToolBar.getVisibility());
        WebView web = page.findViewById(R.id.pick_web);
        assertEquals("https://carhelp.example/rearmirror/help_center?act=pickup", shadowOf(web).getLastLoadedUrl());
        assertTrue(showsAfterAnImageFails(web));
        // The in-page back button finishes the activity.
        page.findViewById(R.id.back_base_in_du).performClick();
        assertTrue(page.isFinishing());
    }
}
