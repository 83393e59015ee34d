/*
 * Drives the trip-report flow end to end under Robolectric. It logs in through AppHost, opens the
 * report list from the left menu and checks the row of the single seeded trip, then taps that row
 * and checks the detail screen's fee, times, map markers and reverse-looked-up addresses. setUp
 * restores the seeded state before the test, and AppHost.runUntil holds each assertion back until
 * the asynchronous loads have filled the views.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrivereportActivityTest {

    @Before
    public void setUp() {
        // Resets the shared app and backend state so the list holds exactly the one seeded trip,
        // whatever an earlier test left behind.
        AppHost.reset();
    }

    @Test
    public void leftMenuListsTripsAndRowOpensDetailWithFeeTimesMarkersAndAddresses() {
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        main.findViewById(R.id.menuLink03).performClick();
        // Under Robolectric a click only records the requested intent, so nextStarted reads it
        // back and launch starts the screen explicitly.
        Intent intent = AppHost.nextStarted();
        assertEquals(DrivereportActivity.class.getName(), intent.getComponent().getClassName());
        DrivereportActivity reports = AppHost.launch(intent);
        ListView list = reports.findViewById(R.id.listView);
        // The adapter is set only after the report query answers, so reading the count before this
        // wait would hit a null adapter.
        AppHost.runUntil("the drive reports", () -> list.getAdapter() != null);

        // the seeded trip: 47 minutes begun -> 10 for the first 30, 2 x 5 for the rest
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its text fields can be read
        // without the list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        // From 09:12:05 to 09:58:40 is 46 min 35 s, which counts as 47 begun minutes, so the fee
        // is 10 + 2 x 5 = 20.0, shown with one decimal.
        assertEquals("消费金额：20.0元", text(row, R.id.leaseFee));
        assertEquals("2024-05-20 09:12:05至2024-05-20 09:58:40", text(row, R.id.leaseTime));

        // performItemClick calls the list's item listener just as a tap would, and that listener
        // asks for the detail screen.
        list.performItemClick(row, 0, 0);
        DrivereportDetailActivity detail = AppHost.launch(AppHost.nextStarted());
        View page = detail.getWindow().getDecorView();
        // The wait is on the end address only, yet both addresses are asserted afterwards, so the
        // test relies on the start address being filled by then.
        AppHost.runUntil("both addresses", () -> text(page, R.id.endAddress).length() > 0);
        assertEquals("20.0", text(page, R.id.fee));
        assertEquals("2024-05-20 09:12:05", text(page, R.id.leaseTimeS));
        assertEquals("2024-05-20 09:58:40", text(page, R.id.leaseTimeE));

        BaiduMap map = ((MapView) detail.findViewById(R.id.bMapView)).getMap();
        // The index-based casts below rely on this order: the start marker is overlay 0 and the
        // end marker is overlay 1.
        assertEquals(2, map.getOverlays().size());
        MarkerOptions start = (MarkerOptions) map.getOverlays().get(0).getOptions();
        MarkerOptions end = (MarkerOptions) map.getOverlays().get(1).getOptions();
        assertEquals(R.mipmap.lease, start.getIcon().getResourceId());
        assertEquals(R.mipmap.over, end.getIcon().getResourceId());
        // the seeded WGS-84 positions as BD-09, and the nearest named places
        assertEquals(30.283888, start.getPosition().latitude, 1e-6);
        assertEquals(120.173262, start.getPosition().longitude, 1e-6);
        assertEquals(30.279545, end.getPosition().latitude, 1e-6);
        assertEquals(120.169461, end.getPosition().longitude, 1e-6);
        assertEquals("杭州市拱墅区中山北路 (约180米)", text(page, R.id.startAddress));
        assertEquals("杭州市拱墅区武林广场 (约110米)", text(page, R.id.endAddress));
    }

    /**
     * Reads the text of the TextView with this id under parent; if the id names another view type,
     * the cast throws ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
