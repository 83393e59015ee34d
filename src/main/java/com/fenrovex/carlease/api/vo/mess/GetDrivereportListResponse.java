/*
 * Response holding a list of GetDrivereportListItem entries read from the JSON key items; the list
 * is null, not empty, when the key is absent.
 */
package com.fenrovex.carlease.api.vo.mess;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

import java.util.List;

public class GetDrivereportListResponse extends BaseResponse {
    @SerializedName("items")
    private List<GetDrivereportListItem> items;

    public List<GetDrivereportListItem> getItems() {
        return items;
    }

    public void setItems(List<GetDrivereportListItem> items) {
        this.items = items;
    }
}
