/*
 * Robolectric tests cover the destination screen. They check keyword search limited to the city of
 * the current fix, the collected places fetched from the backend, and the locally stored search
 * history with its clear button. Each step sets text or taps a view and then idles the main
 * looper, so search replies and list updates have landed before the assertions run. The texts
 * helper reads one TextView from each laid-out row of a RecyclerView, so whole lists can be
 * compared at once.
 */
package com.baidu.mirrorid.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.NavigationAddress;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.main.MapsTestBase;
import com.baidu.mirrorid.ui.main.destination.SendingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DestinationTest extends MapsTestBase {

    @Test
    public void searchListsTheCurrentCitysPlacesAndOpensOne() {
        DestinationActivity screen = Robolectric.buildActivity(DestinationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_search)).setText("站");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView results = screen.findViewById(R.id.poi_view);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.history_rl).getVisibility());
        // Only the Beijing stations: the fix is in Beijing, Shanghai's stations stay out.
        assertEquals(Arrays.asList("北京站", "北京西站", "北京南站"), texts(results, R.id.tv_destination));

        // Row 1 is the second station. Opening it starts the detail screen for a result, with the
        // picked place passed as the "address" extra.
        results.getChildAt(1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SendingDetailActivity.class.getName(), detail.getComponent().getClassName());
        NavigationAddress picked = (NavigationAddress) detail.getSerializableExtra("address");
        assertEquals("北京市丰台区莲花池东路118号", picked.getAddress());
        assertEquals(116.3212, picked.getLnglatX(), 1e-9);

        // A keyword with no places hides the list; a reply that comes after the box is cleared stays out.
        EditText box = screen.findViewById(R.id.et_search);
        // A keyword that matches no place hides the result list.
        box.setText("站前无此地");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, results.getVisibility());
        // Typing and then clearing before the idle leaves the first search's reply pending. The
        // list must stay hidden when that reply arrives after the box was cleared.
        box.setText("站");
        box.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void searchWhereTheFixHasNoCityAsksToCheckLocation() {
        // A fix at 30, 100 resolves to no city, so the search cannot be scoped and a
        // check-location toast appears instead of results.
        setFix(30.0, 100.0);
        DestinationActivity screen = Robolectric.buildActivity(DestinationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_search)).setText("站");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(toasts().contains("请检查定位功能或网络是否正常开启"));
        assertEquals(View.GONE, screen.findViewById(R.id.poi_view).getVisibility());
    }

    @Test
    public void collectedListFromTheBackendAndSearchHistoryThatClears() {
        // Seeds one collected place for the token's user on the backend and one history entry
        // locally, so each list starts with exactly one row.
        BackendServer.Collect home = new BackendServer.Collect();
        home.id = "7";
        home.remark = "家";
        home.address = "北京市东城区王府井大街";
        home.lnglatX = 116.4109;
        home.lnglatY = 39.91463;
        backend.user(TOKEN).collects.add(home);
        LocalDataManager.getInstance().saveAllHistory(new ArrayList<>(Arrays.asList(
                new NavigationAddress(116.427170, 39.902780, "北京站", "北京市东城区毛家湾胡同甲13号"))));

        DestinationActivity screen = Robolectric.buildActivity(DestinationActivity.class).setup().get();
        RecyclerView collected = screen.findViewById(R.id.collections_recyclerView);
        await(() -> collected.getChildCount() == 1);
        assertEquals(Arrays.asList("家"), texts(collected, R.id.tv_destination));
        // The fetched collection is also cached locally and keeps its backend id.
        assertEquals("7", LocalDataManager.getInstance().getCollectsAddress().get(0).getId());
        RecyclerView history = screen.findViewById(R.id.history_collections);
        assertEquals(Arrays.asList("北京站"), texts(history, R.id.tv_destination));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.history_rl).getVisibility());

        // Clearing history empties the list view, hides the history panel and empties the stored
        // history.
        screen.findViewById(R.id.clear_history_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.history_rl).getVisibility());
        assertEquals(0, history.getChildCount());
        assertTrue(LocalDataManager.getInstance().getSearchHistory().isEmpty());
    }

    /**
     * Counts only the children the RecyclerView has laid out, so rows scrolled off screen are not
     * read. The lists in these tests are short enough to be fully laid out.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }
}
