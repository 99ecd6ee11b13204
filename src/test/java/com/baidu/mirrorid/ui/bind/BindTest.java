package com.baidu.mirrorid.ui.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.ui.main.mine.ScreenTest;
import com.baidu.mirrorid.widget.NormalDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.Arrays;

public class BindTest extends ScreenTest {
    /**
     * The sign-in text carried inside a bind code. Tests swap it for non-login texts to see the
     * bind undone or refused.
     */
    private static final String ACCOUNT_QR = "https://passport.example/qrlogin?sign=abc";

    @Before
    public void signInWithCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Gives every media source default info so that playback on the scan screen does not fail
        // in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        openSession();
    }

    /**
     * For example, code("SN0009", ACCOUNT_QR) sets imei=86SN0009 and deviceId=SN0009. The sign-in
     * text is URL-encoded so that its own ? and = do not split the outer query.
     */
    private static String code(String deviceId, String accountQr) throws Exception {
        return "https://mirror.example/bind?imei=86" + deviceId + "&deviceName=小白&deviceId=" + deviceId
                + "&mAccountQrText=" + URLEncoder.encode(accountQr, "UTF-8");
    }

    /** Hands the decoded text to the screen's barcode callback, as the camera's decoder would. */
    private static ScanActivity scan(String text) {
        return scan(Robolectric.buildActivity(ScanActivity.class).setup().get(), text);
    }

    private static ScanActivity scan(ScanActivity scan, String text) {
        // Reads the private callback field and calls it directly, so the camera's decoder is
        // bypassed.
        BarcodeCallback callback = ReflectionHelpers.getField(scan, "callback");
        callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        return scan;
    }

    @Test
    public void scanBindsWithThePhonesPlaceAuthorisesAndOpensTheCarForm() throws Exception {
        // The fix set here is what the backend must store on the device record checked below.
        setFix(39.9, 116.4);

        ScanActivity scan = scan(code("SN0009", ACCOUNT_QR));
        await(scan::isFinishing);
        assertEquals("恭喜您已成功绑定度小镜！", lastToast());
        assertEquals("SN0009", backend.user(TOKEN).lastBoundDeviceId);
        assertEquals("86SN0009", backend.device("SN0009").imei);
        assertEquals("39.9", backend.device("SN0009").latitude);
        assertEquals("116.4", backend.device("SN0009").longitude);
        // After a new bind, the car form opens for that deviceId and the scan screen reports
        // RESULT_OK.
        Intent form = shadowOf(scan).getNextStartedActivity();
        assertEquals(FillCarInfoActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("SN0009", form.getStringExtra("deviceId"));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
    }

    @Test
    public void backendRefusalsShowTheirMessagesAndAKnownDeviceSkipsTheForm() throws Exception {
        // SN0008 belongs to another token, so the bind is refused. The scan screen stays open for
        // another try.
        backend.seedDevice("token-other", "SN0008", "别人的");
        ScanActivity scan = scan(code("SN0008", ACCOUNT_QR));
        await(() -> "设备被其他用户绑定了，请先让其他用户解绑".equals(lastToast()));
        assertFalse(scan.isFinishing());

        // Five devices already sit on the account. The sixth scan ends in a NormalDialog, and
        // SN0006 is never created.
        for (int i = 1; i <= 5; i++) {
            backend.seedDevice(TOKEN, "SN000" + i, "");
        }
        scan(code("SN0006", ACCOUNT_QR));
        await(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog);
        Dialog tooMany = ShadowDialog.getLatestDialog();
        tooMany.findViewById(R.id.confirm_know).performClick();
        assertFalse(tooMany.isShowing());
        assertNull(backend.device("SN0006"));

        // With a car number already set, SN0001 counts as known: re-scanning it finishes without
        // the form and the device count stays at five.
        backend.device("SN0001").carNumber = "京A12345";
        scan = scan(code("SN0001", ACCOUNT_QR));
        await(scan::isFinishing);
        assertEquals("恭喜您已成功绑定度小镜！", lastToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertEquals(5, backend.user(TOKEN).deviceIds.size());
    }

    @Test
    public void rejectedCodesShowTheirMessageAndABadSignInCodeUndoesTheBind() throws Exception {
        // This refusal shows its toast at once, with no await. The next one only appears after the
        // looper runs.
        ScanActivity scan = scan("https://example.com/not-a-device");
        assertEquals("二维码识别失败", lastToast());
        scan("imei=86SN0007&deviceName=小白&mAccountQrText=x");
        await(() -> "二维码解析异常！".equals(lastToast()));

        // The same screen takes the device's code after a foreign one.
        scan = scan(scan, code("SN0007", "not-a-login-code"));
        await(scan::isFinishing);
        assertEquals("抱歉，你扫描的二维码有误。", lastToast());
        assertNull(backend.device("SN0007"));
        // A code with no sign-in text also leaves no device, and the account stays empty.
        scan = scan("https://mirror.example/bind?imei=86SN0005&deviceName=小白&deviceId=SN0005");
        await(scan::isFinishing);
        assertNull(backend.device("SN0005"));
        assertTrue(backend.user(TOKEN).deviceIds.isEmpty());

        // Re-scanning one's own device with a bad sign-in code keeps every device bound.
        backend.seedDevice(TOKEN, "SN0003", "");
        // SN0004 binds normally first, so the account holds SN0003 and SN0004 before the bad
        // re-scan.
        await(scan(code("SN0004", ACCOUNT_QR))::isFinishing);
        scan = scan(code("SN0003", "weixin://login"));
        await(scan::isFinishing);
        assertEquals(Arrays.asList("SN0003", "SN0004"), backend.user(TOKEN).deviceIds);
    }

    @Test
    public void cameraRefusedForGoodLeadsToTheAppSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        // Answers the screen's own permission request with a denial, as if the user had refused
        // for good.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要权限", text(dialog.getWindow().getDecorView(), R.id.alertTitle));
        Button toSettings = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("去设置", toSettings.getText().toString());
        toSettings.performClick();
        // next() drains every started intent and returns the last one, which is the app-details
        // screen for this package.
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.baidu.mirrorid"), settings.getData());
    }

    @Test
    public void carFormSavesTheCarOrIsSkipped() {
        backend.seedDevice(TOKEN, "SN0001", "小白");
        // The deviceId extra ties the form to the device record that the save updates.
        Intent intent = new Intent().putExtra("deviceId", "SN0001");
        FillCarInfoActivity form = Robolectric.buildActivity(FillCarInfoActivity.class, intent).setup().get();
        assertEquals("跳过", text(form, R.id.base_select));
        form.findViewById(R.id.car_info_carbrand_item_ly).performClick();
        Intent brands = shadowOf(form).getNextStartedActivityForResult().intent;
        // Replies to the brand picker with brand and type extras under the keys the form reads.
        shadowOf(form).receiveResult(brands, 11,
                new Intent().putExtra("key_result_car_brand", "宝马").putExtra("key_result_car_type", "X3"));
        // Province and plate number are typed separately and saved joined, giving 粤B12345 below.
        typeOnPlateKeyboard(form.findViewById(R.id.province_et), "粤");
        typeOnPlateKeyboard(form.findViewById(R.id.id_car_info_number_et), "B12345");
        form.findViewById(R.id.id_car_info_save_bt).performClick();
        await(form::isFinishing);
        assertEquals("车辆信息保存成功", lastToast());
        assertEquals("宝马", backend.device("SN0001").carBrand);
        assertEquals("X3", backend.device("SN0001").carBrandType);
        assertEquals("粤B12345", backend.device("SN0001").carNumber);

        FillCarInfoActivity skipped = Robolectric.buildActivity(FillCarInfoActivity.class, intent).setup().get();
        skipped.findViewById(R.id.base_select).performClick();
        // Skipping asks for confirmation, and the dialog's cancel button is the one that closes
        // the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_cancel_bt).performClick();
        assertTrue(skipped.isFinishing());
    }
}
