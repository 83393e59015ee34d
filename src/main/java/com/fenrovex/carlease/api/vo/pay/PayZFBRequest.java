/*
 * Request body for placing an Alipay recharge order; Gson writes the amount under the JSON key
 * "money", with the BaseRequest fields inherited.
 */
package com.fenrovex.carlease.api.vo.pay;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseRequest;

/**
 * 支付宝充值下单
 */
public class PayZFBRequest extends BaseRequest {
    @SerializedName("money")
    private Double money; // 充值金额

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }
}
