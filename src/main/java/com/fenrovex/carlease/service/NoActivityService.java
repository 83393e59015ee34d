/*
 * Sends HTTP requests that need no Activity: updating the push channel id on the server, and
 * locating the device from a mobile cell through the AMap location service. Both go through one
 * shared HttpUtils built with the 60 s timeout and one Gson instance.
 * phoneLogin_pushUpdateChannelId builds its request from the static BaseService.baiduPushChannelId
 * and runs it through baseHttpRequest, whose internal listener only logs success. getGISLacByAMap
 * posts a hand-built XML body, cuts latitude and longitude out of the XML reply by string search,
 * and hands a converted LatLng to the caller's listener.
 */
package com.fenrovex.carlease.service;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.fenrovex.carlease.api.vo.BaseRequest;
import com.fenrovex.carlease.api.vo.BaseResponse;
import com.fenrovex.carlease.api.vo.login.PushUpdateChannelIdRequest;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.baidu.BaiduUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Desc:与Activity没有交互的Service
 * Project:carlease
 */
public class NoActivityService {
    private static final String LOGTAG = NoActivityService.class.getSimpleName();

    /**
     * Used both as the form encoding in baseHttpRequest and as the charset of the XML body entity.
     */
    private static final String httpCharset = "UTF-8";
    /**
     * 60 * 1000 = 60000. This is passed to the HttpUtils constructor, so every request from this
     * instance shares it.
     */
    private static final int httpConnTimeout = 60 * 1000;

    /**
     * Used only by phoneLogin_pushUpdateChannelId; the outcome is logged on success and returned
     * to no caller.
     */
    private OnHttpStateListener<BaseResponse> baseResponseOnHttpStateListener = new OnHttpStateListener<BaseResponse>() {
        @Override
        public void OnHttpState(Type type, BaseResponse response) {
            if (Type.SUCCESS == type) {
                Log.d(LOGTAG, "phoneLogin_pushUpdateChannelId SUCCESS");
            }
        }
    };

    /**
     * One client shared by every request sent from this instance.
     */
    private HttpUtils http = new HttpUtils(httpConnTimeout);
    private Gson gson = new Gson();


