/*
 * Checks the report rules of the service replacement through CommandList calls alone, with no
 * screen involved. setUp starts a fresh service and logs PHONE in. Each test then files a report
 * with report() and reads back the status, the driver list or the history. tearDown stops the
 * service, so no report carries over into the next test. The statuses checked are "1" while
 * waiting, "2" once a driver accepts, "4" for an ended report, and "0" from login once the report
 * has ended.
 */
package com.brasarix.reporter;

import static org.junit.Assert.assertEquals;

import com.brasarix.reporter.command.CommandList;

import example.reporterservice.ReporterService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The replacement's rules that the jobs rest on, reached through the app's CommandList. */
public class ReporterServiceTest {

    private static final String PHONE = TestSupport.PHONE_SENT;
    private ReporterService service;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.startService();
        // The test fails here if the login is refused, so a later failure points at the report
        // rules and not at a missing reporter.
        assertEquals("0", CommandList.setUserLogin(null, PHONE).getString("code"));
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * Files one report for PHONE at a fixed position and returns the report_id the service
     * assigns. Because code "0" is asserted here, every later call of report() also checks that a
     * new report is accepted at that moment.
     */
    private String report() throws Exception {
        JSONObject reply = CommandList.setReport(null, PHONE, "1", "37.5663", "126.9779", "서울특별시 중구 세종대로 110", "token");
        assertEquals("0", reply.getString("code"));
        return reply.getJSONObject("data").getString("report_id");
    }

    @Test
    public void acceptedDriverMakesStatusTwoAndIsListed() throws Exception {
        String reportId = report();
        // With no driver yet, the check stays at "1" and the driver list is empty. The last
        // argument is the remaining time the app would send, here 60.
        assertEquals("1", CommandList.setReportCheck(null, PHONE, reportId, "60").getJSONObject("data").getString("report_status"));
        assertEquals(0, CommandList.getDriverInfo(null, PHONE, reportId).getJSONArray("data").length());

        TestSupport.accept(reportId, "01099998888", "37.56", "126.97");

        assertEquals("2", CommandList.setReportCheck(null, PHONE, reportId, "50").getJSONObject("data").getString("report_status"));
        JSONArray drivers = CommandList.getDriverInfo(null, PHONE, reportId).getJSONArray("data");
        assertEquals(1, drivers.length());
        assertEquals("01099998888", drivers.getJSONObject(0).getString("driver_phone"));
        assertEquals("2", CommandList.setUserLogin(null, PHONE).getJSONObject("data").getString("report_status"));
    }

    @Test
    public void waitingReportPastItsLastRemainingTimeEndsWithNoDriver() throws Exception {
        String reportId = report();
        // A remaining time of "0" on a waiting report still answers "1" on this call. The ending
        // only shows on the next login and in the history.
        assertEquals("1", CommandList.setReportCheck(null, PHONE, reportId, "0").getJSONObject("data").getString("report_status"));

        assertEquals("0", CommandList.setUserLogin(null, PHONE).getJSONObject("data").getString("report_status"));
        // The date range is wide, so the ended report is found whatever today's date is. Entry 0
        // is the only report filed so far.
        JSONObject ended = CommandList.getReportHistory(null, PHONE, "2000-01-01", "2999-12-31").getJSONArray("data").getJSONObject(0);
        assertEquals("4", ended.getString("report_status"));
        assertEquals("1", ended.getString("fail_reason"));
        // A fresh report is accepted again, checked inside report().
        report();
    }

    @Test
    public void historyFiltersByDayWithBothEndsIncluded() throws Exception {
        report();
        // Each range covers a single day. today to today must find the report just filed, so both
        // bounds are inclusive. The days one day (86400000 ms) either side must find nothing.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        String today = day.format(new Date(now));
        String yesterday = day.format(new Date(now - 86400000L));
        String tomorrow = day.format(new Date(now + 86400000L));

        assertEquals(1, CommandList.getReportHistory(null, PHONE, today, today).getJSONArray("data").length());
        assertEquals(0, CommandList.getReportHistory(null, PHONE, tomorrow, tomorrow).getJSONArray("data").length());
        assertEquals(0, CommandList.getReportHistory(null, PHONE, yesterday, yesterday).getJSONArray("data").length());
    }
}
