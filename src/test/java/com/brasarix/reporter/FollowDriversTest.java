/*
 * Tests the report screen in its following state, where accepted drivers appear as cards and map
 * markers and the screen keeps checking the local service for changes. setUp starts the service,
 * logs in and posts one report, keeping its id for every later step. openFollowing stores that id
 * with status "2", opens the form and idles until the expected number of cards is visible. Every
 * controller opened is kept so tearDown can take each through pause, stop and destroy before the
 * service stops.
 */
package com.brasarix.reporter;

import static com.brasarix.reporter.TestSupport.idleUntil;
import static com.brasarix.reporter.TestSupport.accept;
import static com.brasarix.reporter.WriteReportActivityTest.prefs;
import static com.brasarix.reporter.WriteReportActivityTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.brasarix.reporter.activity.WriteReportActivity;

import java.util.ArrayList;
import java.util.List;

import example.reporterservice.ReporterService;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Follow the drivers (WriteReportActivity in status "2"). */
@RunWith(RobolectricTestRunner.class)
public class FollowDriversTest {

    private ReporterService service;
    private String reportId;
    /**
     * Includes screens opened a second time within one test, so none is left polling once the
     * service stops.
     */
    private final List<ActivityController<WriteReportActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        service = TestSupport.startService();
        WriteReportActivityTest.login();
        // Only data.report_id of the response is kept; accept and openFollowing both refer to the
        // report by it.
        reportId = TestSupport.post("/api/reporter/report", new JSONObject().put("reporter_phone", TestSupport.PHONE_SENT)
                .put("report_type", "1").put("report_lat", "37.4979").put("report_lon", "127.0276"))
                .getJSONObject("data").getString("report_id");
    }

    @After
    public void tearDown() {
        // As Android would on leaving: the polling timer stops in onStop.
        for (ActivityController<WriteReportActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        service.stop();
    }

    /** The screen as MainActivity opens it while the stored status is "2" (report_id stored by the request). */
    private WriteReportActivity openFollowing(int cards) throws InterruptedException {
        prefs().put("report_id", reportId);
        prefs().put("report_status", "2");
        ActivityController<WriteReportActivity> controller = WriteReportActivityTest.openForm("2");
        opened.add(controller);
        WriteReportActivity screen = controller.get();
        // Picks the card that appears last for the given count, e.g. cards = 2 waits for
        // towingRelative2; a count outside 1 to 3 throws ArrayIndexOutOfBoundsException.
        int last = new int[] {R.id.towingRelative1, R.id.towingRelative2, R.id.towingRelative3}[cards - 1];
        // The cards appear only after the screen fetches the drivers, so the test waits on the
        // last one instead of asserting right after opening.
        idleUntil(() -> screen.findViewById(last).getVisibility() == View.VISIBLE, 5000);
        return screen;
    }

    @Test
    public void threeDriversGiveThreeCardsAndMarkersThenNoDriverLeftGivesTheForm() throws Exception {
        // Three drivers accept in this order, and their numbers and positions fill cards and
        // numbered preference slots 1 to 3 in the same order.
        accept(reportId, "01098765432", "37.4990", "127.0300");
        accept(reportId, "0212345678", "37.5000", "127.0310");
        accept(reportId, "01011112222", "37.5010", "127.0320");
        WriteReportActivity screen = openFollowing(3);

        // As the asserts show, the 11-digit mobile number is split 3-4-4 and the 10-digit one
        // 3-3-4.
        assertEquals("010-9876-5432", shown(screen, R.id.driverNumberText1));
        assertEquals("021-234-5678", shown(screen, R.id.driverNumberText2));
        assertEquals("010-1111-2222", shown(screen, R.id.driverNumberText3));
        assertEquals(View.GONE, screen.findViewById(R.id.requestLinear).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.requestingLinear).getVisibility());
        // Each driver's position is stored under a numbered key; here driver 2's latitude and
        // driver 3's longitude are checked.
        assertEquals("37.5000", prefs().getValue("gps_lat_2", ""));
        assertEquals("127.0320", prefs().getValue("gps_lon_3", ""));
        MapPOIItem[] markers = ((MapView) ((ViewGroup) screen.findViewById(R.id.map_view)).getChildAt(0)).getPOIItems();
        // Four markers for three drivers, with the third driver's position at index 3.
        assertEquals(4, markers.length);
        assertEquals(37.5010, markers[3].getMapPoint().getLatitude(), 1e-9);
        assertEquals(127.0320, markers[3].getMapPoint().getLongitude(), 1e-9);

        // The back office closes the report: the next poll finds no driver and returns to the form.
        TestSupport.post("/api/admin/report_result", new JSONObject().put("report_id", reportId).put("report_status", "5"));
        idleUntil(() -> screen.findViewById(R.id.requestLinear).getVisibility() == View.VISIBLE, 4000);
        // Returning to the form also hides the first card and the requesting bar.
        assertEquals(View.GONE, screen.findViewById(R.id.towingRelative1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.requestingLinear).getVisibility());
        // The stored status goes back to "0" together with the form.
        assertEquals("0", prefs().getValue("report_status", ""));
    }

    @Test
    public void callImageCallsItsDriverAndCancelOrBackResetTheStatus() throws Exception {
        accept(reportId, "01098765432", "37.4990", "127.0300");
        accept(reportId, "0212345678", "37.5000", "127.0310");
        WriteReportActivity screen = openFollowing(2);

        // No CALL_PHONE yet: it is asked first, and the call follows the grant.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.driverCallImage2).performClick();
        // Without the permission the click starts the system permission request instead of the
        // call.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Request code 1 with a granted result delivers what the system would; the screen then
        // places the call it held back, to driver 2.
        screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-234-5678", call.getData().toString());

        // With the permission now held, the click calls straight away.
        screen.findViewById(R.id.driverCallImage1).performClick();
        assertEquals("tel:010-9876-5432", shadowOf(screen).getNextStartedActivity().getData().toString());

        // Tapping the requesting bar cancels: the stored status returns to "0" and the screen
        // finishes.
        screen.findViewById(R.id.requestingLinear).performClick();
        assertEquals("0", prefs().getValue("report_status", ""));
        assertTrue(screen.isFinishing());

        // A fresh screen in the same state checks that back does the same as cancel.
        WriteReportActivity again = openFollowing(2);
        again.onBackPressed();
        assertEquals("0", prefs().getValue("report_status", ""));
        assertTrue(again.isFinishing());
    }
}
