/*
 * Drives the report-in-progress screen under Robolectric against the service replacement, with a
 * loopback HTTP proxy in between. The proxy records the remaind_time of every report_check call
 * the app makes. setUp starts the service and puts the proxy in front of it. It then points the
 * app at the proxy through ConnectionHandler.SERVER_PROPERTY and logs in with the form test's
 * helper. Each screen opened through keep is closed in tearDown before the proxy and the service
 * stop. The tests cover the whole path from the form to the driver cards, a confirmed cancel, and
 * the countdown reaching its end.
 */
package com.brasarix.reporter;

import static com.brasarix.reporter.TestSupport.idleUntil;
import static com.brasarix.reporter.TestSupport.accept;
import static com.brasarix.reporter.WriteReportActivityTest.openForm;
import static com.brasarix.reporter.WriteReportActivityTest.sendReport;
import static com.brasarix.reporter.WriteReportActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.brasarix.reporter.activity.RequestReporting;
import com.brasarix.reporter.activity.WriteReportActivity;
import com.brasarix.reporter.command.ConnectionHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.reporterservice.ReporterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Report in progress (RequestReporting), and the whole way from the form to the driver cards. */
@RunWith(RobolectricTestRunner.class)
public class RequestReportingTest {

    private ReporterService service;
    private HttpServer proxy;
    /** The counts (remaind_time) of the status calls the app made, in order. */
    private final List<String> counts = new CopyOnWriteArrayList<>();
    /**
     * Holds every controller built through keep. tearDown closes them all, so the screens' timers
     * stop polling once the test is over.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // startService points SERVER_PROPERTY at the service itself. The property is set again
        // below, once the proxy is up, so from then on the app talks to the proxy.
        service = TestSupport.startService();
        // A loopback proxy in front of the service notes what the app sends: the service keeps no count.
        String target = service.getUrl();
        // Port 0 lets the system pick a free port. The port is read back from getAddress when the
        // app's server URL is built.
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.endsWith("/report_check")) {
                // The regex keeps only the remaind_time value, so a body containing
                // "remaind_time":"98" is recorded as "98". A body without that key is recorded
                // whole, because replaceAll leaves text it does not match unchanged.
                counts.add(new String(body, "UTF-8").replaceAll(".*\"remaind_time\":\"([^\"]*)\".*", "$1"));
            }
            // Forwards the request to the same path on the service with the body unchanged. The
            // reply goes back with status 200 and its exact length.
            HttpURLConnection connection = (HttpURLConnection) new URL(target + path).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
            byte[] reply = connection.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        proxy.start();
        System.setProperty(ConnectionHandler.SERVER_PROPERTY,
                "http://" + proxy.getAddress().getAddress().getHostAddress() + ":" + proxy.getAddress().getPort());
        // Logs the reporter in before any screen opens, using the form test's helper.
        WriteReportActivityTest.login();
    }

    @After
    public void tearDown() {
        // As Android would on leaving: the screens' timers stop in onStop / onDestroy.
        for (ActivityController<?> controller : opened) {
            // Closes each screen in the order Android uses on leaving: pause, then stop, then
            // destroy.
            controller.pause().stop().destroy();
        }
        proxy.stop(0);
        service.stop();
    }

    /**
     * Returns the controller unchanged, so a build call can be wrapped inline and still be closed
     * in tearDown.
     */
    private <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /** RequestReporting from the intent the form sends on a request. */
    private RequestReporting openReporting() throws Exception {
        // Both the form and the request intent come from WriteReportActivityTest's helpers. The
        // form is kept as well, so it is closed in tearDown too.
        Intent intent = sendReport(keep(openForm("0")).get());
        return keep(Robolectric.buildActivity(RequestReporting.class, intent).setup()).get();
    }

