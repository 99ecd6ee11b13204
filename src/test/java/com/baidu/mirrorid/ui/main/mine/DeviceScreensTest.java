/*
 * Robolectric tests cover the device list and the device details screen: listing, swipe-to-delete,
 * rename, copy, opening car info, unbinding and switching the current device. list() seeds two
 * devices, the second with an empty name, and waits for both rows. details() builds on it by
 * storing the listed devices locally, tapping a row and building the details screen from the
 * started intent. Where it applies, each change is checked in three places: the backend's record,
 * LocalDataManager's copy and the visible text.
 */
package com.baidu.mirrorid.ui.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.bind.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DeviceScreensTest extends ScreenTest {

    private DeviceActivity list() {
        backend.seedDevice(TOKEN, "SN0001", "小白");
        backend.seedDevice(TOKEN, "SN0002", "");
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        await(() -> rows(activity).getChildCount() == 2);
        return activity;
    }

    private static ListView rows(DeviceActivity activity) {
        return activity.findViewById(R.id.id_device_listview);
    }

    /**
     * Sends one touch stroke at y=10: the first x is DOWN, the last is UP and any in between are
     * MOVE. A single value sends only DOWN. For example, 300,250,100,100 swipes 200 px left, and
     * 50,50 is a tap.
     */
    private static void touch(View row, float... xs) {
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            row.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xs[i], 10, 0));
        }
    }

    /** Taps a device in the list, as the user opens its details; the app holds the devices. */
    private DeviceInfoActivity details(int row) {
        DeviceActivity activity = list();
        List<DeviceInfo> all = new ArrayList<>();
        for (int i = 0; i < rows(activity).getCount(); i++) {
            all.add((DeviceInfo) rows(activity).getItemAtPosition(i));
        }
        // Stores the listed devices locally first, because the rename and unbind checks read this
        // stored list.
        LocalDataManager.getInstance().saveAllDevices(all);
        // DOWN and UP at the same x count as a tap, which starts the details screen.
        touch(rows(activity).getChildAt(row), 50, 50);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DeviceInfoActivity details = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();
        // Waits until the serial on screen matches the device passed in, so the later assertions
        // see loaded details.
        await(() -> text(details.getWindow().getDecorView(), R.id.id_dev_info_sn_tv).equals(((DeviceInfo) intent.getSerializableExtra("key_device_info")).getDeviceId()));
        return details;
    }

    @Test
    public void listsTheDevicesAndOpensTheScanner() {
        DeviceActivity activity = list();
        // An empty device name falls back to the default label, and the row shows that no car type
        // is set.
        assertEquals("小白的后视镜", text(rows(activity).getChildAt(0), R.id.id_device_name_tv));
        assertEquals("我的后视镜", text(rows(activity).getChildAt(1), R.id.id_device_name_tv));
        assertEquals("未设置车型", text(rows(activity).getChildAt(1), R.id.id_device_type_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom).getVisibility());

        activity.findViewById(R.id.scan_in_base).performClick();
        assertEquals(ScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipeDeleteUnbindsButRefusesTheCurrentDevice() {
        DeviceActivity activity = list();
        // Swipes row 0 left to reveal delete. That row is the current device, so deletion is
        // refused and both ids stay on the backend.
        touch(rows(activity).getChildAt(0), 300, 250, 100, 100);
        rows(activity).getChildAt(0).findViewById(R.id.id_device_delete_button).performClick();
        confirmDialog();
        await(() -> "设备删除失败\n请先设置其他设备为当前设备".equals(lastToast()));
        assertEquals(2, backend.user(TOKEN).deviceIds.size());

        // The second, non-current device is deleted on the backend and locally, and the list drops
        // to one row.
        touch(rows(activity).getChildAt(1), 300, 250, 100, 100);
        rows(activity).getChildAt(1).findViewById(R.id.id_device_delete_button).performClick();
        confirmDialog();
        await(() -> "设备删除成功".equals(lastToast()));
        assertNull(backend.device("SN0002"));
        assertEquals(1, LocalDataManager.getInstance().getAllDevices().size());
        await(() -> rows(activity).getChildCount() == 1);
    }

    @Test
    public void detailsRenameCopyOpenCarInfoAndUnbind() {
        DeviceInfoActivity details = details(1);
        View screen = details.getWindow().getDecorView();
        assertEquals("我的后视镜", text(screen, R.id.id_dev_info_name_tv));
        assertEquals("请设置车牌", text(screen, R.id.id_dev_info_carnum_tv));

        details.findViewById(R.id.id_dev_info_name_tv).performClick();
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_edit);
        // Enters 12 characters; the saved name keeps only the first 10.
        edit.setText("一二三四五六七八九十十一");
        confirmDialog();
        await(() -> "设备名称修改成功".equals(lastToast()));
        assertEquals("一二三四五六七八九十", backend.device("SN0002").deviceName);
        assertEquals("一二三四五六七八九十的后视镜", text(screen, R.id.id_dev_info_name_tv));
        assertEquals("一二三四五六七八九十", LocalDataManager.getInstance().getAllDevices().get(1).getDeviceName());

        // Copy puts the serial and the IMEI on the clipboard, and both carry the device id here.
        details.findViewById(R.id.copy_sn).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SN：SN0002 IMEI：SN0002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());

        details.findViewById(R.id.id_dev_info_carinfo_ly).performClick();
        Intent carInfo = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(CarInfoActivity.class.getName(), carInfo.getComponent().getClassName());
        assertEquals("SN0002", ((DeviceInfo) carInfo.getSerializableExtra("key_device_info")).getDeviceId());

        // After the confirm, unbinding finishes the details screen and removes the device from the
        // backend and the local list.
        details.findViewById(R.id.unbinding_device).performClick();
        confirmDialog();
        await(details::isFinishing);
        assertNull(backend.device("SN0002"));
        assertEquals(1, LocalDataManager.getInstance().getAllDevices().size());
    }

    @Test
    public void switchMakesItTheCurrentDevice() {
        DeviceInfoActivity details = details(1);
        Switch current = details.findViewById(R.id.id_dev_info_switch);
        assertFalse(current.isChecked());
        // Idling for 500 ms lets main-looper tasks posted up to that delay run before the current
        // device is saved.
        current.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> LocalDataManager.getInstance().getCurrentDevice() != null);
        assertEquals("已设置为当前设备", lastToast());
        // After the switch, only the new device holds "1" on the backend, and the old one holds
        // "0".
        assertEquals("1", backend.device("SN0002").current);
        assertEquals("0", backend.device("SN0001").current);
        assertEquals("SN0002", LocalDataManager.getInstance().getCurrentDevice().getDeviceId());
        assertTrue(current.isChecked());
        assertEquals(View.VISIBLE, details.findViewById(R.id.over_lay).getVisibility());
    }
}
