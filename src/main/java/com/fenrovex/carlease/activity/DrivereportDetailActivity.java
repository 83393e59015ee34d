/*
 * Shows one driving record: fee, start and end times, start and end markers on the map, and an
 * address for each end. The record arrives as a Serializable extra. showReport clears both address
 * fields, parses the coordinates and starts a reverse geocode of the start point.
 * overListenerReverseGeoCoder fills the start address first and then asks for the end address, so
 * the two lookups run one after the other through the same listener. Map lifecycle calls are
 * forwarded before the activity's own.
 */
package com.fenrovex.carlease.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.mess.GetDrivereportListItem;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.view.BdmapManCarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 行车记录详情
 */
public class DrivereportDetailActivity extends AppCompatActivity {
    private static final String LOGTAG = DrivereportDetailActivity.class.getSimpleName();
    /**
     * Extra key; DrivereportActivity uses this constant to pass the tapped item.
     */
    public static final String LOAD_DATA_NAME = "LOAD_DATA_NAME";


    @ViewInject(R.id.bdmapManCarView)
    private BdmapManCarView bdmapManCarView;


    @ViewInject(R.id.startAddress)
    private TextView startAddress;

    /**
     * While this is empty the start address is still pending, which is how the listener tells its
     * two results apart.
     */
    private String startAddressMess;

    /**
     * Set only when the record has both a start latitude and a start longitude; if it stays null,
     * showReport starts the address chain by hand.
     */
    private LatLng startLatLng;


    @ViewInject(R.id.leaseTimeS)
    private TextView leaseTimeS;


    @ViewInject(R.id.endAddress)
    private TextView endAddress;

    /**
     * Set from the second non-empty result that reaches the listener.
     */
    private String endAddressMess;

    /**
     * Set only when both end coordinates are present, and read by the listener to request the end
     * address.
     */
    private LatLng endLatLng;


    @ViewInject(R.id.leaseTimeE)
    private TextView leaseTimeE;


    @ViewInject(R.id.fee)
    private TextView fee;


    private GetDrivereportListItem getDrivereportListItem;


    // 地址查询
    private OnOverListener<String> overListenerReverseGeoCoder = new OnOverListener<String>() {
        // One listener serves both lookups in turn. While startAddressMess is empty, the result is
        // taken as the start address. It relies on showReport clearing both fields to "" first.
        // Empty results are ignored, so they are never taken for the other address.
        @Override
        public void onOver(String... strings) {
            if (strings != null && strings.length > 0 && !StringToolkit.isEmpty(strings[0])) {
                if (StringToolkit.isEmpty(startAddressMess)) {
                    startAddressMess = strings[0];
                    startAddress.setText(startAddressMess);
                    // The end lookup starts only after the start result arrives; a trip without
                    // start coordinates gets "地址未找到" as its start from showReport. endLatLng is
                    // set later in showReport, so this relies on the callback coming after it is set.
                    bdmapManCarView.getReverseGeoCoder(endLatLng, overListenerReverseGeoCoder);
                } else {
                    endAddressMess = strings[0];
                    endAddress.setText(endAddressMess);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivereport_detail);
        ViewUtils.inject(this);
        // Coordinates that are not numbers make Double.parseDouble throw; the error is logged, a
        // toast is shown, and the fields filled so far stay as they are.
        try {
            iniDate();
        } catch (Exception e) {
            Log.e(LOGTAG, "租用详情页面加载数据异常：" + e.toString());
            UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出后重试");
        }
    }


    private void iniDate() {
        // Read back under LOAD_DATA_NAME, as put by DrivereportActivity.
        getDrivereportListItem = (GetDrivereportListItem) getIntent().getSerializableExtra(LOAD_DATA_NAME);
        // 展示行车记录
        showReport();
    }

    /**
     * 展示行车记录
     */
    private void showReport() {
        // 清空行程及位置
        startAddressMess = "";
        endAddressMess = "";

        startAddress.setText(startAddressMess);
        endAddress.setText(endAddressMess);
        // The money value is shown through String.valueOf with no formatting.
        fee.setText(String.valueOf(getDrivereportListItem.getMoney()));
        leaseTimeS.setText(getDrivereportListItem.getStime());
        leaseTimeE.setText(getDrivereportListItem.getEtime());

        // Both values must be non-empty before the start marker is drawn and the start lookup
        // runs.
        if (!StringToolkit.isEmpty(getDrivereportListItem.getSlat()) && !StringToolkit.isEmpty(getDrivereportListItem.getSlng())) {
            double lat = Double.parseDouble(getDrivereportListItem.getSlat());
            double lng = Double.parseDouble(getDrivereportListItem.getSlng());
            startLatLng = new LatLng(lat, lng);
            bdmapManCarView.showStartByMap(startLatLng);
            bdmapManCarView.getReverseGeoCoder(startLatLng, overListenerReverseGeoCoder);
        }

        // The end marker is drawn here; its address is requested by the listener after the start
        // address arrives.
        if (!StringToolkit.isEmpty(getDrivereportListItem.getElat()) && !StringToolkit.isEmpty(getDrivereportListItem.getElng())) {
            double lat = Double.parseDouble(getDrivereportListItem.getElat());
            double lng = Double.parseDouble(getDrivereportListItem.getElng());
            endLatLng = new LatLng(lat, lng);
            bdmapManCarView.showEndByMap(endLatLng);
            // Without start coordinates no start lookup runs, so nothing else would start the end
            // lookup.
            if (startLatLng == null) {
                // 无开始坐标：开始地址未找到，直接查询结束地址
                overListenerReverseGeoCoder.onOver("地址未找到");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The map view is called before super here, the reverse of the order in AreaViewActivity.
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
}
