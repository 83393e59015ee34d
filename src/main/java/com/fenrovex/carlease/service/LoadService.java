/*
 * Serves the welcome screen's one server call: getPrice hands the caller's listener to
 * interfaceApi from BaseService, with no request object, and the result arrives through that
 * listener.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.mess.GetPriceResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;

/**
 * Desc:欢迎页Service
 * Project:carlease
 */
public class LoadService extends BaseService {

    public LoadService(Activity selfActivity) {
        super(selfActivity);
    }

    /**
     * 查询参数信息--查询参数信息
     */
    public void getPrice(OnHttpStateListener<GetPriceResponse> listener) {
        interfaceApi.phoneMess_getPrice(listener);
    }

}
