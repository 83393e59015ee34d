/*
 * Tests the car list in MainActivity after logging in as 13800000001. It covers the balance and
 * user name, positions converted to BD-09, row texts, and the buttons each car state shows (0
 * free, 1 reserved, 2 in trip). It also covers quick reserve and cancel through confirmation
 * dialogs and filtering by the area menu. setUp waits until all eleven cars are listed with
 * addresses. After each action waitForCars waits for the list to settle, because it reloads
 * asynchronously. item, row and position look cars up by terminal, not by index, because list
 * order is never asserted.
 */
package com.fenrovex.carlease.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.activity.CarOperateActivity;
import com.fenrovex.carlease.activity.MainActivity;
import com.fenrovex.carlease.activity.OrderCarActivity;
import com.fenrovex.carlease.api.InterfaceApi;
import com.fenrovex.carlease.api.vo.car.PayRequest;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoItem;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.OrderCarService;
import com.fenrovex.carlease.util.OnHttpStateListener.Type;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.baidu.GeoMath;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Kept in ascending order, because waitForCars compares against the sorted terminals shown.
     */
    private static final List<String> ALL = Arrays.asList("10001", "10002", "10003", "10004", "10005", "10006",
            "10007", "10008", "10009", "10010", "10011");

    private MainActivity main;
    private ListView cars;

    @Before
    public void setUp() {
        AppHost.reset();
        main = (MainActivity) AppHost.login("13800000001", "123456");
        cars = (ListView) main.findViewById(R.id.listViewCar);
        // Waits until every car is listed with its address, so each test starts from a settled
        // list.
        waitForCars(ALL);
    }

    @Test
    public void listShowsBalanceAndNearbyCarsWithAddressPowerAndPrice() {
        // The balance is filled asynchronously; an empty text means it has not arrived yet.
        AppHost.runUntil("the balance", () -> !text(main.getWindow().getDecorView(), R.id.money).isEmpty());
        assertEquals("200.0", text(main.getWindow().getDecorView(), R.id.money));
        assertEquals("13800000001", text(main.getWindow().getDecorView(), R.id.userName));

        // Positions come back in BD-09: GPS cars (mapType 1) and GCJ-02 cars (mapType 2) converted by their own rule.
        ListCarInfoItem gps = item("10001");
        // The expected value runs the raw GPS position of car 10001 through the stub's converter;
        // the list must match it to 1e-9 degrees.
        double[] bd = GeoMath.wgs84ToBd09(30.276100, 120.158200);
        assertEquals(bd[0], Double.parseDouble(gps.getLat()), 1e-9);
        assertEquals(bd[1], Double.parseDouble(gps.getLng()), 1e-9);
        bd = GeoMath.gcj02ToBd09(30.275581, 120.154211);
        assertEquals(bd[0], Double.parseDouble(item("10007").getLat()), 1e-9);
        assertEquals(bd[1], Double.parseDouble(item("10007").getLng()), 1e-9);

        // A fresh row from the adapter, built with no convertView; the test clicks its buttons
        // directly.
        View row = row("10001");
        assertEquals("浙A·D0001", text(row, R.id.carNo));
        assertEquals("续航:180km", text(row, R.id.xhmile));
        assertEquals("92%", text(row, R.id.residuaryPowerTxt));
        assertEquals("起步:￥10.0/30分钟", text(row, R.id.startPriceCaption));
        assertEquals("区间:￥5.0/15分钟", text(row, R.id.spacePriceCaption));
        // The distance is a whole number of metres, and the address begins with the city.
        assertTrue(text(row, R.id.range), text(row, R.id.range).matches("距离:\\d+米"));
        assertTrue(text(row, R.id.carAddress), text(row, R.id.carAddress).startsWith("位置:杭州市"));
        // A free car: route and reserve, no cancel; the route opens the reserve screen with the car.
        assertButtons(row, "线路导航", View.VISIBLE, View.GONE, null);
        // For a free car the first button is labelled route, yet it opens OrderCarActivity with
        // the car serialized under LOAD_DATA_NAME.
        row.findViewById(R.id.btnOrderCarView).performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(OrderCarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", ((ListCarInfoItem) next.getSerializableExtra("LOAD_DATA_NAME")).getTerminal());
    }

    @Test
    public void quickReserveFromTheListThenCancel() {
        // Reserving from the list first asks for confirmation, which answer confirms.
        row("10001").findViewById(R.id.btnOrderCar).performClick();
        answer("您确定要预约车辆吗?", DialogInterface.BUTTON_POSITIVE);
        // While a car is reserved, the list shows only that car.
        waitForCars(Collections.singletonList("10001"));
        assertEquals("车辆预约成功", ShadowToast.getTextOfLatestToast());
        ListCarInfoItem reserved = item("10001");
        assertEquals(1, reserved.getState());
        // The reservation's order id becomes BaseService.orderId; cancelling sets it back to -1.
        assertEquals(reserved.getOrderId(), BaseService.orderId);
        View row = row("10001");
        assertButtons(row, "启动车辆", View.GONE, View.VISIBLE, "取消预约");
        // On a reserved car the first button opens CarOperateActivity in OPEN mode.
        row.findViewById(R.id.btnOrderCarView).performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(CarOperateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LOAD_ACTIVITY_TYPE_OPEN", next.getStringExtra("LOAD_ACTIVITY_TYPE"));

        row.findViewById(R.id.btnCancelCar).performClick();
        answer("您确定要取消已预约的车辆吗?", DialogInterface.BUTTON_POSITIVE);
        // Cancelling brings back the whole list with the car free again (state 0).
        waitForCars(ALL);
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1L, BaseService.orderId.longValue());
        assertEquals(0, item("10001").getState());
    }

    @Test
    public void carInTripOffersOnlyContinue() {
        Long[] orderId = new Long[1];
        // Reserves 10002 through the service and pays for the order; the tests show this puts the
        // car in state 2, in trip.
        new OrderCarService(main).orderStartFast("10002", (type, r) -> {
            if (type == Type.SUCCESS) {
                orderId[0] = r.getOrderId();
            }
        });
        AppHost.runUntil("the reservation", () -> orderId[0] != null);
        PayRequest pay = new PayRequest();
        pay.setOrderId(orderId[0]);
        boolean[] paid = new boolean[1];
        // Using |= keeps paid true once a success has come, whatever callback follows.
        new InterfaceApi(main).phoneCar_pay(pay, (type, r) -> paid[0] |= type == Type.SUCCESS);
        AppHost.runUntil("the trip start", () -> paid[0]);

        // The all-areas button reloads the list, which then holds only the car in trip.
        main.findViewById(R.id.btnSelectAllArea).performClick();
        waitForCars(Collections.singletonList("10002"));
        assertEquals(2, item("10002").getState());
        View row = row("10002");
        // A car in trip hides the first and reserve buttons; the cancel button reads continue
        // instead.
        assertButtons(row, null, View.GONE, View.VISIBLE, "继续行程");
        // The continue button opens CarOperateActivity in RUN mode and sets BaseService.terminal
        // to the car.
        row.findViewById(R.id.btnCancelCar).performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(CarOperateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LOAD_ACTIVITY_TYPE_RUN", next.getStringExtra("LOAD_ACTIVITY_TYPE"));
        assertEquals("10002", BaseService.terminal);
    }

    @Test
    public void areaMenuFiltersTheListByCentreAndRadiusAndAllResets() {
        ListView areas = (ListView) main.findViewById(R.id.listViewArea);
        // The area list fills asynchronously and must hold the backend's three areas.
        AppHost.runUntil("the areas", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3);
        View first = areas.getAdapter().getView(0, null, areas);
        assertEquals("武林广场站", text(first, R.id.areaName));
        assertEquals("杭州市下城区武林广场", text(first, R.id.areaDetail));

        // Area 1: 800 m given in its lnglats.
        main.findViewById(R.id.btnMenu).performClick();
        areas.performItemClick(first, 0, 0);
        // The sliding menu is the first child of the content view; picking an area hides its
        // secondary menu.
        SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.GONE, menu.getSecondaryMenu().getVisibility());
        // Only the four cars within area 1's 800 m stay listed.
        waitForCars(Arrays.asList("10001", "10002", "10007", "10011"));
        // Area 3: a single point without radius gives 1000 m.
        areas.performItemClick(areas.getAdapter().getView(2, null, areas), 2, 2);
        waitForCars(Collections.singletonList("10009"));
        // The all-areas button drops the filter and every car comes back.
        main.findViewById(R.id.btnSelectAllArea).performClick();
        waitForCars(ALL);
    }

    /** Waits until the list shows exactly these cars, with the addresses looked up for those with a position. */
    private void waitForCars(List<String> terminals) {
        AppHost.runUntil("the cars " + terminals, () -> {
            // No adapter yet means no list has been loaded.
            if (cars.getAdapter() == null) {
                return false;
            }
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < cars.getAdapter().getCount(); i++) {
                ListCarInfoItem one = (ListCarInfoItem) cars.getAdapter().getItem(i);
                // A car with a latitude but no address still has its address lookup pending, so
                // the list is not settled; cars without a position do not hold it up.
                if (one.getLat() != null && one.getCarAddress() == null) {
                    return false;
                }
                shown.add(one.getTerminal());
            }
            // Sorted before an exact equals, so callers must pass ascending lists; an extra,
            // missing or duplicate car keeps the wait going.
            Collections.sort(shown);
            return shown.equals(terminals);
        });
    }

    private ListCarInfoItem item(String terminal) {
        return (ListCarInfoItem) cars.getAdapter().getItem(position(terminal));
    }

    private View row(String terminal) {
        return cars.getAdapter().getView(position(terminal), null, cars);
    }

    /**
     * Linear scan; throwing AssertionError makes a missing car fail the test and name its
     * terminal.
     */
    private int position(String terminal) {
        for (int i = 0; i < cars.getAdapter().getCount(); i++) {
            if (terminal.equals(((ListCarInfoItem) cars.getAdapter().getItem(i)).getTerminal())) {
                return i;
            }
        }
        throw new AssertionError("no car " + terminal);
    }

    /** The first button's text (null: hidden), the reserve button's and the cancel button's visibility and text. */
    private static void assertButtons(View row, String first, int order, int cancel, String cancelText) {
        TextView view = (TextView) row.findViewById(R.id.btnOrderCarView);
        assertEquals(first == null ? View.GONE : View.VISIBLE, view.getVisibility());
        if (first != null) {
            assertEquals(first, view.getText().toString());
        }
        assertEquals(order, row.findViewById(R.id.btnOrderCar).getVisibility());
        assertEquals(cancel, row.findViewById(R.id.btnCancelCar).getVisibility());
        // A null cancelText skips the text check, for rows whose cancel button is hidden.
        if (cancelText != null) {
            assertEquals(cancelText, text(row, R.id.btnCancelCar));
        }
    }

    /**
     * Takes the latest AlertDialog and checks its message before clicking, so a different dialog
     * fails the test instead of being confirmed.
     */
    private static void answer(String question, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
