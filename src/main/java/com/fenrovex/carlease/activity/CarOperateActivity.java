/*
 * Runs one rental car on a single screen that swaps layouts: locating it, connecting over
 * Bluetooth, unlocking, starting, temporary stops and returning it. The car item arrives in the
 * launching Intent, and iniData copies its terminal, order and Bluetooth fields into static
 * BaseService fields, which the services and command builders then read. The link tap creates
 * Bluetooth4Util, posts a delayed scan with a timeout, and the connection callback enables
 * unlocking. Unlock, start and return each make a server call first; on success a Bluetooth
 * command is sent, and its acknowledgment decides the next layout. In the billing layout a trip
 * report is fetched, shown and fetched again every minute through handler until the screen is
 * destroyed.
 */
package com.fenrovex.carlease.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.car.OverResponse;
import com.fenrovex.carlease.api.vo.car.PayResponse;
import com.fenrovex.carlease.api.vo.car.SendHonkingResponse;
import com.fenrovex.carlease.api.vo.car.TravelReportItem;
import com.fenrovex.carlease.api.vo.car.TravelReportResponse;
import com.fenrovex.carlease.api.vo.car.UpdateBluetoothMacResponse;
import com.fenrovex.carlease.api.vo.car.ValidOrderResponse;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoItem;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.NoActivityService;
import com.fenrovex.carlease.service.OpenCarService;
import com.fenrovex.carlease.service.RunCarService;
import com.fenrovex.carlease.util.DateUtil;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.util.UtilOther;
import com.fenrovex.carlease.util.bluetooth4.Bluetooth4Util;
import com.fenrovex.carlease.util.car.AnalysisUtils;
import com.fenrovex.carlease.util.car.Gps;
import com.fenrovex.carlease.view.BdmapManCarView;
import com.fenrovex.carlease.view.TopBarLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

public class CarOperateActivity extends AppCompatActivity {

    //测试数据
    @ViewInject(R.id.testTextView)
    private TextView testTextView;
    /**
     * The delay between billing report fetches, in milliseconds: 1 * 60 * 1000 = 60000, so one
     * minute.
     */
    private final static int querySpace = 1 * 60 * 1000;
    private static final String LOGTAG = CarOperateActivity.class.getSimpleName();
    /**
     * Key of the Intent extra that picks the layout after linking. Any non-empty value other than
     * LOAD_ACTIVITY_TYPE_OPEN goes straight to the billing layout.
     */
    public static final String LOAD_ACTIVITY_TYPE = "LOAD_ACTIVITY_TYPE";
    public static final String LOAD_ACTIVITY_TYPE_OPEN = "LOAD_ACTIVITY_TYPE_OPEN";
    public static final String LOAD_ACTIVITY_TYPE_RUN = "LOAD_ACTIVITY_TYPE_RUN";
    /**
     * Key of the serializable ListCarInfoItem read on entry. The same key also carries the trip
     * report item to OverMessageActivity.
     */
    public static final String LOAD_DATA_NAME = "LOAD_DATA_NAME";
    /**
     * iniData overwrites this default with the Intent extra, which may be null. Null or empty
     * later leads to the open layout.
     */
    private String loadActivityType = LOAD_ACTIVITY_TYPE_OPEN;
    /**
     * Runs the billing poll. onDestroy sets it to null, and the report listener checks for null
     * before posting again.
     */
    private Handler handler = new Handler();
    /**
     * Created on the first link tap and reused by the retry button and by every door or engine
     * command. Any command sent before that tap meets null.
     */
    private Bluetooth4Util bluetoothUtil;
    private OpenCarService openCarService;
    private RunCarService runCarService;
    private ListCarInfoItem listcarInfoItem;
    /**
     * Start of the current honk window. Together with curHonkingCount it caps successful honks per
     * window.
     */
    private Date sendHonkingFirstDate;
    private int curHonkingCount = 0;
    private TravelReportResponse travelReport;
    /**
     * The car's position, taken from the item coordinates or from the cell lookup. Navigation
     * routes to it.
     */
    private LatLng desLatLng;

    /**
     * 蓝牙连接成功
     */
    public static final int BLUETOOTH_CONNECT_SUCCESS = 0;
    /**
     * 蓝牙连接异常
     */
    public static final int BLUETOOTH_CONNECT_ERROR = 1;
    /**
     * 蓝牙重新连接
     */
    public static final int BLUETOOTH_CONNECT_RESET = 2;

