/*
 * Integer command codes for push messages: codes in the 100s cover outcomes of creating and
 * cancelling orders, and codes in the 200s cover payment results.
 */
package com.fenrovex.carlease.util.baidu;

/**
 * 推送消息常量池
 */
public class PushContent {
    /**
     * 订单成功
     */
    public static final int COMMAND_ORDER_SUCCESS = 101;
    public static final int COMMAND_ORDER_ERROR = 102;
    public static final int COMMAND_ORDER_CANCEL_SUCCESS = 103;
    public static final int COMMAND_ORDER_CANCEL_ERROR = 104;

    // 支付结果
    public static final int COMMAND_PAY_WYZX_SUCCESS = 201;
    public static final int COMMAND_PAY_WYZX_FAILED = 202;

}
