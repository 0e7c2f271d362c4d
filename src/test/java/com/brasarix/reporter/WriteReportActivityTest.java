/*
 * Drives the accident-report form under Robolectric against an in-process reporter service that
 * setUp starts and tearDown stops for each test. openForm fills the shared preferences with
 * position and push token and opens the form. Each test then waits for the looked-up address and
 * triggers a request by a tap or by accelerometer events. startedForResult checks the
 * RequestReporting intent the form starts, and reports() reads back what the service stored. login
 * must be posted before a request is meant to succeed, because the service's report call refuses
 * an unknown phone with code 1003, which the form turns into NoAcceptDialog.
 */
package com.brasarix.reporter;

import static com.brasarix.reporter.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.brasarix.reporter.activity.RequestReporting;
import com.brasarix.reporter.activity.WriteReportActivity;
import com.brasarix.reporter.command.ConnectionHandler;
import com.brasarix.reporter.dialog.NoAcceptDialog;
import com.brasarix.reporter.manager.SmartCarPreferenceManager;
import com.brasarix.reporter.util.GPSTracker;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import example.reporterservice.ReporterService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Write a report (WriteReportActivity). */
@RunWith(RobolectricTestRunner.class)
public class WriteReportActivityTest {

    /**
     * The address the service's geo_to_address gives for the position openForm sets: that position
     * is exactly this place's entry, so the nearest-place search returns it at distance zero.
     */
    static final String ADDRESS = "서울특별시 강남구 강남대로 396";
    /**
     * Stored as registration_id by openForm; the service copies the request's reporter_device_id
     * into the report, so the first test's last assertion checks that the form sends this token.
     */
    static final String TOKEN = "push-token-1";

    /**
     * The lock of the synchronized block in the first test, since the service's handle method is
     * synchronized on this same object.
     */
    private ReporterService service;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.startService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * The app-wide preference store reached through the SmartCarManager singleton, so values put
     * here are what the form reads when it starts.
     */
    static SmartCarPreferenceManager prefs() {
        return SmartCarManager.getInstance().getSmartCarPreferenceManager();
    }

    /**
     * The service adds this phone to its known reporters; until then report answers 1003.
     */
    static void login() throws Exception {
        TestSupport.post("/api/reporter/login", new JSONObject().put("reporter_phone", TestSupport.PHONE_SENT));
    }

    /** The number, position and push token as IntroActivity leaves them, then the form as MainActivity's accident tile opens it. */
    static ActivityController<WriteReportActivity> openForm(String reportStatus) {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setPhone(TestSupport.PHONE);
        TestSupport.setPosition(37.4979, 127.0276); // by 강남역, one of the service's places
        // GPSTracker reads back the position just set, so the stored my_gps_lat and my_gps_lon
        // match it as text.
        GPSTracker gps = new GPSTracker(app);
        prefs().put("my_gps_lat", String.valueOf(gps.getLatitude()));
        prefs().put("my_gps_lon", String.valueOf(gps.getLongitude()));
        prefs().put("registration_id", TOKEN);
        // report_type "1" reaches both the stored report and the RequestReporting extra, as the
        // first test checks.
        Intent intent = new Intent(app, WriteReportActivity.class).putExtra("report_type", "1").putExtra("report_status", reportStatus);
        // setup() takes the activity through create, start and resume, so its listeners and first
        // requests are already running when this returns.
        return Robolectric.buildActivity(WriteReportActivity.class, intent).setup();
    }

    static String shown(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the address, taps the request button and returns the RequestReporting intent it starts. */
    static Intent sendReport(WriteReportActivity form) throws InterruptedException {
        // Before the address arrives a tap only shows toast_content6, as the first test shows, so
        // the tap waits until the text is filled.
        idleUntil(() -> !shown(form, R.id.addressText).isEmpty(), 5000);
        form.findViewById(R.id.requestLinear).performClick();
        return startedForResult(form);
    }

    static Intent startedForResult(Activity activity) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // The one-element array carries the result out of the lambda, which can only capture
        // effectively final locals; getNextStartedActivityForResult also removes what it returns,
        // so a later call sees only newer starts.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null, 5000);
        // The form starts RequestReporting with request code 200; any other code fails here.
        assertEquals(200, next[0].requestCode);
        assertEquals(RequestReporting.class.getName(), next[0].intent.getComponent().getClassName());
        return next[0].intent;
    }

