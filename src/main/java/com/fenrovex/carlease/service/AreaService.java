/*
 * Service for parking sites. It forwards the site-list query to InterfaceApi, which passes the
 * request state and the ListAreaInfoResponse to the caller's listener.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.mess.ListAreaInfoResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;

/**
 * Desc:停车网点Service
 * Project:carlease
 */
public class AreaService extends BaseService {

    public AreaService(Activity selfActivity) {
        super(selfActivity);
    }

    /**
     * 查询停车网点
     */
    public void listAreaInfo(OnHttpStateListener<ListAreaInfoResponse> listener) {
        interfaceApi.phoneMess_listAreaInfo(listener);
    }
}
