/*
 * Drives the launcher activity against a local service: starting it, granting the permissions it
 * asks for, letting its background requests finish and checking where it goes next. AsyncTasks go
 * to a paused executor, so each runAll runs the requests queued so far, and the main looper is
 * then idled to deliver their results. The start alternates the two steps: push registration, 700
 * ms of looper time, then login. A fixed position is set for every test; the tests differ in the
 * phone number and in a first versus a later launch.
 */
package com.brasarix.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.brasarix.reporter.activity.IntroActivity;
import com.brasarix.reporter.activity.MainActivity;
import com.brasarix.reporter.dialog.PermissionDialog;
import com.brasarix.reporter.manager.SmartCarPreferenceManager;

import example.reporterservice.ReporterService;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** First launch, permissions, position, push registration and login. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private ReporterService service;
    /**
     * Holds every AsyncTask until runAll; shutdownNow in tearDown drops whatever is left.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        service = TestSupport.startService();
        // AsyncTasks run when the test says, so every request has finished before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(background);
        TestSupport.setPosition(37.4979, 127.0276);
    }

    @After
    public void tearDown() {
        background.shutdownNow();
        service.stop();
    }

    /** The launcher as Android starts it, its permission dialog, the grant, then the rest of the start. */
    private IntroActivity launchAndGrant() {
        Application app = RuntimeEnvironment.getApplication();
        // Checks that the manifest names this application class and launcher, so the start below
        // matches a real launch.
        assertTrue(app instanceof SmartCarManager);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class, launch).setup();
        IntroActivity activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertTrue(dialog.isShowing());

        // Accepting the dialog leads to the runtime permission request, checked below by its code
        // 1 and by the system request activity it starts.
        dialog.findViewById(R.id.okText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission reads as granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Pausing and resuming replays the return from the system permission screen, after which
        // the activity carries on with its start.
        controller.pause().resume();

        background.runAll();                                    // push registration
        // Lets delayed main-thread work between the two requests run, so the login is queued
        // before the second runAll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        background.runAll();                                    // login
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstLaunchGrantsStoresPositionRegistersAndLogsIn() throws Exception {
        // A line number is set so the login has a phone to send.
        TestSupport.setPhone(TestSupport.PHONE);
        IntroActivity activity = launchAndGrant();

        SmartCarPreferenceManager preferences = SmartCarManager.getInstance().getSmartCarPreferenceManager();
        assertEquals("37.4979", preferences.getValue("my_gps_lat", ""));
        assertEquals("127.0276", preferences.getValue("my_gps_lon", ""));
        // Non-empty shows that push registration stored an id; the value itself is not checked.
        assertFalse(preferences.getValue("registration_id", "").isEmpty());
        assertEquals(PackageManager.PERMISSION_GRANTED, activity.checkSelfPermission(Manifest.permission.CALL_PHONE));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Report status "0" is both passed to MainActivity and stored.
        assertEquals("0", next.getStringExtra("report_status"));
        assertEquals("0", preferences.getValue("report_status", ""));
        assertTrue(activity.isFinishing());

        // The login registered the number as the app sends it, without +82.
        JSONObject deleted = TestSupport.post("/api/reporter/delete", new JSONObject().put("reporter_phone", TestSupport.PHONE_SENT));
        assertEquals("0", deleted.getString("code"));
    }

    @Test
    public void laterLaunchWithLocationOffLogsInOnReturnFromTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setPhone(TestSupport.PHONE);
        // is_first false skips the first-launch permission dialog, so the single dialog shown is
        // the location one.
        SmartCarManager.getInstance().getSmartCarPreferenceManager().put("is_first", false);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        LocationManager location = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // With location off, the activity offers the settings screen instead of logging in.
        shadowOf(location).setLocationEnabled(false);

        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity activity = controller.get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Stopping, switching location on and restarting replays the user's return from the
        // settings, which sets off registration and login.
        controller.pause().stop();
        shadowOf(location).setLocationEnabled(true);
        controller.restart().resume();
        background.runAll();                                    // push registration
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        background.runAll();                                    // login
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLoginStaysOnIntro() throws Exception {
        // No line number: the service refuses the empty phone.
        IntroActivity activity = launchAndGrant();

        // null means nothing was started after the permission request, which launchAndGrant
        // already took off the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
