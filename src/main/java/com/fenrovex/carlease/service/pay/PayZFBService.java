/*
 * Alipay recharge in two steps. First payZFB has the server place an order. Then pay builds an
 * order string from the trade number and amount and runs the SDK's PayTask on a new thread,
 * because that call returns its result only when payment ends. The resultStatus parsed from that
 * result goes back on the UI thread to the listener set through setOnZFBPayOverListener; if no
 * listener is set, the result is dropped.
 */
package com.fenrovex.carlease.service.pay;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.fenrovex.carlease.api.vo.pay.PayZFBRequest;
import com.fenrovex.carlease.api.vo.pay.PayZFBResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.OnOverListener;

import java.util.Locale;

/**
 * Desc:支付宝充值Service
 * Project:carlease
 */
public class PayZFBService extends BaseService {

    private static final String LOGTAG = PayZFBService.class.getSimpleName();

    /**
     * 支付宝支付完成监听，收到resultStatus
     */
    private OnOverListener<String> onZFBPayOverListener;

    public PayZFBService(Activity selfActivity) {
        super(selfActivity);
    }

    public void setOnZFBPayOverListener(OnOverListener<String> onZFBPayOverListener) {
        this.onZFBPayOverListener = onZFBPayOverListener;
    }

    /**
     * 支付宝充值下单
     */
    public void payZFB(Double money, OnHttpStateListener<PayZFBResponse> listener) {
        PayZFBRequest request = new PayZFBRequest();
        request.setMoney(money);
        interfaceApi.pay_payZFB(request, listener);
    }

    /**
     * 调用支付宝支付（后台线程），结果在主线程交给监听
     */
    public void pay(String tradeNo, Double money) {
        final String orderInfo = getOrderInfo(tradeNo, money);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(selfActivity);
                String result = payTask.pay(orderInfo, true);
                Log.d(LOGTAG, "支付宝返回：" + result);
                final String resultStatus = getResultStatus(result);
                // The listener runs on the UI thread so it can touch views. The field is read at
                // that moment, so a listener set while paying still gets the result.
                selfActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onZFBPayOverListener != null) {
                            onZFBPayOverListener.onOver(resultStatus);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 订单信息：key="value"&...
     */
    private String getOrderInfo(String tradeNo, Double money) {
        // Every value is quoted, and the amount always gets two decimals with a dot. For example,
        // tradeNo T1 and money 12.5 give
        // out_trade_no="T1"&subject="账户充值"&body="账户充值"&total_fee="12.50".
        return "out_trade_no=\"" + tradeNo + "\""
                + "&subject=\"账户充值\""
                + "&body=\"账户充值\""
                + "&total_fee=\"" + String.format(Locale.US, "%.2f", money) + "\"";
    }

    /**
     * 取出resultStatus={...}的值
     */
    private static String getResultStatus(String result) {
        String key = "resultStatus={";
        if (result == null) {
            return "";
        }
        // Example: for resultStatus={42};memo={} it returns 42. A null result, a missing key or a
        // missing closing brace gives "".
        int start = result.indexOf(key);
        if (start < 0) {
            return "";
        }
        // start now points just past the opening brace, so the brace is not part of the value.
        start += key.length();
        int end = result.indexOf('}', start);
        return end < 0 ? "" : result.substring(start, end);
    }
}
