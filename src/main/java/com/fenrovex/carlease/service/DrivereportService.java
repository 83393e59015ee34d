/*
 * Service for driving records. It sends an empty GetDrivereportListRequest through InterfaceApi
 * and passes the GetDrivereportListResponse to the caller's listener, using the Activity and API
 * set up in BaseService.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.mess.GetDrivereportListRequest;
import com.fenrovex.carlease.api.vo.mess.GetDrivereportListResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;

/**
 * Desc:行驶记录Service
 * Project:carlease
 */
public class DrivereportService extends BaseService {

    public DrivereportService(Activity selfActivity) {
        super(selfActivity);
    }

    /**
     * 查询行驶记录
     */
    public void getDrivereportList(OnHttpStateListener<GetDrivereportListResponse> listener) {
        interfaceApi.phoneMess_getDrivereportList(new GetDrivereportListRequest(), listener);
    }
}
