/*
 * Waits for the outcome of a car reservation, which can arrive by two paths: a local broadcast
 * carrying a pushed BaseResponse, or a status query sent 60 seconds after the wait starts. Either
 * success path writes the order id and terminal to static BaseService fields, swaps in the success
 * layout and closes the screen 3 seconds later. A non-zero status or a failed query reveals the
 * continue and cancel buttons. Continuing restarts the wait through iniData, and a successful
 * cancel clears the stored order and closes. onDestroy unregisters the receiver and drops any
 * pending query.
 */
package com.fenrovex.carlease.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.BaseResponse;
import com.fenrovex.carlease.api.vo.car.OrderStopResponse;
import com.fenrovex.carlease.api.vo.car.QueryOrderStatusResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.OrderCarStatusService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.util.baidu.PushContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;

/**
 * 文件名： OrderCarStatusActivity
 * 描述 ：等待预约结果页面
 */
public class OrderCarStatusActivity extends AppCompatActivity {

    /**
     * Extra key for the terminal string passed in by the caller.
     */
    public static final String LOAD_DATA_NAME = "LOAD_DATA_NAME";

    private static final String LOGTAG = OrderCarStatusActivity.class.getSimpleName();

    //orderService
    private OrderCarStatusService service;

    private LocalBroadcastManager lbm;
    /**
     * Created and registered once, on the first iniData run, and unregistered in onDestroy.
     */
    private OrderReceiver orderReceiver;
    //广播字段ActionName
    public static final String ORDER_RECEIVER_MESSAGE = "ORDER_RECEIVER_MESSAGE";
    //广播字段key
    public static final String ORDER_RECEIVER_MESSAGE_PARAM = "ORDER_RECEIVER_MESSAGE_PARAM";

    @ViewInject(R.id.btnContinueWait)
    private Button btnContinueWait;
    @ViewInject(R.id.btnCancelOrder)
    private Button btnCancelOrder;

    /**
     * Holds the terminal extra, which is only checked for emptiness; queries and cancellation send
     * BaseService.terminal.
     */
    private String terminal = "";

    //预约界面,预约等待布局
    @ViewInject(R.id.llOrderWait)
    private RelativeLayout llOrderWait;
    //预约界面,预约成功结果布局
    @ViewInject(R.id.llOrderSuccess)
    private LinearLayout llOrderSuccess;

    //等待预约结果超时处理
    private Handler sendConnectHandler = new Handler();
    /**
     * 60 * 1000 = 60000 ms, so the status query fires 60 s after each wait starts.
     */
    private int sendConnectOutTime = 60*1000;

