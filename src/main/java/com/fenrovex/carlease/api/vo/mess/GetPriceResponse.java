/*
 * Response to the rental price query, wrapping a single Price object parsed from the JSON key
 * data, which is null when that key is missing.
 */
package com.fenrovex.carlease.api.vo.mess;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;
import com.fenrovex.carlease.api.vo.Price;

/**
 * 获取租车价格
 */
public class GetPriceResponse extends BaseResponse {

    @SerializedName("data")
    private Price data;

    public Price getData() {
        return data;
    }

    public void setData(Price data) {
        this.data = data;
    }
}
