/*
 * Drives CarOperateActivity from the home fragment's car list against a CarTerminal installed in
 * TerminalHost. The first test runs a whole trip: reserve, locate, honk until rate-limited, link
 * over Bluetooth LE, unlock, start, bill, pause, resume from the list and return. The second
 * covers a terminal that stops answering and a refused Bluetooth enable request. row() sets the
 * shared item and home fields that later steps read. tearDown stops whatever terminal a test
 * installed.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.car.TravelReportItem;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoItem;
import com.fenrovex.carlease.database.dao.BaseDAO;
import com.fenrovex.carlease.fragment.HomeFragment;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.view.TopBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.CarLeaseBackend;
import stubs.terminal.CarTerminal;
import stubs.terminal.TerminalHost;

@RunWith(RobolectricTestRunner.class)
public class CarOperateActivityTest {

    /**
     * Returned by AppHost.reset; used to move the backend's clock.
     */
    private CarLeaseBackend backend;
    private HomeFragment home;
    /**
     * Car of the row last found by row(); reassigned on every call.
     */
    private ListCarInfoItem item;

    @Before
    public void setUp() {
        backend = AppHost.reset();
    }

    @After
    public void tearDown() {
        // current() is null if a test failed before installing a terminal.
        if (TerminalHost.current() != null) {
            TerminalHost.current().stop();
        }
    }

    @Test
    public void reservedCarIsLocatedHonkedLinkedUnlockedDrivenStoppedResumedAndReturned() {
        // car 10006 has no MAC on the backend: the link finds it by name and sends the MAC
        CarTerminal car = new CarTerminal("10006", 30.2653, 120.1689);
        // Installed before login, so the terminal is already present when the list and link run.
        TerminalHost.install(car);
        loginToCarList();
        // State 0 row's order button, then the confirm dialog; the same car then appears in state
        // 1.
        row("10006", 0).findViewById(R.id.btnOrderCar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityController<CarOperateActivity> ctl = openFromList("10006", 1, R.id.btnOrderCarView);
        CarOperateActivity op = ctl.get();

        assertEquals("车辆定位", ((TopBarLayout) op.findViewById(R.id.topBar)).getTitle());
        // item's coordinates are strings; hasMarkerAt compares the parsed doubles exactly.
        assertTrue(hasMarkerAt(op, Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng())));
        AppHost.runUntil("the car's address", () -> text(op, R.id.carAddress).length() > 0);

        // Five honks, each waited out through its progress dialog, so the sixth below is the one
        // refused.
        for (int i = 0; i < 5; i++) {
            op.findViewById(R.id.btnWhistle).performClick();
            awaitRequest();
        }
        // Clears earlier toasts, so the assertion sees only the sixth click's toast.
        ShadowToast.reset();
        op.findViewById(R.id.btnWhistle).performClick();
        assertEquals("鸣笛次数过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());

        link(op);
        assertEquals("开锁", ((TopBarLayout) op.findViewById(R.id.topBar)).getTitle());
        // The link stores the terminal's Bluetooth address in BaseService.
        assertEquals(car.getAddress(), BaseService.bluetoothAddress);
        // Start stays disabled until an unlock succeeds.
        assertFalse(op.findViewById(R.id.btnOpenRunCar).isEnabled());

        op.findViewById(R.id.btnOpenUnLock).performClick();
        AppHost.runUntil("start enabled", () -> op.findViewById(R.id.btnOpenRunCar).isEnabled());
        assertFalse(car.isDoorsLocked());

        op.findViewById(R.id.btnOpenRunCar).performClick();
        // 10.0 at the start is just the start price.
        AppHost.runUntil("the billing panel", () -> "10.0元".equals(text(op, R.id.fee)));
        assertTrue(car.isEngineOn());
        assertEquals(View.GONE, op.findViewById(R.id.openCarLayout).getVisibility());
        assertEquals("起步价：10.0/30分钟", text(op, R.id.startPriceCaption));
        // 50 minutes: 10 for the first 30, then 5 for each 15 begun
        backend.advanceMinutes(50);
        // A minute of looper time, so the screen's timed work runs and picks up the backend's
        // moved clock.
        AppHost.run(60000);
        // 50 minutes is 30 plus 20 more; the 20 begin two 15-minute blocks, so 10.0 + 2 × 5.0 =
        // 20.0.
        AppHost.runUntil("the fee after 50 minutes", () -> "20.0元".equals(text(op, R.id.fee)));
        assertEquals("180.0元", text(op, R.id.balance));

        op.findViewById(R.id.btnTempStop).performClick();
        assertEquals(View.VISIBLE, op.findViewById(R.id.llTemp).getVisibility());
        assertEquals(View.GONE, op.findViewById(R.id.llRun).getVisibility());
        assertFalse(car.isEngineOn());
        // The pause is also kept locally through BaseDAO, keyed by terminal number.
        assertTrue(new BaseDAO(op).isCarRunStateByStopTemp("10006"));

        // back to the list (as its onStart reloads it) and "继续行程": the stop state comes back
        op.finish();
        // Finishing and then destroying through the controller ends the first screen before the
        // list reopens it.
        ctl.pause().stop().destroy();
        // Reloads the list by hand, as the fragment's onStart would; the car now shows in state 2.
        home.iniData(null, 0);
        ctl = openFromList("10006", 2, R.id.btnCancelCar);
        CarOperateActivity run = ctl.get();
        // The MAC found by name during the first link is now delivered with the list item.
        assertEquals(car.getAddress(), item.getBluetoothMac());
        link(run);
        assertEquals("计费详情", ((TopBarLayout) run.findViewById(R.id.topBar)).getTitle());
        // The paused panel comes back from the stored pause state after the new link.
        assertEquals(View.VISIBLE, run.findViewById(R.id.llTemp).getVisibility());

        run.findViewById(R.id.btnRunRunCar).performClick();
        assertEquals(View.VISIBLE, run.findViewById(R.id.llRun).getVisibility());
        assertTrue(car.isEngineOn());
        // Resuming clears the stored pause flag.
        assertFalse(new BaseDAO(run).isCarRunStateByStopTemp("10006"));

        run.findViewById(R.id.btnOver).performClick();
        // Confirms the end-of-trip dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        AppHost.runUntil("the trip summary", () -> (next[0] = AppHost.nextStarted()) != null);
        assertEquals(OverMessageActivity.class.getName(), next[0].getComponent().getClassName());
        TravelReportItem trip = (TravelReportItem) next[0].getSerializableExtra(OverMessageActivity.LOAD_DATA_NAME);
        // The summary's fee and balance match the last billing panel: 20.0 and 180.0.
        assertEquals(20.0, trip.getMoney(), 0.001);
        assertEquals(180.0, trip.getBalance(), 0.001);
        assertTrue(run.isFinishing());
        assertFalse(car.isEngineOn());
        assertTrue(car.isDoorsLocked());
    }

    @Test
    public void silentTerminalFailsTheUnlockAndRefusingBluetoothClosesTheScreen() {
        CarTerminal car = new CarTerminal("10001", 30.2761, 120.1582);
        TerminalHost.install(car);
        loginToCarList();
        row("10001", 0).findViewById(R.id.btnOrderCar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityController<CarOperateActivity> ctl = openFromList("10001", 1, R.id.btnOrderCarView);
        CarOperateActivity op = ctl.get();
        link(op);
        // Silenced only after the link, so linking succeeds but the unlock gets no reply.
        car.setSilent(true);
        op.findViewById(R.id.btnOpenUnLock).performClick();
        AppHost.runUntil("the failure toast", () -> "开门失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(op.findViewById(R.id.btnOpenRunCar).isEnabled());
        assertTrue(car.isDoorsLocked());
        op.finish();
        ctl.pause().stop().destroy();

        // With the adapter off, linking must first ask the user to enable Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        CarOperateActivity off = openFromList("10001", 1, R.id.btnOrderCarView).get();
        off.findViewById(R.id.btnLinkCar).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(off).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        assertEquals(101, ask.requestCode);
        // Cancelling the enable request closes the screen.
        shadowOf(off).receiveResult(ask.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(off.isFinishing());
    }

    private void loginToCarList() {
        // login returns the screen that opened after login, here MainActivity; its frameLayout
        // holds the home fragment.
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        home = (HomeFragment) main.getFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** The car's row, once the list shows it in the given state; item is set to the row's car. */
    private View row(String terminal, int state) {
        // Waits through AppHost.carPosition until the car shows in the given state.
        ListView list = (ListView) home.getView().findViewById(R.id.listViewCar);
        int pos = AppHost.carPosition(list, terminal, state);
        item = (ListCarInfoItem) list.getAdapter().getItem(pos);
        // Builds a fresh row view with no convertView, apart from whatever rows the ListView has
        // laid out.
        return list.getAdapter().getView(pos, null, list);
    }

    /**
     * Clicks a row button and checks that it asked for CarOperateActivity. It returns the
     * controller after setup, so the test can later pause, stop and destroy that screen.
     */
    private ActivityController<CarOperateActivity> openFromList(String terminal, int state, int button) {
        row(terminal, state).findViewById(button).performClick();
        Intent intent = AppHost.nextStarted();
        assertEquals(CarOperateActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CarOperateActivity.class, intent).setup();
    }

    /** "连接车辆", then the scan one second later, until the overlay goes (no error buttons). */
    private static void link(CarOperateActivity op) {
        op.findViewById(R.id.btnLinkCar).performClick();
        // 1100 ms of looper time covers the one-second delay before the scan.
        AppHost.run(1100);
        AppHost.runUntil("the BLE link", () -> op.findViewById(R.id.iniBluetoothLayout).getVisibility() == View.GONE);
        // A hidden wait button means the link ended without an error.
        assertEquals(View.GONE, op.findViewById(R.id.btnBluetoothWait).getVisibility());
        assertTrue(op.findViewById(R.id.btnOpenUnLock).isEnabled());
    }

    /** Waits for the request whose progress dialog the last click showed. */
    private static void awaitRequest() {
        // Takes the dialog the click just showed, then waits until it is dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.runUntil("the request", () -> !dialog.isShowing());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean hasMarkerAt(android.app.Activity activity, double lat, double lng) {
        for (Overlay o : ((MapView) activity.findViewById(R.id.bMapView)).getMap().getOverlays()) {
            // Exact double comparison; only the same parsed coordinates match.
            if (o instanceof Marker && ((Marker) o).getPosition().latitude == lat && ((Marker) o).getPosition().longitude == lng) {
                return true;
            }
        }
        return false;
    }
}
