/*
 * One recharge record as parsed from a pay record list. Gson maps each key to the field of the
 * same name, giving String, Long, Date and Double values that stay null when a key is missing. The
 * class has only getters and setters and, unlike ListAreaInfoItem, does not implement
 * Serializable.
 */
package com.fenrovex.carlease.api.vo.pay;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * 充值记录
 */
public class PayRecordItem {
    @SerializedName("rechargeNo")
    private String rechargeNo;
    @SerializedName("rechargeType")
    private String rechargeType;
    /**
     * Boxed Long card id, null when the key is absent.
     */
    @SerializedName("cardId")
    private Long cardId;
    /**
     * Gson builds the Date using the date format of the Gson instance that parses it, so the wire
     * format must match that setup.
     */
    @SerializedName("rechargeDate")
    private Date rechargeDate;
    /**
     * Boxed Double, null when absent; unboxing a null into double throws NullPointerException, so
     * check it before any arithmetic.
     */
    @SerializedName("rechargeAmt")
    private Double rechargeAmt;
    /**
     * Read separately from rechargeAmt; nothing here ties one value to the other.
     */
    @SerializedName("rechargePayment")
    private Double rechargePayment;
    @SerializedName("operator")
    private String operator;
    @SerializedName("id")
    private Long id;

    public String getRechargeNo() {
        return rechargeNo;
    }

    public void setRechargeNo(String rechargeNo) {
        this.rechargeNo = rechargeNo;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    public Long getCardId() {
        return cardId;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public Date getRechargeDate() {
        return rechargeDate;
    }

    public void setRechargeDate(Date rechargeDate) {
        this.rechargeDate = rechargeDate;
    }

    public Double getRechargeAmt() {
        return rechargeAmt;
    }

    public void setRechargeAmt(Double rechargeAmt) {
        this.rechargeAmt = rechargeAmt;
    }

    public Double getRechargePayment() {
        return rechargePayment;
    }

    public void setRechargePayment(Double rechargePayment) {
        this.rechargePayment = rechargePayment;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
