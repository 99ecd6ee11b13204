/*
 * Exercises the place-detail screen on top of MapsTestBase's signed-in user, current device and
 * phone fix. The screen opens from an "address" extra and records it in search history. A map tap
 * moves its point and looks up a new name. It sends the destination to the current device through
 * the backend, and collects or uncollects the place with a filtered remark. Assertions read the
 * screen's text views, the markers through MapProbe, LocalDataManager's stored lists and what the
 * backend recorded.
 */
package com.baidu.mirrorid.ui.main.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapProbe;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.NavigationAddress;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.main.MapTaps;
import com.baidu.mirrorid.ui.main.MapsTestBase;
import com.baidu.mirrorid.utils.EventUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SendingDetailTest extends MapsTestBase {

    private SendingDetailActivity open() {
        // NavigationAddress takes longitude first, then latitude, name and address text.
        return open(new NavigationAddress(116.397155, 39.916345, "故宫博物院", "北京市东城区景山前街4号"));
    }

    private SendingDetailActivity open(NavigationAddress address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendingDetailActivity.class).putExtra("address", address);
        return Robolectric.buildActivity(SendingDetailActivity.class, intent).setup().get();
    }

    @Test
    public void tapMovesThePointAndNamesItThenLocationSelfGoesBack() {
        SendingDetailActivity screen = open();
        MapView map = screen.findViewById(R.id.map_view);
        assertEquals("位置详情", text(screen, R.id.title_base));
        assertEquals("故宫博物院", text(screen, R.id.name_destination));
        // Opening puts the place at the head of search history with its name as the remark.
        assertEquals("故宫博物院", LocalDataManager.getInstance().getSearchHistory().get(0).getRemark());

        // The tap lands north-east of the opened place. The name and address there appear only
        // after the looper runs.
        MapTaps.tapAt(map, 39.9282, 116.4033);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("景山公园", text(screen, R.id.name_destination));
        assertEquals("北京市西城区景山西街44号", text(screen, R.id.name_address));
        // There is still a single marker, so the tap moved it rather than adding one.
        List<LatLng> markers = MapProbe.markers(map.getMap());
        assertEquals(1, markers.size());
        assertTrue(MapTaps.near(markers.get(0), 39.9282, 116.4033));

        // location_self returns to the opened place as marker, map centre and name.
        screen.findViewById(R.id.location_self).performClick();
        assertEquals("故宫博物院", text(screen, R.id.name_destination));
        assertEquals(39.916345, MapProbe.markers(map.getMap()).get(0).latitude, 1e-9);
        assertEquals(39.916345, map.getMap().getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void sendPutsTheDestinationOnTheCurrentDevice() {
        SendingDetailActivity screen = open();
        screen.findViewById(R.id.send_device).performClick();
        awaitToast("发送成功");
        Map<String, Object> sent = backend.currentDevice(TOKEN).lastDestination;
        assertEquals("故宫博物院", sent.get("destination"));
        assertEquals("北京市东城区景山前街4号", sent.get("address"));
        // lnglatX carries the longitude.
        assertEquals(116.397155, (Double) sent.get("lnglatX"), 1e-9);
    }

    @Test
    public void sendWithoutACurrentDeviceFails() {
        // The current device saved by setup stays stored, yet the backend has no device for this
        // token, so the send fails.
        backend.seedUser("token-no-device");
        LocalDataManager.getInstance().saveBaiDuUserToken("token-no-device");
        open().findViewById(R.id.send_device).performClick();
        awaitToast("发送失败");
    }

    @Test
    public void collectWithARemarkThenUncollect() {
        SendingDetailActivity screen = open();
        ImageView star = screen.findViewById(R.id.location_collect);
        star.performClick();
        EditText remark = ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_edit);
        // A text with a space and Latin letters is cleared entirely and a toast is shown.
        remark.setText("北门 P1");
        assertEquals("", remark.getText().toString());
        assertTrue(toasts().contains("只能输入汉字，英文，数字"));
        remark.setText("博物院北门停车场入口东侧");
        // A Chinese-only text of 12 characters is cut to its first 10.
        assertEquals("博物院北门停车场入口", remark.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_confirm_bt).performClick();
        awaitToast("收藏成功");

        BackendServer.Collect saved = backend.user(TOKEN).collects.get(0);
        // The remark becomes the shown name, the star turns to the collected drawable, and the
        // local list keeps the backend's id.
        assertEquals("博物院北门停车场入口", saved.remark);
        assertEquals(116.397155, saved.lnglatX, 1e-9);
        assertEquals("博物院北门停车场入口", text(screen, R.id.name_destination));
        assertEquals(R.drawable.ic_address_collected, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(saved.id, LocalDataManager.getInstance().getCollectsAddress().get(0).getId());

        // Moving the point away leaves the saved entry on the collected point.
        MapTaps.tapAt(screen.findViewById(R.id.map_view), 39.9282, 116.4033);
        shadowOf(Looper.getMainLooper()).idle();
        // Away from the saved point the star shows uncollected, and the saved entry's latitude is
        // unchanged.
        assertEquals(R.drawable.ic_location_collect, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(39.916345, LocalDataManager.getInstance().getCollectsAddress().get(0).getLnglatY(), 1e-9);
        screen.findViewById(R.id.location_self).performClick();
        // Back on the saved point, the star shows collected again.
        assertEquals(R.drawable.ic_address_collected, shadowOf(star.getDrawable()).getCreatedFromResId());

        // lastClickTime set to now makes this click too quick, so it is refused with a toast.
        // Zeroing it lets the next click through.
        ReflectionHelpers.setStaticField(EventUtils.class, "lastClickTime", System.currentTimeMillis());
        star.performClick();
        assertTrue(toasts().contains("不要过于频繁操作哦"));
        ReflectionHelpers.setStaticField(EventUtils.class, "lastClickTime", 0L);
        star.performClick();
        awaitToast("已取消收藏");
        // Uncollecting empties both the backend's list and the local one.
        assertTrue(backend.user(TOKEN).collects.isEmpty());
        assertTrue(LocalDataManager.getInstance().getCollectsAddress().isEmpty());
        assertEquals(R.drawable.ic_location_collect, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPlaceWithoutAddressTextThenOneWithoutARemarkCollected() {
        // The first place has no address text and the second has no name. Both land in search
        // history, newest first.
        open(new NavigationAddress(116.397632, 39.905489, "天安门广场", null));
        SendingDetailActivity screen = open(new NavigationAddress(116.4109, 39.91463, null, "北京市东城区王府井大街"));
        assertEquals(2, LocalDataManager.getInstance().getSearchHistory().size());
        screen.findViewById(R.id.location_collect).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_edit)).setText("王府井");
        confirmDialog();
        awaitToast("收藏成功");
        // Collecting the nameless place writes the remark onto its history entry.
        assertEquals("王府井", LocalDataManager.getInstance().getSearchHistory().get(0).getRemark());
    }

    @Test
    public void withoutAnAddressItSaysSoAndCloses() {
        // Built with no address extra, then destroyed.
        Robolectric.buildActivity(SendingDetailActivity.class).setup().destroy();
        assertTrue(toasts().contains("查询不到地址"));
    }

    @Test
    public void aSixthAddressIsRefused() {
        List<NavigationAddress> five = new ArrayList<>();
        // Five saved collects with ids 0 to 4 sit 0.01 degrees of longitude apart, and none is at
        // the opened place.
        for (int i = 0; i < 5; i++) {
            NavigationAddress a = new NavigationAddress(116.3 + i / 100.0, 39.9, "地点" + i, "地址" + i);
            a.setId(String.valueOf(i));
            five.add(a);
        }
        LocalDataManager.getInstance().saveCollectsAddress(five);
        open().findViewById(R.id.location_collect).performClick();
        // A sixth collect gets the full-list dialog, and nothing reaches the backend.
        assertEquals("收藏已满", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_title_tv)).getText().toString());
        assertTrue(backend.user(TOKEN).collects.isEmpty());
    }
}