    /**
     * 蓝牙设备初始化异常
     */
    public static final int BLUETOOTH_CONNECT_ERROR_INI = 3;
    private Handler sendConnectHandler = new Handler();
    /**
     * Scan starter, posted one second after Bluetooth is ready: from the link tap, the retry tap,
     * or the enable prompt's result. It starts the LE scan and then arms the 15-second timeout. If
     * the scan call throws, the timeout is not armed, because it is posted after the scan.
     */
    private Runnable sendConnectRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                bluetoothUtil.scanLeDevice(true);
                connectTimeOutHandler.postDelayed(connectTimeOutRunnable, connectTimeOut);
                Log.e(CarOperateActivity.LOGTAG, "蓝牙连接:" + bluetoothUtil.isFast + ":" + BaseService.bluetoothName + " _ " + BaseService.bluetoothAddress);
            } catch (Exception e) {
                Log.e(CarOperateActivity.LOGTAG, "蓝牙连接异常:" + e.toString());
            }
        }
    };

    @ViewInject(R.id.runCarLayout)
    private LinearLayout runCarLayout;
    @ViewInject(R.id.llTemp)
    private LinearLayout llTemp;
    @ViewInject(R.id.llRun)
    private LinearLayout llRun;
    @ViewInject(R.id.startPriceCaption)
    private TextView startPriceCaption;
    @ViewInject(R.id.endPriceCaption)
    private TextView endPriceCaption;
    @ViewInject(R.id.openCarLayout)
    private LinearLayout openCarLayout;
    @ViewInject(R.id.orderCarTitle)
    private TextView orderCarTitle;
    @ViewInject(R.id.xhmile)
    private TextView xhmile;
    @ViewInject(R.id.llNavigation)
    private LinearLayout llNavigation;
    @ViewInject(R.id.llOpenUnLock)
    private LinearLayout llOpenUnLock;
    @ViewInject(R.id.btnOpenUnLock)
    private Button btnOpenUnLock;
    @ViewInject(R.id.btnOpenRunCar)
    private Button btnOpenRunCar;
    @ViewInject(R.id.carAddress)
    private TextView carAddress;
    @ViewInject(R.id.bdmapManCarView)
    private BdmapManCarView bdmapManCarView;
    @ViewInject(R.id.topBar)
    private TopBarLayout topBar;
    @ViewInject(R.id.leaseTime)
    private TextView leaseTime;
    @ViewInject(R.id.fee)
    private TextView fee;
    @ViewInject(R.id.balance)
    private TextView balance;
    private Handler connectTimeOutHandler = new Handler();
    /**
     * Connection wait before retry and exit are offered: 15 * 1000 = 15000 ms.
     */
    private int connectTimeOut = 15 * 1000;
    /**
     * Fires after the wait. It shows retry and exit only while the waiting overlay is still
     * visible. The success callback hides that overlay and removes this runnable, so a connection
     * that succeeds in time never shows the buttons.
     */
    private Runnable connectTimeOutRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (iniBluetoothLayout.getVisibility() == View.VISIBLE) {
                    btnBluetoothWait.setVisibility(View.VISIBLE);
                    btnBluetoothExit.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e(CarOperateActivity.LOGTAG, "蓝牙连接异常:" + e.toString());
            }
        }
    };
    @ViewInject(R.id.iniBluetoothLayout)
    private LinearLayout iniBluetoothLayout;
    @ViewInject(R.id.btnBluetoothWait)
    private Button btnBluetoothWait;
    @ViewInject(R.id.btnBluetoothExit)
    private Button btnBluetoothExit;
    /**
     * Bluetooth4Util reports through this listener, passing one of the BLUETOOTH_CONNECT_* codes
     * as the first element. Every call first hides the waiting overlay. Success cancels the
     * timeout, enables unlock and records the connected address. Init and connect errors show a
     * toast plus retry and exit. Reset shows the overlay again and restarts the countdown. An
     * empty array only shows a toast.
     */
    private OnOverListener<Integer> bluetoothConnectSuccess = new OnOverListener<Integer>() {
        @Override
        public void onOver(Integer... result) {
            try {
                // Hidden for every outcome; the reset branch shows it again.
                iniBluetoothLayout.setVisibility(View.GONE);
                if (result.length > 0) {
                    if (result[0].equals(BLUETOOTH_CONNECT_SUCCESS)) {
                        if (connectTimeOutHandler != null)
                            connectTimeOutHandler.removeCallbacks(connectTimeOutRunnable);
                        btnOpenUnLock.setEnabled(true);
                        // The address the util actually connected to replaces or fills in the one
                        // copied from the car item.
                        if (!StringToolkit.isEmpty(bluetoothUtil.getBlueToothAddress())) {
                            BaseService.bluetoothAddress = bluetoothUtil.getBlueToothAddress();
                            UIUtil.showToast(getApplicationContext(), BaseService.bluetoothAddress);
                        }
                        //更新蓝牙地址
                        if (!StringToolkit.isEmpty(BaseService.bluetoothAddress) && listcarInfoItem != null && StringToolkit.isEmpty(listcarInfoItem.getBluetoothMac())) {
                            openCarService.updateBluetoothMac(new OnHttpStateListener<UpdateBluetoothMacResponse>() {
                                @Override
                                public void OnHttpState(Type type, UpdateBluetoothMacResponse updateBluetoothMacResponse) {
                                    if (Type.SUCCESS == type) {
                                        // Only success is logged; a failed update shows nothing to
                                        // the user.
                                        Log.e(LOGTAG, "更新蓝牙地址：" + BaseService.bluetoothAddress);
                                    }
                                }
                            });
                        }
                    } else if (result[0].equals(BLUETOOTH_CONNECT_ERROR_INI)) {
                        UIUtil.showToast(getApplicationContext(), "蓝牙设备初始化异常，请重试");
                        btnBluetoothWait.setVisibility(View.VISIBLE);
                        btnBluetoothExit.setVisibility(View.VISIBLE);
                    } else if (result[0].equals(BLUETOOTH_CONNECT_ERROR)) {
                        UIUtil.showToast(getApplicationContext(), "蓝牙连接异常，请重试");
                        btnBluetoothWait.setVisibility(View.VISIBLE);
                        btnBluetoothExit.setVisibility(View.VISIBLE);
                    } else if (result[0].equals(BLUETOOTH_CONNECT_RESET)) {
                        try {
                            // Reset returns to the waiting state: the buttons are hidden again and
                            // the 15-second countdown starts over.
                            iniBluetoothLayout.setVisibility(View.VISIBLE);
                            btnBluetoothWait.setVisibility(View.GONE);
                            btnBluetoothExit.setVisibility(View.GONE);
                            if (connectTimeOutHandler != null)
                                connectTimeOutHandler.postDelayed(connectTimeOutRunnable, connectTimeOut);
                        } catch (Exception e) {
                            Log.e(LOGTAG, "BLUETOOTH_CONNECT_RESET Error:" + e.toString());
                            UIUtil.showToast(CarOperateActivity.this, "蓝牙重连异常：" + e.toString());
                        }
                    }
                } else {
                    UIUtil.showToast(getApplicationContext(), "蓝牙操作异常，请重试");
                }
            } catch (Exception e) {
                Log.e(LOGTAG, "bluetoothConnectSuccess error:" + e.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before iniData runs, because iniData and the layouts it loads use the
        // injected views. Its failures are caught and shown as a toast, and the screen stays open.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_operate);
        ViewUtils.inject(this);
        openCarService = new OpenCarService(this);
        runCarService = new RunCarService(this);
        try {
            iniData();
        } catch (Exception e) {
            Log.e(CarOperateActivity.LOGTAG, "车辆操作模块异常：" + e.toString());
            UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出重试");
        }
    }


    /**
     * Pending scan and timeout callbacks are removed before the handlers are nulled, so neither
     * runs against a destroyed screen. Each step has its own try so one failure does not skip the
     * rest. The pending billing poll is removed, and nulling handler stops it from scheduling
     * itself again, since its listener checks for null.
     */
    @Override
    protected void onDestroy() {
        try {
            if (sendConnectHandler != null) {
                sendConnectHandler.removeCallbacks(sendConnectRunnable);
                sendConnectHandler = null;
            }
        } catch (Exception e) {
        }
        try {
            if (connectTimeOutHandler != null) {
                connectTimeOutHandler.removeCallbacks(connectTimeOutRunnable);
                connectTimeOutHandler = null;
            }
        } catch (Exception e) {
        }
        try {
            if (bdmapManCarView != null)
                bdmapManCarView.onDestroy();
        } catch (Exception e) {
        }
        try {
            if (bluetoothUtil != null)
                bluetoothUtil.destroy();
        } catch (Exception e) {
        }

        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The map view is forwarded the same resume and pause events as the activity.
        bdmapManCarView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        bdmapManCarView.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 开启蓝牙请求的结果，取消则关闭界面
        if (requestCode == Bluetooth4Util.REQUEST_ENABLE_BLUETOOTH) {
            // Declining the prompt to turn Bluetooth on closes the screen; any other result starts
            // the scan after one second.
            if (resultCode == RESULT_CANCELED) {
                finish();
                return;
            }
            sendConnectHandler.postDelayed(sendConnectRunnable, 1 * 1000L);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the cell-tower lookup result. On success it stores the position, shows the car on
     * the map and asks for reverse geocoding to fill the address label. Failure leaves desLatLng
     * unchanged.
     */
    private OnHttpStateListener<LatLng> latLngOnHttpStateListener = new OnHttpStateListener<LatLng>() {
        @Override
        public void OnHttpState(Type type, LatLng l) {
            if (Type.SUCCESS == type) {
                desLatLng = l;
                bdmapManCarView.showCarByMap(desLatLng);
                bdmapManCarView.getReverseGeoCoder(desLatLng, overListenerReverseGeoCoder);
            }
        }
    };

    /**
     * Shows the first geocoder string as the address. A null or empty result keeps the previous
     * text.
     */
    private OnOverListener<String> overListenerReverseGeoCoder = new OnOverListener<String>() {
        @Override
        public void onOver(String... result) {
            if (result != null && result.length > 0)
                carAddress.setText(result[0]);
        }
    };

    /**
     * Only successful honk requests are counted, so a failed request does not use up one of the
     * five.
     */
    private OnHttpStateListener<SendHonkingResponse> sendHonkingResponseOnHttpStateListener = new OnHttpStateListener<SendHonkingResponse>() {
        @Override
        public void OnHttpState(Type type, SendHonkingResponse sendHonkingResponse) {
            if (Type.SUCCESS == type) {
                curHonkingCount++;
            }
        }
    };


    //region 界面操作

    /**
     * 蓝牙重连
     *
     * @param view
     */
    @OnClick(R.id.btnBluetoothWait)
    private void btnBluetoothWaitOnClick(View view) {
        // Both buttons are hidden first, so they come back only after the next timeout or error.
        btnBluetoothWait.setVisibility(View.GONE);
        btnBluetoothExit.setVisibility(View.GONE);
        try {
            // Reuses the util built on the link tap. When init returns true, the scan is posted
            // for one second later. When it returns false nothing is posted here; the
            // onActivityResult branch for Bluetooth4Util.REQUEST_ENABLE_BLUETOOTH is the other
            // place that posts the scan.
            boolean bluetoothEnabled = bluetoothUtil.init();
            Log.e(LOGTAG, "bluetoothEnabled=" + bluetoothEnabled);
            if (bluetoothEnabled)
                sendConnectHandler.postDelayed(sendConnectRunnable, 1 * 1000L);
        } catch (Exception e) {
            Log.e(LOGTAG, "btnBluetoothWaitOnClick error:" + e.toString());
        }

    }

    /**
     * 关闭蓝牙开门界面
     *
     * @param view
     */
    @OnClick(R.id.btnBluetoothExit)
    private void btnBluetoothExitOnClick(View view) {
        try {
            btnBluetoothWait.setVisibility(View.GONE);
            btnBluetoothExit.setVisibility(View.GONE);
            finish();
        } catch (Exception e) {
            UIUtil.showToast(this, "关闭窗体异常");
            Log.e(LOGTAG, "btnBluetoothExitOnClick error:" + e.toString());
        }
    }

    //endregion


    //region 逻辑方法

    private void iniData() {
        // The Bluetooth overlay and its buttons start hidden and appear only after the link tap.
        iniBluetoothLayout.setVisibility(View.GONE);
        btnBluetoothWait.setVisibility(View.GONE);
        btnBluetoothExit.setVisibility(View.GONE);
        // Both extras may be missing. A missing item only shows the parameter-error toast, and the
        // layouts stay as inflated.
        listcarInfoItem = ((ListCarInfoItem) getIntent().getSerializableExtra(LOAD_DATA_NAME));
        loadActivityType = getIntent().getStringExtra(LOAD_ACTIVITY_TYPE);
        if (listcarInfoItem != null) {
            // These static fields are shared with the services and the command builders. They hold
            // this car's values until something assigns them again.
            BaseService.terminal = listcarInfoItem.getTerminal();
            BaseService.orderId = listcarInfoItem.getOrderId();
            BaseService.bluetoothAddress = listcarInfoItem.getBluetoothMac();
            BaseService.bluetoothName = UtilOther.getBluetoothName(BaseService.terminal);
            //查找车辆
            loadFindCarLayout();

        } else {
            UIUtil.showToast(getApplicationContext(), "参数错误");
        }
    }

    /**
     * Shows the locate layout with the navigation panel. If the item has lat and lng strings, they
     * are parsed as doubles and shown at once. Otherwise, if a cell id is present, the values go
     * to a lookup whose listener fills in the position later. With neither, no marker is placed
     * and desLatLng stays null.
     */
    private void loadFindCarLayout() {
        openCarLayout.setVisibility(View.VISIBLE);
        runCarLayout.setVisibility(View.GONE);
        llNavigation.setVisibility(View.VISIBLE);
        llOpenUnLock.setVisibility(View.GONE);
        topBar.setTitle("车辆定位");
        if (!StringToolkit.isEmpty(listcarInfoItem.getLat()) && !StringToolkit.isEmpty(listcarInfoItem.getLng())) {
            double bdLat = Double.parseDouble(listcarInfoItem.getLat());
            double bdlng = Double.parseDouble(listcarInfoItem.getLng());

            desLatLng = new LatLng(bdLat, bdlng);
            bdmapManCarView.showCarByMap(desLatLng);
            bdmapManCarView.getReverseGeoCoder(desLatLng, overListenerReverseGeoCoder);
        } else if (!StringToolkit.isEmpty(listcarInfoItem.getCeiid())) {
            // 无经纬度时按基站信息定位
            NoActivityService noActivityService = new NoActivityService();
            // LAC and cell id are parsed as hexadecimal, the operator code as decimal. For
            // example, LAC "1A2B" gives 4096 + 2560 + 32 + 11 = 6699, and operator "01" gives 1.
            int lac = Integer.parseInt(listcarInfoItem.getLac(),16);
            int cellid = Integer.parseInt(listcarInfoItem.getCeiid(),16);
            int mnc = Integer.parseInt(listcarInfoItem.getOperator());
            noActivityService.getGISLacByAMap(lac,cellid,mnc,latLngOnHttpStateListener);
        }

    }

    @OnClick(R.id.btnNavigation)
    private void btnNavigationOnClick(View view) {
        // Uses whatever desLatLng holds at the time of the tap, which is null until a position is
        // known.
        bdmapManCarView.routePlanSearch(desLatLng);
    }

    @OnClick(R.id.btnWhistle)
    private void btnWhistleOnClick(View view) {
        // The first tap starts the window. When DateUtil.getIntervalMinutes reports more than 60,
        // the window restarts and the count goes back to 0. Example: five successes in the first
        // 20 minutes, then a tap at minute 30 is refused, and a tap at minute 61 resets and sends.
        if (sendHonkingFirstDate == null)
            sendHonkingFirstDate = new Date();

        Date curDate = new Date();
        if (DateUtil.getIntervalMinutes(curDate, sendHonkingFirstDate) > 60) {
            sendHonkingFirstDate = new Date();
            curHonkingCount = 0;
        }

        //每小时最多5次
        if (curHonkingCount < 5)
            openCarService.sendHonking(sendHonkingResponseOnHttpStateListener);
        else
            UIUtil.showToast(getApplicationContext(), "鸣笛次数过于频繁，请稍后再试");

    }

    @OnClick(R.id.btnLinkCar)
    private void btnLinkCarOnClick(View view) {
        // Switches to the unlock panel and shows the waiting overlay with its buttons hidden.
        llNavigation.setVisibility(View.GONE);
        llOpenUnLock.setVisibility(View.VISIBLE);
        iniBluetoothLayout.setVisibility(View.VISIBLE);
        btnBluetoothWait.setVisibility(View.GONE);
        btnBluetoothExit.setVisibility(View.GONE);

        try {
            // The util is built only once, from the BaseService name and address, and the
            // connection callback is wired to it. Later taps reuse it.
            if (bluetoothUtil == null) {
                bluetoothUtil = new Bluetooth4Util(this, BaseService.bluetoothName, BaseService.bluetoothAddress);
                bluetoothUtil.testTextView = testTextView;
                bluetoothUtil.setBluetoothConnectSuccess(bluetoothConnectSuccess);
            }
            boolean bluetoothEnabled = bluetoothUtil.init();
            Log.e(LOGTAG, "bluetoothEnabled=" + bluetoothEnabled);
            if (bluetoothEnabled)
                sendConnectHandler.postDelayed(sendConnectRunnable, 1 * 1000L);
        } catch (Exception e) {
            Log.e(LOGTAG, "初始化蓝牙异常：" + e.toString());
            UIUtil.showToast(getApplicationContext(), "初始化蓝牙异常，请退出重试");
        }
        // The layout choice runs even if Bluetooth setup threw. Example: LOAD_ACTIVITY_TYPE_RUN
        // opens the billing layout, while null, empty or LOAD_ACTIVITY_TYPE_OPEN opens the unlock
        // layout.
        if (!StringToolkit.isEmpty(loadActivityType) && !loadActivityType.equals(LOAD_ACTIVITY_TYPE_OPEN)) {
            loadRunLayout();
        } else
            loadOpenCarLayout();
    }


    private void loadOpenCarLayout() {
        openCarLayout.setVisibility(View.VISIBLE);
        runCarLayout.setVisibility(View.GONE);
        llNavigation.setVisibility(View.GONE);
        llOpenUnLock.setVisibility(View.VISIBLE);
        topBar.setTitle("开锁");
        // Both action buttons start disabled. Unlock is enabled by the connection success
        // callback, and start by an acknowledged door opening.
        btnOpenUnLock.setEnabled(false);
        btnOpenRunCar.setEnabled(false);
        orderCarTitle.setText(listcarInfoItem.getCarNo());
        // The range line is shown only when the item carries a value, so cars without one keep the
        // layout's text.
        if (listcarInfoItem.getXhmile() != null)
            xhmile.setText("续航里程：" + listcarInfoItem.getXhmile() + "公里");
    }

    //region 运行界面

    @OnClick(R.id.btnOpenUnLock)
    private void btnOpenUnLockOnClick(View view) {
        UIUtil.btnWaitControl(view);
        // The server validates the order first; the door command is sent only from its success
        // listener.
        openCarService.validOrder(validOrderResponseOnHttpStateListener);
    }

    OnHttpStateListener<ValidOrderResponse> validOrderResponseOnHttpStateListener = new OnHttpStateListener<ValidOrderResponse>() {
        @Override
        public void OnHttpState(Type type, ValidOrderResponse pr) {
            // On a valid order, an open-door command is built from the terminal and the logged-in
            // user's card number and sent over Bluetooth, and the reply is checked right away. An
            // acknowledgment enables start. Non-success responses do nothing here.
            if (Type.SUCCESS == type) {
                //打开车门
                byte[] data = bluetoothUtil.sendMessageHandlerBytes(AnalysisUtils.parseOpenDoor(BaseService.terminal, BaseService.loginUser.getCardNo(), (byte) 0x00));
                if (AnalysisUtils.analyseAck(data))
                    btnOpenRunCar.setEnabled(true);
                else
                    UIUtil.showToast(getApplicationContext(), "开门失败，请重试");

            }
        }
    };

    @OnClick(R.id.btnOpenRunCar)
    private void btnOpenRunCarOnClick(View view) {
        UIUtil.btnWaitControl(view);
        // Payment comes first; the ignition command is sent only from the pay success listener.
        openCarService.pay(payResponseOnHttpStateListener);
    }

    private OnHttpStateListener<PayResponse> payResponseOnHttpStateListener = new OnHttpStateListener<PayResponse>() {
        @Override
        public void OnHttpState(Type type, PayResponse pr) {
            if (Type.SUCCESS == type) {
                //支付保存订单标识
                if (pr.getDrivereportId() != null && pr.getDrivereportId() > -1) {
                    BaseService.drivereportId = pr.getDrivereportId();
                }
                //启动-车辆点火
                byte[] data = bluetoothUtil.sendMessageHandlerBytes(AnalysisUtils.parseRunStop(BaseService.terminal, (byte) 0x01));
                // Only an acknowledged start switches to the billing layout. Otherwise the unlock
                // layout stays, so the user can try again.
                if (AnalysisUtils.analyseAck(data))
                    loadRunLayout();
                else
                    UIUtil.showToast(getApplicationContext(), "启动失败，请重试");
            }
        }
    };

    /**
     * The billing layout chooses the running or temporary-stop panel from the flag that
     * runCarService saves and clears. It shows the price terms from BaseService.price and asks for
     * the first trip report, which starts the one-minute polling.
     */
    private void loadRunLayout() {
        openCarLayout.setVisibility(View.GONE);
        runCarLayout.setVisibility(View.VISIBLE);
        topBar.setTitle("计费详情");
        // Empty placeholder until the first report arrives. showTravelReport is called only from
        // the report listener, after it replaces this value.
        if (travelReport == null)
            travelReport = new TravelReportResponse();

        if (runCarService.isCarRunStateByStopTemp()) {
            llRun.setVisibility(View.GONE);
            llTemp.setVisibility(View.VISIBLE);
        } else {
            llRun.setVisibility(View.VISIBLE);
            llTemp.setVisibility(View.GONE);
        }

        // Example: start price 10 with start time 30 shows "起步价：10/30分钟"; the stage price line is
        // built the same way.
        startPriceCaption.setText("起步价：" + BaseService.price.getStartPrice() + "/" + BaseService.price.getStartTime() + "分钟");
        endPriceCaption.setText("阶段价：" + BaseService.price.getSpacePrice() + "/" + BaseService.price.getSpaceTime() + "分钟");
        runCarService.TravelReport(travelReportResponseOnHttpStateListener);

    }


    /**
     * 还车
     *
     * @param view
     */
    @OnClick(R.id.btnOver)
    private void btnOverOnClick(View view) {
        // A confirmation dialog comes first. Only the confirm button goes on to leaseCarOver;
        // cancel just closes the dialog.
        UIUtil.btnWaitControl(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要还车吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        leaseCarOver();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    /**
     * Return starts with a roll call over Bluetooth for GPS data. If the data parses, the packet
     * is acknowledged with its serial number and result 0. Return is refused while the car is
     * moving; otherwise the server is asked to end the lease. If the data does not parse, an
     * acknowledgment with result 1 is sent when the reply is long enough, and a toast follows.
     */
    private void leaseCarOver() {
        byte[] rollData = bluetoothUtil.sendMessageHandlerBytes(AnalysisUtils.parseRollCall(BaseService.terminal, new byte[]{0x00, 0x01}));
        Gps gps = AnalysisUtils.analyseGps(rollData);
        if (gps != null) {
            try {
                // 应答位置数据包
                bluetoothUtil.sendMessageHandlerBytes(AnalysisUtils.parseACK8001(BaseService.terminal, new byte[]{0x00, 0x04}, gps.getSn(), (byte) 0));
            } catch (Exception e) {
            }
            // An empty voltage string counts as 0, which lets the speed check pass even while the
            // reported speed is positive.
            int batteryVoltage = 0;
            if (!StringToolkit.isEmpty(gps.getBatteryVoltage()))
                batteryVoltage = Integer.parseInt(gps.getBatteryVoltage());
            // Example: speed 20 with voltage 12 is refused. Speed 20 with an empty voltage gives 0
            // and is allowed. Speed 0 is always allowed.
            if (gps.getSpeed() > 0 && batteryVoltage > 0)
                UIUtil.showToast(getApplicationContext(), "车辆行驶中不能还车");
            else {
                runCarService.over(overResponseOnHttpStateListener);
            }
        } else {
            try {
                // 应答位置数据包，流水号取自返回数据
                if (rollData != null && rollData.length > 11) {
                    byte sn = rollData[11];
                    bluetoothUtil.sendMessageHandlerBytes(AnalysisUtils.parseACK8001(BaseService.terminal, new byte[]{0x00, 0x04}, sn, (byte) 1));
                }
            } catch (Exception e) {
            }
            UIUtil.showToast(getApplicationContext(), "请求车辆状态异常，请重试");
        }

    }

    private OnHttpStateListener<OverResponse> overResponseOnHttpStateListener = new OnHttpStateListener<OverResponse>() {
        @Override
        public void OnHttpState(Type type, OverResponse overResponse) {
            // After the server ends the lease, the engine-stop command is sent until it is
            // acknowledged, for at most three tries. An acknowledgment, the third try, or an
            // exception clears the temporary-stop flag, opens OverMessageActivity with the
            // server's trip item and closes this screen. Example: tries 1 and 2 get no
            // acknowledgment (iCur 1→2→3), and try 3 goes on whatever the reply is.
            if (Type.SUCCESS == type) {
                //最多发送熄火消息3次
                boolean isOver = false;
                int iCur = 1;
                int iMax = 3;
                while (!isOver) {
                    try {
                        byte[] data = bluetoothUtil.sendMessageHandlerBytes(AnalysisUtils.parseRunStop(BaseService.terminal, (byte) 0x03));
                        if (AnalysisUtils.analyseAck(data) || iCur >= iMax) {
                            isOver = true;
                            //结束清车辆状态
                            runCarService.clearCarRunStateByStopTemp();
                            Intent intent = new Intent(CarOperateActivity.this, OverMessageActivity.class);
                            TravelReportItem travelReportItem = overResponse.getData();
                            intent.putExtra(LOAD_DATA_NAME, travelReportItem);
                            CarOperateActivity.this.startActivity(intent);
                            CarOperateActivity.this.finish();
                        }
                    } catch (Exception e) {
                        isOver = true;
                        Log.e(LOGTAG, "还车熄火异常：" + e.toString());
                        //结束清车辆状态
                        runCarService.clearCarRunStateByStopTemp();
                        Intent intent = new Intent(CarOperateActivity.this, OverMessageActivity.class);
                        TravelReportItem travelReportItem = overResponse.getData();
                        intent.putExtra(LOAD_DATA_NAME, travelReportItem);
                        CarOperateActivity.this.startActivity(intent);
                        CarOperateActivity.this.finish();
                    } finally {
                        // Runs after every try, including one that threw, so the counter always
                        // advances.
                        iCur++;
                    }
                }
            }
        }
    };

    /**
     * 临时停车
     *
     * @param view
     */
    @OnClick(R.id.btnTempStop)
    private void btnTempStopOnClick(View view) {
        // Uses the same roll call, acknowledgment and moving-car check as return, but no server
        // call. The stop command is sent directly. An acknowledgment saves the temporary-stop flag
        // and shows the temporary panel. Unlike in leaseCarOver, these Bluetooth calls are not
        // wrapped in try blocks.
        UIUtil.btnWaitControl(view);

        byte[] rollData = bluetoothUtil.sendMessageHandlerBytes(AnalysisUtils.parseRollCall(BaseService.terminal, new byte[]{0x00, 0x01}));
        Gps gps = AnalysisUtils.analyseGps(rollData);
        if (gps != null) {
            // 应答位置数据包
            bluetoothUtil.sendMessageHandlerBytes(AnalysisUtils.parseACK8001(BaseService.terminal, new byte[]{0x00, 0x04}, gps.getSn(), (byte) 0));
            int batteryVoltage = 0;
            if (!StringToolkit.isEmpty(gps.getBatteryVoltage()))
                batteryVoltage = Integer.parseInt(gps.getBatteryVoltage());
            // Same rule as return: refused only when both speed and the parsed voltage are above
            // 0.
            if (gps.getSpeed() > 0 && batteryVoltage > 0)
                UIUtil.showToast(getApplicationContext(), "车辆行驶中不能临时停车");
            else {
                //熄火
                byte[] data = bluetoothUtil.sendMessageHandlerBytes(AnalysisUtils.parseRunStop(BaseService.terminal, (byte) 0x04));
                if (AnalysisUtils.analyseAck(data)) {
                    //暂存车辆停止状态
                    runCarService.saveCarRunStateByStopTemp();
                    //设置临时停车面板
                    llRun.setVisibility(View.GONE);
                    llTemp.setVisibility(View.VISIBLE);
                } else
                    UIUtil.showToast(getApplicationContext(), "车辆熄火失败，请重试");
            }
        } else {
            // 应答位置数据包，流水号取自返回数据
            if (rollData != null && rollData.length > 11) {
                byte sn = rollData[11];
                bluetoothUtil.sendMessageHandlerBytes(AnalysisUtils.parseACK8001(BaseService.terminal, new byte[]{0x00, 0x04}, sn, (byte) 1));
            }
            UIUtil.showToast(getApplicationContext(), "请求车辆状态异常，请重试");
        }
    }

    @OnClick(R.id.btnRunUnLock)
    private void btnRunUnLockOnClick(View view) {
        // While running, the same open-door command as the unlock step is sent without validating
        // the order first. Only a failure is reported.
        UIUtil.btnWaitControl(view);
        byte[] data = bluetoothUtil.sendMessageHandlerBytes(AnalysisUtils.parseOpenDoor(BaseService.terminal, BaseService.loginUser.getCardNo(), (byte) 0x00));
        if (!AnalysisUtils.analyseAck(data))
            UIUtil.showToast(getApplicationContext(), "开锁失败，请重试");
    }

    @OnClick(R.id.btnRunRunCar)
    private void btnRunRunCarOnClick(View view) {
        // Restart after a temporary stop sends the same ignition command as the start step. An
        // acknowledgment clears the temporary-stop flag and shows the running panel again.
        UIUtil.btnWaitControl(view);
        byte[] data = bluetoothUtil.sendMessageHandlerBytes(AnalysisUtils.parseRunStop(BaseService.terminal, (byte) 0x01));
        if (AnalysisUtils.analyseAck(data)) {
            //清除车辆停止状态
            runCarService.clearCarRunStateByStopTemp();
            //设置临时停车面板
            llRun.setVisibility(View.VISIBLE);
            llTemp.setVisibility(View.GONE);
        } else
            UIUtil.showToast(getApplicationContext(), "启动失败，请重试");
    }
    //endregion

    private OnHttpStateListener<TravelReportResponse> travelReportResponseOnHttpStateListener = new OnHttpStateListener<TravelReportResponse>() {
        @Override
        public void OnHttpState(Type type, TravelReportResponse tr) {
            // Each successful report replaces travelReport, refreshes the labels and posts a new
            // fetch one minute later. A failed fetch posts nothing, so polling stops until
            // loadRunLayout asks again. Once onDestroy has set handler to null, nothing is posted.
            if (Type.SUCCESS == type) {
                travelReport = tr;
                showTravelReport();

                if (handler != null)
                    handler.postDelayed(new SplashHandler(), querySpace);
            }
        }
    };

    //region 费用方法

    private void showTravelReport() {
        // Lease time arrives in minutes and is split into hours and minutes, so 135 shows
        // "2小时15分钟". Money and balance get the 元 suffix.
        if (travelReport != null) {
            fee.setText(travelReport.getData().getMoney() + "元");
            Long hour = travelReport.getData().getLeaseTime() / 60;
            Long minute = travelReport.getData().getLeaseTime() % 60;
            String leaseTimeCaption = hour + "小时" + minute + "分钟";
            leaseTime.setText(leaseTimeCaption);
            balance.setText(travelReport.getData().getBalance() + "元");
        }
    }

    //region 查询计费信息

    /**
     * 延时获取消息任务
     */
    private class SplashHandler implements Runnable {
        @Override
        public void run() {
            // Each run does one fetch. The repeat comes from the listener posting a fresh instance
            // after success, and exceptions are only logged.
            try {
                runCarService.TravelReport(travelReportResponseOnHttpStateListener);
            } catch (Exception e) {
                Log.e(LOGTAG, "splashHandler error" + e.toString());
            }
        }

    }
    //endregion


}
