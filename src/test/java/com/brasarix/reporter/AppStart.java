package com.brasarix.reporter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasarix.reporter.command.ConnectionHandler;

import example.reporterservice.ReporterService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not a test (surefire's default names leave it out): boots the app in Robolectric as
 * Android would, the Application from the manifest and then the launcher activity, starts each activity the app asks
 * for, and prints the screen that is up, its visible texts and any dialog.
 * Options (-D): phone, lat, lon, reporter.server (else the service replacement runs on a free loopback port).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ReporterService service = System.getProperty(ConnectionHandler.SERVER_PROPERTY) == null ? TestSupport.startService() : null;
        try {
            TestSupport.setPhone(System.getProperty("phone", TestSupport.PHONE));
            TestSupport.setPosition(Double.parseDouble(System.getProperty("lat", "37.5663")),
                    Double.parseDouble(System.getProperty("lon", "126.9779")));
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            while (intent != null) {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                intent = settle(activity, app.getPackageName());
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView());
            }
        } finally {
            if (service != null) service.stop();
        }
    }

    /** Runs the main looper for three seconds of app time; returns the next activity of this app that was asked for. */
    private static Intent settle(Activity activity, String packageName) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && packageName.equals(next.getComponent().getPackageName())) {
                return next;
            }
        }
        return null;
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
