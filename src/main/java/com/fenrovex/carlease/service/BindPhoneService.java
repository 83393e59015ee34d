/*
 * Binds a phone number to this device. It returns the first missing input as text to show,
 * checking the phone number, then the code, then the IMEI. Only when all three are present does it
 * send the request and return "".
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.login.BindPhoneRequest;
import com.fenrovex.carlease.api.vo.login.BindPhoneResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UtilOther;

/**
 * 绑定手机：短信验证码与注册同一接口（smsCodeBindPhone）；返回 "" 表示请求已发送，否则为要提示的内容
 */
public class BindPhoneService extends RegisterService {
	public BindPhoneService(Activity self){
		super(self);
	}

	/**
	 * 绑定手机到本设备
	 */
	public String bindPhone(String phoneNo, String checkNo, OnHttpStateListener<BindPhoneResponse> who){
		String reS = "";
		// Read before any check, so it is queried even when the phone or code is missing; an empty
		// string means no IMEI was available.
		String imei = UtilOther.getImei(selfActivity);
		if(StringToolkit.isEmpty(phoneNo)){
			reS = "请输入手机号码";
		}
		else if(StringToolkit.isEmpty(checkNo)){
			reS = "请输入验证码";
		}
		else if(StringToolkit.isEmpty(imei)){
			reS = "获取设备信息异常，请检查已赋予程序“允许读取手机状态的权限”";
		}
		else{
			BindPhoneRequest req = new BindPhoneRequest();
			req.setBindPhone(phoneNo);
			req.setSmsCode(checkNo);
			req.setImei(imei);
			interfaceApi.phoneLogin_bindPhone(req, who);
		}
		return reS;
	}
}
