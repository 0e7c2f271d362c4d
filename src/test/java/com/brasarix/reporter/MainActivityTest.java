/*
 * Drives MainActivity under Robolectric against a ReporterService that is started before each test
 * and stopped after it. Each test opens the activity with a report_status extra, then waits for
 * the version request to finish and its reply to reach the main looper before asserting, so the
 * update check cannot land partway through a test. The tests cover three things: the screens and
 * extras behind each tile, the update dialog that appears only for a higher server version, and
 * the navigation button that turns the chosen list row into a URI.
 */
package com.brasarix.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.brasarix.reporter.activity.MainActivity;
import com.brasarix.reporter.activity.MainMenuActivity;
import com.brasarix.reporter.activity.MainOverActivity;
import com.brasarix.reporter.activity.WriteReportActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import example.reporterservice.ReporterService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A fresh service per test, so values posted to it, such as the version, do not carry into the
     * next test.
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

    /** MainActivity as IntroActivity opens it after a login that answered report_status. */
    private MainActivity open(String reportStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("report_status", reportStatus);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The version request runs on AsyncTask's serial executor: wait for it, then deliver its reply. */
    private static void awaitVersionReply() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in submission order, so this countdown runs
        // only after the version request queued ahead of it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails the test instead of hanging if the request has not finished within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The request's reply is handled on the main looper, and idling it runs that callback,
        // which is where the update dialog may be shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tilesOpenTheirScreensWithTheStoredReportStatus() throws Exception {
        MainActivity activity = open("1");
        awaitVersionReply();
        // A later screen (WriteReportActivity) changes the stored status while home stays below.
        SmartCarManager.getInstance().getSmartCarPreferenceManager().put("report_status", "2");

        // The menu icon takes report_status from the stored preferences, not from the launch
        // intent, so the menu gets "2" even though the activity was opened with "1"; report_type
        // is always "1" from this tile.
        activity.findViewById(R.id.rightImage).performClick();
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("2", menu.getStringExtra("report_status"));
        assertEquals("1", menu.getStringExtra("report_type"));

        activity.findViewById(R.id.reportAccidentLinear).performClick();
        // The accident tile starts WriteReportActivity for a result, so its intent is read with
        // getNextStartedActivityForResult, not getNextStartedActivity.
        Intent report = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WriteReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1", report.getStringExtra("report_type"));
        assertEquals("2", report.getStringExtra("report_status"));

        activity.findViewById(R.id.requestLinear).performClick();
        Intent over = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainOverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals("2", over.getStringExtra("report_status"));
    }

    @Test
    public void updateDialogOnlyWhenServerVersionIsGreater() throws Exception {
        // The service answers 1, the manifest's versionCode: no dialog.
        open("0");
        awaitVersionReply();
        // A server value of "1" equals the installed versionCode, and only a strictly greater
        // value shows the dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Raises the service's reported version to 2, above the installed 1, before a second
        // instance is opened.
        TestSupport.post("/api/admin/version", new JSONObject().put("app_version_reporter", "2"));
        MainActivity activity = open("0");
        awaitVersionReply();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so the user can leave it only through one of its
        // buttons.
        assertFalse(shadowOf(dialog).isCancelable());

        // The negative button opens the store listing and then finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The listing URI uses the app's own package name as its id.
        assertEquals("market://details?id=com.brasarix.reporter", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "h800dp") // all seven rows on screen
    public void naviButtonHandsTheChosenRowToKakaoNavi() throws Exception {
        // The taller screen qualifier on this test lets every row be laid out, so the rows can be
        // clicked by their text.
        MainActivity activity = open("0");
        awaitVersionReply();

        // With no row chosen, the button shows only a prompt toast and starts nothing.
        activity.findViewById(R.id.kakao_navi_button).performClick();
        assertEquals("실행하고 싶은 목적지 공유 / 길 안내를 선택하세요.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ListView list = activity.findViewById(R.id.naviMethodList);
        // A destination row builds a share URI whose x and y are the row's own coordinates,
        // formatted as doubles, hence the trailing ".0".
        shadowOf(list).clickFirstItemContainingText("카카오 판교 오피스");
        activity.findViewById(R.id.kakao_navi_button).performClick();
        Uri share = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("kakaonavi://sharedestination", share.getScheme() + "://" + share.getAuthority());
        assertEquals("카카오 판교 오피스", share.getQueryParameter("name"));
        assertEquals("321256.0", share.getQueryParameter("x"));
        assertEquals("533732.0", share.getQueryParameter("y"));

        // The via-point row instead builds a navigate URI with WGS84 coordinates and the name of
        // the via stop.
        shadowOf(list).clickFirstItemContainingText("경유지 추가");
        activity.findViewById(R.id.kakao_navi_button).performClick();
        Uri navigate = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("navigate", navigate.getAuthority());
        assertEquals("WGS84", navigate.getQueryParameter("coord_type"));
        assertEquals("127.10821222694533", navigate.getQueryParameter("x"));
        assertEquals("서서울호수공원", navigate.getQueryParameter("via_name"));
    }
}
