/*
 * Mutable holder for the logged-in user's phone, password, card number, balance and card info. It
 * has one getter and one setter per field and does no checks. Tests replace BaseService.loginUser
 * with a fresh instance to clear it.
 */
package com.fenrovex.carlease.vo;

import com.fenrovex.carlease.api.vo.mess.CardInfoItem;

/**
 * 当前登录用户
 */
public class LoginUser {
	private String phone;// 手机号
	private String pwd;// 密码
	private String cardNo;// 卡号
	private Double money;// 余额
	private CardInfoItem cardInfoItem;// 卡信息

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * Null until setMoney is called, because the field is a boxed Double; unboxing it before then
	 * throws a NullPointerException.
	 */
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
