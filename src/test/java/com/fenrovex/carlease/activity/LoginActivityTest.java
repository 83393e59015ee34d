/*
 * Covers the login screen under Robolectric. It checks a successful login, the automatic login of
 * the stored user on the next start, and the refusals for empty fields, a wrong password and a
 * missing device id. It also checks the update path, where a newer backend version downloads an
 * APK and hands it to the installer. Each test starts from AppHost.reset, and the update test
 * adjusts the backend stub that reset returns. Toasts, dialogs and started intents are read back
 * through Robolectric shadows and AppHost.nextStarted.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.service.BaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.backend.CarLeaseBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Backend stub from the latest reset, kept so a test can change what the server answers, as
     * setLastVersion does below.
     */
    private CarLeaseBackend backend;

    @Before
    public void setUp() {
        backend = AppHost.reset();
    }

    @Test
    public void loginOpensMainAndStoredUserLogsInOnNextStart() {
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        // A successful login fills the static BaseService.loginUser; the card number checked here
        // comes from the backend's answer.
        assertEquals("6200000000000001", BaseService.loginUser.getCardNo());

        // Clearing the in-memory user leaves only what the login stored, so the next LoginActivity
        // has to log in from that.
        BaseService.loginUser = new com.fenrovex.carlease.vo.LoginUser();
        LoginActivity again = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Intent[] next = new Intent[1];
        // The intent is captured through a one-element array because a lambda can only assign
        // through an effectively final reference.
        AppHost.runUntil("auto login", () -> (next[0] = AppHost.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The stored phone and password are also written back into the input fields.
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.loginName)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void emptyFieldsWrongPasswordAndNoImeiAreRefusedOnTheLoginScreen() {
        LoginActivity login = AppHost.startToLogin();
        login.findViewById(R.id.btnLogin).performClick();
        // These checks answer at once, with no wait, and the phone is checked before the password.
        assertEquals("请录入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.loginName)).setText("13800000001");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请录入登录密码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.password)).setText("654321");
        login.findViewById(R.id.btnLogin).performClick();
        // A wrong password needs the backend's answer, so the test waits for the refusal toast,
        // then confirms that no screen started and the login screen stays open.
        AppHost.runUntil("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppHost.nextStarted());
        assertFalse(login.isFinishing());

        TelephonyManager phone = (TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE);
        // With a null device id the login is refused without waiting, and the toast asks for the
        // read-phone-state permission.
        shadowOf(phone).setDeviceId(null);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("获取设备信息异常，请检查已赋予程序“允许读取手机状态的权限”", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionDownloadsTheApkStartsTheInstallerAndFailureCloses() throws Exception {
        AppHost.login("13800000001", "123456");
        // Raising the backend's last version above the installed one makes the next LoginActivity
        // offer an update before anything else.
        backend.setLastVersion(2);
        LoginActivity login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        AppHost.runUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本，是否升级？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button accepts the update, which starts the download under a progress
        // dialog.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowActivity.IntentForResult[] installer = new ShadowActivity.IntentForResult[1];
        // The installer is started for a result, so the test polls the activity's
        // started-for-result queue until a VIEW intent appears.
        AppHost.runUntil("the installer", () -> (installer[0] = shadowOf(login).peekNextStartedActivityForResult()) != null
                && Intent.ACTION_VIEW.equals(installer[0].intent.getAction()));
        // Request code 1 is the code the cancelled result below is delivered with.
        assertEquals(1, installer[0].requestCode);
        assertEquals("application/vnd.android.package-archive", installer[0].intent.getType());
        File apk = new File(installer[0].intent.getData().getPath());
        // The downloaded file must match the stub APK byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/carlease.apk")), Files.readAllBytes(apk.toPath()));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在下载新版本", shadowOf((ProgressDialog) progress).getMessage().toString());
        // The progress dialog is created but no longer showing once the download has finished.
        assertFalse(progress.isShowing());
        // the stored user is not logged in while an update is offered
        assertEquals(Intent.ACTION_VIEW, AppHost.nextStarted().getAction());
        // Only the installer intent was started, so the queue is now empty.
        assertNull(AppHost.nextStarted());

        // A cancelled installer result shows a failure toast and finishes the login screen, so a
        // declined update closes the app.
        shadowOf(login).receiveResult(installer[0].intent, Activity.RESULT_CANCELED, null);
        assertEquals("升级失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }
}
