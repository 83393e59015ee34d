/*
 * Sends the login check and, when the server reports success, stores the returned data through
 * saveLoginData from BaseService. phoneLoginCheckLogin always uses the private listener field, so
 * its caller gets no callback.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.login.CheckLoginRequest;
import com.fenrovex.carlease.api.vo.login.CheckLoginResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;

/**
 * Desc:登录页Service
 * Project:carlease
 */
public class LoginService extends BaseService {

    public LoginService(Activity selfActivity) {
        super(selfActivity);
    }


    private OnHttpStateListener<CheckLoginResponse> loginResponseOnHttpStateListener = new OnHttpStateListener<CheckLoginResponse>() {
        @Override
        public void OnHttpState(Type type, CheckLoginResponse checkLoginResponse) {
            // Only SUCCESS leads to saving; START, LOADING and FAILURE do nothing here.
            if (Type.SUCCESS == type) {
                saveLoginData(checkLoginResponse);
            }
        }
    };

    /**
     * 登录验证
     */
    public void phoneLoginCheckLogin(CheckLoginRequest request) {
        interfaceApi.phoneLoginCheckLogin(request, loginResponseOnHttpStateListener);
    }


}
