/*
 * Tests AreaViewActivity, which reads an area item from its intent extra. Several points give one
 * polygon through those points in order. A single point gives a circle of the item's radius and an
 * address the screen looks up itself. A missing extra gives a toast. The helpers build the item
 * and the intent, pick the one overlay of a given options type, and read a TextView.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.mess.ListAreaInfoItem;
import com.fenrovex.carlease.vo.baidu.ExLatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AreaViewActivityTest {

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void polygonAreaShowsItsShapeTitleAndGivenAddress() {
        // Four corners of a rectangle; the loop below checks that the polygon keeps them in this
        // order.
        List<ExLatLng> corners = Arrays.asList(new ExLatLng(30.2827, 120.1712), new ExLatLng(30.2827, 120.1772),
                new ExLatLng(30.2777, 120.1772), new ExLatLng(30.2777, 120.1712));
        AreaViewActivity screen = AppHost.launch(intent(area("西湖文化广场站", "杭州市下城区西湖文化广场", corners)));
        PolygonOptions polygon = shape(screen, PolygonOptions.class);
        assertEquals(4, polygon.getPoints().size());
        for (int i = 0; i < corners.size(); i++) {
            assertEquals(corners.get(i).lat, polygon.getPoints().get(i).latitude, 0);
            assertEquals(corners.get(i).lng, polygon.getPoints().get(i).longitude, 0);
        }
        assertEquals("西湖文化广场站", text(screen, R.id.areaTitle));
        assertEquals("杭州市下城区西湖文化广场", text(screen, R.id.areaAddress));
    }

    @Test
    public void singlePointAreaShowsACircleAndLooksUpItsAddress() {
        ExLatLng point = new ExLatLng(30.265769, 120.167155);
        AreaViewActivity screen = AppHost.launch(intent(area("城站站", "", Arrays.asList(point))));
        CircleOptions circle = shape(screen, CircleOptions.class);
        // 1000 comes from setAreaRadius in area().
        assertEquals(1000, circle.getRadius());
        assertEquals(point.lat, circle.getCenter().latitude, 0);
        assertEquals(point.lng, circle.getCenter().longitude, 0);
        AppHost.runUntil("the area's address", () -> text(screen, R.id.areaAddress).length() > 0);
        // The message argument shows the address actually received if it does not begin with the
        // city name.
        assertTrue(text(screen, R.id.areaAddress), text(screen, R.id.areaAddress).startsWith("杭州市"));
    }

    @Test
    public void withoutAnAreaItSaysTheParameterIsWrong() {
        // An intent with no LOAD_DATA_NAME extra.
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AreaViewActivity.class));
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
    }

    /** An area item as the main screen's right menu prepares it: BD-09 points, the first as the centre. */
    private static ListAreaInfoItem area(String name, String address, List<ExLatLng> points) {
        ListAreaInfoItem area = new ListAreaInfoItem();
        area.setaName(name);
        area.setAreaAddress(address);
        // A separate ArrayList, so the item does not hold the fixed-size Arrays.asList view.
        area.setAreaLatLngs(new ArrayList<>(points));
        area.setAreaLatLng(points.get(0));
        // Every test area gets radius 1000; only the circle test reads it.
        area.setAreaRadius(1000);
        return area;
    }

    private static Intent intent(ListAreaInfoItem area) {
        return new Intent(RuntimeEnvironment.getApplication(), AreaViewActivity.class)
                .putExtra(AreaViewActivity.LOAD_DATA_NAME, area);
    }

    /**
     * Walks every overlay on the screen's map and keeps the one whose options are of the given
     * type. It fails if a second match turns up, or if there is none.
     */
    private static <T extends OverlayOptions> T shape(AreaViewActivity screen, Class<T> type) {
        BaiduMap map = ((MapView) screen.findViewById(R.id.bMapView)).getMap();
        T found = null;
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay.getOptions())) {
                // On a second match, found is already set, so this assertion fails.
                assertEquals("one shape", null, found);
                found = type.cast(overlay.getOptions());
            }
        }
        assertTrue("no " + type.getSimpleName(), found != null);
        return found;
    }

    private static String text(AreaViewActivity screen, int id) {
        // Throws if the id is not a TextView in the screen's layout.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