    @Test
    public void reportGoesTheWholeWayToTheDriverCards() throws Exception {
        ActivityController<WriteReportActivity> form = keep(openForm("0"));
        Intent request = sendReport(form.get());
        // Sends the form to the background, as happens when RequestReporting opens on top of it.
        // The form is restarted later to receive the result.
        form.pause().stop();
        // This controller is not passed to keep, because the test destroys it itself once the
        // result is in.
        ActivityController<RequestReporting> controller = Robolectric.buildActivity(RequestReporting.class, request).setup();
        RequestReporting reporting = controller.get();

        // The status is asked at once and then every 2 s, with the count shown.
        idleUntil(() -> counts.size() >= 2, 4000);
        // One status call is made on opening and the next one 2 s later. So the counts read 100,
        // then 98.
        assertEquals(Arrays.asList("100", "98"), counts.subList(0, 2));

        // A driver accepts: status "2" sends the final status "1" and returns RESULT_OK.
        String reportId = request.getStringExtra("report_id");
        // A driver accepts on the driver path, so the next status call answers "2".
        accept(reportId, "01098765432", "37.4990", "127.0300");
        idleUntil(reporting::isFinishing, 4000);
        assertEquals(Activity.RESULT_OK, shadowOf(reporting).getResultCode());
        // The accepted status is saved under report_status in the preferences the form test reads.
        assertEquals("2", WriteReportActivityTest.prefs().getValue("report_status", ""));
        // After finishing, the screen still sends one more status call with remaind_time "1". The
        // wait catches that call before the controller is destroyed.
        idleUntil(() -> counts.contains("1"), 3000);
        controller.pause().stop().destroy();

        // Back on the form: the driver's card, then the poll brings the next driver's.
        shadowOf(form.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(reporting).getResultIntent());
        form.restart().resume();
        WriteReportActivity screen = form.get();
        idleUntil(() -> screen.findViewById(R.id.towingRelative1).getVisibility() == View.VISIBLE, 4000);
        // The number is shown with dashes: 01098765432 becomes 010-9876-5432.
        assertEquals("010-9876-5432", shown(screen, R.id.driverNumberText1));
        assertEquals(View.GONE, screen.findViewById(R.id.requestLinear).getVisibility());
        // A second driver accepts the same report. The form's polling brings this driver onto the
        // second card with no further action from the user.
        accept(reportId, "01011112222", "37.5000", "127.0310");
        idleUntil(() -> screen.findViewById(R.id.towingRelative2).getVisibility() == View.VISIBLE, 4000);
        assertEquals("010-1111-2222", shown(screen, R.id.driverNumberText2));
    }

    @Test
    public void cancelAsksToConfirmThenCancelsOnTheService() throws Exception {
        RequestReporting reporting = openReporting();
        reporting.findViewById(R.id.cancelReportLinear).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // Confirming the dialog is what starts the cancel. The click on cancelReportLinear alone
        // only opens the dialog.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The cancel goes over the network, so the test waits for the cancel frame rather than
        // checking it at once.
        idleUntil(() -> reporting.findViewById(R.id.cancelReportFrame).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, reporting.findViewById(R.id.reportingFrame).getVisibility());
        assertEquals(reporting.getString(R.string.request_reporting_content3), shown(reporting, R.id.reportingStatusText));
        assertEquals(reporting.getString(R.string.toast_content2), ShadowToast.getTextOfLatestToast());
        // The service itself now holds status "4" for the report, not just the screen.
        assertEquals("4", WriteReportActivityTest.reports().getJSONObject(0).getString("report_status"));
    }

    @Test
    public void timeOutShowsThePhoneNumberThatCalls() throws Exception {
        RequestReporting reporting = openReporting();
        // The countdown runs on a real 1 s timer from 100: start it near its end instead of waiting 100 s.
        Field totalTime = RequestReporting.class.getDeclaredField("totalTime");
        totalTime.setAccessible(true);
        totalTime.setInt(reporting, 1);

        View tel = reporting.findViewById(R.id.reportingStatusTelText);
        // Once the countdown ends, the phone number text appears along with the cancel frame.
        idleUntil(() -> tel.getVisibility() == View.VISIBLE, 3000);
        assertEquals(View.VISIBLE, reporting.findViewById(R.id.cancelReportFrame).getVisibility());
        assertEquals(View.GONE, reporting.findViewById(R.id.reportingFrame).getVisibility());
        assertEquals(reporting.getString(R.string.request_reporting_content33), shown(reporting, R.id.reportingStatusText));

        // ACTION_CALL needs CALL_PHONE, so the permission is granted before the click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tel.performClick();
        Intent call = shadowOf(reporting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials exactly the number shown on the screen.
        assertEquals("tel:" + shown(reporting, R.id.reportingStatusTelText), call.getData().toString());
    }
}
