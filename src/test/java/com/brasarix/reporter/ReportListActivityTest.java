/*
 * Tests ReportListActivity: the history it queries for a range from one month ago to today; rows
 * with status, fail reason and driver numbers; calling a driver after the CALL_PHONE request;
 * re-querying when a date is picked; and a failed query shown as the service's message. Reports
 * are seeded on the ReporterService under TestSupport.PHONE_SENT after that number logs in, while
 * the device number is set to TestSupport.PHONE. Each query sets a new adapter, so the test
 * detects a finished re-query by the adapter instance changing.
 */
package com.brasarix.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brasarix.reporter.activity.ReportListActivity;
import com.brasarix.reporter.command.ConnectionHandler;

import example.reporterservice.ReporterService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Report history by dates, rows with status, fail reason and drivers' numbers, calling a number. */
@RunWith(RobolectricTestRunner.class)
public class ReportListActivityTest {

    private ReporterService service;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.startService();
        TestSupport.setPhone(TestSupport.PHONE);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static String report(String address) throws Exception {
        JSONObject body = new JSONObject().put("reporter_phone", TestSupport.PHONE_SENT).put("report_type", "1")
                .put("report_lat", "37.5663").put("report_lon", "126.9779").put("address", address);
        // Posts a type-1 report at fixed coordinates with the given address and returns the
        // report_id from the reply's data.
        return TestSupport.post("/api/reporter/report", body).getJSONObject("data").getString("report_id");
    }

    /** Picks a day in the dialog that a tap on the date opens, waits for the new list; gives the month it opened on. */
    private static int pick(ExpandableListView list, TextView date, Calendar day) throws Exception {
        // The current adapter is kept so the wait below ends when a new one replaces it, meaning
        // the re-query has finished.
        ExpandableListAdapter before = list.getExpandableListAdapter();
        date.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Read before updateDate, so the value is the month the dialog opened on, not the picked
        // one.
        int shownMonth = dialog.getDatePicker().getMonth();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> list.getExpandableListAdapter() != before, 10000);
        return shownMonth;
    }

    @Test
    public void lastMonthToTodayRowsAndPickedDatesRequery() throws Exception {
        TestSupport.post("/api/reporter/login", new JSONObject().put("reporter_phone", TestSupport.PHONE_SENT));
        String cancelled = report("서울특별시 중구 세종대로 110");
        // Two drivers accept the first report, which fills the first two driver slots of its row.
        TestSupport.accept(cancelled, "01022223333", "37.56", "126.97");
        TestSupport.accept(cancelled, "01044445555", "37.56", "126.97");
        // The reporter then cancels it, so its row gets the cancel reason text.
        TestSupport.post("/api/reporter/report_cancel", new JSONObject().put("reporter_phone", TestSupport.PHONE_SENT)
                .put("report_id", cancelled));
        // The second report is left waiting, with no driver and no reason.
        report("부산광역시 동구 중앙대로 206");

        ReportListActivity activity = Robolectric.buildActivity(ReportListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportListActivity.class)).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandableList);
        TextView startText = activity.findViewById(R.id.startText);
        TextView endText = activity.findViewById(R.id.endText);
        TestSupport.idleUntil(() -> list.getExpandableListAdapter() != null, 10000);

        SimpleDateFormat dots = new SimpleDateFormat("yyyy.MM.dd");
        Calendar today = Calendar.getInstance();
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        // The start text is today minus one calendar month; both dates use the dotted format.
        assertEquals(dots.format(monthAgo.getTime()), startText.getText().toString());
        assertEquals(dots.format(today.getTime()), endText.getText().toString());

        // Newest first: the waiting report, then the one the reporter cancelled, with its reason and drivers.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        View waiting = adapter.getGroupView(0, false, null, list);
        assertEquals("부산광역시 동구 중앙대로 206", TestSupport.text(waiting, R.id.addressText));
        assertEquals(activity.getString(R.string.report_content5), TestSupport.text(waiting, R.id.statusText));
        // A waiting report hides its reason line as GONE, so it takes no space.
        assertEquals(View.GONE, waiting.findViewById(R.id.reasonText).getVisibility());
        View cancelledRow = adapter.getGroupView(1, false, null, list);
        // The row's date uses dashes and begins with today's date; the rest of the text is not
        // checked.
        assertTrue(TestSupport.text(cancelledRow, R.id.dateText).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime())));
        assertEquals("서울특별시 중구 세종대로 110", TestSupport.text(cancelledRow, R.id.addressText));
        assertEquals(activity.getString(R.string.report_content4), TestSupport.text(cancelledRow, R.id.statusText));
        assertEquals(activity.getString(R.string.report_content9), TestSupport.text(cancelledRow, R.id.reasonText));
        View drivers = adapter.getChildView(1, 0, true, null, list);
        assertEquals("01022223333", TestSupport.text(drivers, R.id.driverText1));
        assertEquals("01044445555", TestSupport.text(drivers, R.id.driverText2));
        // Two accepted drivers fill two slots, and the third slot is hidden.
        assertEquals(View.GONE, drivers.findViewById(R.id.driverLinear3).getVisibility());

        // Tapping a number asks for CALL_PHONE first; the grant calls that number, and later taps call at once.
        drivers.findViewById(R.id.driverLinear1).performClick();
        // The tap triggers the permission request, which Robolectric also records as a started
        // activity that is consumed next.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is delivered directly to onRequestPermissionsResult with request code 1, not
        // through a result intent as in MainOverActivitiesTest.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The grant dials the number that was tapped before the request.
        assertEquals("tel:01022223333", shadowOf(activity).getNextStartedActivity().getDataString());
        drivers.findViewById(R.id.driverLinear2).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01044445555", call.getDataString());

        // The start date's dialog opens on the shown day; today as start keeps today's reports (not added twice).
        assertEquals(monthAgo.get(Calendar.MONTH), pick(list, startText, today));
        assertEquals(dots.format(today.getTime()), startText.getText().toString());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // An end date before today leaves no rows.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pick(list, endText, yesterday);
        // An end date of yesterday excludes both reports, since they were created today.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void refusedQueryShowsServiceMessage() throws Exception {
        // Any path under this prefix is unknown to the service, which answers code "404" with its message.
        System.setProperty(ConnectionHandler.SERVER_PROPERTY, service.getUrl() + "/old");
        Robolectric.buildActivity(ReportListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportListActivity.class)).setup();

        // Waits for any toast, since the failed query shows nothing else.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        // The toast is the service's message as returned, which includes the full requested path:
        // the base prefix followed by the history path.
        assertEquals("없는 경로입니다: /old/api/reporter/report_history", ShadowToast.getTextOfLatestToast());
    }
}
