/*
 * Sends the driving-licence upload request unchanged, with the caller's listener, to the inherited
 * interfaceApi. It does no checks of its own and returns nothing, so every outcome reaches the
 * caller through the listener.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.login.RegisterUploadDrivingRequest;
import com.fenrovex.carlease.api.vo.login.RegisterUploadDrivingResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;

public class RegisterGuide3Service extends BaseService {
	public RegisterGuide3Service(Activity self){
		super(self);
	}
	
	/**
	 * 客户注册时上传驾驶证
	 * @param req
	 * @param who
	 */
	public void registerUploadDriving(RegisterUploadDrivingRequest req, OnHttpStateListener<RegisterUploadDrivingResponse> who){
		interfaceApi.phoneLogin_registerUploadDriving(req, who);
	}
}
