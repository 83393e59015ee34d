/*
 * Shows one car offered for reservation and lets the user navigate to it or reserve it. The car
 * arrives as a Serializable extra, and iniData fills the texts and places the car on the map. The
 * position comes from stored coordinates or, failing that, from a cell-tower lookup whose result
 * comes back later through a listener and is reverse-geocoded into the address text. Reserving
 * sends the car's terminal to OrderCarService; on success the returned order id and the terminal
 * are written to static BaseService fields and the screen closes.
 */
package com.fenrovex.carlease.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.car.OrderStartResponse;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoItem;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.NoActivityService;
import com.fenrovex.carlease.service.OrderCarService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.view.BdmapManCarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 文件名： OrderCarActivity
 * 描述 ：预约车辆页面
 */
public class OrderCarActivity extends AppCompatActivity {

    /**
     * Extra key for the ListCarInfoItem passed in by the caller.
     */
    public static final String LOAD_DATA_NAME = "LOAD_DATA_NAME";
    private static final String LOGTAG = OrderCarActivity.class.getSimpleName();

    //车辆单车数据
    private ListCarInfoItem listcarInfoItem;

    //百度地图
    @ViewInject(R.id.bdmapManCarView)
    private BdmapManCarView bdmapManCarView;

    //orderService
    private OrderCarService service;

    //导航的目的地
    private LatLng desLatLng;

    @ViewInject(R.id.orderCarTitle)
    private TextView orderCarTitle;

    @ViewInject(R.id.carAddress)
    private TextView carAddress;

    @ViewInject(R.id.carNo)
    private TextView carNo;

    @ViewInject(R.id.xhmile)
    private TextView xhmile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_car);

        ViewUtils.inject(this);

        service = new OrderCarService(this);

        // Any exception from iniData, such as a missing extra or an unparsable number, is logged
        // and shown as a toast, and the screen stays open with whatever was filled before the
        // failure.
        try {
            iniData();
        } catch (Exception e) {
            Log.e(LOGTAG, "预约车辆页面加载数据异常：" + e.toString());
            UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出后重试");
        }
    }

    private void iniData() {
        listcarInfoItem = (ListCarInfoItem) getIntent().getSerializableExtra(LOAD_DATA_NAME);
        if (listcarInfoItem == null) {
            UIUtil.showToast(getApplicationContext(), "参数异常");
        }
        orderCarTitle.setText(listcarInfoItem.getCarNo());
        carAddress.setText("");
        carNo.setText(listcarInfoItem.getCarNo());

        if(listcarInfoItem.getXhmile()!=null) {
            // The mileage gets the prefix text and a km unit, so a value of 120 is shown as 120km
            // after the prefix.
            xhmile.setText("续航里程：" + listcarInfoItem.getXhmile()+"km");
        }

        // Stored coordinates are preferred; the cell lookup runs only when they are missing and a
        // cell id is present.
        if (!StringToolkit.isEmpty(listcarInfoItem.getLat()) && !StringToolkit.isEmpty(listcarInfoItem.getLng())) {
            double bdLat = Double.parseDouble(listcarInfoItem.getLat());
            double bdlng = Double.parseDouble(listcarInfoItem.getLng());
            desLatLng = new LatLng(bdLat, bdlng);
            //显示建模地图
            bdmapManCarView.showCarByMap(desLatLng);
            //显示地址名
            bdmapManCarView.getReverseGeoCoder(desLatLng, overListenerReverseGeoCoder);
        }else if(!StringToolkit.isEmpty(listcarInfoItem.getCeiid())){
            NoActivityService noActivityService=new NoActivityService();
            // Location area code and cell id are hexadecimal, so "FF" gives 255; the operator code
            // is decimal.
            int lac=Integer.parseInt(listcarInfoItem.getLac(),16);
            int cellid=Integer.parseInt(listcarInfoItem.getCeiid(),16);
            int mnc=Integer.parseInt(listcarInfoItem.getOperator());
            noActivityService.getGISLacByAMap(lac,cellid,mnc,latLngOnHttpStateListener);
        }
    }

    /**
     * 根据基站信息获取经纬度成功
     */
    private OnHttpStateListener<LatLng> latLngOnHttpStateListener=new OnHttpStateListener<LatLng>() {
        @Override
        public void OnHttpState(Type type, LatLng latLng) {
            // Other result types leave the map and address unchanged.
            if(Type.SUCCESS==type){
                desLatLng=latLng;
                //显示建模地图
                bdmapManCarView.showCarByMap(desLatLng);
                //显示地址名
                bdmapManCarView.getReverseGeoCoder(desLatLng, overListenerReverseGeoCoder);
            }
        }
    };
    /**
     * 反地理编码成功
     */
    private OnOverListener<String> overListenerReverseGeoCoder = new OnOverListener<String>() {
        @Override
        public void onOver(String... result) {
            // Only the first string is shown; a null or empty result leaves the cleared address
            // text.
            if (result != null && result.length > 0) {
                carAddress.setText(result[0]);
            }
        }
    };

    /**
     * 导航
     */
    @OnClick(R.id.btnNavigation)
    private void btnNavigationOnClick(View v) {
        // desLatLng is null until either coordinates were parsed in iniData or the cell lookup
        // succeeded.
        bdmapManCarView.routePlanSearch(desLatLng);
    }


    /**
     * 预约车辆
     */
    @OnClick(R.id.btnOrder)
    private void btnOrderOnClick(View v) {
        // The reservation uses this car's terminal; the outcome arrives in
        // orderStartResponseOnHttpStateListener.
        service.orderStartFast(listcarInfoItem.getTerminal(), orderStartResponseOnHttpStateListener);
    }

    /**
     * 预约车辆成功
     */
    private OnHttpStateListener<OrderStartResponse> orderStartResponseOnHttpStateListener = new OnHttpStateListener<OrderStartResponse>() {
        @Override
        public void OnHttpState(Type type, OrderStartResponse orderStartResponse) {
            // Only SUCCESS stores state and closes the screen; a failed reservation leaves it open
            // for another try.
            if (Type.SUCCESS == type) {
                //刷新全局变量orderId
                BaseService.orderId = orderStartResponse.getOrderId();
                //刷新全局变量terminal
                BaseService.terminal=listcarInfoItem.getTerminal();
                // The terminal stored comes from the car shown, not from the response.
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The map view follows the activity's pause, resume and destroy callbacks.
        bdmapManCarView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bdmapManCarView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bdmapManCarView.onPause();
    }
}
