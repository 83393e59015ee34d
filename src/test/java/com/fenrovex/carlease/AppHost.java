package com.fenrovex.carlease;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.widget.EditText;

import com.fenrovex.carlease.activity.LoginActivity;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.vo.LoginUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.CarLeaseBackend;
import stubs.billing.PaymentSide;

/**
 * The host's part, as Android plays it for the app: starts the backend stand-in, gives the device its IMEI,
 * runs the main looper while the app's background threads work, and launches the activities the app asks for.
 */
public final class AppHost {
    public static final String IMEI = "865372020000001";

    private AppHost() {
    }

    public static CarLeaseBackend boot() {
        CarLeaseBackend backend = CarLeaseBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        return backend;
    }

    /** For tests: a fresh backend and device, and none of the app's shared state left from an earlier test. */
    public static CarLeaseBackend reset() {
        CarLeaseBackend backend = boot();
        CarLeaseBackend.reset();
        PaymentSide.payerPays = false;
        BaseService.loginUser = new LoginUser();
        BaseService.price = null;
        BaseService.terminal = null;
        BaseService.orderId = null;
        BaseService.drivereportId = null;
        BaseService.bluetoothName = null;
        BaseService.bluetoothAddress = null;
        BaseService.baiduPushChannelId = null;
        BaseService.manLatLng = null;
        BaseService.listAreaInfoItem = null;
        return backend;
    }

    /** Starts the app from its launcher activity and follows the splash to the login screen. */
    public static LoginActivity startToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent[] next = new Intent[1];
        runUntil("the login screen", () -> {
            run(500);
            return (next[0] = nextStarted()) != null;
        });
        return launch(next[0]);
    }

    /** Starts the app and logs the user in through the login screen, as the user would; returns the screen that opened. */
    public static Activity login(String phone, String password) {
        LoginActivity login = startToLogin();
        ((EditText) login.findViewById(R.id.loginName)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] next = new Intent[1];
        runUntil("the screen after login", () -> (next[0] = nextStarted()) != null);
        return launch(next[0]);
    }

    /** Lets the given time pass on the main looper's clock, in steps, with real time for the background threads. */
    public static void run(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 50) {
            main.idleFor(Duration.ofMillis(50));
            sleep(2);
        }
        main.idle();
    }

    /** Runs the main looper (without moving its clock) until the condition holds; fails after 20 s of real time. */
    public static void runUntil(String what, BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            main.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    /** Launches the activity the intent names, through create, start and resume. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A launch(Intent intent) {
        try {
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app asked to start (from any screen), or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts the screen shows (visible TextViews, buttons and fields included), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
