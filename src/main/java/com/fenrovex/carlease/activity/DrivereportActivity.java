/*
 * Lists driving records. onCreate asks DrivereportService for the list, and a successful reply
 * with at least one item becomes both the adapter's data and the list kept for clicks. Tapping a
 * row opens DrivereportDetailActivity with the tapped item as an extra.
 */
package com.fenrovex.carlease.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.adapter.DrivereportItemAdapter;
import com.fenrovex.carlease.api.vo.mess.GetDrivereportListItem;
import com.fenrovex.carlease.api.vo.mess.GetDrivereportListResponse;
import com.fenrovex.carlease.service.DrivereportService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

/**
 * 行驶记录
 */
public class DrivereportActivity extends AppCompatActivity {
    private static final String LOGTAG = DrivereportActivity.class.getSimpleName();

    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Same list the adapter was given, so a row position indexes it directly; it is null until a
     * non-empty reply arrives.
     */
    private List<GetDrivereportListItem> getDrivereportListItems;

    private DrivereportService service;
    private OnHttpStateListener<GetDrivereportListResponse> getDrivereportListResponseOnHttpStateListener = new OnHttpStateListener<GetDrivereportListResponse>() {
        @Override
        public void OnHttpState(Type type, GetDrivereportListResponse response) {
            if (Type.SUCCESS == type) {
                // A failed reply, or one whose items are null or empty, keeps the previous list
                // and adapter, so on the first load the screen stays empty.
                if (response.getItems() != null && response.getItems().size() > 0) {
                    getDrivereportListItems = response.getItems();
                    DrivereportItemAdapter adapter = new DrivereportItemAdapter(DrivereportActivity.this, response.getItems());
                    listView.setAdapter(adapter);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivereport);
        ViewUtils.inject(this);

        service = new DrivereportService(this);
        // A throw while starting the request is logged and reported with a toast.
        try {
            iniData();
        } catch (Exception e) {
            Log.e(LOGTAG, "行驶记录页面加载数据异常：" + e.toString());
            UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出后重试");
        }
    }

    private void iniData() {
        service.getDrivereportList(getDrivereportListResponseOnHttpStateListener);
    }


    @OnItemClick(R.id.listView)
    private void listViewOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks before data arrives, or past the end of the list, do nothing.
        if (getDrivereportListItems != null && getDrivereportListItems.size() > position) {
            Intent intent = new Intent(this, DrivereportDetailActivity.class);
            // The detail screen reads this back with getSerializableExtra under the same key.
            intent.putExtra(DrivereportDetailActivity.LOAD_DATA_NAME, getDrivereportListItems.get(position));
            startActivity(intent);
        }
    }
}
