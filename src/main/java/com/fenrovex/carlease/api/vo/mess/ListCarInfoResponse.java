/*
 * Response listing cars from the key cars, together with an int read from the key type; nothing in
 * the class relates the two.
 */
package com.fenrovex.carlease.api.vo.mess;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

import java.util.List;

public class ListCarInfoResponse extends BaseResponse {

    /**
     * Primitive int, so a missing type key leaves 0, not null.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("cars")
    private List<ListCarInfoItem> cars;

    public List<ListCarInfoItem> getCars() {
        return cars;
    }

    public void setCars(List<ListCarInfoItem> cars) {
        this.cars = cars;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
