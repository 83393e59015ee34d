/*
 * Shows the logged-in user's card balance as a total, a deposit and the current money. onResume
 * asks MyAccountService for the card info each time the screen becomes visible, so the figures
 * also refresh on return from the pay screens. The listener stores any returned card item on
 * BaseService.loginUser and fills the three views from that stored item. Two @OnClick handlers,
 * bound by ViewUtils.inject, open the pay and pay-record screens.
 */
package com.fenrovex.carlease.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.mess.GetCardInfoResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.MyAccountService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的账户
 *
 */
public class MyAccountActivity extends AppCompatActivity {
	
	private static final String LOGTAG = MyAccountActivity.class.getSimpleName();

	@ViewInject(R.id.moneyTotal)
	private TextView moneyTotal;
	@ViewInject(R.id.moneyDeposit)
	private TextView moneyDeposit;
	@ViewInject(R.id.money)
	private TextView money;

	private MyAccountService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		ViewUtils.inject(this);
		// The service is created here, before the first onResume uses it in iniData.
		service = new MyAccountService(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Reloading in onResume rather than onCreate means a payment made in PayActivity shows up
		// on return.
		super.onResume();
		try {
			iniData();
		} catch (Exception e) {
			Log.e(LOGTAG, "我的账户页面加载数据异常：" + e.toString());
			UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出后重试");
		}
	}

	private void iniData() {
		service.getCardInfo(getCardInfoResponseOnHttpStateListener);
	}

	@OnClick(R.id.btnPay)
	private void btnPayOnClick(View view) {
		Intent intent = new Intent(this, PayActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btnPayRecord)
	private void btnPayRecordOnClick(View view) {
		Intent intent = new Intent(this, PayRecordActivity.class);
		startActivity(intent);
	}

	private OnHttpStateListener<GetCardInfoResponse> getCardInfoResponseOnHttpStateListener = new OnHttpStateListener<GetCardInfoResponse>(){
		@Override
		public void OnHttpState(Type type, GetCardInfoResponse getCardInfoResponse) {
			// Failed requests leave the views as they are. A success without a card item shows the
			// card item that was stored on loginUser earlier.
			if (Type.SUCCESS == type) {
				if (getCardInfoResponse.getCardInfoItem() != null) {
					BaseService.loginUser.setCardInfoItem(getCardInfoResponse.getCardInfoItem());
				}
				// The total is money plus deposit. For example, money 80 and deposit 20 show 100.
				moneyTotal.setText(String.valueOf(BaseService.loginUser.getCardInfoItem().getMoney() + BaseService.loginUser.getCardInfoItem().getDeposit()));
				moneyDeposit.setText(String.valueOf(BaseService.loginUser.getCardInfoItem().getDeposit()));
				// The balance is the card's current money, the same value used in the total above.
				money.setText(String.valueOf(BaseService.loginUser.getCardInfoItem().getMoney()));
			}
		}
	};
}
