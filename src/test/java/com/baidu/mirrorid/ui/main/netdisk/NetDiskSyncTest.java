/*
 * Follows the cloud-sync flow for the current device. The sync screen starts the authorisation
 * screen for a result. That screen needs the privacy note ticked and a confirm before it sets the
 * device's syncCloud to "1" on the backend and returns RESULT_OK. Handing that result back to the
 * sync screen switches it to a "go to" label with a cancel button. The sync button then opens a
 * download page while the net-disk app is absent and a VIEW intent once it is installed;
 * cancelling sets syncCloud back to "2" on the backend and locally.
 */
package com.baidu.mirrorid.ui.main.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.main.mine.ScreenTest;
import com.baidu.mirrorid.ui.web.BaiduNetDiskDownloadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Extends ScreenTest, so a user with no device is signed in before each test.
 */
public class NetDiskSyncTest extends ScreenTest {

    @Test
    public void syncGoesThroughAuthorisationThenOpensTheNetDiskAndCanBeCancelled() {
        backend.seedDevice(TOKEN, "SN0001", "小白");
        // The local current device starts with syncCloud "2", for which the screen shows the
        // start-sync label.
        DeviceInfo current = new DeviceInfo("小白", "SN0001", "SN0001");
        current.setSyncCloud("2");
        LocalDataManager.getInstance().saveCurrentDevice(current);
        accountFetched();

        NetDiskSyncActivity sync = Robolectric.buildActivity(NetDiskSyncActivity.class).setup().get();
        View root = sync.getWindow().getDecorView();
        assertEquals(ACCOUNT, text(root, R.id.name_tv));
        assertEquals("开启同步", text(root, R.id.tv_sync));
        sync.findViewById(R.id.tv_sync).performClick();
        // The auth screen is started for a result, so its intent is kept both to build that screen
        // and later to deliver the result.
        ShadowActivity.IntentForResult auth = shadowOf(sync).getNextStartedActivityForResult();
        assertEquals(SyncAuthActivity.class.getName(), auth.intent.getComponent().getClassName());

        // Robolectric records started activities without launching them, so the auth screen is
        // built from the captured intent.
        SyncAuthActivity authScreen = Robolectric.buildActivity(SyncAuthActivity.class, auth.intent).setup().get();
        authScreen.findViewById(R.id.tv_net_agree).performClick();
        assertEquals(NetAgreementActivity.class.getName(), shadowOf(authScreen).getNextStartedActivity().getComponent().getClassName());
        authScreen.findViewById(R.id.au_sync).performClick();
        // Tapping sync before ticking the privacy note only toasts that the note must be read and
        // ticked first.
        assertEquals("请先阅读并勾选隐私说明，\n否则无法进行操作。", lastToast());
        authScreen.findViewById(R.id.text_agreement_in_disk).performClick();
        authScreen.findViewById(R.id.au_sync).performClick();
        confirmDialog();
        await(authScreen::isFinishing);
        assertEquals("1", backend.device("SN0001").syncCloud);
        assertEquals(Activity.RESULT_OK, shadowOf(authScreen).getResultCode());

        // The auth result is delivered to the sync screen by hand; the label, the cancel button
        // and the stored current device all change after it.
        shadowOf(sync).receiveResult(auth.intent, Activity.RESULT_OK, null);
        assertTrue(text(root, R.id.tv_sync).startsWith("前往"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_cancel_sync).getVisibility());
        assertEquals("1", LocalDataManager.getInstance().getCurrentDevice().getSyncCloud());
        sync.findViewById(R.id.tv_sync).performClick();
        assertEquals(BaiduNetDiskDownloadActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
        installed("com.baidu.netdisk");
        sync.findViewById(R.id.tv_sync).performClick();
        Intent open = shadowOf(sync).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().startsWith("bdnetdisk://n/action.xpan_device"));

        sync.findViewById(R.id.tv_cancel_sync).performClick();
        confirmDialog();
        await(() -> "已取消同步".equals(lastToast()));
        assertEquals("2", backend.device("SN0001").syncCloud);
        assertEquals("开启同步", text(root, R.id.tv_sync));
        assertEquals("2", LocalDataManager.getInstance().getCurrentDevice().getSyncCloud());
    }
}
