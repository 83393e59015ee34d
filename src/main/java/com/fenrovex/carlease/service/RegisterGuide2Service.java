/*
 * Sends the identity-document upload request unchanged, with the caller's listener, to the
 * inherited interfaceApi. Unlike the first registration step it does no checks and returns
 * nothing, so every outcome reaches the caller through the listener.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.login.RegisterUploadIdentifyRequest;
import com.fenrovex.carlease.api.vo.login.RegisterUploadIdentifyResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;

public class RegisterGuide2Service extends BaseService {
	public RegisterGuide2Service(Activity self){
		super(self);
	}
	
	/**
	 * 客户注册时上传身份证件
	 * @param req
	 * @param who
	 */
	public void registerUploadIdentify(RegisterUploadIdentifyRequest req, OnHttpStateListener<RegisterUploadIdentifyResponse> who){
		interfaceApi.phoneLogin_registerUploadIdentify(req, who);
	}
}
