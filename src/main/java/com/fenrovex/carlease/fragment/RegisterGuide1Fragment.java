/*
 * First step of registration: it collects a phone number, an SMS code and a password typed twice.
 * The check-code button asks the service to send an SMS code, and on success a countdown starts.
 * The countdown is a SplashHandler posted on the shared Handler every querySpace ms, which
 * rewrites the button label until smsSendIndex reaches zero. The next button sends all four fields
 * through registerUser. On success it stores the phone and password on BaseService.loginUser,
 * saves the response through the service and reports "0" to the host via onOverListener.
 */
package com.fenrovex.carlease.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.activity.MessageViewActivity;
import com.fenrovex.carlease.api.vo.login.RegisterUserResponse;
import com.fenrovex.carlease.api.vo.login.SmsCodeBindPhoneResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.RegisterGuide1Service;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RegisterGuide1Fragment extends Fragment {
    private static final String LOGTAG = RegisterGuide1Fragment.class
            .getSimpleName();
    /**
     * Delay in ms used both for the first countdown tick and for each re-post, so the label
     * changes once per second.
     */
    private static final int querySpace = 1000;// 执行间隔（毫秒）

    private RegisterGuide1Service service;
    // 验证码倒计时秒数
    private int smsSendMax = 60;
    /**
     * Seconds left in the countdown; set to smsSendMax on a successful SMS request and lowered by
     * one per tick until 0.
     */
    private int smsSendIndex = 0;
    /**
     * Shared by the SMS listener and every SplashHandler tick; the listener recreates it if
     * onDestroy has set it to null.
     */
    private Handler handler = new Handler();

    @ViewInject(R.id.bindPhone)
    private EditText bindPhone;
    @ViewInject(R.id.checkCode)
    private EditText checkCode;
    @ViewInject(R.id.btnCheckCode)
    private Button btnCheckCode;
    @ViewInject(R.id.password)
    private EditText password;
    @ViewInject(R.id.passwordRepeat)
    private EditText passwordRepeat;

    /**
     * Host callback; receives a one-element array holding the step result.
     */
    private OnOverListener<String> onOverListener;

    public RegisterGuide1Fragment() {
    }

    public void setOnOverListener(OnOverListener<String> onOverListener) {
        this.onOverListener = onOverListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_guide1,
                container, false);
        // Binds the @ViewInject fields and @OnClick methods to the inflated view, so it must run
        // before any of them are used.
        ViewUtils.inject(this, view);
        // Created here because every click handler and listener calls the service and it needs the
        // host activity.
        service = new RegisterGuide1Service(getActivity());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        iniData();
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    private void iniData() {

    }

    /**
     * Wraps the message in a one-element array; does nothing when no listener has been set.
     */
    private void sendMessageToActivity(String mess) {
        if (onOverListener != null) {
            onOverListener.onOver(new String[]{mess});
        }
    }

    /**
     * One countdown tick: with smsSendIndex 60 the label shows 60 at the first tick and 1 at the
     * sixtieth, then the next tick finds 0, re-enables the button and restores the plain label.
     */
    private class SplashHandler implements Runnable {
        @Override
        public void run() {
            try {
                if (smsSendIndex > 0) {
                    // Post-decrement shows the current value, then lowers it for the next tick.
                    btnCheckCode.setText("获取验证码(" + (smsSendIndex--) + ")");
                    handler.postDelayed(new SplashHandler(), querySpace);
                } else {
                    btnCheckCode.setEnabled(true);
                    btnCheckCode.setText("获取验证码");
                }
            } catch (Exception e) {
                // An exception is only logged, and no further tick is posted, so the countdown
                // stops there.
                Log.e(LOGTAG, "splashHandler error" + e.toString());
            }
        }
    }

    private OnHttpStateListener<SmsCodeBindPhoneResponse> smsCodeBindPhoneResponseOnHttpStateListener = new OnHttpStateListener<SmsCodeBindPhoneResponse>() {

        @Override
        public void OnHttpState(Type type,
                                SmsCodeBindPhoneResponse smsCodeBindPhoneResponse) {
            if (Type.SUCCESS == type) {
                UIUtil.showToast(getActivity(), "短信验证码请求已发送，请注意查收短信");
                //时间控制
                if (handler == null) {
                    handler = new Handler();
                }
                // The button stays disabled for the whole countdown, so no second SMS request can
                // be sent until the final tick re-enables it.
                btnCheckCode.setEnabled(false);
                smsSendIndex = smsSendMax;
                handler.postDelayed(new SplashHandler(), querySpace);
            }
        }
    };

    private OnHttpStateListener<RegisterUserResponse> bindPhoneResponseOnHttpStateListener = new OnHttpStateListener<RegisterUserResponse>() {

        @Override
        public void OnHttpState(Type type,
                                RegisterUserResponse registerUserResponse) {
            if (Type.SUCCESS == type) {
                //保存登录信息
                BaseService.loginUser.setPhone(bindPhone.getText().toString());
                BaseService.loginUser.setPwd(password.getText().toString());
                service.saveLoginDataByRegister(registerUserResponse);
                sendMessageToActivity("0");
            }
        }
    };

    @OnClick(R.id.btnCheckCode)
    private void btnCheckCodeOnClick(View view) {
        // A non-empty return is an error message shown as a toast; otherwise the outcome arrives
        // later in smsCodeBindPhoneResponseOnHttpStateListener.
        String errorStr = service.smsCodeRegisterUser(bindPhone.getText().toString(), smsCodeBindPhoneResponseOnHttpStateListener);

        if (!StringToolkit.isEmpty(errorStr)) {
            // 验证错误提示
            UIUtil.showToast(getActivity(), errorStr);
        }
    }

    @OnClick(R.id.btnNext)
    private void btnNextOnClick(View view) {
        // Same pattern as the code request: a non-empty string is shown as a toast, and the result
        // of the request comes through bindPhoneResponseOnHttpStateListener.
        String errorStr = service.registerUser(bindPhone.getText().toString(),
                checkCode.getText().toString(),
                password.getText().toString(),
                passwordRepeat.getText().toString(), bindPhoneResponseOnHttpStateListener);
        if (!StringToolkit.isEmpty(errorStr)) {
            // 验证错误提示
            UIUtil.showToast(getActivity(), errorStr);
        }
    }

    @OnClick(R.id.cbAgree)
    private void userAgreementOnClick(View view) {
        // Clicking the agreement checkbox opens MessageViewActivity with the licence text fetched
        // from the service, passed as the third extra.
        Intent intent = new Intent(getActivity(), MessageViewActivity.class);
        intent.putExtra("LOAD_PARA_TITLE", "用户协议");
        intent.putExtra("LOAD_PARA_TITLE_DESCRIBE", "用户许可协议");
        String message = service.getSoftwareLicense();
        intent.putExtra("LOAD_PARA_TITLE_MESSAGE", message);
        getActivity().startActivity(intent);
    }
}
