/*
 * Robolectric tests drive the find-car screen and the walking-route screen against the backend and
 * map set up by the base class, checking what each screen shows, which toasts appear and which
 * intents start. Each test builds its activity with setup() and then polls a condition or idles
 * the main looper before asserting. The route test chains the two screens: the intent the find-car
 * screen starts is fed straight into PlanRouteActivity, so its extras carry both the start fix and
 * the car's position. Two tests point the app at a local server through a system property to force
 * a failed lookup.
 */
package com.baidu.mirrorid.ui.main.fcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapProbe;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.main.MapsTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindCarTest extends MapsTestBase {
    /**
     * Expected car position. The assertions compare it with the marker, the camera target and the
     * route points at a 1e-9 tolerance, so it must equal the position the backend reports for the
     * device.
     */
    private static final double CAR_LAT = 39.916527, CAR_LNG = 116.397128;

    @Test
    public void showsTheCarsDayOldPositionAndItsPhotoFullScreen() {
        // Builds an update time 48 hours back in the backend's format. The screen should show it
        // with each '-' turned into '/', and should raise the inaccurate-position toast.
        String twoDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 48 * 3600 * 1000L));
        backend.uploads(DEVICE).updatedTime = twoDaysAgo;
        FindCarActivity screen = Robolectric.buildActivity(FindCarActivity.class).setup().get();
        MapView map = screen.findViewById(R.id.map_view);
        // Waits for exactly one clickable marker, so the later get(0) reads the car's marker.
        await(() -> MapProbe.clickableMarkers(map.getMap()).size() == 1);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_find_car_data_ly).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.no_car_ll).getVisibility());
        assertEquals("北京市东城区景山前街4号", text(screen, R.id.id_find_car_name_destination));
        assertTrue(text(screen, R.id.id_find_car_name_address).startsWith("故宫博物院附近"));
        assertEquals(twoDaysAgo.replace("-", "/"), text(screen, R.id.id_find_car_datetime));
        assertTrue(toasts().contains("车辆位置可能不准确，请确认位置后再寻找您的爱车"));
        LatLng car = MapProbe.clickableMarkers(map.getMap()).get(0);
        assertEquals(CAR_LAT, car.latitude, 1e-9);
        // Longitude is read from the map's camera target rather than from the marker, which checks
        // that the view centred on the car.
        assertEquals(CAR_LNG, map.getMap().getMapStatus().target.longitude, 1e-9);

        // Clicking the map reveals the photo overlay, and the bitmap width of 16 is the size this
        // test expects from the upload's photo.
        map.performClick();
        ImageView photo = screen.findViewById(R.id.id_find_car_location_image);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(16, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // Runs pending main-looper work before the tap that should hide the photo again.
        shadowOf(Looper.getMainLooper()).idle();
        photo.performClick();
        assertEquals(View.GONE, photo.getVisibility());
    }

    @Test
    public void withoutAParkedCarShowsTheNoCarPanelAndGoFindWarns() {
        // Seeds a second device and makes it current both locally and on the backend, with DEVICE
        // set to "0", so the selected device has no parked car.
        backend.seedDevice(TOKEN, "SN0002", "second");
        DeviceInfo second = new DeviceInfo();
        second.setDeviceId("SN0002");
        LocalDataManager.getInstance().saveCurrentDevice(second);
        backend.device(DEVICE).current = "0";
        backend.device("SN0002").current = "1";
        FindCarActivity screen = Robolectric.buildActivity(FindCarActivity.class).setup().get();
        await(() -> screen.findViewById(R.id.no_car_ll).getVisibility() == View.VISIBLE);

        // With no car, the go-find button only shows a toast and sets the tips text. A null next
        // started activity shows that no route screen opened.
        screen.findViewById(R.id.id_find_car_goto_find).performClick();
        assertTrue(toasts().contains("车辆位置可能不准确\n请确认位置后再寻找你的爱车"));
        assertEquals("以下车辆位置可能不准确", text(screen, R.id.id_find_car_tips));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aReplyCutOffBeforeItsBodySaysTheSearchFailed() throws IOException {
        // The body's first chunk never comes: the read fails with an exception that has no message.
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Reads the request and sends 200 headers with length 0, which starts a chunked reply. It
        // then throws, so the connection drops before any body chunk.
        cut.createContext("/", x -> {
            x.getRequestBody().readAllBytes();
            x.sendResponseHeaders(200, 0);
            throw new IOException("cut off");
        });
        cut.start();
        // Points the app at this local server for the screen built next.
        System.setProperty("mirrorid.server", "http://127.0.0.1:" + cut.getAddress().getPort());
        Robolectric.buildActivity(FindCarActivity.class).setup();
        awaitToast("获取停车位置出错");
        cut.stop(0);
    }

    @Test
    public void walkingRouteToTheCarThenGoOpensTheWebPageOrTheMapApp() {
        // Places the phone fix east of the car. The longitudes 116.4109 and 116.397128 differ by
        // about 0.0138°, roughly 1.2 km at this latitude, and this fix becomes the route start.
        setFix(39.914630, 116.410900);
        FindCarActivity finder = Robolectric.buildActivity(FindCarActivity.class).setup().get();
        await(() -> finder.findViewById(R.id.id_find_car_data_ly).getVisibility() == View.VISIBLE);
        finder.findViewById(R.id.id_find_car_goto_find).performClick();
        Intent route = shadowOf(finder).getNextStartedActivity();
        assertEquals(39.914630, route.getDoubleExtra("start_latitude", 0), 1e-9);
        assertEquals(CAR_LNG, route.getDoubleExtra("end_longitude", 0), 1e-9);

        // Replays the captured intent into the route screen, so the route uses exactly the
        // coordinates the find-car screen passed on.
        PlanRouteActivity screen = Robolectric.buildActivity(PlanRouteActivity.class, route).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Expects a single polyline whose point at index 1 lies at the car's latitude, showing
        // that the route ends at the car.
        List<List<LatLng>> lines = MapProbe.polylines(((MapView) screen.findViewById(R.id.map_view)).getMap());
        assertEquals(1, lines.size());
        assertEquals(CAR_LAT, lines.get(0).get(1).latitude, 1e-9);
        assertEquals("1.2", text(screen, R.id.id_plan_route_distance));
        assertEquals("17", text(screen, R.id.id_plan_route_duration));
        assertEquals("分钟", text(screen, R.id.id_plan_route_duration_unit));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_plan_route_data_ly).getVisibility());

        // Without the map app installed, Go opens a web direction page. The coordinates are
        // printed with trailing zeros dropped, for example 39.914630 becomes 39.91463.
        screen.findViewById(R.id.id_plan_route_go_btn).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://api.map.baidu.com/direction?origin=39.91463,116.4109&destination=39.916527,116.397128"
                + "&mode=walking&region=xx&output=html", web.getDataString());

        // Once the map app's package is registered, the same button switches to that app's URI
        // scheme with bd09ll coordinates.
        installed("com.baidu.BaiduMap");
        screen.findViewById(R.id.id_plan_route_go_btn).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith(
                "baidumap://map/direction?origin=39.91463,116.4109&destination=39.916527,116.397128&coord_type=bd09ll&mode=walking"));
    }

    @Test
    public void aCarInAnotherCityGivesNoWalkingRoute() {
        // The start at 39.91 and the end at 31.24, 121.49 are about 1000 km apart. The screen is
        // expected to reject that as a walking route: it shows both toasts and keeps the data
        // panel hidden.
        Intent far = new Intent(RuntimeEnvironment.getApplication(), PlanRouteActivity.class)
                .putExtra("start_latitude", 39.914630).putExtra("start_longitude", 116.410900)
                .putExtra("end_latitude", 31.240000).putExtra("end_longitude", 121.490000);
        PlanRouteActivity screen = Robolectric.buildActivity(PlanRouteActivity.class, far).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toasts().contains("车辆位置可能不准确，请确认位置后再寻找您的爱车"));
        assertTrue(toasts().contains("路线规划失败"));
        assertEquals(View.GONE, screen.findViewById(R.id.id_plan_route_data_ly).getVisibility());
    }
}
