/*
 * Tests the waiting screen, OrderCarStatusActivity, which is started with a car's terminal in
 * LOAD_DATA_NAME. Reservations are made through OrderCarService against the stub backend. The
 * screen learns the result either from a push delivered as a local broadcast, or from its own
 * query once 60 seconds of simulated time have passed, which AppHost.run advances. setUp logs in
 * the first seeded user before every test. The tests read BaseService.orderId and
 * BaseService.terminal to see what the screen stored.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.BaseResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.OrderCarService;
import com.fenrovex.carlease.util.OnHttpStateListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderCarStatusActivityTest {

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.login("13800000001", "123456");
    }

    @Test
    public void pushOfTheOrderShowsSuccess() {
        // the push receiver has sent the device's channel id to the backend
        AppHost.runUntil("the channel id at the backend", () -> ShadowLog.getLogsForTag("NoActivityService").stream()
                .anyMatch(l -> l.msg.contains("pushUpdateChannelId SUCCESS")));
        OrderCarStatusActivity wait = waitFor("10002");
        // A one-element array lets the callback lambda hand the order id back to the test.
        Long[] id = new Long[1];
        // orderStart is used here, where reserve below uses orderStartFast. The 101 push is
        // expected to follow this call.
        new OrderCarService(wait).orderStart("10002", (type, r) -> {
            if (type == OnHttpStateListener.Type.SUCCESS) {
                id[0] = r.getOrderId();
            }
        });
        // Both must hold: the success layout is shown and the callback has delivered its order id.
        AppHost.runUntil("the push 101", () -> visible(wait, R.id.llOrderSuccess) && id[0] != null);
        assertEquals(View.GONE, wait.findViewById(R.id.llOrderWait).getVisibility());
        // the success layout stays for 3 s, then the screen closes
        assertFalse(wait.isFinishing());
        // Three simulated seconds close the success layout and finish the screen. The order id and
        // terminal are left in BaseService.
        AppHost.run(3000);
        assertTrue(wait.isFinishing());
        assertEquals(id[0], BaseService.orderId);
        assertEquals("10002", BaseService.terminal);
    }

    @Test
    public void queryAfterSixtySecondsOffersCancelOrConfirms() {
        // The terminal is set here because the waiting screen is opened directly, not through the
        // car list.
        BaseService.terminal = "10003"; // set by the car list's click
        OrderCarStatusActivity wait = waitFor("10003");
        assertFalse(visible(wait, R.id.btnCancelOrder));
        // 60500 ms passes the 60-second query by half a second.
        AppHost.run(60500);
        AppHost.runUntil("the retry and cancel buttons", () -> visible(wait, R.id.btnCancelOrder));
        assertTrue(visible(wait, R.id.btnContinueWait));

        // nothing reserved yet: the backend refuses the cancel
        wait.findViewById(R.id.btnCancelOrder).performClick();
        // With nothing reserved the backend refuses the cancel, and the screen stays open.
        AppHost.runUntil("the refusal", () -> "没有可取消的预约".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wait.isFinishing());

        // the order exists now: 取消 stops it
        reserve(wait, "10003");
        // With an order in place, cancel finishes the screen, clears orderId to null and sets
        // terminal to "".
        wait.findViewById(R.id.btnCancelOrder).performClick();
        AppHost.runUntil("the cancel", wait::isFinishing);
        assertNull(BaseService.orderId);
        assertEquals("", BaseService.terminal);

        // the backend freed the user and car: a new reservation, confirmed by the 60 s query
        BaseService.terminal = "10003";
        OrderCarStatusActivity again = waitFor("10003");
        Long id = reserve(again, "10003");
        // 59 seconds in, the query hasn't run yet. 1.5 seconds more takes the total to 60.5
        // seconds, past the query, which confirms the order made by reserve.
        AppHost.run(59000);
        assertFalse(again.isFinishing());
        AppHost.run(1500);
        AppHost.runUntil("the query's confirmation", () -> visible(again, R.id.llOrderSuccess));
        AppHost.run(3000);
        assertTrue(again.isFinishing());
        assertEquals(id, BaseService.orderId);
    }

    @Test
    public void continueWaitKeepsOneReceiverWhichGoesAtDestroy() {
        BaseService.terminal = "10003";
        Long before = BaseService.orderId;
        // setup() takes the screen through create, start and resume in one call.
        ActivityController<OrderCarStatusActivity> wait = Robolectric.buildActivity(OrderCarStatusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderCarStatusActivity.class)
                        .putExtra(OrderCarStatusActivity.LOAD_DATA_NAME, "10003")).setup();
        AppHost.run(60500);
        AppHost.runUntil("the retry button", () -> visible(wait.get(), R.id.btnContinueWait));
        // Pressing continue wait after the 60-second buttons show must leave the screen with no
        // extra receiver.
        wait.get().findViewById(R.id.btnContinueWait).performClick();
        wait.pause().stop().destroy();
        BaseResponse push = new BaseResponse();
        push.setStatus(101);
        push.setError("7,10003");
        // sendBroadcastSync delivers to registered receivers before it returns. A 101 push for
        // 10003 sent after destroy therefore leaves BaseService.orderId as it was only if no
        // receiver of this screen remains.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(
                new Intent(OrderCarStatusActivity.ORDER_RECEIVER_MESSAGE).putExtra(OrderCarStatusActivity.ORDER_RECEIVER_MESSAGE_PARAM, push));
        assertEquals(before, BaseService.orderId);
    }

    /** The waiting screen, started by intent with the car's terminal. */
    private static OrderCarStatusActivity waitFor(String terminal) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCarStatusActivity.class);
        intent.putExtra(OrderCarStatusActivity.LOAD_DATA_NAME, terminal);
        return AppHost.launch(intent);
    }

    /** Reserves the car through the app's service (no push); returns the order id. */
    private static Long reserve(Activity activity, String terminal) {
        // Waits until orderStartFast's success callback has given an order id. It blocks the test
        // until the reservation exists at the backend.
        Long[] id = new Long[1];
        new OrderCarService(activity).orderStartFast(terminal, (type, r) -> {
            if (type == OnHttpStateListener.Type.SUCCESS) {
                id[0] = r.getOrderId();
            }
        });
        AppHost.runUntil("the reservation", () -> id[0] != null);
        return id[0];
    }

    /**
     * True only for VISIBLE. Both GONE and INVISIBLE count as hidden.
     */
    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