    /** Requests run one by one on AsyncTask's serial executor: wait for those already sent, then deliver the replies. */
    static void awaitRequests() throws InterruptedException {
        // Queued last on the serial executor, this latch task runs only after every request queued
        // before it has finished its background work.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails the test after 10 seconds instead of hanging when a request never ends.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Idling the main looper then runs the results those requests posted back to it, such as
        // toasts or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Today's reports of the reporter on the service, newest first. */
    static JSONArray reports() throws Exception {
        // Same yyyy-MM-dd form the service's day() accepts; with start and end both today it
        // matches reports whose create_date begins with today's date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The service walks its reports from the last added back, so index 0 is the newest.
        return TestSupport.post("/api/reporter/report_history", new JSONObject().put("reporter_phone", TestSupport.PHONE_SENT)
                .put("start_date", today).put("end_date", today)).getJSONArray("data");
    }

    @Test
    public void addressFromPositionEnablesRequestThatPostsTheReport() throws Exception {
        login();
        ActivityController<WriteReportActivity> controller;
        // The service answers one call at a time (its handler is synchronized): holding it keeps the address unanswered.
        synchronized (service) {
            // While this thread holds the lock, the service cannot answer the form's address
            // lookup, so the form stays without an address.
            controller = openForm("0");
            controller.get().findViewById(R.id.requestLinear).performClick();
            // With no address yet, the tap gives this toast and no request.
            assertEquals(controller.get().getString(R.string.toast_content6), ShadowToast.getTextOfLatestToast());
        }
        WriteReportActivity form = controller.get();
        // Leaving the block lets the held lookup through, and it answers ADDRESS.
        idleUntil(() -> ADDRESS.equals(shown(form, R.id.addressText)), 5000);

        // The device moves: the screen stores the new position and shows its address.
        String cityHall = "서울특별시 중구 세종대로 110";
        // Exactly the city hall entry of the service's places, so the new lookup answers cityHall.
        TestSupport.setPosition(37.5663, 126.9779);
        idleUntil(() -> cityHall.equals(shown(form, R.id.addressText)), 5000);

        form.findViewById(R.id.requestLinear).performClick();
        Intent reporting = startedForResult(form);
        assertEquals(cityHall, reporting.getStringExtra("address"));
        assertEquals("1", reporting.getStringExtra("report_type"));
        JSONObject report = reports().getJSONObject(0);
        // The service numbers reports itself; this checks the id from its reply is passed on to
        // RequestReporting.
        assertEquals(report.getString("report_id"), reporting.getStringExtra("report_id"));
        assertEquals("1", report.getString("report_type"));
        // The service stores report_lat and report_lon as the text sent, so these check that the
        // form sends the moved position rather than the one openForm stored.
        assertEquals("37.5663", report.getString("report_lat"));
        assertEquals("126.9779", report.getString("report_lon"));
        assertEquals(cityHall, report.getString("address"));
        assertEquals(TOKEN, report.getString("reporter_device_id"));
    }

    @Test
    public void refusedOrFailedRequestShowsDialogOrMessage() throws Exception {
        // No login here, so the service does not know the phone.
        WriteReportActivity form = openForm("0").get();
        idleUntil(() -> !shown(form, R.id.addressText).isEmpty(), 5000);

        // Not logged in: 1003 opens NoAcceptDialog.
        form.findViewById(R.id.requestLinear).performClick();
        // report() throws code 1003 for an unknown phone; the form shows NoAcceptDialog for it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoAcceptDialog, 5000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A report already open: 1000 shows the service's message.
        login();
        // This report is stored with status "1", which openReport counts as open, so the form's
        // next request gets code 1000.
        TestSupport.post("/api/reporter/report", new JSONObject().put("reporter_phone", TestSupport.PHONE_SENT)
                .put("report_type", "1").put("report_lat", "37.5").put("report_lon", "127.0"));
        form.findViewById(R.id.requestLinear).performClick();
        // The message report() gives a reporter who already has an open report; the form toasts it
        // as the service sent it.
        idleUntil(() -> "이미 진행 중인 신고가 있습니다.".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // The service down (a closed loopback port): "fail".
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The port was free a moment ago; closing the socket leaves nothing listening there, so
        // the next request cannot connect.
        System.setProperty(ConnectionHandler.SERVER_PROPERTY, "http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort());
        closed.close();
        form.findViewById(R.id.requestLinear).performClick();
        idleUntil(() -> "fail".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void hardShakeSendsTheReportOnceAndGentleOneNothing() throws Exception {
        // The shadow sensor manager lists no accelerometer until one is added, and this is done
        // before the form opens.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        WriteReportActivity form = openForm("0").get();
        idleUntil(() -> ADDRESS.equals(shown(form, R.id.addressText)), 5000);

        // About 3 g on x: gentle, nothing is sent.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30f, 0f, 0f}).build());
        // Draining the queued requests first means zero reports shows that nothing was sent, not
        // that it was still on its way.
        awaitRequests();
        assertEquals(0, reports().length());

        // About 7 g on y alone, not logged in: 1003 opens NoAcceptDialog, and a later shake sends again.
        float[] hard = {0f, 70f, 0f};
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, hard).build());
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoAcceptDialog, 5000);
        // Logged in only after the refusal, so the next shake's request can succeed.
        login();
        // Waits out the 500 ms in which further shakes are skipped after the last one.
        Thread.sleep(550);

        // Logged in: the report goes once, however long the shake lasts.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, hard).build());
        // Arrives within the skip window of the previous event, so it adds no second request.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, hard).build());
        Intent reporting = startedForResult(form);
        Thread.sleep(550); // past the 500 ms the shake detection skips
        // Past the skip window, so if no second report follows it is not because of the time skip.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, hard).build());
        awaitRequests();
        // The first start was already taken by startedForResult, so null means nothing else was
        // started.
        assertNull(shadowOf(form).getNextStartedActivityForResult());
        // A refused second request would show the service's message as a toast; none appears.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, reports().length());
        // The position never changed in this test, so the address is still the one openForm's
        // position gave.
        assertEquals(ADDRESS, reporting.getStringExtra("address"));
    }
}
