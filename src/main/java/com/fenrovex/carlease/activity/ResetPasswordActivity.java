/*
 * Resets a password by phone. One button asks ResetPasswordService for an SMS code, and another
 * sends the phone, the code and the new password typed twice to resetPassword. Each call returns a
 * hint that is shown as a toast when non-empty, and reports its request result later through a
 * listener. A successful code request disables the code button and counts down once per second on
 * the shared handler. A successful reset shows a toast and closes the activity.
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
import com.fenrovex.carlease.api.vo.login.ResetPasswordResponse;
import com.fenrovex.carlease.api.vo.login.SmsCodePasswordResponse;
import com.fenrovex.carlease.service.ResetPasswordService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ResetPasswordActivity extends AppCompatActivity {


    private static final String LOGTAG = RegisterActivity.class.getSimpleName();

    //查询间隔时间
    private static final int querySpace = 1000;

    private ResetPasswordService service;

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
     * re-enabled at 0.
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
        setContentView(R.layout.activity_reset_password);
        ViewUtils.inject(this);
        service = new ResetPasswordService(this);

        // Any exception from iniData is logged and shown as a toast instead of ending creation.
        try {
            iniData();
        }catch (Exception e){
            Log.e(LOGTAG,"重置密码页面加载数据异常："+e.toString());
            UIUtil.showToast(getApplicationContext(),"加载数据异常，请退出后重试");
        }

    }

    private void iniData(){
    }

    @OnClick(R.id.btnCheckCode)
    private void btnCheckCodeOnClick(View view){
       // Nothing is checked here; a non-empty string returned by the service is shown as a toast.
       String hint= service.smsCodePassword(bindPhone.getText().toString(),smsCodePasswordResponseOnHttpStateListener);
        if(!StringToolkit.isEmpty(hint))
            UIUtil.showToast(getApplicationContext(),  hint );
    }
    @OnClick(R.id.btnUpdatePassword)
    private void btnUpdatePasswordOnClick(View view){
        String hint= service.resetPassword(bindPhone.getText().toString(), checkCode.getText().toString()
                , password.getText().toString(),passwordRepeat.getText().toString(),resetPasswordResponseOnHttpStateListener);
        if(!StringToolkit.isEmpty(hint))
            UIUtil.showToast(getApplicationContext(),  hint );

    }
    /**
     * 短信验证码请求回调
     */
    private OnHttpStateListener<SmsCodePasswordResponse> smsCodePasswordResponseOnHttpStateListener=new OnHttpStateListener<SmsCodePasswordResponse>() {
        @Override
        public void OnHttpState(Type type, SmsCodePasswordResponse smsCodePasswordResponse) {
            if(Type.SUCCESS==type){
                UIUtil.showToast(getApplicationContext(),  "短信验证码请求已发送，请注意查收短信" );

                if(handler==null){ handler=new Handler();  }
                btnCheckCode.setEnabled(false);
                // Example: starting from 60, ticks one second apart show (60) down to (1), and the
                // 61st tick re-enables the button.
                smsSendIndex=smsSendMax;
                // The first tick runs one querySpace (1000 ms) after the success toast, and each
                // tick posts the next.
                handler.postDelayed(new SplashHandler(), querySpace);
            }
        }
    };
    /**
     * 修改密码请求回调
     */
    private OnHttpStateListener<ResetPasswordResponse> resetPasswordResponseOnHttpStateListener=new OnHttpStateListener<ResetPasswordResponse>() {
        @Override
        public void OnHttpState(Type type, ResetPasswordResponse resetPasswordResponse) {
            // Only SUCCESS is handled; for any other type the page stays open with its input kept.
            if(Type.SUCCESS==type){
                UIUtil.showToast(getApplicationContext(),  "密码修改成功" );
                finish();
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
                Log.e(ResetPasswordActivity.LOGTAG, "splashHandler error"
                        + e.toString());
            }
        }
    }


}
