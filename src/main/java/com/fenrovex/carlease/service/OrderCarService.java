/*
 * Starts a rental order for a car terminal given by the caller. orderStart and orderStartFast
 * build the same OrderStartRequest holding only the terminal and differ only in which interfaceApi
 * endpoint receives it; the response reaches the listener.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.car.OrderStartRequest;
import com.fenrovex.carlease.api.vo.car.OrderStartResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;

/**
 * Desc:提车页Service
 * Project:carlease
 */
public class OrderCarService extends BaseService {
    public OrderCarService(Activity selfActivity) {
        super(selfActivity);
    }


    /**
     * 提交订单开始
     *
     * @param terminal
     * @param listener
     */
    public void orderStart(String terminal, OnHttpStateListener<OrderStartResponse> listener) {
        // The terminal is a parameter here; no order id from BaseService is set on the request.
        OrderStartRequest request = new OrderStartRequest();
        request.setTerminal(terminal);
        interfaceApi.phoneCar_orderStart(request, listener);
    }

    /**
     * 提交订单开始(快速)
     *
     * @param terminal
     * @param listener
     */
    public void orderStartFast(String terminal, OnHttpStateListener<OrderStartResponse> listener) {
        OrderStartRequest request = new OrderStartRequest();
        request.setTerminal(terminal);
        interfaceApi.phoneCar_orderStartFast(request, listener);
    }
}
