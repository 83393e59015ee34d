/*
 * Registers a new account by phone. One button asks RegisterService for an SMS code, and another
 * sends the phone, the code and the password typed twice to RegisterService.registerUser. Each
 * service call returns a hint string, which is shown as a toast when non-empty, and reports its
 * request result later through a listener. A successful code request disables the code button and
 * starts a one-second countdown on the shared handler. A successful registration logs in at once
 * through LoginService, using the phone and password saved in BaseService.loginUser before the
 * request was sent.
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
import com.fenrovex.carlease.api.vo.login.CheckLoginRequest;
import com.fenrovex.carlease.api.vo.login.RegisterUserResponse;
import com.fenrovex.carlease.api.vo.login.SmsCodeBindPhoneResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.LoginService;
import com.fenrovex.carlease.service.RegisterService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.util.UtilOther;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RegisterActivity extends AppCompatActivity {


    private static final String LOGTAG = RegisterActivity.class.getSimpleName();

    //查询间隔时间
    private static final int querySpace = 1000;

    private RegisterService service;
    private LoginService loginService;

    @ViewInject(R.id.bindPhone)
    private EditText bindPhone;

    @ViewInject(R.id.btnCheckCode)
    private Button btnCheckCode;

    @ViewInject(R.id.checkCode)
    private EditText checkCode;

    @ViewInject(R.id.password)
    private EditText password;

    @ViewInject(R.id.passwordRepeat)
    private EditText passwordRepeat;


    /**
     * Countdown length in ticks. smsSendIndex counts down from this value, and the code button is
     * re-enabled when it reaches 0.
     */
    private int smsSendMax=60;
    private int smsSendIndex=0;
    /**
     * Created with the activity, so the countdown ticks run on the same thread and SplashHandler
     * can change the button directly.
     */
    private Handler handler=new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        service = new RegisterService(this);
        loginService = new LoginService(this);

        iniData();

    }

    private void iniData(){
    }

    /**
     * Clearing the handler queue keeps a pending SplashHandler tick from touching the button after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        // 停止倒计时
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.btnCheckCode)
    private void btnCheckCodeOnClick(View view){
       // Nothing is checked here; a non-empty string returned by the service is shown as a toast.
       String hint= service.smsCodeBindPhone(bindPhone.getText().toString(),smsCodeBindPhoneResponseOnHttpStateListener);
        if(!StringToolkit.isEmpty(hint))
            UIUtil.showToast(getApplicationContext(),  hint );
    }
    @OnClick(R.id.btnRegister)
    private void btnRegisterOnClick(View view){
        // The phone and password are stored before the request so the registration callback can
        // reuse them for the automatic login.
        BaseService.loginUser.setPhone(bindPhone.getText().toString());
        BaseService.loginUser.setPwd(password.getText().toString());
        String hint= service.registerUser(bindPhone.getText().toString(),checkCode.getText().toString(),password.getText().toString(),passwordRepeat.getText().toString(),registerUserResponseOnHttpStateListener);
        if(!StringToolkit.isEmpty(hint))
            UIUtil.showToast(getApplicationContext(),  hint );

    }
    /**
     * 短信验证码请求回调
     */
    private OnHttpStateListener<SmsCodeBindPhoneResponse> smsCodeBindPhoneResponseOnHttpStateListener=new OnHttpStateListener<SmsCodeBindPhoneResponse>() {
        @Override
        public void OnHttpState(Type type, SmsCodeBindPhoneResponse smsCodeBindPhoneResponse) {
            if(Type.SUCCESS==type){
                UIUtil.showToast(getApplicationContext(),  "短信验证码请求已发送，请注意查收短信" );

                if(handler==null){ handler=new Handler();  }
                btnCheckCode.setEnabled(false);
                // Example: smsSendIndex becomes 60, and the first tick one second later shows
                // (60). The text counts down to (1) over 60 ticks, and the 61st tick re-enables
                // the button, about 61 seconds after success.
                smsSendIndex=smsSendMax;
                // 只保留一个倒计时
                handler.removeCallbacksAndMessages(null);
                // The first tick runs one querySpace (1000 ms) later. The
                // removeCallbacksAndMessages call above keeps a repeated success from running two
                // chains, which would each decrement smsSendIndex every second.
                handler.postDelayed(new SplashHandler(), querySpace);
            }
        }
    };
    /**
     * 注册请求回调
     */
    private OnHttpStateListener<RegisterUserResponse> registerUserResponseOnHttpStateListener=new OnHttpStateListener<RegisterUserResponse>() {
        @Override
        public void OnHttpState(Type type, RegisterUserResponse registerUserResponse) {
            if(Type.SUCCESS==type){
                    // Builds the login request from the values saved in BaseService.loginUser at
                    // click time plus the device IMEI, so a successful registration goes straight
                    // into login.
                    CheckLoginRequest checkLoginRequest=new CheckLoginRequest();
                    checkLoginRequest.setBindPhone(BaseService.loginUser.getPhone());
                    checkLoginRequest.setPwd(BaseService.loginUser.getPwd());
                    checkLoginRequest.setImei(UtilOther.getImei(RegisterActivity.this));
                    BaseService.loginUser.setPwd(checkLoginRequest.getPwd());
                    loginService.phoneLoginCheckLogin(checkLoginRequest);



            }
        }
    };




    /**
     * 短信验证码倒计时
     *
     */
    private class SplashHandler implements Runnable {
        /**
         * Each run shows the current count, decrements it after use (postfix) and posts a new
         * instance for the next second; at 0 it restores the button. An exception is logged, and
         * because the next tick is then not posted, the countdown stops there.
         */
        public void run() {
            try {
                if (smsSendIndex > 0) {
                    btnCheckCode.setText("获取验证码("+smsSendIndex--+")");
                    handler.postDelayed(new SplashHandler(),
                            querySpace);
                }else {
                    btnCheckCode.setEnabled(true);
                    btnCheckCode.setText("获取验证码");
                }
            } catch (Exception e) {
                Log.e(RegisterActivity.LOGTAG, "splashHandler error"
                        + e.toString());
            }
        }
    }


}
