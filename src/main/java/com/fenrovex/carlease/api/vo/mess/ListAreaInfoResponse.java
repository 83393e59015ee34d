/*
 * Response listing areas; the JSON array arrives under the key parkings and is exposed as
 * listAreaInfoItems, so callers use getListAreaInfoItems rather than a parkings accessor.
 */
package com.fenrovex.carlease.api.vo.mess;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

import java.util.List;

public class ListAreaInfoResponse extends BaseResponse {
    @SerializedName("parkings")
    private List<ListAreaInfoItem> listAreaInfoItems;

    public List<ListAreaInfoItem> getListAreaInfoItems() {
        return listAreaInfoItems;
    }

    public void setListAreaInfoItems(List<ListAreaInfoItem> listAreaInfoItems) {
        this.listAreaInfoItems = listAreaInfoItems;
    }
}
