/*
 * Checks the registration form and sends valid requests through the inherited interfaceApi, with
 * the caller's listener. Each method returns an empty string once a request is sent, or a Chinese
 * prompt for the first failed check, in which case nothing is sent. Unlike RegisterGuide1Service,
 * the code request goes to the bind-phone endpoint.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.login.RegisterUserRequest;
import com.fenrovex.carlease.api.vo.login.RegisterUserResponse;
import com.fenrovex.carlease.api.vo.login.SmsCodeBindPhoneRequest;
import com.fenrovex.carlease.api.vo.login.SmsCodeBindPhoneResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UtilOther;

public class RegisterService extends BaseService {
	public RegisterService(Activity self){
		super(self);
	}
	
	/**
	 * 获取注册短信验证码
	 * @param phoneNo
	 * @param who
	 */
	public String smsCodeBindPhone(String phoneNo, OnHttpStateListener<SmsCodeBindPhoneResponse> who){
		//参数验证
		String reS = "";
		// An empty number returns the prompt and skips the network call entirely.
		if(StringToolkit.isEmpty(phoneNo)){
			reS = "请输入手机号码";
		}
		else{
			SmsCodeBindPhoneRequest req = new SmsCodeBindPhoneRequest();
			req.setBindPhone(phoneNo);
			interfaceApi.phoneLogin_smsCodeBindPhone(req, who);
		}		
		return reS;
	}
	
	/**
	 * 注册
	 * @param phoneNo
	 * @param checkNo
	 * @param password
	 * @param passwordRepeat
	 * @param who
	 */
	public String registerUser(String phoneNo, String checkNo, String password, String passwordRepeat, OnHttpStateListener<RegisterUserResponse> who){
		//参数验证
		String reS = "";
		// registerUser fetches the device id before checking fields. A missing id is the last
		// check, so it is reported only when every form field is valid.
		String imei = UtilOther.getImei(selfActivity);
		
		if(StringToolkit.isEmpty(phoneNo)){
			reS = "请输入手机号码";
		}
		else if(StringToolkit.isEmpty(checkNo)){
			reS = "请输入验证码";
		}
		else if(StringToolkit.isEmpty(password)){
			reS = "请输入密码";
		}
		else if(StringToolkit.isEmpty(passwordRepeat) || (!password.equals(passwordRepeat))){
			reS = "两次输入的密码不一致";
		}
		else if(StringToolkit.isEmpty(imei)){
			reS = "获取设备信息异常，请检查已赋予程序“允许读取手机状态的权限”";
		}
		else{
			RegisterUserRequest req = new RegisterUserRequest();
			req.setBindPhone(phoneNo);
			req.setSmsCode(checkNo);
			req.setImei(imei);
			req.setPassword(password);
			interfaceApi.phoneLogin_registerUser(req, who);
		}	
		return reS;
	}
}
