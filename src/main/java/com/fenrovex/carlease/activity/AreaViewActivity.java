/*
 * Shows one parking area on a Baidu map view. The ListAreaInfoItem passed under LOAD_DATA_NAME is
 * drawn as a circle when it has one point and as a polygon otherwise, and its name and address are
 * shown below the map. When the item has no address, a reverse geocode of its reference point
 * fills the address through overListenerReverseGeoCoder. The navigation button plans a route to
 * that same point, and resume, pause and destroy are forwarded to the map view.
 */
package com.fenrovex.carlease.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.mess.ListAreaInfoItem;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.view.BdmapManCarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 停靠点位置查看
 */
public class AreaViewActivity extends AppCompatActivity {

    private static final String LOGTAG = AreaViewActivity.class.getSimpleName();

    /**
     * Intent extra key under which callers put a Serializable ListAreaInfoItem.
     */
    public static final String LOAD_DATA_NAME = "LOAD_DATA_NAME";

    @ViewInject(R.id.bdmapManCarView)
    private BdmapManCarView bdmapManCarView;

    @ViewInject(R.id.areaTitle)
    private TextView areaTitle;

    @ViewInject(R.id.areaAddress)
    private TextView areaAddress;

    private ListAreaInfoItem listAreaInfoItem;

    // 地址查询
    private OnOverListener<String> overListenerReverseGeoCoder = new OnOverListener<String>() {
        @Override
        public void onOver(String... strings) {
            // Only the first string is used; a null or empty result leaves the address text as it
            // was.
            if (strings != null && strings.length > 0) {
                areaAddress.setText(strings[0]);
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_view);
        ViewUtils.inject(this);

        iniData();
    }

    private void iniData() {
        Log.e(LOGTAG, "iniData");

        listAreaInfoItem = (ListAreaInfoItem) getIntent().getSerializableExtra(LOAD_DATA_NAME);
        // Without the extra, a toast is shown and the map, title and address stay unset.
        if (listAreaInfoItem == null) {
            UIUtil.showToast(getApplicationContext(), "参数异常");
            return;
        }

        List<LatLng> latLngList = new ArrayList<LatLng>();
        // Each stored point is copied into a Baidu LatLng in list order.
        for(int i=0;i< listAreaInfoItem.getAreaLatLngs().size();i++){
            latLngList.add(new LatLng(listAreaInfoItem.getAreaLatLngs().get(i).lat,listAreaInfoItem.getAreaLatLngs().get(i).lng));
        }
        // A single point gets a circle with radius argument 1000; zero points or several points go
        // to showPolygon.
        if(latLngList.size()==1){
            bdmapManCarView.showCircular(latLngList.get(0),1000);
        }else {
            bdmapManCarView.showPolygon(latLngList);
        }

        areaTitle.setText(listAreaInfoItem.getaName());

        // 假如没有地址则获取地址
        if (StringToolkit.isEmpty(listAreaInfoItem.getAreaAddress())) {
            // Uses getAreaLatLng, the point also used for navigation, not the outline points.
            bdmapManCarView.getReverseGeoCoder(listAreaInfoItem.getAreaLatLng().toLatLng(), overListenerReverseGeoCoder);
        } else {
            areaAddress.setText(listAreaInfoItem.getAreaAddress());
        }
    }


    @OnClick(R.id.btnNavigation)
    private void btnNavigationOnClick(View view) {
        bdmapManCarView.routePlanSearch(listAreaInfoItem.getAreaLatLng().toLatLng());
    }

    ////////////////// 百度地图生命周期 ///////////////////////

    @Override
    protected void onDestroy() {
        // In all three lifecycle methods the map view is called after the activity's own callback.
        super.onDestroy();
        bdmapManCarView.onDestroy();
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
