/*
 * Tests one flow. An account logged in on the default IMEI is refused on a device with another
 * IMEI. The user then binds this phone through an SMS code and lands on MainActivity in a fresh
 * task. Along the way it checks the empty-phone and empty-code toasts and the code button's
 * countdown caption.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.CarLeaseBackend;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @Test
    public void refusedOnAnotherDeviceTheUserBindsThisOneAndIsLoggedInAgain() {
        // The returned backend is kept so the test can read the SMS code it issued.
        CarLeaseBackend backend = AppHost.reset();
        String phone = "13800000001";
        // The first login runs with AppHost.IMEI, the device id boot() gave the device.
        AppHost.login(phone, "123456");
        // the same stored account, now on a phone with another IMEI: its stored login is refused
        Context app = RuntimeEnvironment.getApplication();
        // The device id changes after the account has been used, so the login screen's stored
        // login now comes from a different device.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865372020000002");
        LoginActivity login = AppHost.launch(new Intent(app, LoginActivity.class));
        AppHost.runUntil("the refusal", () -> "该手机号已绑定其他设备，请先绑定手机".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must not open any screen, and the login screen stays open.
        assertNull(AppHost.nextStarted());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.tvBindPhone).performClick();
        BindPhoneActivity bind = AppHost.launch(AppHost.nextStarted());
        Button code = bind.findViewById(R.id.btnCheckCode);
        code.performClick();
        // With an empty phone field the button only shows this toast and sends nothing.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.bindPhone)).setText(phone);
        code.performClick();
        // The button turns disabled once the code request is under way, and the toast is checked
        // after that.
        AppHost.runUntil("the SMS code", () -> !code.isEnabled());
        assertEquals("短信验证码请求已发送，请注意查收短信", ShadowToast.getTextOfLatestToast());
        AppHost.run(1000);
        // One second of looper time after the request, the caption reads 获取验证码(60).
        assertEquals("获取验证码(60)", code.getText().toString());

        bind.findViewById(R.id.btnBindPhone).performClick();
        // Binding with an empty code field only shows this toast.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.checkCode)).setText(backend.lastSmsCode(phone));
        bind.findViewById(R.id.btnBindPhone).performClick();
        Intent[] next = new Intent[1];
        AppHost.runUntil("the main screen", () -> (next[0] = AppHost.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(bind.isFinishing());
        // the main screen starts a new task in place of the login flow's: the login screen does not stay beneath it
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masks both flags so other flags on the intent do not matter; both must be set.
        assertEquals(clear, next[0].getFlags() & clear);
    }
}
