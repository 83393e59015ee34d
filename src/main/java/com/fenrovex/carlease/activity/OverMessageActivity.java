/*
 * Shows the trip report for a returned car: it reads a TravelReportItem from the launching Intent,
 * fills in the cost, time, balance and the logged-in user's identity fields, and marks the trip's
 * start and end points on the map view. Street addresses come from a chain of reverse-geocode
 * lookups that share one listener. That listener stores the first address it gets as the start
 * address and then requests the end address; any later address goes to the end. The map view gets
 * onResume, onPause and onDestroy from this activity.
 */
package com.fenrovex.carlease.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.car.TravelReportItem;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.OverMessageService;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.view.BdmapManCarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 还车页面
 */
public class OverMessageActivity extends AppCompatActivity {

    /**
     * 日志记录TAG
     */
    private static final String LOGTAG = OverMessageActivity.class.getSimpleName();

    /**
     * 行程报告
     */
    private TravelReportItem travelReport;

    //服务层
    private OverMessageService service;

    /**
     * Map view that both draws the two trip points and runs the reverse-geocode lookups; this
     * activity's onResume, onPause and onDestroy drive its lifecycle.
     */
    @ViewInject(R.id.bdmapManCarView)
    private BdmapManCarView bdmapManCarView;//百度地图控件

    /**
     * Set only when the report carries both start coordinates; if it stays null, showReport knows
     * that no start lookup was started.
     */
    private LatLng startLatLng;//开始点
    private LatLng endLatLng;//结束点

    /**
     * Stays empty until the first address arrives; the listener uses this emptiness to decide
     * whether a result belongs to the start or the end.
     */
    private String startAddress;//开始地址
    private String endAddress;//结束地址

    @ViewInject(R.id.startAddress1)
    private TextView startAddress1;

    @ViewInject(R.id.endAddress1)
    private TextView endAddress1;

    @ViewInject(R.id.startAddress2)
    private TextView startAddress2;

    @ViewInject(R.id.endAddress2)
    private TextView endAddress2;

    @ViewInject(R.id.fee)
    private TextView fee;

    @ViewInject(R.id.startTime)
    private TextView startTime;

    @ViewInject(R.id.endTime)
    private TextView endTime;

    @ViewInject(R.id.leaseTime)
    private TextView leaseTime;

    @ViewInject(R.id.userName)
    private TextView userName;

    @ViewInject(R.id.identityType)
    private TextView identityType;

    @ViewInject(R.id.identityCard)
    private TextView identityCard;

    @ViewInject(R.id.phoneNo)
    private TextView phoneNo;

    @ViewInject(R.id.money)
    private TextView money;

    // 传递行程报告的Intent参数名
    public static final String LOAD_DATA_NAME = "LOAD_DATA_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_message);

        ViewUtils.inject(this);

        service = new OverMessageService(this);

        // Any exception while loading is logged and shown as a toast, for example a missing Intent
        // extra, a null logged-in user or a coordinate that Double.parseDouble rejects. Fields
        // filled before the failure keep their text.
        try {
            //初始化数据
            iniDate();

        } catch (Exception e) {
            Log.e(LOGTAG, "还车详情页面加载数据异常：" + e.toString());
            //提示数据异常
            UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出后重试");
        }

    }

    /**
     * 初始化数据
     */
    private void iniDate() {
        //获取传递过来的行程报告
        travelReport = (TravelReportItem) getIntent().getSerializableExtra(LOAD_DATA_NAME);

        //显示行程报告
        showReport();
    }

    /**
     * 显示行程报告
     */
    private void showReport() {

        //费用
        fee.setText(String.valueOf(travelReport.getMoney()));//费用
        startTime.setText(travelReport.getStartTime());//用车开始时间
        endTime.setText(travelReport.getEndTime());//用车结束时间
        leaseTime.setText(String.valueOf(travelReport.getLeaseTime()));//用时时间

        // The user fields come from the shared static BaseService.loginUser, not from the report,
        // so they show whoever is logged in now.
        userName.setText(BaseService.loginUser.getCardInfoItem().getUserName());//用户名
        identityType.setText(BaseService.loginUser.getCardInfoItem().getIdentityCardType() + "号：");//识别证件类型
        identityCard.setText(BaseService.loginUser.getCardInfoItem().getIdentityCard());//识别证号
        phoneNo.setText(BaseService.loginUser.getPhone());//电话号码
        money.setText(String.valueOf(travelReport.getBalance()));//余额


        //显示用户开始点图位置
        if (!StringToolkit.isEmpty(travelReport.getStartLat())
                && !StringToolkit.isEmpty(travelReport.getStartLng())) {
            // Both strings must parse as doubles; for example "39.9" and "116.4" give LatLng(39.9,
            // 116.4).
            double startLat = Double.parseDouble(travelReport.getStartLat());
            double startLng = Double.parseDouble(travelReport.getStartLng());
            startLatLng = new LatLng(startLat, startLng);

            //显示开始值百度地图上
            bdmapManCarView.showStartByMap(startLatLng);
            //显示开始地址坐标
            bdmapManCarView.getReverseGeoCoder(startLatLng, overListenerReverseGeoCoder);
        }

        //显示结束位置
        if (!StringToolkit.isEmpty(travelReport.getEndLat())
                && !StringToolkit.isEmpty(travelReport.getEndLng())) {
            double endLat = Double.parseDouble(travelReport.getEndLat());
            double endLng = Double.parseDouble(travelReport.getEndLng());
            endLatLng = new LatLng(endLat, endLng);

            //显示结束值百度地图上
            bdmapManCarView.showEndByMap(endLatLng);
            // With no start point, no lookup is running, so the listener is called directly. The
            // placeholder text becomes startAddress, fills both start fields and then starts the
            // end lookup.
            if (startLatLng == null) {
                // 无开始坐标：开始地址未找到，直接查询结束地址
                overListenerReverseGeoCoder.onOver("地址未找到");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The map view is told to destroy itself before the activity's own teardown runs.
        bdmapManCarView.onDestroy();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        bdmapManCarView.onResume();

        super.onResume();
    }

    @Override
    protected void onPause() {

        bdmapManCarView.onPause();

        super.onPause();
    }

    //监听显示当前页面位置
    private OnOverListener<String> overListenerReverseGeoCoder = new OnOverListener<String>() {
        @Override
        public void onOver(String... objects) {

            // Null, empty or blank-first results are dropped and nothing further is requested, so
            // if the start lookup yields no address the end lookup never runs.
            if (objects != null && objects.length > 0 && !StringToolkit.isEmpty(objects[0])) {
                // The end lookup is only issued from this branch, so the first accepted result is
                // the start and later ones fall into the else branch.
                if (StringToolkit.isEmpty(startAddress)) {
                    startAddress = objects[0];

                    startAddress1.setText(startAddress);
                    startAddress2.setText(startAddress);

                    //获取结束坐标点
                    bdmapManCarView.getReverseGeoCoder(endLatLng, overListenerReverseGeoCoder);
                } else {
                    // Every further accepted result overwrites the end address, including repeated
                    // callbacks.
                    endAddress = objects[0];

                    endAddress1.setText(endAddress);
                    endAddress2.setText(endAddress);
                }
            }
        }
    };
}
