/*
 * Wraps a Baidu MapView in a layout that tracks the user's position, draws markers, shapes and
 * walking routes, and looks up addresses for coordinates. Construction inflates the layout and
 * registers a broadcast receiver for SDK key and network errors. It also starts location updates;
 * their listener moves the my-location layer and, on the first fix, centres the map and runs any
 * walking search queued earlier. Route and reverse-geocode searches are asynchronous and report
 * back through listener fields held here. The host must forward onResume and onPause, and call
 * onDestroy to unregister the receiver, stop location and release the map and search objects.
 */
package com.fenrovex.carlease.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.UIUtil;

import java.util.List;

public class BdmapManCarView extends LinearLayout{
    private final static String LOGTAG = BdmapManCarView.class.getSimpleName();
    private Context mContext;
    // 定位相关
    private LocationClient mLocClient;
    /**
     * Cleared by the first fix only, so the camera recentres and a queued route is planned once
     * per view; later fixes just update the location layer.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    private BaiduMap mBaiduMap;
    private MapView bMapView;
    /**
     * Latest fix in bd09ll coordinates, written by the location listener and used as the walking
     * start; it stays null until the first fix arrives.
     */
    private LatLng manLocation;
    /**
     * Destination of a walking route asked for before the first fix; the first fix plans it.
     */
    private LatLng routeToLatLng;
    /**
     * Last position passed to any of the three marker methods; each call overwrites it.
     */
    private LatLng carLocation;
    private BDLocationListener manListener = new ManLocationListenner();
    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    private SDKReceiver mReceiver;
    /**
     * Created in initView and destroyed in onDestroy; its result listener is attached again on
     * each routePlanSearch call.
     */
    private RoutePlanSearch mSearch;// 路线规划
    /**
     * Only walking searches are issued from this view, so only the walking callback does any work.
     */
    private OnGetRoutePlanResultListener getRoutePlanResultListener = new OnGetRoutePlanResultListener(){

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            // A null result or any error code shows a not-found toast and returns, so only
            // NO_ERROR reaches the drawing step below.
            if ( walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR ) {
                UIUtil.showToast(mContext, "抱歉，未找到结果");
                return;
            }
            if ( walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR ){
                return;
            }
            if ( walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR ) {
                // Draws the first route line as a new overlay and zooms to fit it; earlier routes
                // and markers stay on the map, and this overlay becomes the map's marker-click
                // listener.
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                WalkingRouteLine r = walkingRouteResult.getRouteLines().get(0);
                overlay.setData(r);
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

        }
    };

