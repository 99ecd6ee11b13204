/*
 * Robolectric tests check the home screen's device card. They cover what shows with no usable
 * device, what shows with a seeded device and car, and which screen each home button starts. Each
 * test opens the main screen and waits for the card to settle before asserting: either the
 * no-device panel becomes visible or the trip count leaves its "--" placeholder. Started intents
 * are compared by class name relative to the app package.
 */
package com.baidu.mirrorid.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.AppTestBase;
import com.baidu.mirrorid.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeCardTest extends AppTestBase {

    @Test
    public void withoutADeviceOnlyTheBindEntryShows() throws Exception {
        // Saves as current a device id that no step in this test seeds, so the card falls back to
        // the no-device layout with the scan entry hidden.
        DeviceInfo gone = new DeviceInfo();
        gone.setDeviceId("SN0009");
        LocalDataManager.getInstance().saveCurrentDevice(gone);
        MainActivity main = mainScreen();
        await(() -> main.findViewById(R.id.ll_no_device).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.ll_has_device).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.entry_scan).getVisibility());

        // With no device, the banner only shows the add-device toast, and the bind button opens
        // the scanner for a result.
        main.findViewById(R.id.banner_view).performClick();
        assertEquals("请先添加设备", lastToast());
        main.findViewById(R.id.bind_device).performClick();
        assertEquals(".ui.bind.ScanActivity", screen(shadowOf(main).getNextStartedActivityForResult().intent));
    }

    @Test
    public void theCardShowsTheDeviceTheCarAndTheLatestTrip() throws Exception {
        // Seeds a device with a brand, a plate and a brand image URL on the backend's base URL, so
        // the car row and the logo can fill in.
        BackendServer.Device device = backend.seedDevice(TOKEN, "SN0001", "小蓝");
        device.carBrand = "奥迪";
        device.carNumber = "京A12345";
        device.BrandImg = backend.baseUrl() + "/files/brand-audi.png";
        MainActivity main = mainScreen();
        // "--" is shown until trip data arrives, so waiting for it to change means the card has
        // loaded.
        await(() -> !"--".equals(text(main, R.id.times_tv)));

        assertEquals("小蓝的后视镜", text(main, R.id.device_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.car_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_add_car).getVisibility());
        assertEquals("奥迪", text(main, R.id.car_product));
        assertEquals("京A12345", text(main, R.id.car_plate));
        assertEquals("1800", text(main, R.id.times_tv));
        assertEquals("13.1", text(main, R.id.distance_tv));
        // The logo loads on its own schedule, so it gets a separate wait.
        await(() -> ((ImageView) main.findViewById(R.id.car_logo)).getDrawable() != null);
    }

    @Test
    public void eachHomeButtonOpensItsScreen() throws Exception {
        backend.seedDevice(TOKEN, "SN0001", "小蓝");
        MainActivity main = mainScreen();
        await(() -> !"--".equals(text(main, R.id.times_tv)));

        assertEquals(".ui.main.mine.DeviceActivity", screen(tap(main, R.id.tv_change_device)));
        Intent car = tap(main, R.id.tv_add_car);
        assertEquals(".ui.main.mine.CarInfoActivity", screen(car));
        assertEquals("SN0001", ((DeviceInfo) car.getSerializableExtra("key_device_info")).getDeviceId());
        Intent trip = tap(main, R.id.rl_driving_history);
        assertEquals(".ui.main.navigation.NavigationDetailActivity", screen(trip));
        // The trip screen receives the id of the latest trip.
        assertEquals("102", trip.getStringExtra("id"));
        assertEquals(".ui.main.home.DestinationActivity", screen(tap(main, R.id.send_destination)));
        // The recorder button opens the hotspot screen until the phone is on the dashcam's Wi-Fi,
        // and then opens the recorder itself.
        assertEquals(".ui.main.recorder.HotRotActivity", screen(tap(main, R.id.recorder_driving_rl)));
        onDashcamWifi(true);
        assertEquals(".ui.main.recorder.RecorderActivity", screen(tap(main, R.id.recorder_driving_rl)));
        assertEquals(".ui.main.home.DuPickActivity", screen(tap(main, R.id.pick_rl)));
        assertEquals(".ui.main.netdisk.NetDiskSyncActivity", screen(tap(main, R.id.net_disk)));
        assertEquals(".ui.main.fcar.FindCarActivity", screen(tap(main, R.id.find_car)));
        Intent v2x = tap(main, R.id.v2x_publicity);
        assertEquals(".ui.main.mine.OperateActivity", screen(v2x));
        assertEquals("V2X智慧交通", v2x.getStringExtra("title"));
        // With a device present, the banner opens a feedback page whose URL carries the device
        // serial.
        Intent feedback = tap(main, R.id.banner_view);
        assertEquals("体验反馈", feedback.getStringExtra("title"));
        assertEquals("https://open.feedback.example/dxj-operation/fankui/#/feedback?sn=SN0001", feedback.getStringExtra("url"));
    }
}
