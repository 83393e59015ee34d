/*
 * Checks the push path after login. The receiver's channel id reaches the backend, which shows in
 * the NoActivityService log. Pushes sent to that channel through the stub PushCloud then come out
 * as local broadcasts carrying a BaseResponse. Payment statuses go to PayActivity's action, other
 * order statuses to OrderCarStatusActivity's action, and an unknown status goes to neither. listen
 * collects each action's BaseResponse extras in arrival order.
 */
package com.fenrovex.carlease.util.baidu;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.android.pushservice.PushCloud;
import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.activity.MainActivity;
import com.fenrovex.carlease.activity.OrderCarStatusActivity;
import com.fenrovex.carlease.activity.PayActivity;
import com.fenrovex.carlease.api.vo.BaseResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.OrderCarService;
import com.fenrovex.carlease.util.OnHttpStateListener.Type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiduPushMessageReceiverTest {

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void channelIdReachesTheBackendAndMessagesBecomeLocalBroadcasts() {
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        // The receiver got the channel id and the backend accepted it.
        AppHost.runUntil("the channel id update", () -> ShadowLog.getLogsForTag("NoActivityService").stream()
                .anyMatch(l -> l.msg.contains("pushUpdateChannelId SUCCESS")));
        // The receivers are registered before the reservation, so its confirming push cannot
        // arrive unheard.
        List<BaseResponse> orders = listen(main, OrderCarStatusActivity.ORDER_RECEIVER_MESSAGE,
                OrderCarStatusActivity.ORDER_RECEIVER_MESSAGE_PARAM);
        List<BaseResponse> payments = listen(main, PayActivity.PAY_WYZX_RECEIVER_MESSAGE,
                PayActivity.PAY_WYZX_RECEIVER_MESSAGE_PARAM);

        // A reservation is confirmed by the backend's push 101 "orderId,terminal" to this device.
        Long[] orderId = new Long[1];
        // orderStart, unlike orderStartFast, is confirmed by the backend's push 101 carrying
        // "orderId,terminal".
        new OrderCarService(main).orderStart("10003", (type, r) -> {
            if (type == Type.SUCCESS) {
                orderId[0] = r.getOrderId();
            }
        });
        // Waits for both the callback's order id and the single order broadcast, which can arrive
        // in either order.
        AppHost.runUntil("the order push", () -> orderId[0] != null && orders.size() == 1);
        assertEquals(101, orders.get(0).getStatus());
        assertEquals(orderId[0] + ",10003", orders.get(0).getError());

        // Payment codes go to the payment screen, the other order codes to the order screen, unknown ones nowhere.
        String channel = BaseService.baiduPushChannelId;
        // Four pushes: 201 and 202 are payment codes, 104 is an order code, and 999 is unknown.
        PushCloud.push(channel, "{\"status\":201,\"error\":\"WY0001\"}");
        PushCloud.push(channel, "{\"status\":104,\"error\":\"7,10004\"}");
        PushCloud.push(channel, "{\"status\":999,\"error\":\"x\"}");
        PushCloud.push(channel, "{\"status\":202,\"error\":\"WY0002\"}");
        // Waiting for the second payment broadcast lets all four pushes go through first, since
        // 202 was pushed last.
        AppHost.runUntil("the payment pushes", () -> payments.size() == 2);
        assertEquals(201, payments.get(0).getStatus());
        assertEquals("WY0001", payments.get(0).getError());
        assertEquals(202, payments.get(1).getStatus());
        // Two order broadcasts (101 and 104) and two payment broadcasts prove 999 reached neither
        // list.
        assertEquals(2, orders.size());
        assertEquals(104, orders.get(1).getStatus());
        assertEquals("7,10004", orders.get(1).getError());
    }

    /**
     * The receiver stays registered for the rest of the test, so the returned list keeps filling
     * as broadcasts arrive.
     */
    private static List<BaseResponse> listen(Context context, String action, final String param) {
        final List<BaseResponse> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add((BaseResponse) intent.getSerializableExtra(param));
            }
        }, new IntentFilter(action));
        return got;
    }
}
