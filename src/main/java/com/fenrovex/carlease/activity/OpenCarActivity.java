/*
 * Shows a reserved car and walks the user through unlocking and starting it. onCreate copies the
 * car's terminal and Bluetooth address from the intent extra into static BaseService fields,
 * builds a BluetoothUtil from them, and then fills the screen and map in iniData. Controls unlock
 * in sequence: a 0 result from the Bluetooth connection enables unlock, an unlock tap enables
 * run-car, and run-car calls service.pay. A successful payment stores the drive report id and
 * hands over to RunCarActivity. The map view follows the activity lifecycle, and the Bluetooth
 * link is released with the activity.
 */
package com.fenrovex.carlease.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.car.PayResponse;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoItem;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.NoActivityService;
import com.fenrovex.carlease.service.OpenCarService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.util.bluetooth.BluetoothUtil;
import com.fenrovex.carlease.view.BdmapManCarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 文件名： OpenCarActivity
 * 描述 ：开锁页面
 */
public class OpenCarActivity extends AppCompatActivity {

    /**
     * Extra key under which the caller passes the Serializable ListCarInfoItem; onCreate and
     * iniData both read it.
     */
    public static final String LOAD_DATA_NAME = "LOAD_DATA_NAME";
    private static final String LOGTAG = OpenCarActivity.class.getSimpleName();

    @ViewInject(R.id.btnUnLock)
    private ImageButton btnUnLock;

    @ViewInject(R.id.btnRunCar)
    private ImageButton btnRunCar;

    @ViewInject(R.id.testTextView)
    private TextView testTextView;

    @ViewInject(R.id.orderCarTitle)
    private TextView orderCarTitle;

    @ViewInject(R.id.carAddress)
    private TextView carAddress;

    @ViewInject(R.id.carNo)
    private TextView carNo;

    @ViewInject(R.id.xhmile)
    private TextView xhmile;

    //车辆单车数据
    private ListCarInfoItem listcarInfoItem;

    //百度地图
    @ViewInject(R.id.bdmapManCarView)
    private BdmapManCarView bdmapManCarView;
    //导航的目的地
    private LatLng desLatLng;

    //paysService
    private OpenCarService service;

