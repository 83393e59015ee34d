/*
 * Drives the car reservation screen under Robolectric against the stubbed backend, starting it
 * either from the main screen's car list or from intents built by hand. Each test waits with
 * AppHost.runUntil for the asynchronous result it needs. It then reads the outcome from the
 * screen's views, the Baidu map's overlays, the latest toast and the static fields of BaseService.
 * The helpers at the end find views and overlays: hasMarkerAt matches a marker to within 1e-9
 * degrees, and route returns the points of the first polyline, or null when there is none.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoItem;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.util.baidu.BaiduUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderCarActivityTest {

    /**
     * Runs before every test, so each test starts from AppHost's reset state and not from a
     * reservation left by an earlier test.
     */
    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void carFromTheListShowsRouteAndIsReservedAndATakenCarIsRefused() {
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        ListView list = (ListView) main.findViewById(R.id.listViewCar);
        // Right after login the adapter can still be null or empty, so the wait covers both before
        // any row is read.
        AppHost.runUntil("the car list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        // row stays -1 unless some listed car has terminal 10001. The loop doesn't stop at a
        // match, so the last matching row wins.
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("10001".equals(((ListCarInfoItem) adapter.getItem(i)).getTerminal())) {
                row = i;
            }
        }
        // Builds that row's view and clicks its order button. The click must start
        // OrderCarActivity with the row's car in the LOAD_DATA_NAME extra, and AppHost.nextStarted
        // returns that intent.
        adapter.getView(row, null, list).findViewById(R.id.btnOrderCarView).performClick();
        Intent intent = AppHost.nextStarted();
        assertEquals(OrderCarActivity.class.getName(), intent.getComponent().getClassName());
        ListCarInfoItem car = (ListCarInfoItem) intent.getSerializableExtra(OrderCarActivity.LOAD_DATA_NAME);

        // The plate and range labels are filled from the car in the extra as soon as the screen is
        // launched. The address only arrives later, so the test waits for it.
        OrderCarActivity order = AppHost.launch(intent);
        assertEquals("浙A·D0001", text(order, R.id.carNo));
        assertEquals("续航里程：180km", text(order, R.id.xhmile));
        AppHost.runUntil("the car's address", () -> !text(order, R.id.carAddress).isEmpty());
        BaiduMap map = map(order);
        // The car marker must sit at exactly the lat/lng strings of the listed item, parsed to
        // doubles.
        LatLng carAt = new LatLng(Double.parseDouble(car.getLat()), Double.parseDouble(car.getLng()));
        assertTrue(hasMarkerAt(map, carAt));

        // 导航: a walking route from the current position to the car
        order.findViewById(R.id.btnNavigation).performClick();
        // The polyline appears only after the walking route search answers, so the test polls
        // route until it is non-null.
        AppHost.runUntil("the walking route", () -> route(map) != null);
        List<LatLng> points = route(map);
        MyLocationData me = map.getMyLocationData();
        // The route must start at the map's own location fix and end at the car, point for point
        // to within 1e-9.
        assertEquals(me.latitude, points.get(0).latitude, 1e-9);
        assertEquals(me.longitude, points.get(0).longitude, 1e-9);
        assertEquals(carAt.latitude, points.get(points.size() - 1).latitude, 1e-9);
        assertEquals(carAt.longitude, points.get(points.size() - 1).longitude, 1e-9);

        // 预约
        order.findViewById(R.id.btnOrder).performClick();
        // Finishing is the sign that the reservation succeeded. After it, BaseService holds the
        // new order id and the car's terminal.
        AppHost.runUntil("the reservation", order::isFinishing);
        Long orderId = BaseService.orderId;
        assertNotNull(orderId);
        assertEquals("10001", BaseService.terminal);

        // the other seeded user signs in on this device and tries the same car
        BaseService.loginUser.setPhone("13800000002");
        // The same intent is launched again, now as the second seeded phone. The backend refuses
        // the already reserved car, so the screen stays open and BaseService.orderId keeps the
        // first user's order.
        OrderCarActivity other = AppHost.launch(intent);
        other.findViewById(R.id.btnOrder).performClick();
        AppHost.runUntil("the refusal", () -> "该车辆已被预约".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
        assertEquals(orderId, BaseService.orderId);
    }

    @Test
    public void carWithOnlyACellIdIsPlacedByTheCellLookup() {
        // cellCar gives a car with only a cell id, LAC and operator, so both the address and the
        // marker must come from the cell lookup.
        OrderCarActivity known = AppHost.launch(cellCar("10011", "0C3B", "5A1F", "0"));
        AppHost.runUntil("the cell car's address", () -> !text(known, R.id.carAddress).isEmpty());
        assertNotEquals("地址未找到", text(known, R.id.carAddress));
        // the seed's cell position (GCJ-02) as the app converts it
        assertTrue(hasMarkerAt(map(known), BaiduUtils.googleToBd09ll(new LatLng(30.272162, 120.164979))));

        // an unknown cell: no position, no address, no route
        OrderCarActivity unknown = AppHost.launch(cellCar("10012", "1D07", "5A20", "1"));
        // For a cell the lookup doesn't know, the address label ends up with the not-found text.
        AppHost.runUntil("the missing address", () -> "地址未找到".equals(text(unknown, R.id.carAddress)));
        // No marker on this map may carry a position, because the car has none.
        for (Overlay o : map(unknown).getOverlays()) {
            assertFalse(o instanceof Marker && ((Marker) o).getPosition() != null);
        }
        // With no car position, navigation shows the no-result toast and draws no polyline.
        unknown.findViewById(R.id.btnNavigation).performClick();
        AppHost.runUntil("no route", () -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(route(map(unknown)));
    }

    @Test
    public void routeAskedBeforeTheFirstFixIsPlannedFromIt() {
        // Terminal 10001 with no cell fields, so the position comes only from the lat/lng set just
        // below.
        Intent intent = cellCar("10001", null, null, null);
        ListCarInfoItem car = (ListCarInfoItem) intent.getSerializableExtra("LOAD_DATA_NAME");
        car.setLat("30.276100");
        car.setLng("120.158200");
        // The car is put back into the intent so the extra carries the lat/lng set above.
        ActivityController<OrderCarActivity> c = Robolectric.buildActivity(OrderCarActivity.class, intent.putExtra("LOAD_DATA_NAME", car));
        // Only onCreate has run, so there is no location fix yet. The navigation click below
        // therefore comes before any fix.
        OrderCarActivity order = c.create().get();
        assertNull(map(order).getMyLocationData());
        order.findViewById(R.id.btnNavigation).performClick();
        // Once the rest of the lifecycle and one simulated second have passed, a route exists and
        // starts at the fix. This shows that the early request was kept and planned once the fix
        // arrived.
        c.start().postCreate(null).resume().visible();
        AppHost.run(1000);
        assertNotNull(route(map(order)));
        assertEquals(map(order).getMyLocationData().latitude, route(map(order)).get(0).latitude, 1e-9);
    }

    /** The car as the backend lists it (no lat/lng), started as HomeFragment starts the screen. */
    private static Intent cellCar(String terminal, String ceiid, String lac, String operator) {
        // The car has no lat/lng. Its plate is built from the terminal without its first
        // character, so "10011" gives "浙A·D0011".
        ListCarInfoItem car = new ListCarInfoItem();
        car.setTerminal(terminal);
        car.setCarNo("浙A·D" + terminal.substring(1));
        car.setCeiid(ceiid);
        car.setLac(lac);
        car.setOperator(operator);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCarActivity.class);
        intent.putExtra("LOAD_DATA_NAME", car);
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.bMapView)).getMap();
    }

    /**
     * A marker matches only if it has a position and both coordinates lie within 1e-9 of the given
     * point.
     */
    private static boolean hasMarkerAt(BaiduMap map, LatLng at) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getPosition() != null
                    && Math.abs(((Marker) o).getPosition().latitude - at.latitude) < 1e-9
                    && Math.abs(((Marker) o).getPosition().longitude - at.longitude) < 1e-9) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first polyline found, or null when the map has none.
     */
    private static List<LatLng> route(BaiduMap map) {
        for (Overlay o : map.getOverlays()) {
            if (o.getOptions() instanceof PolylineOptions) {
                return ((PolylineOptions) o.getOptions()).getPoints();
            }
        }
        return null;
    }
}
