/*
 * Queries the status of, and ends, the rental order for a car terminal passed by the caller. Both
 * methods wrap the terminal in a fresh request and pass it with the listener to interfaceApi from
 * BaseService, so the response reaches only that listener.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.car.OrderStopRequest;
import com.fenrovex.carlease.api.vo.car.OrderStopResponse;
import com.fenrovex.carlease.api.vo.car.QueryOrderStatusRequest;
import com.fenrovex.carlease.api.vo.car.QueryOrderStatusResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;

/**
 * Desc:车辆状态页Service
 * Project:carlease
 */
public class OrderCarStatusService extends BaseService {
    public OrderCarStatusService(Activity selfActivity) {
        super(selfActivity);
    }


    /**
     * 订单状态查询--获取订单信息
     *
     * @param terminal
     * @param listener
     */
    public void queryOrderStatus(String terminal, OnHttpStateListener<QueryOrderStatusResponse> listener) {
        // The terminal is taken as given, with no null check, unlike OpenCarService which reads
        // BaseService.terminal.
        QueryOrderStatusRequest request = new QueryOrderStatusRequest();
        request.setTerminal(terminal);
        interfaceApi.phoneCar_queryOrderStatus(request, listener);
    }

    /**
     * 提交订单结束
     *
     * @param terminal
     * @param listener
     */
    public void orderStop(String terminal, OnHttpStateListener<OrderStopResponse> listener) {
        // Only the terminal is set; the server identifies the order to end from it.
        OrderStopRequest request = new OrderStopRequest();
        request.setTerminal(terminal);
        interfaceApi.phoneCar_orderStop(request, listener);
    }
}