    /**
     * When the delay ends it asks the server for the status; the answer is handled by
     * queryOrderStatusResponseOnHttpStateListener, and any exception while sending is only logged.
     */
    private Runnable sendConnectRunnable=new Runnable() {
        @Override
        public void run() {
            try {
                service.queryOrderStatus(BaseService.terminal, queryOrderStatusResponseOnHttpStateListener);
                Log.e(LOGTAG, "等待预约结果超时");
            } catch (Exception e) {
                Log.e(LOGTAG, "runnable error:" + e.toString());
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_car_status);

        ViewUtils.inject(this);

        service = new OrderCarStatusService(this);

        try {
            iniData();
        } catch (Exception e) {
            Log.e(LOGTAG, "等待预约成功页面加载数据异常：" + e.toString());
            UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出后重试");
        }
    }

    @Override
    protected void onDestroy() {
        // If iniData failed before the receiver was created, orderReceiver is null and the
        // exception is swallowed, so the handler cleanup below still runs.
        try {
            orderReceiver.doUnregister(this);
        } catch (Exception e){

        }
        try {
            if(sendConnectHandler!=null){
                // Removing the callback keeps the delayed query from firing after the activity is
                // gone; nulling the handler makes a later iniData build a new one.
                sendConnectHandler.removeCallbacks(sendConnectRunnable);
                sendConnectHandler=null;
            }
        }catch (Exception e){

        }
        super.onDestroy();
    }

    /**
     * This runs on create and on every continue-wait tap. It resets to the waiting layout, hides
     * both buttons, schedules the 60 s query and registers the receiver on the first run.
     */
    private void iniData() {
        llOrderWait.setVisibility(View.VISIBLE);
        llOrderSuccess.setVisibility(View.GONE);

        btnContinueWait.setVisibility(View.GONE);
        btnCancelOrder.setVisibility(View.GONE);

        //发起60S超时
        if(sendConnectHandler==null) {
            sendConnectHandler = new Handler();
        }

        // Each call posts another delayed query; earlier posts are not removed here.
        sendConnectHandler.postDelayed(sendConnectRunnable, sendConnectOutTime);

        terminal = getIntent().getStringExtra(LOAD_DATA_NAME);
        if (StringToolkit.isEmpty(terminal)) {
            UIUtil.showToast(getApplicationContext(), "参数异常");
        }

        // lbm must be set before doRegister, since both doRegister and doUnregister use this
        // field.
        lbm = LocalBroadcastManager.getInstance(this);
        if (orderReceiver == null) {
            orderReceiver = new OrderReceiver();
            orderReceiver.doRegister(this);
        }

        Log.e(LOGTAG, "orderReceiver begin");
    }

    /**
     * 继续等待
     */
    @OnClick(R.id.btnContinueWait)
    private void btnContinueWaitOnClick(View v) {
        // Restarts the wait: the waiting layout comes back, the buttons are hidden and a new 60 s
        // query is scheduled.
        iniData();
    }

    /**
     * 取消预约
     */
    @OnClick(R.id.btnCancelOrder)
    private void btnCancelOrderOnClick(View v) {

        //取消订单
        service.orderStop(BaseService.terminal,orderStopResponseOnHttpStateListener);
    }

    /**
     * 查询预约结果成功
     */
    private OnHttpStateListener<QueryOrderStatusResponse> queryOrderStatusResponseOnHttpStateListener = new OnHttpStateListener<QueryOrderStatusResponse>() {
        @Override
        public void OnHttpState(Type type, QueryOrderStatusResponse queryOrderStatusResponse) {
            if (Type.SUCCESS == type) {
                // A status of 0 means reserved; any other status in a successful reply is handled
                // like a failed query, and types other than SUCCESS and FAILURE do nothing.
                if (queryOrderStatusResponse.getStatus() == 0) {
                    //刷新全局变量orderId
                    BaseService.orderId = queryOrderStatusResponse.getOrderId();
                    //刷新全局变量terminal
                    BaseService.terminal = queryOrderStatusResponse.getTerminal();

                    //预约成功
                    orderSuccess();
                } else {
                    //预约中，失败，取消预约
                    orderFailure();
                }
            }else if(Type.FAILURE==type){
                //预约失败，取消预约
                orderFailure();
            }
        }
    };


    /**
     * 接收服务器推送的预约成功消息
     */
    public class OrderReceiver extends BroadcastReceiver {

        /**
         * Registers with LocalBroadcastManager for ORDER_RECEIVER_MESSAGE only, so only intents
         * sent through that manager with this action arrive here.
         */
        public final void doRegister(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ORDER_RECEIVER_MESSAGE);
            lbm.registerReceiver(OrderReceiver.this, filter);
        }

        public final void doUnregister(Context context) {
            lbm.unregisterReceiver(OrderReceiver.this);
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ORDER_RECEIVER_MESSAGE.equals(action)) {
                //解析推送内容
                Serializable serialName = intent.getSerializableExtra(ORDER_RECEIVER_MESSAGE_PARAM);
                // Extras that are missing, are not a BaseResponse, or carry another status are
                // ignored, and the wait continues.
                if (serialName != null) {
                    if (serialName instanceof BaseResponse) {
                        BaseResponse baseResponse = (BaseResponse) serialName;
                        // COMMAND_ORDER_SUCCESS carries "orderId,terminal" in the error text, e.g. "123,T01"
                        // gives order 123 and terminal "T01". Fewer than two parts are ignored. A
                        // non-numeric first part throws NumberFormatException.
                        if (baseResponse.getStatus() == PushContent.COMMAND_ORDER_SUCCESS) {
                            String[] ba = baseResponse.getError().split(",");
                            if (ba.length > 1) {
                                //刷新全局变量orderId
                                BaseService.orderId = Long.parseLong(ba[0]);
                                //刷新全局变量terminal
                                BaseService.terminal = ba[1];

                                orderSuccess();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 预约失败，取消预约
     */
    private void orderFailure() {

        //预约中，失败，取消预约
        btnContinueWait.setVisibility(View.VISIBLE);
        // The waiting layout stays visible; the two buttons let the user wait another 60 s or
        // cancel the reservation.
        btnCancelOrder.setVisibility(View.VISIBLE);
    }

    /**
     * 预约成功，显示成功布局后关闭页面
     */
    private void orderSuccess() {
        // The success layout is switched in and drawn, and finish() is posted 3000 ms (3 s) later.
        llOrderWait.setVisibility(View.GONE);
        llOrderSuccess.setVisibility(View.VISIBLE);
        //停留3秒后关闭页面
        llOrderSuccess.postDelayed(new Runnable() {
            @Override
            public void run() {
                // finish() runs on the UI thread through the success layout's view.
                finish();
            }
        }, 3000);
    }

    /**
     * 取消预约成功
     */
    private OnHttpStateListener<OrderStopResponse> orderStopResponseOnHttpStateListener = new OnHttpStateListener<OrderStopResponse>() {
        @Override
        public void OnHttpState(Type type, OrderStopResponse orderStopResponse) {
            // Only a successful cancel clears the stored order and closes; otherwise the screen
            // stays with both buttons shown.
            if (Type.SUCCESS == type) {

                //清空预约的车辆编号
                BaseService.orderId = null;
                //清空终端号
                BaseService.terminal = "";
                finish();
            }
        }
    };

}
