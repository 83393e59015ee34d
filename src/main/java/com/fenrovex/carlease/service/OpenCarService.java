/*
 * Sends the unlock screen's car calls: payment, order check, horn signal and Bluetooth address
 * update. Each reads static fields on BaseService (orderId, terminal, bluetoothAddress) at call
 * time, so those must already hold the current order and car, then passes the request with the
 * caller's listener to interfaceApi.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.car.PayRequest;
import com.fenrovex.carlease.api.vo.car.PayResponse;
import com.fenrovex.carlease.api.vo.car.SendHonkingResponse;
import com.fenrovex.carlease.api.vo.car.UpdateBluetoothMacRequest;
import com.fenrovex.carlease.api.vo.car.UpdateBluetoothMacResponse;
import com.fenrovex.carlease.api.vo.car.ValidOrderRequest;
import com.fenrovex.carlease.api.vo.car.ValidOrderResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;

/**
 * Desc:开锁页Service
 * Project:carlease
 */
public class OpenCarService extends BaseService {
    public OpenCarService(Activity selfActivity) {
        super(selfActivity);
    }

    /**
     * 支付
     */
    public void pay(OnHttpStateListener<PayResponse> listener) {
        PayRequest request = new PayRequest();
        // orderId comes from shared static state rather than a parameter, so pay and validOrder
        // send the same order.
        request.setOrderId(BaseService.orderId);
        interfaceApi.phoneCar_pay(request, listener);
    }

    /**
     * 验证订单
     */
    public void validOrder(OnHttpStateListener<ValidOrderResponse> listener) {
        ValidOrderRequest request = new ValidOrderRequest();
        request.setOrderId(BaseService.orderId);
        interfaceApi.phoneCar_validOrder(request, listener);
    }

    /**
     * 发送蜂鸣信号
     */
    public void sendHonking(OnHttpStateListener<SendHonkingResponse> listener) {
        // Unlike the other calls, the terminal is passed directly rather than wrapped in a request
        // object.
        interfaceApi.phoneCar_sendHonking(BaseService.terminal, listener);
    }

    /**
     * 更新车辆蓝牙物理地址
     */
    public void updateBluetoothMac(OnHttpStateListener<UpdateBluetoothMacResponse> listener) {
        UpdateBluetoothMacRequest request = new UpdateBluetoothMacRequest();
        request.setTerminal(BaseService.terminal);
        // The address is whatever BaseService.bluetoothAddress holds when this runs.
        request.setBluetoothMac(BaseService.bluetoothAddress);
        interfaceApi.phoneCar_updateBluetoothMac(request, listener);
    }

}
