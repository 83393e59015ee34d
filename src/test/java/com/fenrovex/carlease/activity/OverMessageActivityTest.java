/*
 * Checks the trip summary screen, OverMessageActivity, using a trip made by the app's own
 * services: reserve, pay to start the trip, move the stub backend's clock 50 minutes, then end it
 * with over. The TravelReportItem returned by over is passed in as LOAD_DATA_NAME. The test reads
 * the fees, times, the user's identity fields, both map markers and both addresses. A second
 * launch without the extra checks the error toast.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.car.TravelReportItem;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.OpenCarService;
import com.fenrovex.carlease.service.OrderCarService;
import com.fenrovex.carlease.service.RunCarService;
import com.fenrovex.carlease.util.OnHttpStateListener.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import stubs.backend.CarLeaseBackend;

@RunWith(RobolectricTestRunner.class)
public class OverMessageActivityTest {

    @Test
    public void summaryShowsTheReturnedTripTheUserAndBothPlaces() throws Exception {
        // reset returns the stub backend, which the test needs for advanceMinutes.
        CarLeaseBackend backend = AppHost.reset();
        Activity main = AppHost.login("13800000001", "123456");
        // a 50-minute trip on car 10004 through the app's services, ended by "over" as the return does
        BaseService.terminal = "10004";
        new OrderCarService(main).orderStartFast("10004", (t, r) -> {
            if (t == Type.SUCCESS) {
                BaseService.orderId = r.getOrderId();
            }
        });
        AppHost.runUntil("the reservation", () -> BaseService.orderId != null);
        new OpenCarService(main).pay((t, r) -> {
            if (t == Type.SUCCESS) {
                BaseService.drivereportId = r.getDrivereportId();
            }
        });
        AppHost.runUntil("the trip's start", () -> BaseService.drivereportId != null);
        // Moves the backend clock 50 minutes between pay and over, so the trip's start and end
        // times lie 50 minutes apart.
        backend.advanceMinutes(50);
        TravelReportItem[] trip = new TravelReportItem[1];
        new RunCarService(main).over((t, r) -> {
            if (t == Type.SUCCESS) {
                trip[0] = r.getData();
            }
        });
        AppHost.runUntil("the trip's end", () -> trip[0] != null);

        OverMessageActivity over = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OverMessageActivity.class)
                .putExtra(OverMessageActivity.LOAD_DATA_NAME, trip[0]));
        assertEquals("20.0", text(over, R.id.fee));
        assertEquals("180.0", text(over, R.id.money));
        assertEquals("51", text(over, R.id.leaseTime));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parses both time labels and divides the difference in ms by 60000. For example, 10:00:00
        // to 10:50:00 gives 3000000 ms, which is 50 minutes.
        long minutes = (format.parse(text(over, R.id.endTime)).getTime() - format.parse(text(over, R.id.startTime)).getTime()) / 60000;
        assertEquals(50, minutes);
        assertEquals("张三", text(over, R.id.userName));
        assertEquals("身份证号：", text(over, R.id.identityType));
        assertEquals("330103199001011234", text(over, R.id.identityCard));
        assertEquals("13800000001", text(over, R.id.phoneNo));
        // The start marker must use the lease icon at the trip's start, and the end marker the
        // over icon at its end.
        assertTrue(hasMarker(over, R.mipmap.lease, trip[0].getStartLat(), trip[0].getStartLng()));
        assertTrue(hasMarker(over, R.mipmap.over, trip[0].getEndLat(), trip[0].getEndLng()));
        // Addresses arrive asynchronously. Each one is shown in two views, which must hold the
        // same text.
        AppHost.runUntil("both addresses", () -> text(over, R.id.startAddress1).length() > 0
                && text(over, R.id.endAddress1).length() > 0);
        assertEquals(text(over, R.id.startAddress1), text(over, R.id.startAddress2));
        assertEquals(text(over, R.id.endAddress1), text(over, R.id.endAddress2));

        // opened without a trip: the screen says so
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OverMessageActivity.class));
        // Without a trip extra the screen shows its load error toast.
        assertEquals("加载数据异常，请退出后重试", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares positions with exact equality to the parsed strings, so the screen must place
     * markers at Double.parseDouble of the same strings. The icon is matched by resource id
     * through the marker's options.
     */
    private static boolean hasMarker(Activity activity, int icon, String lat, String lng) {
        for (Overlay o : ((MapView) activity.findViewById(R.id.bMapView)).getMap().getOverlays()) {
            if (o instanceof Marker && ((com.baidu.mapapi.map.MarkerOptions) o.getOptions()).getIcon().getResourceId() == icon
                    && ((Marker) o).getPosition().latitude == Double.parseDouble(lat)
                    && ((Marker) o).getPosition().longitude == Double.parseDouble(lng)) {
                return true;
            }
        }
        return false;
    }
}
