/*
 * Walks through registration: the SMS code button, the form checks made before sending, a wrong
 * code, and then the right one. After the right code the app is logged in as the new phone and
 * starts MainActivity. The code comes from the stub backend through lastSmsCode. The button's
 * 60-second countdown follows simulated time through AppHost.run and keeps running after the
 * screen has finished.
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
import com.fenrovex.carlease.service.BaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.CarLeaseBackend;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void smsCodeWithCountdownRegistersAndLogsIn() {
        CarLeaseBackend backend = AppHost.reset();
        String phone = "13900000001";
        RegisterActivity reg = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        Button code = reg.findViewById(R.id.btnCheckCode);
        code.performClick();
        // Without a phone number the request isn't sent, and only the toast appears.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.bindPhone, phone);
        code.performClick();
        // The button is disabled once the code request has been answered and the countdown has
        // begun.
        AppHost.runUntil("the SMS code", () -> !code.isEnabled());
        assertEquals("短信验证码请求已发送，请注意查收短信", ShadowToast.getTextOfLatestToast());
        AppHost.run(1000);
        // One simulated second after the request, the label shows 60 remaining.
        assertEquals("获取验证码(60)", code.getText().toString());

        // The "x" prefix makes the code wrong, so the password checks are hit first. Then the
        // backend refuses the code.
        type(reg, R.id.checkCode, "x" + backend.lastSmsCode(phone));
        reg.findViewById(R.id.btnRegister).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.password, "abc123");
        type(reg, R.id.passwordRepeat, "abc124");
        reg.findViewById(R.id.btnRegister).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.passwordRepeat, "abc123");
        reg.findViewById(R.id.btnRegister).performClick();
        AppHost.runUntil("the refusal", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no activity.
        assertNull(AppHost.nextStarted());

        type(reg, R.id.checkCode, backend.lastSmsCode(phone));
        reg.findViewById(R.id.btnRegister).performClick();
        Intent[] next = new Intent[1];
        // The lambda stores each nextStarted result, so the intent that ended the wait can be
        // checked afterwards.
        AppHost.runUntil("the main screen", () -> (next[0] = AppHost.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(phone, BaseService.loginUser.getPhone());
        assertEquals(50.0, BaseService.loginUser.getMoney(), 0);
        assertTrue(reg.isFinishing());

        assertFalse(code.isEnabled());
        // The countdown outlives the finished screen. After a further 60.5 seconds the button is
        // enabled again and its plain label is restored.
        AppHost.run(60500);
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
