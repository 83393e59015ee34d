/*
 * Binds a phone number with an SMS code. Pressing the code button asks BindPhoneService to check
 * and send; any non-empty returned string is shown as a toast. A successful reply disables the
 * button and starts a once-per-second countdown on the shared Handler, which writes the remaining
 * seconds into the button and re-enables it at zero. Pressing bind sends the number and code the
 * same way; on success a stored login with phone and password is checked again through
 * LoginService, and otherwise the screen closes.
 */
package com.fenrovex.carlease.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.login.BindPhoneResponse;
import com.fenrovex.carlease.api.vo.login.CheckLoginRequest;
import com.fenrovex.carlease.api.vo.login.SmsCodeBindPhoneResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.BindPhoneService;
import com.fenrovex.carlease.service.LoginService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.util.UtilOther;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends AppCompatActivity {
    private static final String LOGTAG = BindPhoneActivity.class.getSimpleName();

    @ViewInject(R.id.bindPhone)
    private EditText bindPhone;

    @ViewInject(R.id.btnCheckCode)
    private Button btnCheckCode;
    /**
     * Delay in milliseconds between countdown ticks.
     */
    private static final int querySpace = 1000;
    /**
     * Countdown length in seconds, copied into smsSendIndex on each successful code request.
     */
    private int smsSendMax = 60;//秒
    /**
     * Seconds still to wait; each tick shows this value and then lowers it by one.
     */
    private int smsSendIndex = 0;//秒
    private Handler handler = new Handler();

    @ViewInject(R.id.checkCode)
    private EditText checkCode;

    private BindPhoneService service;

    // 重新登录
    private LoginService loginService;


    // 请求短信验证码
    private OnHttpStateListener<SmsCodeBindPhoneResponse> smsCodeBindPhoneResponseOnHttpStateListener = new OnHttpStateListener<SmsCodeBindPhoneResponse>() {
        @Override
        public void OnHttpState(Type type, SmsCodeBindPhoneResponse response) {
            if (Type.SUCCESS == type) {
                UIUtil.showToast(getApplicationContext(), "短信验证码请求已发送，请注意查收短信");
                // 设置短信验证码发送间隔
                if (handler == null) {
                    handler = new Handler();
                }
                // Disabled before the countdown starts, so no second request can be sent until the
                // countdown re-enables the button.
                btnCheckCode.setEnabled(false);
                // Starting again at 60 also resets any countdown already running when a new code
                // is requested.
                smsSendIndex = smsSendMax;
                // 只保留一个倒计时
                handler.removeCallbacksAndMessages(null);
                // The first tick runs 1 s later and shows 60.
                handler.postDelayed(new splashHandler(), querySpace);

            }
        }
    };

    // 绑定手机请求
    private OnHttpStateListener<BindPhoneResponse> bindPhoneResponseOnHttpStateListener = new OnHttpStateListener<BindPhoneResponse>() {
        @Override
        public void OnHttpState(Type type, BindPhoneResponse response) {
            if (Type.SUCCESS == type) {

                // 假如有以前登陆账户则重新登陆一下
                if (BaseService.loginUser != null && !StringToolkit.isEmpty(BaseService.loginUser.getPhone()) && !StringToolkit.isEmpty(BaseService.loginUser.getPwd())) {
                    CheckLoginRequest request = new CheckLoginRequest();
                    request.setBindPhone(BaseService.loginUser.getPhone());
                    request.setPwd(BaseService.loginUser.getPwd());
                    // The request also carries this device's IMEI, taken from UtilOther.
                    request.setImei(UtilOther.getImei(BindPhoneActivity.this));

                    // 进行账户登陆
                    loginService.phoneLoginCheckLogin(request);
                } else {
                    // Only this branch finishes the activity; after a repeated login the screen
                    // stays open.
                    finish();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ViewUtils.inject(this);
        service = new BindPhoneService(this);
        loginService = new LoginService(this);
        try {
            iniData();
        } catch (Exception e) {
            Log.e(LOGTAG, "绑定手机页面加载数据异常：" + e.toString());
            UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出后重试");
        }
    }

    private void iniData() {
    }

    @Override
    protected void onDestroy() {
        // 停止倒计时
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.btnCheckCode)
    private void btnCheckCodeOnClick(View view) {
        // The service gets the raw field text and returns a message to show; an empty message
        // means no toast.
        String message = service.smsCodeBindPhone(bindPhone.getText().toString(), smsCodeBindPhoneResponseOnHttpStateListener);
        if (!StringToolkit.isEmpty(message)) {
            UIUtil.showToast(getApplicationContext(), message);
        }
    }

    @OnClick(R.id.btnBindPhone)
    private void btnBindPhoneOnClick(View view) {
        // Works like the code request, but sends both the number and the entered code.
        String message = service.bindPhone(bindPhone.getText().toString(), checkCode.getText().toString(), bindPhoneResponseOnHttpStateListener);
        if (!StringToolkit.isEmpty(message)) {
            UIUtil.showToast(getApplicationContext(), message);
        }
    }


    /**
     * 短信发送等待
     */
    private class splashHandler implements Runnable {

        @Override
        public void run() {
            try {
                // With smsSendIndex at 60, ticks 1 to 60 show 60 down to 1, and tick 61, about 61
                // s after the reply, finds 0 and restores the button.
                if (smsSendIndex > 0) {
                    // Post-decrement: the label shows the value before it drops by one.
                    btnCheckCode.setText("获取验证码(" + smsSendIndex-- + ")");
                    // Each tick posts a fresh instance; reaching zero, a new code or onDestroy ends the chain.
                    handler.postDelayed(new splashHandler(), querySpace);
                } else {
                    // This branch posts nothing, which ends the chain.
                    btnCheckCode.setEnabled(true);
                    btnCheckCode.setText("获取验证码");
                }
            } catch (Exception e) {
                // A throw is only logged, and a tick that throws before re-posting ends the
                // countdown.
                Log.e(LOGTAG, "splashHandler error" + e.toString());
            }
        }
    }
}
