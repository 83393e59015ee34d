/*
 * Tests the splash screen, LoadActivity. It must fetch the price table before opening the login
 * screen. It must start login once after a trip to the background, and not at all if destroyed
 * before the price arrives. With the backend down, it shows a toast, then a retry dialog whose
 * button finishes it.
 */
package com.fenrovex.carlease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenrovex.carlease.activity.LoginActivity;
import com.fenrovex.carlease.service.BaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.CarLeaseBackend;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @Before
    public void setUp() {
        // Clears BaseService.price among the shared statics; otherwise a price left by an earlier
        // test would satisfy these checks without any fetch.
        AppHost.reset();
    }

    @Test
    public void splashFetchesPriceThenOpensLogin() {
        AppHost.startToLogin();
        // Price table as the backend serves it: 10.0 start price covering 30 minutes, then 5.0 per
        // 15 minutes.
        assertEquals(10.0, BaseService.price.getStartPrice(), 0);
        assertEquals(30, (int) BaseService.price.getStartTime());
        assertEquals(5.0, BaseService.price.getSpacePrice(), 0);
        assertEquals(15, (int) BaseService.price.getSpaceTime());
    }

    @Test
    public void splashOpensLoginOnceAfterBackgroundAndNotAtAllAfterBack() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The pause/stop/restart/start/resume round trip stands for the app going to the
        // background and coming back before the price arrives.
        Robolectric.buildActivity(LoadActivity.class, launch).setup().pause().stop().restart().start().resume();
        AppHost.runUntil("the price", () -> BaseService.price != null);
        AppHost.run(3000);
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // nextStarted takes intents off a queue, so a second null proves login was asked for only
        // once.
        assertNull(AppHost.nextStarted());

        // back before the price arrives
        BaseService.price = null;
        // Destroyed right after stop, as a back press would, while the price request is still out.
        Robolectric.buildActivity(LoadActivity.class, launch).setup().pause().stop().destroy();
        AppHost.runUntil("the price", () -> BaseService.price != null);
        // Six seconds of looper time after the price lands, so any delayed start would have shown
        // up.
        AppHost.run(6000);
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void withoutBackendTheSplashGivesUpAfterTwoMinutes() {
        CarLeaseBackend.stop();
        try {
            Application app = RuntimeEnvironment.getApplication();
            LoadActivity load = AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // 120000 ms in 50 ms steps is 2400 idle calls, each followed by a 2 ms real sleep, so
            // this takes at least about 4.8 s of real time.
            AppHost.run(120000);
            assertEquals("访问网络异常", ShadowToast.getTextOfLatestToast());
            // At the two-minute mark only the toast has appeared; the dialog needs the further 7 s
            // below.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            AppHost.run(7000);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("网络连接异常，请重试", shadowOf(dialog).getMessage().toString());
            assertNull(AppHost.nextStarted());
            assertNull(BaseService.price);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // With 0 the loop body never runs, so this is one idle of the main looper to deliver
            // the click's effects.
            AppHost.run(0);
            assertTrue(load.isFinishing());
        } finally {
            // Restarts the backend even when an assertion above fails.
            CarLeaseBackend.start();
        }
    }
}