    //蓝牙工具类
    private BluetoothUtil bluetoothUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_car);

        ViewUtils.inject(this);

        service = new OpenCarService(this);

        // The name is "HR:" plus this car's terminal, e.g. terminal "T01" gives "HR:T01", and the
        // address is this car's MAC. Both must be set before the BluetoothUtil constructor, which
        // receives them.
        ListCarInfoItem car = (ListCarInfoItem) getIntent().getSerializableExtra(LOAD_DATA_NAME);
        // These are static fields on BaseService, so they overwrite any values an earlier screen
        // stored there.
        BaseService.terminal = car.getTerminal();
        BaseService.bluetoothAddress = car.getBluetoothMac();
        BaseService.bluetoothName = "HR:" + BaseService.terminal;
        bluetoothUtil = new BluetoothUtil(this, BaseService.bluetoothName, BaseService.bluetoothAddress);
        // iniData must come after bluetoothUtil is built, since it attaches the listener to it and
        // calls init().
        iniData();
    }

    private void iniData() {

        // Unlock becomes enabled only in bluetoothConnectSuccess, and run-car only in
        // btnUnLockOnClick, which forces the order connect, unlock, start.
        btnUnLock.setEnabled(false);
        btnUnLock.setBackgroundResource(R.mipmap.kshui);
        btnRunCar.setEnabled(false);

        //测试
        bluetoothUtil.testTextView = testTextView;
        // The connect callback is attached before init() so it is in place once initialisation
        // starts.
        bluetoothUtil.setBluetoothConnectSuccess(bluetoothConnectSuccess);
        bluetoothUtil.init();

        listcarInfoItem = (ListCarInfoItem) getIntent().getSerializableExtra(LOAD_DATA_NAME);

        BaseService.terminal = listcarInfoItem.getTerminal();
        BaseService.orderId = listcarInfoItem.getOrderId();

        orderCarTitle.setText(listcarInfoItem.getCarNo());
        carNo.setText(listcarInfoItem.getCarNo());
        // Mileage is shown as the bare number with no unit, and the view is left as it is when the
        // value is null.
        if (listcarInfoItem.getXhmile() != null)
            xhmile.setText(String.valueOf(listcarInfoItem.getXhmile()));


        //渲染导航图
        if (listcarInfoItem != null) {
            // Coordinates win when both latitude and longitude are non-empty; otherwise a
            // non-empty cell id triggers a cell-tower lookup; with neither, the map and address
            // stay unset.
            if (!StringToolkit.isEmpty(listcarInfoItem.getLat()) && !StringToolkit.isEmpty(listcarInfoItem.getLng())) {
                double bdLat = Double.parseDouble(listcarInfoItem.getLat());
                double bdlng = Double.parseDouble(listcarInfoItem.getLng());
                desLatLng = new LatLng(bdLat, bdlng);
                //显示建模地图
                bdmapManCarView.showCarByMap(desLatLng);
                //显示地址名
                bdmapManCarView.getReverseGeoCoder(desLatLng, overListenerReverseGeoCoder);
            } else if (!StringToolkit.isEmpty(listcarInfoItem.getCeiid())) {
                NoActivityService noActivityService = new NoActivityService();
                // Location area code and cell id are read as hexadecimal, so "1A" gives 26, while
                // the operator code is read as decimal.
                int lac = Integer.parseInt(listcarInfoItem.getLac(), 16);
                int cellid = Integer.parseInt(listcarInfoItem.getCeiid(), 16);
                int mnc = Integer.parseInt(listcarInfoItem.getOperator());
                // The lookup answers asynchronously through latLngOnHttpStateListener, which draws
                // the map once a position arrives.
                noActivityService.getGISLacByAMap(lac, cellid, mnc, latLngOnHttpStateListener);
            }
        }
    }

    /**
     *    蓝牙 打开 返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK leads to startBluetooth; a declined prompt does not.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            UIUtil.showToast(getApplicationContext(), "允许开启蓝牙");
            bluetoothUtil.startBluetooth();
        } else {
            UIUtil.showToast(getApplicationContext(), "禁止开启蓝牙");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据基站信息获取经纬度成功
     */
    private OnHttpStateListener<LatLng> latLngOnHttpStateListener = new OnHttpStateListener<LatLng>() {
        @Override
        public void OnHttpState(Type type, LatLng latLng) {
            // Only a SUCCESS result sets desLatLng and draws the map; any other type leaves the
            // screen without a position.
            if (Type.SUCCESS == type) {
                desLatLng = latLng;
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
            // Only the first string is used as the address; a null or empty result leaves the
            // address text as it was.
            if (result != null && result.length > 0) {
                carAddress.setText(result[0]);
            }
        }
    };

    /**
     * 打开连接成功
     */
    private OnOverListener<Integer> bluetoothConnectSuccess =new OnOverListener<Integer>() {

        @Override
        public void onOver(Integer... result) {
            // Only a first value of 0 counts as connected; an empty argument list or any other
            // code shows the retry toast, and unlock stays disabled.
            if(result.length>0&&result[0]==0) {
                btnUnLock.setEnabled(true);
                btnUnLock.setBackgroundResource(R.mipmap.kslv);
            }else {
                UIUtil.showToast(getApplicationContext(),"连接设备异常，请重试");
            }
        }
    };

    /**
     * 支付请求成功
     */
    private OnHttpStateListener<PayResponse> payResponseOnHttpStateListener = new OnHttpStateListener<PayResponse>() {
        @Override
        public void OnHttpState(Type type, PayResponse payResponse) {
            if (Type.SUCCESS == type) {
                //刷新全局变量drivereportId
                if (payResponse.getDrivereportId() != null && payResponse.getDrivereportId() > -1) {
                    BaseService.drivereportId = payResponse.getDrivereportId();
                }
                UIUtil.showToast(getApplicationContext(), "发送点火指令");
                // Calling finish() after starting RunCarActivity removes this screen, so Back from
                // the driving screen does not return here.
                Intent intent = new Intent(OpenCarActivity.this, RunCarActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * 发送开门指令
     */
    @OnClick(R.id.btnUnLock)
    private void btnUnLockOnClick(View v) {
        UIUtil.showToast(getApplicationContext(), "发送开门指令");

        // Within this method only button state changes: unlock returns to its initial background
        // and run-car is enabled.
        btnUnLock.setBackgroundResource(R.mipmap.kshui);
        btnRunCar.setBackgroundResource(R.mipmap.qdlv);
        btnRunCar.setEnabled(true);
    }

    /**
     * 发起支付并跳转行车页面
     */

    @OnClick(R.id.btnRunCar)
    private void btnRunCarOnClick(View v) {
        // Nothing on screen changes until the pay listener reports SUCCESS; other result types are
        // ignored there.
        service.pay(payResponseOnHttpStateListener);
    }

    @Override
    protected void onDestroy() {
        // The Bluetooth connection and the map view are released before the activity is torn down.
        bluetoothUtil.destroy();
        bdmapManCarView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is driven by the activity's resume, pause and destroy callbacks.
        bdmapManCarView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bdmapManCarView.onPause();
    }
}
