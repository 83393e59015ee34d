/*
 * Runs the forgotten-password flow in two calls: one sends a verification code to a phone, the
 * other sends the new password with that code. Both check the input first and return an empty
 * string when a request was sent, or a Chinese prompt for the first failed check with nothing
 * sent. Results arrive only through the caller's listener.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.login.ResetPasswordRequest;
import com.fenrovex.carlease.api.vo.login.ResetPasswordResponse;
import com.fenrovex.carlease.api.vo.login.SmsCodePasswordRequest;
import com.fenrovex.carlease.api.vo.login.SmsCodePasswordResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.StringToolkit;

public class ResetPasswordService extends BaseService {
	public ResetPasswordService(Activity self){
		super(self);
	}
	
	/**
	 * 获取修改密码验证码
	 * @param phoneNo
	 * @param who
	 */
	public String smsCodePassword(String phoneNo, OnHttpStateListener<SmsCodePasswordResponse> who){
		//参数验证
		String reS = "";
		if(StringToolkit.isEmpty(phoneNo)){
			reS = "请输入手机号码";
		}
		else{
			SmsCodePasswordRequest req = new SmsCodePasswordRequest();
			req.setBindPhone(phoneNo);
			interfaceApi.phoneLogin_smsCodePassword(req, who);
		}		
		return reS;
	}
	
	/**
	 * 修改密码
	 * @param phoneNo
	 * @param checkNo
	 * @param password
	 * @param passwordRepeat
	 * @param who
	 */
	public String resetPassword(String phoneNo, String checkNo, String password, String passwordRepeat, OnHttpStateListener<ResetPasswordResponse> who){
		//参数验证
		String reS = "";
		
		// The order matters for the message shown: phone, then code, then password, then the
		// repeat match. Only the first failure is returned.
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
		else{
			// Unlike registration, this request carries no device id, so no phone-state permission
			// is needed here.
			ResetPasswordRequest req = new ResetPasswordRequest();
			req.setBindPhone(phoneNo);
			req.setSmsCode(checkNo);
			// Only the first password goes into the request as the new password; the repeat is
			// used just for the local match check.
			req.setNewPassword(password);
			interfaceApi.phoneLogin_resetPassword(req, who);
		}	
		return reS;
	}
}
