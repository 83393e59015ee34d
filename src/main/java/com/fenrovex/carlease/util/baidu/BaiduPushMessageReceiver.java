/*
 * Bind and message callbacks come from the Baidu push SDK. Each message's status picks a local
 * broadcast action, for either OrderCarStatusActivity or PayActivity, and the parsed object goes
 * along as an extra. LocalBroadcastManager delivers only inside this app, so those screens must
 * register with it to hear the messages.
 */
package com.fenrovex.carlease.util.baidu;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.fenrovex.carlease.activity.OrderCarStatusActivity;
import com.fenrovex.carlease.activity.PayActivity;
import com.fenrovex.carlease.api.vo.BaseResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.NoActivityService;
import com.google.gson.Gson;

/**
 * 百度推送接收器: keeps the channel id and reports it to the server; turns order and payment
 * messages (a BaseResponse in JSON) into the local broadcasts their screens wait for.
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {
    private static final String LOGTAG = BaiduPushMessageReceiver.class.getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        Log.d(LOGTAG, "onBind errorCode=" + errorCode + " channelId=" + channelId);
        // Only error code 0 is success; otherwise the previous channel id stays and nothing is
        // reported.
        if (errorCode == 0) {
            // Stored before the report on the next line, which takes no argument and so must find
            // the id in shared state.
            BaseService.baiduPushChannelId = channelId;
            new NoActivityService().phoneLogin_pushUpdateChannelId();
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        Log.d(LOGTAG, "onMessage " + message);
        // Gson returns null for a null or empty message, and malformed JSON throws
        // JsonSyntaxException out of this method.
        BaseResponse baseResponse = new Gson().fromJson(message, BaseResponse.class);
        if (baseResponse == null) {
            return;
        }
        Intent intent;
        // The status field carries the push command here, and the PushContent constants name the
        // accepted values.
        switch (baseResponse.getStatus()) {
            case PushContent.COMMAND_ORDER_SUCCESS:
            case PushContent.COMMAND_ORDER_ERROR:
            case PushContent.COMMAND_ORDER_CANCEL_SUCCESS:
            case PushContent.COMMAND_ORDER_CANCEL_ERROR:
                intent = new Intent(OrderCarStatusActivity.ORDER_RECEIVER_MESSAGE);
                // putExtra has no Object overload, so this compiles only because BaseResponse is
                // Serializable or Parcelable.
                intent.putExtra(OrderCarStatusActivity.ORDER_RECEIVER_MESSAGE_PARAM, baseResponse);
                break;
            case PushContent.COMMAND_PAY_WYZX_SUCCESS:
            case PushContent.COMMAND_PAY_WYZX_FAILED:
                intent = new Intent(PayActivity.PAY_WYZX_RECEIVER_MESSAGE);
                intent.putExtra(PayActivity.PAY_WYZX_RECEIVER_MESSAGE_PARAM, baseResponse);
                break;
            default:
                // Unknown commands are logged and not broadcast.
                Log.e(LOGTAG, "unknown push command " + baseResponse.getStatus());
                return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
