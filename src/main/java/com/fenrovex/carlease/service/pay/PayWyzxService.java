/*
 * Builds a payment request carrying the given amount, turns it into JSON with Gson, and opens a
 * payment URL with that JSON as its query value through a VIEW intent. Whatever app handles the
 * intent, typically a browser, takes over from the current activity.
 */
package com.fenrovex.carlease.service.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.fenrovex.carlease.api.vo.pay.PayWYRequest;
import com.fenrovex.carlease.service.BaseService;

public class PayWyzxService extends BaseService {

    private static final String LOGTAG = PayWyzxService.class.getSimpleName();

    public PayWyzxService(Activity selfActivity) {
        super(selfActivity);
    }

    public void payWyzx(Double money) {
        PayWYRequest request = new PayWYRequest();
        request.iniRequest();
        request.setMoney(money);
        // Gson leaves null fields out by default, so the token does not appear in the JSON at all.
        request.setToken(null);
        Gson gson = new Gson();
        String parameter = gson.toJson(request);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        String sUrl = "https://wap.leasing.example:8989/wgs/pay/payWY.json?queryJsonStr=" + parameter;
        Log.e(LOGTAG, "sUrl=" + sUrl);
        Uri contentUrl = Uri.parse(sUrl);
        intent.setData(contentUrl);
        // Relies on selfActivity, which the BaseService constructor receives.
        selfActivity.startActivity(intent);

    }
}
