/*
 * Exercises the trip-history list and the trip-detail screen against the records the backend holds
 * for DEVICE, and reads the map through MapProbe's lists of drawn polylines and markers. The list
 * test walks one sequence: open a record, enter selection mode, try to delete with nothing chosen,
 * select one record and then all, and confirm deleting both. After that the backend keeps no
 * records and the screen leaves selection mode. The detail tests open record 101 and wait for the
 * track line before checking the stats, the marker positions, the zoom and sharing. Sharing fails
 * while WeChat is absent; then a proxy replaces the app's WeChat API and keeps each request sent.
 */
package com.baidu.mirrorid.ui.main.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapProbe;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.ui.main.MapsTestBase;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The tests seed no records themselves, so the two rows the list shows come from what
 * MapsTestBase's backend holds for DEVICE.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends MapsTestBase {

    /**
     * Returns the resource id that the ImageView's drawable was created from, so a checked state
     * can be compared as a drawable resource instead of by pixels.
     */
    private static int icon(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordsFromTheBackendEditSelectAllAndDelete() {
        NavigationListActivity screen = Robolectric.buildActivity(NavigationListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Two rows appear once the backend's records have loaded, and row 0 holds the newest
        // record.
        await(() -> list.getChildCount() == 2);
        View newest = list.getChildAt(0);
        assertEquals("2026-12-12", text(newest, R.id.date));
        assertEquals("13.1", text(newest, R.id.distance_tv));
        assertEquals("1800", text(newest, R.id.time_tv));
        newest.findViewById(R.id.item_history).performClick();
        // Tapping a row starts the detail screen with the record's id as a string extra.
        assertEquals("102", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));

        TextView select = screen.findViewById(R.id.base_select);
        assertEquals(View.VISIBLE, select.getVisibility());
        select.performClick();
        // Idling the main looper lets the switch to selection mode settle before the button text
        // and the bottom bar are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消", select.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.local_pic_ll).getVisibility());
        screen.findViewById(R.id.rl_delete).performClick();
        // Delete with nothing selected only toasts a request to select at least one record.
        assertTrue(toasts().contains("请至少选择一个"));

        list.getChildAt(1).findViewById(R.id.rl_iv).performClick();
        // Checking one of the two rows changes only that row's icon and leaves the select-all icon
        // unselected; select-all then checks both rows, including row 0.
        assertEquals(R.drawable.ic_history_checked, icon(list.getChildAt(1), R.id.iv_img));
        assertEquals(R.drawable.ic_all_selected, icon(screen.getWindow().getDecorView(), R.id.select_all_ibt));
        screen.findViewById(R.id.rl_select_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_all_selected_is, icon(screen.getWindow().getDecorView(), R.id.select_all_ibt));
        assertEquals(R.drawable.ic_history_checked, icon(list.getChildAt(0), R.id.iv_img));

        screen.findViewById(R.id.rl_delete).performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirm dialog states how many records are selected, here 2.
        assertEquals("确定删除2条记录吗？", text(confirm, R.id.delete_num));
        confirm.findViewById(R.id.confirm_txt_for_delete).performClick();
        awaitToast("删除成功");
        // After the confirmed delete, the backend's record list for DEVICE is empty and the screen
        // leaves selection mode: the nav bar shows and the button reads 选择 again.
        assertTrue(backend.uploads(DEVICE).records.isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nav_ll).getVisibility());
        assertEquals("选择", select.getText().toString());
    }

    @Test
    public void aRecordWithoutItsStartPointShowsTheRestAndTheEnd() {
        // Blanking the first record's startX removes its start point. The detail screen still
        // draws the line and shows the distance, but only one marker remains, and its latitude
        // differs from the start marker's in the full case.
        backend.uploads(DEVICE).records.get(0).addProperty("startX", "");
        // Record 101 is requested through the same string extra that the list passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationDetailActivity.class).putExtra("id", "101");
        NavigationDetailActivity screen = Robolectric.buildActivity(NavigationDetailActivity.class, intent).setup().get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.map_view)).getMap();
        // The polyline appearing marks the point where the record has loaded and been drawn.
        await(() -> MapProbe.polylines(map).size() == 1);
        assertEquals("12.6 km", text(screen.findViewById(R.id.driving_distance), R.id.driving));
        assertEquals(1, MapProbe.markers(map).size());
        assertEquals(39.990464, MapProbe.markers(map).get(0).latitude, 1e-5);
    }

    @Test
    public void detailShowsStatsAndTheTrackAndSharesToWeChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationDetailActivity.class).putExtra("id", "101");
        NavigationDetailActivity screen = Robolectric.buildActivity(NavigationDetailActivity.class, intent).setup().get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.map_view)).getMap();
        await(() -> MapProbe.polylines(map).size() == 1);

        assertEquals("最近行程", text(screen.getWindow().getDecorView(), R.id.title_base));
        assertEquals("2026-12-10", text(screen.getWindow().getDecorView(), R.id.date_tv_detail));
        assertEquals("08:05:00", text(screen.getWindow().getDecorView(), R.id.long_tv_detail));
        // The stats give 12.6 km in 30:00, and 12.6 km over 0.5 h gives the 25.2 km/h average that
        // is checked below.
        assertEquals("12.6 km", text(screen.findViewById(R.id.driving_distance), R.id.driving));
        assertEquals("30:00", text(screen.findViewById(R.id.driving_time), R.id.driving));
        assertEquals("62 km/h", text(screen.findViewById(R.id.max_speed), R.id.driving));
        assertEquals("25.2 km/h", text(screen.findViewById(R.id.average_speed), R.id.driving));
        assertEquals("用时", text(screen.findViewById(R.id.driving_time), R.id.text_unit));
        // The track is drawn shifted from GCJ-02 to the map's datum; start and end marked as sent.
        List<LatLng> track = MapProbe.polylines(map).get(0);
        assertEquals(3, track.size());
        // The first point is expected about 0.006 degrees north of the sent latitude, within 5e-4,
        // because of the datum shift.
        assertEquals(39.9159 + 0.006, track.get(0).latitude, 5e-4);
        List<LatLng> markers = MapProbe.markers(map);
        assertEquals(2, markers.size());
        assertEquals(39.922479, markers.get(0).latitude, 1e-5);
        assertEquals(116.322987, markers.get(1).longitude, 1e-5);
        // The zoom must be exactly 14 (delta 0).
        assertEquals(14, map.getMapStatus().zoom, 0);

        screen.findViewById(R.id.location_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.session_ll).performClick();
        // While the WeChat package is not installed, choosing the first share option only toasts a
        // request to install WeChat.
        assertTrue(toasts().contains("请先安装微信"));

        installed("com.tencent.mm");
        // The app's WeChat API is swapped for one that keeps what it is asked to send.
        List<BaseReq> sent = new ArrayList<>();
        // wxApi is a private field of the application, so it is replaced by reflection. The proxy
        // returns true from each method whose return type is boolean and null from all others.
        ReflectionHelpers.setField(DuJApplication.getInstance(), "wxApi", Proxy.newProxyInstance(
                IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    // Only sendReq calls are kept, with their single argument cast to BaseReq.
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                }));
        screen.findViewById(R.id.location_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.timeline_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // During the timeline share a map snapshot view is visible; after 600 ms of looper time
        // the request has been sent and the map view is visible again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_get_map).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The first kept request must target the timeline scene and carry a transaction id
        // starting with "img", an image object and a non-empty thumbnail.
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction.startsWith("img"));
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertTrue(req.message.thumbData.length > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.map_view).getVisibility());
    }
}
