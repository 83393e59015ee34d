package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.car.TravelReportItem;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoItem;
import com.fenrovex.carlease.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.CarLeaseBackend;
import stubs.terminal.CarTerminal;
import stubs.terminal.TerminalHost;

@RunWith(RobolectricTestRunner.class)
public class OpenCarActivityTest {

    private CarLeaseBackend backend;

    @Before
    public void setUp() {
        backend = AppHost.reset();
    }

    @After
    public void tearDown() {
        if (TerminalHost.current() != null) {
            TerminalHost.current().stop();
        }
    }

    @Test
    public void connectsUnlocksPaysAndBillsUntilOver() {
        TerminalHost.install(new CarTerminal("10002", 30.2718, 120.1513));
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentById(R.id.frameLayout);
        ListView list = (ListView) home.getView().findViewById(R.id.listViewCar);
        // quick reservation from the list: the car item then carries the order
        int free = AppHost.carPosition(list, "10002", 0);
        list.getAdapter().getView(free, null, list).findViewById(R.id.btnOrderCar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int reserved = AppHost.carPosition(list, "10002", 1);
        ListCarInfoItem item = (ListCarInfoItem) list.getAdapter().getItem(reserved);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenCarActivity.class)
                .putExtra(OpenCarActivity.LOAD_DATA_NAME, item);
        ActivityController<OpenCarActivity> openCtl = Robolectric.buildActivity(OpenCarActivity.class, intent).setup();
        OpenCarActivity open = openCtl.get();
        assertEquals("浙A·D0002", text(open, R.id.carNo));
        assertFalse(open.findViewById(R.id.btnRunCar).isEnabled());
        AppHost.runUntil("the RFCOMM link", () -> open.findViewById(R.id.btnUnLock).isEnabled());
        AppHost.runUntil("the car's address", () -> text(open, R.id.carAddress).length() > 0);

        open.findViewById(R.id.btnUnLock).performClick();
        assertEquals("发送开门指令", ShadowToast.getTextOfLatestToast());
        assertTrue(open.findViewById(R.id.btnRunCar).isEnabled());
        open.findViewById(R.id.btnRunCar).performClick();
        Intent[] next = new Intent[1];
        AppHost.runUntil("the running screen", () -> (next[0] = AppHost.nextStarted()) != null);
        assertEquals(RunCarActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(open.isFinishing());
        openCtl.pause().stop().destroy();

        ActivityController<RunCarActivity> runCtl = Robolectric.buildActivity(RunCarActivity.class, next[0]).setup();
        RunCarActivity run = runCtl.get();
        AppHost.runUntil("the link and the first fee", () -> run.findViewById(R.id.btnOver).isEnabled()
                && "10.0元".equals(text(run, R.id.fee)));
        assertEquals("阶段价：5.0/15分钟", text(run, R.id.endPriceCaption));
        backend.advanceMinutes(35);
        AppHost.run(60000);
        AppHost.runUntil("the fee after 35 minutes", () -> "15.0元".equals(text(run, R.id.fee)));
        assertEquals("185.0元", text(run, R.id.balance));

        run.findViewById(R.id.btnOver).performClick();
        AppHost.runUntil("the trip summary", () -> (next[0] = AppHost.nextStarted()) != null);
        assertEquals(OverMessageActivity.class.getName(), next[0].getComponent().getClassName());
        TravelReportItem trip = (TravelReportItem) next[0].getSerializableExtra(OverMessageActivity.LOAD_DATA_NAME);
        assertEquals(15.0, trip.getMoney(), 0.001);
        assertEquals(185.0, trip.getBalance(), 0.001);
        assertTrue(run.isFinishing());
        runCtl.pause().stop().destroy();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
