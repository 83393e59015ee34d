/*
 * Shows a lease that is under way and keeps its fee, lease time and balance up to date. onCreate
 * injects the views, builds the service and the Bluetooth helper, then asks for the travel report.
 * Each successful report refreshes the figures and posts a SplashHandler on the shared handler one
 * minute later, which asks again, so polling chains one request at a time. The end and pause
 * buttons are enabled only after the Bluetooth callback reports 0. Ending the trip opens
 * OverMessageActivity with the returned data and closes this screen, and onDestroy drops any poll
 * still waiting.
 */
package com.fenrovex.carlease.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.car.OverResponse;
import com.fenrovex.carlease.api.vo.car.TravelReportItem;
import com.fenrovex.carlease.api.vo.car.TravelReportResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.RunCarService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.util.bluetooth.BluetoothUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RunCarActivity extends AppCompatActivity {
    /**
     * Tag for the error logged when a scheduled report request throws.
     */
    private static final String LOGTAG = RunCarActivity.class.getSimpleName();

    @ViewInject(R.id.llTemp)
    private LinearLayout llTemp;
    @ViewInject(R.id.llRun)
    private LinearLayout llRun;

    @ViewInject(R.id.fee)
    private TextView fee;
    @ViewInject(R.id.balance)
    private TextView balance;
    @ViewInject(R.id.leaseTime)
    private TextView leaseTime;
    @ViewInject(R.id.endPriceCaption)
    private TextView endPriceCaption;
    @ViewInject(R.id.startPriceCaption)
    private TextView startPriceCaption;
    @ViewInject(R.id.testTextView)
    private TextView testTextView;

    @ViewInject(R.id.btnOver)
    private ImageButton btnOver;
    @ViewInject(R.id.btnTempStop)
    private ImageButton btnTempStop;
    @ViewInject(R.id.btnUnLock)
    private ImageButton btnUnLock;
    @ViewInject(R.id.btnRunCar)
    private ImageButton btnRunCar;

    /**
     * Sends the travel-report and end-trip requests; its results come back through the two
     * OnHttpStateListener fields below.
     */
    private RunCarService service;

    private BluetoothUtil bluetoothUtil;

    /**
     * Shared by the report callback, which posts each poll, and onDestroy, which removes pending
     * ones.
     */
    private Handler handler = new Handler();
    /**
     * Delay between report requests: 1 * 60 * 1000 = 60000 ms, one minute.
     */
    private static final int querySpace = 1 * 60 * 1000;

    /**
     * Latest report shown on screen; it is replaced only by a successful response.
     */
    private TravelReportResponse travelReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_car);
        ViewUtils.inject(this);
        service = new RunCarService(this);
        // The name is built before the helper is constructed because the constructor receives it;
        // it is "HR:" followed by BaseService.terminal.
        BaseService.bluetoothName = "HR:" + BaseService.terminal;
        bluetoothUtil = new BluetoothUtil(this, BaseService.bluetoothName, BaseService.bluetoothAddress);
        iniData();
    }

    /**
     * A first result of 0 enables the end and pause buttons. An empty array or any other value
     * shows a retry toast and leaves the buttons as they were.
     */
    private OnOverListener<Integer> bluetoothConnectSuccess = new OnOverListener<Integer>() {
        @Override
        public void onOver(Integer... result) {
            if (result.length > 0 && result[0] == 0) {
                btnOver.setEnabled(true);
                btnTempStop.setEnabled(true);
            } else {
                UIUtil.showToast(getApplicationContext(), "连接设备异常，请重试");
            }
        }
    };

    private void iniData() {
        // The debug view and the connect callback are handed to the helper before init(), so both
        // are set by the time the helper starts.
        bluetoothUtil.testTextView = testTextView;
        bluetoothUtil.setBluetoothConnectSuccess(bluetoothConnectSuccess);
        bluetoothUtil.init();

        // Holds an empty placeholder until the first successful response replaces it.
        if (travelReport == null) {
            travelReport = new TravelReportResponse();
        }
        // The screen opens on the running panel, with the pause panel hidden.
        llRun.setVisibility(View.VISIBLE);
        llTemp.setVisibility(View.GONE);

        // Both captions come from the shared BaseService.price; for example, a start price of 10
        // over 30 minutes reads "起步价：10/30分钟".
        startPriceCaption.setText("起步价：" + BaseService.price.getStartPrice()
                + "/" + BaseService.price.getStartTime() + "分钟");
        endPriceCaption.setText("阶段价：" + BaseService.price.getSpacePrice()
                + "/" + BaseService.price.getSpaceTime() + "分钟");

        // The first report request; its success callback starts the one-minute polling chain.
        service.TravelReport(travelReportResponseOnHttpStateListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK starts Bluetooth; a declined prompt or any other code
        // shows the refusal toast.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            UIUtil.showToast(getApplicationContext(), "允许开启蓝牙");
            bluetoothUtil.startBluetooth();
        } else
            UIUtil.showToast(getApplicationContext(), "禁止开启蓝牙");

        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btnOver)
    private void btnOverOnClick(View view) {
        // Only asks the server to end the trip; leaving the screen happens in
        // overResponseOnHttpStateListener, and only on success.
        service.over(overResponseOnHttpStateListener);
    }

    @OnClick(R.id.btnTempStop)
    private void btnTempStopOnClick(View view) {
        // Switches to the pause panel and sets the backgrounds of the unlock and run buttons for
        // that panel.
        llRun.setVisibility(View.GONE);
        llTemp.setVisibility(View.VISIBLE);

        btnUnLock.setBackgroundResource(R.mipmap.kslv);
        btnRunCar.setBackgroundResource(R.mipmap.qdhui);
    }

    @OnClick(R.id.btnUnLock)
    private void btnUnLockOnClick(View view) {
        // Swaps the two buttons' backgrounds to the other pair of images; this changes only the
        // images.
        btnUnLock.setBackgroundResource(R.mipmap.kshui);
        btnRunCar.setBackgroundResource(R.mipmap.qdlv);
    }

    @OnClick(R.id.btnRunCar)
    private void btnRunCarOnClick(View view) {
        // Returns to the running panel without resetting the two pause-panel backgrounds.
        llRun.setVisibility(View.VISIBLE);
        llTemp.setVisibility(View.GONE);
    }

    private OnHttpStateListener<TravelReportResponse> travelReportResponseOnHttpStateListener = new OnHttpStateListener<TravelReportResponse>() {
        @Override
        public void OnHttpState(Type type, TravelReportResponse travelReportResponse) {
            // Only a success stores the report and schedules the next poll. Any other type leaves
            // the old figures on screen and posts nothing, so polling stops there.
            if (Type.SUCCESS == type) {
                travelReport = travelReportResponse;
                showTravelReport();
                if (handler == null)
                    handler = new Handler();
                handler.postDelayed(new SplashHandler(), querySpace);
            }
        }
    };

    // Polls the travel report again; each successful response schedules the next poll.
    private class SplashHandler implements Runnable {
        @Override
        public void run() {
            try {
                // If the request throws, the error is logged and no further poll is scheduled.
                service.TravelReport(travelReportResponseOnHttpStateListener);
            } catch (Exception e) {
                Log.e(LOGTAG, "splashHandler error" + e.toString());
            }
        }
    }

    private void showTravelReport() {
        if (travelReport != null) {
            fee.setText(travelReport.getData().getMoney() + "元");
            // Splits the lease time with / and %; for example, 135 gives 2 hours and 15 minutes,
            // shown as "2小时15分钟".
            Long hour = travelReport.getData().getLeaseTime() / 60;
            Long minute = travelReport.getData().getLeaseTime() % 60;
            String leaseTimeCaption = hour + "小时" + minute + "分钟";
            leaseTime.setText(leaseTimeCaption);
            balance.setText(travelReport.getData().getBalance() + "元");
        }
    }

    private OnHttpStateListener<OverResponse> overResponseOnHttpStateListener = new OnHttpStateListener<OverResponse>() {
        @Override
        public void OnHttpState(Type type, OverResponse overResponse) {
            if (Type.SUCCESS == type) {
                Intent intent = new Intent(RunCarActivity.this, OverMessageActivity.class);
                // The end-trip data travels in the Intent under the key "LOAD_DATA_NAME". finish()
                // then removes this screen, so Back does not return to a trip that has ended.
                TravelReportItem travelReportItem = overResponse.getData();
                intent.putExtra("LOAD_DATA_NAME", travelReportItem);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Bluetooth connection after the activity's own teardown, and drops the
        // pending report poll.
        bluetoothUtil.destroy();
        handler.removeCallbacksAndMessages(null);
    }
}
