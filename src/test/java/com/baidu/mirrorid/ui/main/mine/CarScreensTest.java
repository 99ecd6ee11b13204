/*
 * Robolectric tests cover the car brand list, the car type list and the car info form, with the
 * brand data taken from the file that seed() names. The brand screen sorts brands by pinyin with
 * letter headers and a side bar, and opens the type screen for a result. The chosen type flows
 * back through the brand screen to the car info form, which saves brand, type and plate to the
 * backend. The result codes chain in that order: 22 from type to brand, 11 from brand to car info,
 * and 33 from car info to its caller.
 */
package com.baidu.mirrorid.ui.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.ui.main.mine.bean.CarBrands;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import stubs.Replies;

public class CarScreensTest extends ScreenTest {

    @Override
    protected File seed() {
        return new File("src/test/resources/brands-seed.json");
    }

    /**
     * A ListView holds only its visible rows as children, so the adapter position is shifted by
     * the first visible position to find the row's view. For example, position 10 with first
     * visible 9 clicks child 1.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    @Test
    public void brandsSortByPinyinSideBarJumpsAndTheTypeReturns() {
        CarBrandActivity brands = Robolectric.buildActivity(CarBrandActivity.class).setup().get();
        ListView list = brands.findViewById(R.id.id_car_brand_sort_list);
        // Expects 19 entries: 18 named brands plus the empty-named one that sorts last, as the
        // names list below shows.
        await(() -> list.getCount() == 19 && list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((CarBrands) list.getItemAtPosition(i)).getBrandName());
        }
        assertEquals("[奥迪, 宝马, 本田, 长安, 大众, 丰田, 红旗, Jeep, 吉利, 路虎, 马自达, 日产, 斯柯达, 特斯拉, 沃尔沃, 现代, 英菲尼迪, 众泰, ]",
                names.toString());
        // The second brand opens the B section, so it shows a header; the third brand is also
        // under B, so its header is hidden.
        assertEquals("B", text(list.getChildAt(1), R.id.car_brand_item_sort_title));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.car_brand_item_sort_title).getVisibility());

        View sideBar = brands.findViewById(R.id.id_car_brand_sidebar);
        // The side bar is split into 27 equal letter slots. 11.5/27 of its height is the middle of
        // slot 11 counting from 0, the letter L, whose first brand sits at position 9.
        float letterL = sideBar.getHeight() * 11.5f / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterL, 0));
        await(() -> list.getFirstVisiblePosition() == 9);

        // Scrolls back so that row 0 is laid out before it is clicked.
        list.setSelection(0);
        await(() -> list.getFirstVisiblePosition() == 0);
        clickRow(list, 0);
        ShadowActivity.IntentForResult types = shadowOf(brands).getNextStartedActivityForResult();
        assertEquals("奥迪", types.intent.getStringExtra("key_car_brand"));
        CarTypeActivity typeScreen = Robolectric.buildActivity(CarTypeActivity.class, types.intent).setup().get();
        ListView typeList = typeScreen.findViewById(R.id.id_car_type_list_view);
        await(() -> typeList.getChildCount() == 2);
        // Picking the second type sets result 22. receiveResult hands it to the brand screen,
        // which finishes with 11 and forwards the type.
        clickRow(typeList, 1);
        assertEquals(22, shadowOf(typeScreen).getResultCode());
        shadowOf(brands).receiveResult(types.intent, 22, shadowOf(typeScreen).getResultIntent());
        assertTrue(brands.isFinishing());
        assertEquals(11, shadowOf(brands).getResultCode());
        assertEquals("A6L", shadowOf(brands).getResultIntent().getStringExtra("key_result_car_type"));
    }

    @Test
    public void aFailedReplyLeavesBrandsAndTypesEmpty() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets an errorCode 202 body, so both screens show the network-error toast
        // and keep empty lists.
        failing.createContext("/", exchange -> Replies.send(exchange, 200, "application/json",
                "{\"errorCode\":202,\"errorMsg\":\"failed\"}".getBytes()));
        failing.start();
        System.setProperty("mirrorid.server", "http://127.0.0.1:" + failing.getAddress().getPort());
        // The finally block stops the server even when an assertion fails.
        try {
            ListView brands = Robolectric.buildActivity(CarBrandActivity.class).setup().get().findViewById(R.id.id_car_brand_sort_list);
            // Counting toasts tells the brand screen's failure apart from the type screen's.
            await(() -> toasts().size() == 1);
            ListView types = Robolectric.buildActivity(CarTypeActivity.class, new Intent().putExtra("key_car_brand", "奥迪"))
                    .setup().get().findViewById(R.id.id_car_type_list_view);
            await(() -> toasts().size() == 2);
            assertEquals("网络异常，请检查网络", lastToast());
            assertEquals(0, brands.getCount() + types.getCount());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void carInfoSavesBrandTypeAndPlate() {
        backend.seedDevice(TOKEN, "SN0001", "小白");
        Intent intent = new Intent().putExtra("key_device_info", new DeviceInfo("小白", "SN0001", "SN0001"));
        CarInfoActivity carInfo = Robolectric.buildActivity(CarInfoActivity.class, intent).setup().get();
        EditText province = carInfo.findViewById(R.id.province_et);
        EditText number = carInfo.findViewById(R.id.id_car_info_number_et);
        View save = carInfo.findViewById(R.id.id_car_info_save_bt);
        // The province field starts at its default, and save stays disabled until the plate number
        // is filled in.
        assertEquals("京", province.getText().toString());
        assertFalse(save.isEnabled());

        // Back opens a confirm dialog, and confirming it is expected to leave the form open.
        carInfo.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_confirm_bt).performClick();
        assertFalse(carInfo.isFinishing());

        carInfo.findViewById(R.id.car_info_carbrand_item_ly).performClick();
        ShadowActivity.IntentForResult brands = shadowOf(carInfo).getNextStartedActivityForResult();
        assertEquals(CarBrandActivity.class.getName(), brands.intent.getComponent().getClassName());
        // Delivers the brand screen's code 11 with a brand and a type, which the form shows joined
        // by a space.
        shadowOf(carInfo).receiveResult(brands.intent, 11,
                new Intent().putExtra("key_result_car_brand", "奥迪").putExtra("key_result_car_type", "A4L"));
        assertEquals("奥迪 A4L", text(carInfo.getWindow().getDecorView(), R.id.id_car_info_brand_type_tv));
        typeOnPlateKeyboard(province, "沪");
        assertEquals("沪", province.getText().toString());
        typeOnPlateKeyboard(number, "A12345");
        assertTrue(save.isEnabled());

        // Saving sends the fields to the backend and finishes with code 33 and a changed flag. The
        // backend record stores the province and number joined as one plate.
        save.performClick();
        await(carInfo::isFinishing);
        assertEquals("车辆信息保存成功", lastToast());
        assertEquals("奥迪", backend.device("SN0001").carBrand);
        assertEquals("A4L", backend.device("SN0001").carBrandType);
        assertEquals("沪A12345", backend.device("SN0001").carNumber);
        assertEquals(33, shadowOf(carInfo).getResultCode());
        assertTrue(shadowOf(carInfo).getResultIntent().getBooleanExtra("key_result_car_info_changed", false));
    }
}