    /**
     * Single slot for the caller of the latest getReverseGeoCoder; a second call before the first
     * result arrives replaces it, so both results go to the newer listener.
     */
    private OnOverListener<String> overListenerReverseGeoCoder = null;
    private GeoCoder geoCoderSearch;// 根据坐标寻址
    private OnGetGeoCoderResultListener getGeoCoderResultListener = new OnGetGeoCoderResultListener(){

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if ( geoCodeResult != null ) {
                if (geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                }
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Only a successful result reaches the listener, as a one-element array holding the
            // address; on failure the result is only logged and the caller gets no callback.
            if ( reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                if ( overListenerReverseGeoCoder != null ) {
                    overListenerReverseGeoCoder.onOver(new String[]{reverseGeoCodeResult.getAddress()});
                }
            } else {
                Log.d(LOGTAG, "没有找到检索到地址结果");
            }
        }
    };

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    private class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            // Actions match the two strings registered in initView; any other action is ignored.
            if (s.equals("permission check error")) {
                UIUtil.showToast(mContext,"地图授权配置错误");
            } else if (s.equals("network error")) {
                UIUtil.showToast(mContext,"网络错误");
            }
        }
    }
    public BdmapManCarView( Context context ) {
        super(context);
        initView( null, context, 0 );
    }
    public BdmapManCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView( attrs, context, 0 );
    }
    public BdmapManCarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView( attrs, context, defStyle );
    }
    private void initView(AttributeSet attrs, Context context, int defStyle) {
        mContext = context;
        // The layout must be inflated into this view first so findViewById below can find the
        // MapView.
        View.inflate(context, R.layout.view_bdmap_man_car_layout, this);

        bMapView = (MapView)findViewById(R.id.bMapView);
        /**
         * 注册 SDK 广播监听者
         */
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        // Registered on the context passed to the constructor; onDestroy unregisters it on that
        // same context, and without that call the registration outlives the view.
        mContext.registerReceiver(mReceiver, iFilter);

        //初始化BMap
        mBaiduMap = bMapView.getMap();
        // 地图初始化
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        //开启图层定位
        autoLocStart();
        // 路线规划
        mSearch = RoutePlanSearch.newInstance();
        // 根据经纬度获取地址
        geoCoderSearch = GeoCoder.newInstance();
    }

    /**
     * 图层-画多边形
     * @param lngLats 经纬度
     */
    public void showPolygon( List<LatLng> lngLats) {
        //构建用户绘制多边形的Option对象
        OverlayOptions polygonOption = new PolygonOptions()
                .points(lngLats)
                .stroke(new Stroke(5, 0xAA00FF00))
                .fillColor(0xAAFFFF00);
        //在地图上添加多边形Option，用于显示
        mBaiduMap.addOverlay(polygonOption);
    }

    /**
     * 圆形
     * @param latlng 经纬度
     * @param radius 半径
     */
    public void showCircular( LatLng latlng, int radius ) {
        // The radius is passed through unchanged; each call adds another circle overlay without
        // removing earlier ones.
        OverlayOptions circleOption = new CircleOptions()
                .center(latlng)
                .radius(radius)
                .stroke(new Stroke(5, 0xAA00FF00))
                .fillColor(0xAAFFFF00);
        mBaiduMap.addOverlay(circleOption);
    }

    /**
     * 车辆图片显示
     * @param sourceLatLng
     */
    public void showCarByMap(LatLng sourceLatLng) {
        // Any exception while loading the icon or adding the marker becomes a toast, so it is
        // never thrown to the caller; each call adds a new marker.
        try {
            carLocation = sourceLatLng;
            //校准图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.car_001);
            // 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(carLocation).icon(bitmap);
            // 在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        } catch (Exception e) {
            UIUtil.showToast(mContext, "展示车辆信息异常");
        }
    }
    /**
     * 车辆租赁标记展示
     * @param sourceLatLng
     */
    public void showStartByMap(LatLng sourceLatLng) {
        // Same steps as showCarByMap with the lease icon; it also overwrites carLocation.
        try {
            carLocation = sourceLatLng;
            //校准图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.lease);
            // 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(carLocation).icon(bitmap);
            // 在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        } catch (Exception e) {
            UIUtil.showToast(mContext, "展示车辆信息异常");
        }
    }
    /**
     * 车辆行驶结束标记展示
     * @param sourceLatLng
     */
    public void showEndByMap(LatLng sourceLatLng) {
        // Same steps as showCarByMap with the end icon; it also overwrites carLocation.
        try {
            carLocation = sourceLatLng;
            //校准图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.over);
            // 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(carLocation).icon(bitmap);
            // 在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        } catch (Exception e) {
            UIUtil.showToast(mContext, "展示车辆信息异常");
        }
    }

    /**
     * 开启定位
     */
    private void autoLocStart( ) {
        // An existing client is reused, but the listener is registered again on every call; here
        // the method runs once, from initView.
        if ( mLocClient == null ) {
            mLocClient = new LocationClient(mContext);
        }
        mLocClient.registerLocationListener(manListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型,bd09ll为默认常量代码
        // Requests a fix about every 1000 ms, so the listener fires repeatedly rather than once.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
    /**
     * 关闭定位
     */
    private void autoLocStop( ) {
        // 定位停止
        if ( mLocClient != null ) {
            mLocClient.stop();
        }
    }
    /**
     * 卸载资源
     */
    public void onDestroy() {
        //取消注册SDK广播
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        // 定位停止
        autoLocStop();
        // 退出时销毁定位
        if ( mBaiduMap != null ) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if ( bMapView != null ) {
            bMapView.onDestroy();
            // Clearing the field makes the location listener ignore any fix that arrives after
            // destruction.
            bMapView = null;
        }
        // 路线规划
        if ( mSearch != null ) {
            mSearch.destroy();
        }
        // 根据经纬度获取地址
        if (geoCoderSearch != null){
            geoCoderSearch.destroy();
        }
    }
    /**
     * 初始化资源
     */
    public void onResume() {
        // bMapView is null after onDestroy, so these lifecycle calls are only valid before it.
        bMapView.onResume();
    }
    /**
     * 停止资源
     */
    public void onPause() {
        bMapView.onPause();
    }

    /**
     * 步行搜索线路图
     */
    public void routePlanSearch( LatLng toLatLng ) {
        // 设置查询回调
        mSearch.setOnGetRoutePlanResultListener(getRoutePlanResultListener);
        // The start is the latest location fix. Before the first fix arrives, manLocation is still
        // null, so the destination is kept and the first fix plans the route.
        if (manLocation == null) {
            // Calling again before the first fix overwrites the queued destination, so only the
            // last one is planned.
            routeToLatLng = toLatLng;
            return;
        }
        // Example: a fix at (39.9, 116.4) and a target at (39.91, 116.41) issue one walking search
        // between them, and the result arrives in getRoutePlanResultListener.
        PlanNode stNode = PlanNode.withLocation(manLocation);
        PlanNode enNode = PlanNode.withLocation(toLatLng);
        // 走路的开始地址到结束的地址
        mSearch.walkingSearch((new WalkingRoutePlanOption())
                .from(stNode)
                .to(enNode));

    }
    /**
     * 根据经纬度查地址名
     * @param findLatLng
     * @param overListener
     */
    public void getReverseGeoCoder(LatLng findLatLng, OnOverListener<String> overListener ) {
        try {
            // Both coordinates must be positive; null, zero or negative values, e.g. (0, 116.4),
            // answer at once with the not-found string and start no search.
            if ( findLatLng == null || findLatLng.longitude <= 0 || findLatLng.latitude <= 0 ) {
                if ( overListener != null ) {
                    overListener.onOver(new String[]{"地址未找到"});
                }
                return;
            }
            geoCoderSearch.setOnGetGeoCodeResultListener(getGeoCoderResultListener);
            // Stored before the search starts so the asynchronous result callback can reach it.
            overListenerReverseGeoCoder = overListener;
            geoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(findLatLng));
        } catch (Exception e) {
            // Errors while starting the search also answer with the not-found string.
            if ( overListener != null ) {
                overListener.onOver(new String[]{"地址未找到"});
            }
        }
    }

    /**
     * 当前位置管理人员监听器
     */
    private class ManLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || bMapView == null) {
                return;
            }
            // 当前位置
            manLocation = new LatLng(location.getLatitude(), location.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Runs on every fix, so the location layer and manLocation always reflect the most
            // recent position.
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                // A destination queued by routePlanSearch before any fix is planned now that
                // manLocation is set; routeToLatLng is not cleared, but isFirstLoc keeps this
                // branch from running twice.
                if (routeToLatLng != null) {
                    routePlanSearch(routeToLatLng);
                }
            }
        }
    }
}
