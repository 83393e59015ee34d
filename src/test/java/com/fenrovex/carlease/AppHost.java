package com.fenrovex.carlease;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.widget.EditText;

import com.fenrovex.carlease.activity.LoginActivity;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoItem;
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
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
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

    /** The car list's position of the car, once the list shows it in the given state. */
    public static int carPosition(ListView list, String terminal, int state) {
        int[] pos = {-1};
        runUntil("car " + terminal + " in state " + state, () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                ListCarInfoItem it = (ListCarInfoItem) list.getAdapter().getItem(i);
                if (it.getTerminal().equals(terminal) && it.getState() == state) {
                    pos[0] = i;
                    return true;
                }
            }
            return false;
        });
        return pos[0];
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

    /**
     * The device's media provider, as far as the app meets it: a scanned file (the camera's output when its intent
     * leaves the app, a gallery picture) gets a content Uri, and a query of that Uri answers the file's path.
     */
    private static final class MediaProvider extends ContentProvider {
        private final List<String> paths = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            paths.add(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM,
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(paths.size())));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            int id = Integer.parseInt(uri.getLastPathSegment());
            if (id >= 1 && id <= paths.size()) {
                cursor.addRow(new Object[]{paths.get(id - 1)});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
