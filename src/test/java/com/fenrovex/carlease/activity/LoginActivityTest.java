package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.service.BaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void loginOpensMainAndStoredUserLogsInOnNextStart() {
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        assertEquals("6200000000000001", BaseService.loginUser.getCardNo());

        BaseService.loginUser = new com.fenrovex.carlease.vo.LoginUser();
        LoginActivity again = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Intent[] next = new Intent[1];
        AppHost.runUntil("auto login", () -> (next[0] = AppHost.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.loginName)).getText().toString());
    }
}
