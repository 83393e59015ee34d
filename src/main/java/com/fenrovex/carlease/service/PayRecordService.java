/*
 * Fetches the transaction records for the record screen through interfaceApi, returning them only
 * through the listener.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.pay.PayRecordRequest;
import com.fenrovex.carlease.api.vo.pay.PayRecordResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;

/**
 * Desc:交易记录页Service
 * Project:carlease
 */
public class PayRecordService extends BaseService {

    public PayRecordService(Activity selfActivity) {
        super(selfActivity);
    }

    /**
     * 获取交易明细--获取交易明细
     */
    public void payRecord(OnHttpStateListener<PayRecordResponse> listener) {
        // The request is created empty; no paging or filter field is set here.
        PayRecordRequest request = new PayRecordRequest();
        interfaceApi.pay_payRecord(request, listener);
    }
}
