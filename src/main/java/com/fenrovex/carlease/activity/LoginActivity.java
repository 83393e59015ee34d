/*
 * Runs the login screen: on each start it reads the load type from the launching Intent and asks
 * LoginService for the newest app version. The version callback either shows an update dialog or
 * fills in the locally stored phone and password, logging in automatically unless the screen was
 * opened in logout mode. Both auto-login and the login button go through login(). login()
 * validates the fields into the shared checkLoginRequest and copies phone and password onto the
 * static BaseService.loginUser before sending the request. The other buttons only open the
 * bind-phone, reset-password and register screens.
 */
package com.fenrovex.carlease.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.login.AppUpdateResponse;
import com.fenrovex.carlease.api.vo.login.CheckLoginRequest;
import com.fenrovex.carlease.database.vo.UserVO;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.Constant;
import com.fenrovex.carlease.service.LoginService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.util.UtilOther;
import com.fenrovex.carlease.vo.LoginUser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginActivity extends AppCompatActivity {
    public static final String LOAD_TYPE_PARA = "LOAD_TYPE_PARA";
    public static final String LOAD_TYPE_VALUE_LOGOUT = "LOAD_TYPE_VALUE_LOGOUT";
    public static final String LOAD_TYPE_VALUE_LOGIN = "LOAD_TYPE_VALUE_LOGIN";
    private static final String LOGTAG = LoginActivity.class.getSimpleName();
    @ViewInject(R.id.loginName)
    private EditText loginName;// 用户名
    @ViewInject(R.id.password)
    private EditText password;// 密码
    private LoginService service;

    /**
     * Starts in login mode, but iniData overwrites it from the Intent on every onStart. Only
     * LOAD_TYPE_VALUE_LOGOUT suppresses auto-login.
     */
    private String loadTypeValue = LOAD_TYPE_VALUE_LOGIN;  //加载数据方式 == LOAD_TYPE_VALUE_LOGIN 需要自动登录

    /**
     * One request object is reused by every attempt, and verifyData overwrites all three of its
     * fields before each check.
     */
    private CheckLoginRequest checkLoginRequest = new CheckLoginRequest();//登录
    private OnHttpStateListener<AppUpdateResponse> listenerAppUpdate = new OnHttpStateListener<AppUpdateResponse>() {
        @Override
        public void OnHttpState(Type statue, AppUpdateResponse result) {
            // A failed call or a null result does nothing, so there is neither an update dialog
            // nor an auto-login.
            if (statue == Type.SUCCESS && result != null) {
                // Only a strictly higher server version triggers the dialog. An equal version
                // falls through to loading the local user.
                if (result.getLastVersion() > Constant.APP_VERSION) {
                    //dialog版本升级
                    service.dialogUpdate(result, service.listenerDownloadApk);
                } else {
                    //自动登陆
                    UserVO userVO = service.loadLocalhostUser();
                    if (userVO != null && !StringToolkit.isEmpty(userVO.getPhone())) {
                        loginName.setText(userVO.getPhone());
                        // A stored phone alone just prefills the name field. Login is attempted
                        // only when a password is stored as well.
                        if (!StringToolkit.isEmpty(userVO.getPassword())) {
                            password.setText(userVO.getPassword());
                            //自动登录
                            if (!loadTypeValue.equals(LOAD_TYPE_VALUE_LOGOUT)) {
                                login();
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        // The service must exist before onStart calls iniData, which uses it.
        service = new LoginService(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so coming back to this screen repeats the version check and
        // may auto-login again.
        try {
            iniData();
        } catch (Exception e) {
            //进行异常捕获,防止程序崩溃
            Log.e(LOGTAG, "登录页面加载数据异常：" + e.toString());
            UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出后重试");
        }

    }

    private void iniData() {
        if (checkLoginRequest == null) {
            checkLoginRequest = new CheckLoginRequest();
        }
        try {
            // When no extra is set, getStringExtra returns null, and the empty check below then
            // restores login mode.
            loadTypeValue = getIntent().getStringExtra(LOAD_TYPE_PARA);
        } catch (Exception ex) {
            loadTypeValue = LOAD_TYPE_VALUE_LOGIN;
            Log.e(LOGTAG, "getStringExtra error" + ex.toString());
        }
        if (StringToolkit.isEmpty(loadTypeValue)) {
            loadTypeValue = LOAD_TYPE_VALUE_LOGIN;
        }
        if (loadTypeValue.equals(LOAD_TYPE_VALUE_LOGOUT)) {
            // On logout the shared login user is replaced with a fresh object before the version
            // check can lead to a new login.
            BaseService.loginUser = new LoginUser();
        }
        //检查新版本，无需升级时加载本地用户
        service.appNewVersion(listenerAppUpdate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Whatever resultCode is, returning on request 1 shows the upgrade-failed toast and
            // closes this screen.
            case 1://app版本更新回调
                UIUtil.showToast(this, "升级失败！");
                this.finish();
                break;
        }
    }

    /**
     * <p>
     * 输入校验
     * </p>
     */
    private String verifyData() {
        checkLoginRequest.setBindPhone(loginName.getText().toString());//手机
        checkLoginRequest.setPwd(password.getText().toString());
        checkLoginRequest.setImei(UtilOther.getImei(this));
        // The checks run in order phone, password, IMEI, and only the first missing value is
        // reported. A null result means all three are present.
        String msg = null;
        if (StringToolkit.isEmpty(checkLoginRequest.getBindPhone())) {
            msg = "请录入手机号码";
        } else if (StringToolkit.isEmpty(checkLoginRequest.getPwd())) {
            msg = "请录入登录密码";
        } else if (StringToolkit.isEmpty(checkLoginRequest.getImei())) {
            msg = "获取设备信息异常，请检查已赋予程序“允许读取手机状态的权限”";
        }
        return msg;
    }

    private void login() {
        //登录
        String s = verifyData();
        // A non-empty message stops here with a toast. Otherwise the credentials are recorded on
        // BaseService.loginUser before the request goes out.
        if (!StringToolkit.isEmpty(s)) {
            UIUtil.showToast(getApplicationContext(), s);
        } else {
            //记录登录的用户数据
            BaseService.loginUser.setPhone(checkLoginRequest.getBindPhone());
            BaseService.loginUser.setPwd(checkLoginRequest.getPwd());
            service.phoneLoginCheckLogin(checkLoginRequest);
        }
    }

    //##################界面按钮及事件响应##################

    /**
     * 用户登录
     */
    @OnClick(R.id.btnLogin)
    private void btnLoginOnClick(View v) {

        // This is the same path auto-login takes, so a manual tap gets the same validation.
        this.login();
    }

    /**
     * 绑定手机引导
     */
    @OnClick(R.id.tvBindPhone)
    private void bindPhoneOnClick(View v) {
        // This screen is not finished, so pressing back returns here and onStart runs iniData
        // again.
        Intent intent = new Intent(this, BindPhoneActivity.class);
        startActivity(intent);
    }

    /**
     * 重置密码
     */
    @OnClick(R.id.tvRestPwd)
    private void resetPasswordOnClick(View v) {

        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 无账号注册
     */
    @OnClick(R.id.btnRegister)
    private void btnRegisterOnClick(View v) {
        Intent intent = new Intent(this, RegisterGuideActivity.class);
        startActivity(intent);
    }
}
