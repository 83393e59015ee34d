/*
 * Gson-mapped card and identity record that CheckLoginResponse reads under the key user. The two
 * upload flags are primitives, so an absent key reads as 0, the value the field comments give for
 * not uploaded. The money values are boxed and stay null when absent.
 */
package com.fenrovex.carlease.api.vo.mess;

import com.google.gson.annotations.SerializedName;

/**
 * 押金卡信息 (sent under the key user)
 */
public class CardInfoItem {
    /**
     * Boxed Double: null when absent, so check before formatting.
     */
    @SerializedName("money")
    private Double money; // 余额
    @SerializedName("deposit")
    private Double deposit; // 押金
    /**
     * Primitive int: a missing key and an explicit 0 look the same after parsing.
     */
    @SerializedName("isPictureIdentify")
    private int isPictureIdentify; // 0 身份证未上传, 1 已上传
    @SerializedName("isPictureDriving")
    private int isPictureDriving; // 0 驾驶证未上传, 1 已上传
    @SerializedName("userName")
    private String userName; // 姓名
    /**
     * Both type and number are free text as received; nothing here validates them.
     */
    @SerializedName("identityCardType")
    private String identityCardType; // 证件类型
    @SerializedName("identityCard")
    private String identityCard; // 证件号

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Double getDeposit() {
        return deposit;
    }

    public void setDeposit(Double deposit) {
        this.deposit = deposit;
    }

    public int getIsPictureIdentify() {
        return isPictureIdentify;
    }

    public void setIsPictureIdentify(int isPictureIdentify) {
        this.isPictureIdentify = isPictureIdentify;
    }

    public int getIsPictureDriving() {
        return isPictureDriving;
    }

    public void setIsPictureDriving(int isPictureDriving) {
        this.isPictureDriving = isPictureDriving;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdentityCardType() {
        return identityCardType;
    }

    public void setIdentityCardType(String identityCardType) {
        this.identityCardType = identityCardType;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }
}
