/*
 * Shows a message screen whose title, description and body come from three string extras on the
 * starting intent, keyed by the LOAD_PARA_* constants. onCreate injects the views and then copies
 * the extras into the top bar and the two text views. If that fails, the error is logged and a
 * toast is shown.
 */
package com.fenrovex.carlease.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.view.TopBarLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 提示详情页面
 */
public class MessageViewActivity extends AppCompatActivity {

	private static final String LOGTAG = MessageViewActivity.class.getSimpleName();
	/**
	 * Callers must use these constants as the extra keys. The value of LOAD_PARA_MESSAGE is not
	 * the same as its name.
	 */
	public static final String
			LOAD_PARA_TITLE = "LOAD_PARA_TITLE",
			LOAD_PARA_TITLE_DESCRIBE = "LOAD_PARA_TITLE_DESCRIBE",
			LOAD_PARA_MESSAGE = "LOAD_PARA_TITLE_MESSAGE";

	@ViewInject(R.id.topBar)
	private TopBarLayout topBar;
	@ViewInject(R.id.titleDescribe)
	private TextView titleDescribe;
	@ViewInject(R.id.message)
	private TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_view);
		ViewUtils.inject(this);
		try {
			iniData();
		} catch (Exception e) {
			Log.e(LOGTAG, "展现说明页面加载数据异常：" + e.toString());
			UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出后重试");
		}
	}

	private void iniData() {
		// An extra the caller did not set comes back as null from getStringExtra.
		String sTitle = getIntent().getStringExtra(LOAD_PARA_TITLE);
		String sTitleDescribe = getIntent().getStringExtra(LOAD_PARA_TITLE_DESCRIBE);
		String sMessage = getIntent().getStringExtra(LOAD_PARA_MESSAGE);

		topBar.setTitle(sTitle);
		titleDescribe.setText(sTitleDescribe);
		message.setText(sMessage);
	}
}
