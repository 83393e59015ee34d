/*
 * Response to the recharge record query, carrying a list of PayRecordItem from the JSON key items;
 * the list is null if the key is absent.
 */
package com.fenrovex.carlease.api.vo.pay;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

import java.util.List;

/**
 * 充值记录
 * <p>
 */
public class PayRecordResponse extends BaseResponse {

    @SerializedName("items")
    private List<PayRecordItem> items;

    public List<PayRecordItem> getItems() {
        return items;
    }

    public void setItems(List<PayRecordItem> items) {
        this.items = items;
    }
}
