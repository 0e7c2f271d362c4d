package com.brasarix.reporter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.brasarix.reporter.command.ConnectionHandler;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import example.reporterservice.ReporterService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: the service replacement, the device's number and position, and bounded waits. */
public final class TestSupport {

    public static final String PHONE = "+821012345678";
    public static final String PHONE_SENT = "01012345678";

    private TestSupport() {
    }

    /** Starts the reporter service replacement on a free port and points the app at it. */
    public static ReporterService startService() throws IOException {
        ReporterService service = ReporterService.start(0);
        System.setProperty(ConnectionHandler.SERVER_PROPERTY, service.getUrl());
        return service;
    }

    /** Posts to the replacement (the other side of the service: drivers, back office) as the app does. */
    public static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        return ConnectionHandler.postJsonToPost("https://reporter-service.example" + path, body);
    }

    /** A driver accepts the report on the service's driver path. */
    public static void accept(String reportId, String driverPhone, String lat, String lon) throws IOException, JSONException {
        post("/api/driver/accept", new JSONObject().put("report_id", reportId).put("driver_phone", driverPhone)
                .put("driver_lat", lat).put("driver_lon", lon));
    }

    /** The text of the TextView id in a list row. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static void setPhone(String number) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    public static void setPosition(double lat, double lon) {
        Context context = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the main looper until cond holds (AsyncTasks finish on real threads), failing after timeoutMs. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.nanoTime() > deadline) fail("condition not met within " + timeoutMs + " ms");
            Thread.sleep(10);
        }
    }
}
