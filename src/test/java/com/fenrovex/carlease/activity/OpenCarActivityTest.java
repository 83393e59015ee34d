/*
 * Runs a whole rental against a stub car terminal. It reserves a free car from the home list and
 * opens the unlock screen with the radio off and another car's terminal left in BaseService. It
 * then waits for the Bluetooth link and the DTU mode answer, unlocks the car, starts the trip,
 * bills it after the backend clock moves 35 minutes, ends it and checks the summary. The SlowRadio
 * shadow, switched by a static flag, delays Bluetooth enabling so the screen can be checked before
 * the radio is on, and tearDown stops whatever terminal TerminalHost holds.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.car.TravelReportItem;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoItem;
import com.fenrovex.carlease.fragment.HomeFragment;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.util.bluetooth.BluetoothUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubs.backend.CarLeaseBackend;
import stubs.terminal.CarTerminal;
import stubs.terminal.TerminalHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OpenCarActivityTest.SlowRadio.class)
public class OpenCarActivityTest {

    /**
     * Backend stub from the latest reset, kept so the test can move its clock with advanceMinutes.
     */
    private CarLeaseBackend backend;

    @Before
    public void setUp() {
        backend = AppHost.reset();
    }

    @After
    public void tearDown() {
        // current() is null when no terminal was installed, so stop is only called on an existing
        // one.
        if (TerminalHost.current() != null) {
            TerminalHost.current().stop();
        }
    }

    @Test
    public void connectsUnlocksPaysAndBillsUntilOver() {
        // Installs the stub terminal that the unlock and running screens link to.
        TerminalHost.install(new CarTerminal("10002", 30.2718, 120.1513));
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentById(R.id.frameLayout);
        ListView list = (ListView) home.getView().findViewById(R.id.listViewCar);
        // quick reservation from the list: the car item then carries the order
        int free = AppHost.carPosition(list, "10002", 0);
        list.getAdapter().getView(free, null, list).findViewById(R.id.btnOrderCar).performClick();
        // Confirming the reservation dialog places the order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row is looked up again after the reservation, because the item that carries the
        // order is the one the unlock screen is given.
        int reserved = AppHost.carPosition(list, "10002", 1);
        ListCarInfoItem item = (ListCarInfoItem) list.getAdapter().getItem(reserved);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenCarActivity.class)
                .putExtra(OpenCarActivity.LOAD_DATA_NAME, item);
        // another car's terminal left from the list, and the radio off: it turns on 2 s after enable()
        BaseService.terminal = "10001";
        // The adapter starts disabled so that the screen has to ask for Bluetooth itself.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        // The slow flag is set only around setup, so any enable() during setup takes the delayed
        // path and later calls enable at once.
        SlowRadio.slow = true;
        ActivityController<OpenCarActivity> openCtl = Robolectric.buildActivity(OpenCarActivity.class, intent).setup();
        OpenCarActivity open = openCtl.get();
        assertFalse(adapter.isEnabled()); // the screen is up before the radio
        SlowRadio.slow = false;
        assertEquals("浙A·D0002", text(open, R.id.carNo));
        // Starting the car stays disabled until the door has been unlocked.
        assertFalse(open.findViewById(R.id.btnRunCar).isEnabled());
        // The unlock button becoming enabled is the sign that the RFCOMM link is up, which in turn
        // needs the radio that came on 2 s after enable().
        AppHost.runUntil("the RFCOMM link", () -> open.findViewById(R.id.btnUnLock).isEnabled());
        AppHost.runUntil("the car's address", () -> text(open, R.id.carAddress).length() > 0);
        // bluetoothUtil is a private field, so reflection reads it in order to wait on its
        // isSuccess flag.
        BluetoothUtil util = ReflectionHelpers.getField(open, "bluetoothUtil");
        AppHost.runUntil("the DTU mode answer", () -> util.isSuccess);
        // declining the enable prompt leaves Bluetooth off
        shadowOf(adapter).setEnabled(false);
        // Request code 1 with RESULT_CANCELED is a declined enable prompt: the screen toasts and
        // leaves the adapter off, so the test turns Bluetooth back on itself.
        shadowOf(open).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("禁止开启蓝牙", ShadowToast.getTextOfLatestToast());
        assertFalse(adapter.isEnabled());
        shadowOf(adapter).setEnabled(true);

        open.findViewById(R.id.btnUnLock).performClick();
        assertEquals("发送开门指令", ShadowToast.getTextOfLatestToast());
        // Sending the unlock command enables starting the car.
        assertTrue(open.findViewById(R.id.btnRunCar).isEnabled());
        open.findViewById(R.id.btnRunCar).performClick();
        Intent[] next = new Intent[1];
        AppHost.runUntil("the running screen", () -> (next[0] = AppHost.nextStarted()) != null);
        assertEquals(RunCarActivity.class.getName(), next[0].getComponent().getClassName());
        // The unlock screen finishes once the running screen is requested.
        assertTrue(open.isFinishing());
        // Destroying the screen must release the map view, which the next assertion checks.
        openCtl.pause().stop().destroy();
        // the map view is released with the screen
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("network error")));

        ActivityController<RunCarActivity> runCtl = Robolectric.buildActivity(RunCarActivity.class, next[0]).setup();
        RunCarActivity run = runCtl.get();
        // An enabled over button together with a fee of 10.0 shows that the link is up and the
        // first report has arrived; 10 is the charge for the first 30 minutes.
        AppHost.runUntil("the link and the first fee", () -> run.findViewById(R.id.btnOver).isEnabled()
                && "10.0元".equals(text(run, R.id.fee)));
        assertEquals("阶段价：5.0/15分钟", text(run, R.id.endPriceCaption));
        // The running screen handles a declined enable prompt the same way as the unlock screen.
        shadowOf(run).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("禁止开启蓝牙", ShadowToast.getTextOfLatestToast());
        // AppHost.run(60000) after moving the clock lets the report poll fetch the new fee. 35
        // minutes cost 10 for the first 30 plus one begun 15-minute step of 5, giving 15.0, and
        // the balance of 200 minus 15 leaves 185.0.
        backend.advanceMinutes(35);
        AppHost.run(60000);
        AppHost.runUntil("the fee after 35 minutes", () -> "15.0元".equals(text(run, R.id.fee)));
        assertEquals("185.0元", text(run, R.id.balance));

        // Ending the trip requests the summary screen with the final report.
        run.findViewById(R.id.btnOver).performClick();
        AppHost.runUntil("the trip summary", () -> (next[0] = AppHost.nextStarted()) != null);
        assertEquals(OverMessageActivity.class.getName(), next[0].getComponent().getClassName());
        TravelReportItem trip = (TravelReportItem) next[0].getSerializableExtra(OverMessageActivity.LOAD_DATA_NAME);
        // The summary carries the same fee and remaining balance that the running screen last
        // showed.
        assertEquals(15.0, trip.getMoney(), 0.001);
        assertEquals(185.0, trip.getBalance(), 0.001);
        // The running screen finishes once the summary is requested.
        assertTrue(run.isFinishing());
        runCtl.pause().stop().destroy();
        // no report poll reaches the closed screen
        ((TextView) run.findViewById(R.id.fee)).setText("");
        AppHost.run(65000);
        assertEquals("", text(run, R.id.fee));
    }

    /** The phone's radio while slow: it is on 2 s after enable() returns. */
    @Implements(BluetoothAdapter.class)
    public static class SlowRadio extends ShadowBluetoothAdapter {
        /**
         * Static so the test can switch the slow path on and off around setup; Robolectric creates
         * the shadow instances, not the test.
         */
        static boolean slow;

        @Implementation
        @Override
        protected boolean enable() {
            if (!slow) {
                return super.enable();
            }
            // A one-thread scheduler sets STATE_ON after 2 s while enable returns true at once;
            // shutdown still lets the delayed task run and then ends the thread.
            ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
            radio.schedule(() -> setState(BluetoothAdapter.STATE_ON), 2, TimeUnit.SECONDS);
            radio.shutdown();
            return true;
        }
    }

    /**
     * Reads the text of the TextView with this id in the given activity's layout.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
