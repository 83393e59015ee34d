package com.fenrovex.carlease;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend stand-in, launches the manifest's launcher activity in Robolectric, lets the main looper run
 * for a while (in the looper's time), launches each activity the app starts and prints it with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHost.boot();
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = show(AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        String toast = null;
        for (int second = 0; second < Integer.getInteger("start.seconds", 30); second++) {
            AppHost.run(1000);
            Intent next = AppHost.nextStarted();
            if (next != null) {
                screen = show(AppHost.launch(next));
            }
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("  toast: " + toast);
            }
        }
        System.out.println("(stopped after the given time; last screen " + screen.getClass().getSimpleName() + ")");
    }

    private static Activity show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", AppHost.texts(screen)));
        return screen;
    }
}
