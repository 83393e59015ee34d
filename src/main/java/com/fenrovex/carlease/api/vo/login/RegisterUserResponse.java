package com.fenrovex.carlease.api.vo.login;

import com.google.gson.annotations.SerializedName;
import com.fenrovex.carlease.api.vo.BaseResponse;
import com.fenrovex.carlease.api.vo.mess.CardInfoItem;

/**
 * 账号注册 response: the new user's card
 */
public class RegisterUserResponse extends BaseResponse {
    @SerializedName("cardNo")
    private String cardNo; // 卡号
    @SerializedName("money")
    private Double money; // 余额
    @SerializedName("user")
    private CardInfoItem cardInfoItem; // 卡信息

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public CardInfoItem getCardInfoItem() {
        return cardInfoItem;
    }

    public void setCardInfoItem(CardInfoItem cardInfoItem) {
        this.cardInfoItem = cardInfoItem;
    }
}
