/*
 * Walks the forgotten-password flow once, starting from the login screen's link. An unregistered
 * number is refused, an SMS code is requested, and empty-code and mismatched-password checks are
 * refused locally. A successful reset closes the screen. Back on the login screen the old password
 * is then refused and the new one leads to MainActivity. It also checks that no InterfaceApi log
 * line contains the new password.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.CarLeaseBackend;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Test
    public void newPasswordBySmsCodeReplacesTheOldOne() {
        CarLeaseBackend backend = AppHost.reset();
        String phone = "13800000002";
        LoginActivity login = AppHost.startToLogin();
        login.findViewById(R.id.tvRestPwd).performClick();
        ResetPasswordActivity reset = AppHost.launch(AppHost.nextStarted());
        Button code = reset.findViewById(R.id.btnCheckCode);
        // This number is unknown to the backend after reset, so the code request is refused and
        // the button stays enabled.
        type(reset, R.id.bindPhone, "13900000009");
        code.performClick();
        awaitToast("该手机号未注册");
        assertTrue(code.isEnabled());
        type(reset, R.id.bindPhone, phone);
        code.performClick();
        AppHost.runUntil("the SMS code", () -> !code.isEnabled());
        assertEquals("短信验证码请求已发送，请注意查收短信", ShadowToast.getTextOfLatestToast());
        // The first countdown tick after one second shows 60.
        AppHost.run(1000);
        assertEquals("获取验证码(60)", code.getText().toString());

        reset.findViewById(R.id.btnUpdatePassword).performClick();
        // No code yet, so the update is refused locally before any request.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.checkCode, backend.lastSmsCode(phone));
        type(reset, R.id.password, "654321");
        type(reset, R.id.passwordRepeat, "654320");
        reset.findViewById(R.id.btnUpdatePassword).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.passwordRepeat, "654321");
        reset.findViewById(R.id.btnUpdatePassword).performClick();
        awaitToast("密码修改成功");
        assertTrue(reset.isFinishing());
        // Every log line under the InterfaceApi tag is checked, and the new password must appear
        // in none of them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterfaceApi")) {
            assertFalse(item.msg, item.msg.contains("654321"));
        }

        type(login, R.id.loginName, phone);
        type(login, R.id.password, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        awaitToast("密码错误");
        // A refused login starts no activity.
        assertNull(AppHost.nextStarted());
        type(login, R.id.password, "654321");
        login.findViewById(R.id.btnLogin).performClick();
        // A one-element array lets the lambda keep the intent it polled, since captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        AppHost.runUntil("the main screen", () -> (next[0] = AppHost.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    private static void awaitToast(String text) {
        AppHost.runUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
