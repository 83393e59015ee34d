// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, a billing service) - not the real library.
// There is no Alipay app: an order is answered unpaid (resultStatus 4000) unless a test has set
// stubs.billing.PaymentSide.payerPays, in which case the trade (out_trade_no) is marked paid and resultStatus is 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import stubs.billing.PaymentSide;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order given in Alipay's key="value"&... form; call off the main thread.
     * Returns resultStatus={..};memo={..};result={..}.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (PaymentSide.payerPays) {
            PaymentSide.paid(value(orderInfo, "out_trade_no"));
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }

    private static String value(String orderInfo, String key) {
        if (orderInfo == null) {
            return null;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                String v = pair.substring(eq + 1);
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }
}
