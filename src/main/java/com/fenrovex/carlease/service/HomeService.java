/*
 * Wraps the home screen's server calls and fills in missing car addresses by reverse geocoding.
 * listCarInfo, orderCancel and orderCancelFast pass a request and listener to interfaceApi, which
 * comes from BaseService, and results arrive through that listener. iniCarAddress counts the items
 * with an empty address, starts one Baidu GeoCoder lookup for each of them, and writes every found
 * address back into the caller's own list. The fields areaCount and areaIndex are shared by those
 * lookups and decide when overListener.onOver fires, so each call resets them before any lookup
 * starts.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fenrovex.carlease.api.vo.car.OrderCancelRequest;
import com.fenrovex.carlease.api.vo.car.OrderCancelResponse;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoItem;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoRequest;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.StringToolkit;

import java.util.List;

public class HomeService extends BaseService {
    private static final String LOGTAG = HomeService.class.getSimpleName();
    /**
     * Number of items in the current iniCarAddress call whose address is empty; areaIndex must
     * reach it before completion is reported.
     */
    private int areaCount = 0;
    /**
     * Lookups finished so far, whether they succeeded, failed or were never sent; reset to 0
     * before any lookup starts.
     */
    private int areaIndex = 0;

    public HomeService(Activity selfActivity) {
        super(selfActivity);
    }

    /**
     * 查询可用车辆信息
     *
     * @param request
     * @param listener
     */
    public void listCarInfo(ListCarInfoRequest request, OnHttpStateListener<ListCarInfoResponse> listener) {
        // A null request is replaced with a fresh ListCarInfoRequest, so the API call always gets
        // an object.
        if (request == null) {
            request = new ListCarInfoRequest();
        }
        interfaceApi.phoneMess_listCarInfo(request, listener);
    }

    /**
     * 提交订单取消--取消订单
     *
     * @param request
     * @param listener
     */
    public void orderCancel(OrderCancelRequest request, OnHttpStateListener<OrderCancelResponse> listener) {
        // The caller's request is passed unchanged; unlike listCarInfo, no substitute is made for
        // null.
        interfaceApi.phoneCar_orderCancel(request, listener);
    }

    /**
     * 提交订单取消--结束租车
     *
     * @param request
     * @param listener
     */
    public void orderCancelFast(OrderCancelRequest request, OnHttpStateListener<OrderCancelResponse> listener) {
        interfaceApi.phoneCar_orderCancelFast(request, listener);
    }

    /**
     * 逆地址编码转换地址--批量请求转换
     *
     * @param listCarInfoItemList
     * @param overListener
     */
    public void iniCarAddress(final List<ListCarInfoItem> listCarInfoItemList, final OnOverListener<Integer> overListener) {
        // Reset before counting so a total from an earlier call does not carry over.
        areaCount = 0;
        // A null list ends the method without calling overListener at all.
        if (listCarInfoItemList != null) {
            for (int i = 0; i < listCarInfoItemList.size(); i++) {
                // This first pass only counts, so areaCount is final before any callback compares
                // against it; e.g. 5 items with 2 empty addresses gives areaCount 2.
                if (StringToolkit.isEmpty(listCarInfoItemList.get(i).getCarAddress())) {
                    areaCount++;
                }
            }
            areaIndex = 0;
            if (areaCount > 0) {
                for (int i = 0; i < listCarInfoItemList.size(); i++) {
                    if (StringToolkit.isEmpty(listCarInfoItemList.get(i).getCarAddress())) {
                        // Captured as final so the anonymous listener writes the address into the
                        // item that started this lookup.
                        final int finalI = i;
                        // 创建 GeoCoder 实例对象
                        final GeoCoder geoCoderSearch = GeoCoder.newInstance();
                        OnGetGeoCoderResultListener getGeoCoderResultListener = new OnGetGeoCoderResultListener() {
                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult result) {
                                // Only reverseGeoCode is issued here, so this forward result
                                // branch does nothing.
                                if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                                    // 有地址信息，但是没有结果
                                }
                            }

                            @Override
                            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                                // On success the address is written into the caller's list item;
                                // on error the item keeps its empty address, but the lookup still
                                // counts as done.
                                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                                    listCarInfoItemList.get(finalI).setCarAddress(result.getAddress());
                                } else {
                                    // 错误
                                    Log.e(LOGTAG, "没有检索到地址结果");
                                }
                                areaIndex++;
                                // Fires once areaIndex reaches areaCount; with 2 lookups,
                                // whichever finishes second triggers onOver with {2}. The value is
                                // the number attempted, not the number resolved.
                                if (areaIndex >= areaCount && overListener != null) {
                                    overListener.onOver(new Integer[]{areaCount});
                                }
                                if (geoCoderSearch != null) {
                                    // Destroyed only after its result is handled, because this
                                    // callback belongs to this GeoCoder.
                                    geoCoderSearch.destroy();
                                }
                            }
                        };
                        try {
                            Log.e(LOGTAG, "开始检索地址信息");
                            geoCoderSearch.setOnGetGeoCodeResultListener(getGeoCoderResultListener);
                            // Lat and lng are stored as strings; a value Double.parseDouble
                            // rejects throws here and goes to the catch below, and no request is
                            // sent.
                            geoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                    .location(new LatLng(Double.parseDouble(listCarInfoItemList.get(i).getLat()), Double.parseDouble(listCarInfoItemList.get(i).getLng()))));
                            Log.e(LOGTAG, "发送检索地址信息完成");
                        } catch (Exception e) {
                            Log.e(LOGTAG, "发送检索地址信息异常");
                            // A lookup that could not be sent is counted as finished, so
                            // completion still fires once every empty item has been tried.
                            areaIndex++;
                            if (areaIndex >= areaCount && overListener != null) {
                                overListener.onOver(new Integer[]{areaCount});
                            }
                            if (geoCoderSearch != null) {
                                geoCoderSearch.destroy();
                            }
                        }
                    }
                }
            } else {
                if (overListener != null) {
                    // Nothing to resolve, so completion is reported at once with a count of 0.
                    overListener.onOver(new Integer[]{0});
                }
            }
        }
    }
}
