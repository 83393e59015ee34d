/*
 * Shows the user's recharge history: onCreate asks PayRecordService for the records, and the
 * response listener fills the list view with a PayRecordItemAdapter. The list is set only when the
 * request succeeds with at least one item; a failure or an empty result leaves the list empty
 * without a message.
 */
package com.fenrovex.carlease.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.adapter.PayRecordItemAdapter;
import com.fenrovex.carlease.api.vo.pay.PayRecordResponse;
import com.fenrovex.carlease.service.PayRecordService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 充值记录
 */
public class PayRecordActivity extends AppCompatActivity {

    /**
     * 日志记录TAG
     */
    private static final String LOGTAG = PayRecordActivity.class.getSimpleName();

    //服务层
    private PayRecordService service;

    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * 充值记录返回
     */
    private OnHttpStateListener<PayRecordResponse> payRecordResponseOnHttpStateListener = new OnHttpStateListener<PayRecordResponse>() {
        @Override
        public void OnHttpState(Type type, PayRecordResponse payRecordResponse) {
            // The type is checked first and null is checked before size, so a failed request or a
            // response without items never reaches the adapter.
            if (Type.SUCCESS == type && payRecordResponse.getItems() != null && payRecordResponse.getItems().size() > 0) {
                PayRecordItemAdapter adapter = new PayRecordItemAdapter(PayRecordActivity.this, payRecordResponse.getItems());
                listView.setAdapter(adapter);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);

        ViewUtils.inject(this);

        // Created before iniData, which sends the request through it.
        service = new PayRecordService(this);

        // Exceptions thrown while starting the request are logged and shown as a toast instead of
        // ending the activity.
        try {
            //加载数据
            iniData();

        } catch (Exception e) {
            Log.e(LOGTAG, "充值记录页面加载数据异常：" + e.toString());
            //提示数据异常
            UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出后重试");
        }
    }

    //加载数据
    private void iniData() {
        // The records are delivered to payRecordResponseOnHttpStateListener, not returned from
        // this call.
        service.payRecord(payRecordResponseOnHttpStateListener);
    }
}