    /**
     * The whole request is serialized to JSON and posted as the single UTF-8 form field
     * queryJsonStr. The listener may be null. SUCCESS is delivered only when the body parses and
     * status is 0. An unparseable body or a non-zero status is logged and delivered as FAILURE.
     */
    private <Request extends BaseRequest, Response extends BaseResponse> void baseHttpRequest(String requestUrl, Request request,
                                                                                              final Class<Response> tClass, final OnHttpStateListener<Response> listener) {
        // The whole request subclass is serialized, so every field it carries becomes part of
        // queryJsonStr.
        String queryJsonStr = gson.toJson(request);
        RequestParams params = new RequestParams(httpCharset);
        params.addBodyParameter("queryJsonStr", queryJsonStr);
        // Logs only the response type name, not the JSON being sent.
        Log.d(LOGTAG, "queryJsonStr for " + tClass.getSimpleName());
        // The callbacks report START, LOADING, then SUCCESS or FAILURE, each guarded against a
        // null listener.
        http.send(HttpRequest.HttpMethod.POST, requestUrl,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        Log.d(LOGTAG, "onStart");
                        if (listener != null) {
                            listener.OnHttpState(OnHttpStateListener.Type.START, null);
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        Log.d(LOGTAG, "onLoading：total=" + total + "；current=" + current + "；isUploading=" + isUploading);
                        if (listener != null) {
                            listener.OnHttpState(OnHttpStateListener.Type.LOADING, null);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Response response = null;
                        try {
                            String jsonStr = responseInfo.result;
                            Log.d(LOGTAG, "onSuccess：jsonStr=" + jsonStr);
                            // A parse exception is caught and logged, leaving response null so it
                            // is reported as FAILURE below instead of escaping the callback.
                            response = gson.fromJson(jsonStr, tClass);
                        } catch (Exception e) {
                            Log.e(LOGTAG, "onSuccess error" + e.toString());
                        }
                        if (listener != null) {
                            // This try also catches anything thrown by the listener itself, so an
                            // exception from the listener is only logged.
                            try {
                                if (response != null) {
                                    if (response.getStatus() != 0) {
                                        // The server's error text replaces this default when
                                        // present, but it is only logged; the listener receives
                                        // FAILURE with a null body.
                                        String mess = "获得信息错误";
                                        if (!StringToolkit.isEmpty(response.getError())) {
                                            mess = response.getError();
                                        }
                                        Log.e(LOGTAG, "onSuccess error" + mess);
                                        listener.OnHttpState(OnHttpStateListener.Type.FAILURE, null);
                                    } else {
                                        listener.OnHttpState(OnHttpStateListener.Type.SUCCESS, response);
                                    }
                                } else {
                                    Log.e(LOGTAG, "onSuccess error请求数据异常");
                                    listener.OnHttpState(OnHttpStateListener.Type.FAILURE, null);
                                }
                            } catch (Exception e) {
                                Log.e(LOGTAG, "json error:" + e.toString());
                            }
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network or HTTP errors reach the listener as FAILURE with no detail; msg
                        // is only logged.
                        Log.e(LOGTAG, "onFailure：" + msg);
                        if (listener != null) {
                            listener.OnHttpState(OnHttpStateListener.Type.FAILURE, null);
                        }
                    }
                });
    }

    /**
     * 百度推送---更新服务器channel_id
     */
    public void phoneLogin_pushUpdateChannelId() {
        PushUpdateChannelIdRequest pushUpdateChannelIdRequest = new PushUpdateChannelIdRequest();
        // iniRequest runs before the channel id is set; the id is copied from the static
        // BaseService field as it stands at call time.
        pushUpdateChannelIdRequest.iniRequest();
        pushUpdateChannelIdRequest.setChannelId(BaseService.baiduPushChannelId);
        String requestUrl = "https://wap.carlease.example:8989/wgs/phoneLogin/pushUpdateChannelId.json";
        // Results go to the internal listener, so the caller learns nothing of the outcome.
        baseHttpRequest(requestUrl, pushUpdateChannelIdRequest, BaseResponse.class, baseResponseOnHttpStateListener);
    }

    /**
     * Looks up a cell by lac, cellid and mnc and reports SUCCESS with a LatLng converted by
     * BaiduUtils.googleToBd09ll, or SUCCESS with null when the reply has no usable coordinates;
     * only a transport failure gives FAILURE.
     */
    public void getGISLacByAMap(int lac, int cellid, int mnc, final OnHttpStateListener<LatLng> listener) {
        String queryJsonStr = null;
        try {
            // The country code sent is fixed; only mnc, lac and cellid vary per call.
            int mcc = 460;
            String imei = null;
            Log.e(LOGTAG, "lac=" + lac + ";cellid=" + cellid + ";mnc" + mnc);

            // The body is assembled as text, with each value appended directly between its tags.
            StringBuffer paramString = new StringBuffer("<?xml version=\"1.0\" encoding=\"GBK\" ?>");
            paramString.append("<location>");
            paramString.append("<license>YOUR_AMAP_LICENSE</license><src>autonavi</src>");
            paramString
                    .append("<imei>").append(imei).append("</imei>");
            // The network, cdma and signal elements are constant text, not read from the device.
            paramString.append("<network>NetworkInfo: type: mobile[UMTS], state: CONNECTED/CONNECTED, reason: apnSwitched, extra: 3gnet, roaming: false, failover: false, isAvailable: true</network><cdma>0</cdma>");
            paramString
                    .append("<mcc>").append(mcc).append("</mcc>");
            paramString
                    .append("<mnc>").append(mnc).append("</mnc>");
            paramString
                    .append("<lac>").append(lac).append("</lac>");
            paramString
                    .append("<cellid>").append(cellid).append("</cellid>");
            paramString
                    .append("<signal>-95</signal>");
            paramString
                    .append("</location>");

            String requestUrl = "http://aps.amap.com/APS/r";
            RequestParams params = new RequestParams(httpCharset);
            params.setContentType("text/xml");
            params.setHeader("Content-Type", "application/soap+xml;charset=UTF-8");
            // StringEntity throws UnsupportedEncodingException for an unknown charset name, which
            // is why the whole method sits in the try.
            StringEntity bodyEntity = new StringEntity(paramString.toString(), httpCharset);
            params.setBodyEntity(bodyEntity);
            Log.d(LOGTAG, "queryJsonStr=" + queryJsonStr);
            http.send(HttpRequest.HttpMethod.POST, requestUrl,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            Log.e(LOGTAG, "onStart");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            Log.e(LOGTAG, "onLoading：total=" + total + "；current=" + current + "；isUploading=" + isUploading);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e(LOGTAG, "onSuccess：jsonStr=" + responseInfo.result);
                            LatLng latLng = null;
                            if (!StringToolkit.isEmpty(responseInfo.result)) {
                                // Only text before the first </location> is searched; k > 0 also
                                // rejects a reply that begins with that tag.
                                int k = responseInfo.result.indexOf("</location>");
                                if (k > 0) {
                                    double lat = 0;
                                    double lng = 0;
                                    String tmp = responseInfo.result.substring(0, k);
                                    // <ceny> gives the latitude and <cenx> the longitude, and 6 is
                                    // the length of the opening tag; e.g.
                                    // <cenx>116.39</cenx><ceny>39.91</ceny></location> gives lat
                                    // 39.91 and lng 116.39.
                                    k = tmp.indexOf("<ceny>");
                                    int n = tmp.indexOf("</ceny>");
                                    // A missing tag, or a closing tag found before the opening
                                    // one, leaves the value at 0.
                                    if (k > 0 && n > k) {
                                        String str = tmp.substring(k + 6, n).trim();
                                        Log.e(LOGTAG, "onSuccess：lat=" + str);
                                        lat = Double.parseDouble(str);
                                    }
                                    k = tmp.indexOf("<cenx>");
                                    n = tmp.indexOf("</cenx>");
                                    if (k > 0 && n > k) {
                                        String str = tmp.substring(k + 6, n);
                                        Log.e(LOGTAG, "onSuccess：lng=" + str);
                                        lng = Double.parseDouble(str);
                                    }
                                    // A zero or negative value counts as missing. Only when both
                                    // are positive is a LatLng built and passed through
                                    // BaiduUtils.googleToBd09ll.
                                    if (lat > 0 && lng > 0) {
                                        latLng = new LatLng(lat, lng);
                                        latLng = BaiduUtils.googleToBd09ll(latLng);
                                    }
                                }
                            }
                            if (listener != null) {
                                // SUCCESS is sent even when latLng is null, so a listener has to
                                // check the value.
                                listener.OnHttpState(OnHttpStateListener.Type.SUCCESS, latLng);
                            }
                        }


                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.e(LOGTAG, "onFailure：" + msg);
                            if (listener != null) {
                                listener.OnHttpState(OnHttpStateListener.Type.FAILURE, null);
                            }
                        }
                    });

        } catch (UnsupportedEncodingException ex) {
            // On an encoding failure nothing is sent and the listener is never called.
            ex.printStackTrace();
        }
    }
}
