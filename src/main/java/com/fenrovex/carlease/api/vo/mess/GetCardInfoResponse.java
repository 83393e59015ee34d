/*
 * Response to the deposit card query that exposes one CardInfoItem parsed from the reply.
 */
package com.fenrovex.carlease.api.vo.mess;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;

/**
 * 查询押金卡
 * <p>
 */

public class GetCardInfoResponse extends BaseResponse {

    /**
     * The JSON key is user, not card, so the wire name differs from the field name.
     */
    @SerializedName("user")
    private CardInfoItem cardInfoItem;

    public CardInfoItem getCardInfoItem() {
        return cardInfoItem;
    }

    public void setCardInfoItem(CardInfoItem cardInfoItem) {
        this.cardInfoItem = cardInfoItem;
    }
}
