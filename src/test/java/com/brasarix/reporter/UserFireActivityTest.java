/*
 * Checks account deletion from UserFireActivity. A click on userFileLinear opens a UserFireDialog.
 * Its cancel only closes the dialog, while its fire action deletes the reporter on the service and
 * finishes the screen. The service state is set up and checked directly through TestSupport.post:
 * one login and one question are filed before the screen opens. The question count then shows
 * whether the account survived each choice.
 */
package com.brasarix.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.brasarix.reporter.activity.UserFireActivity;
import com.brasarix.reporter.dialog.UserFireDialog;

import example.reporterservice.ReporterService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Account deletion through UserFireDialog. */
@RunWith(RobolectricTestRunner.class)
public class UserFireActivityTest {

    private ReporterService service;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.startService();
        // The device number is set before the screen opens. Requests posted directly to the
        // service use PHONE_SENT instead.
        TestSupport.setPhone(TestSupport.PHONE);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * Builds a new object on every call, because put changes the object it is called on. This
     * keeps the title and contents added for one request out of the others.
     */
    private static JSONObject phone() throws Exception {
        return new JSONObject().put("reporter_phone", TestSupport.PHONE_SENT);
    }

    @Test
    public void cancelKeepsAccountDeleteRemovesIt() throws Exception {
        TestSupport.post("/api/reporter/login", phone());
        TestSupport.post("/api/reporter/send_qna", phone().put("title", "견인 요금").put("contents", "요금은 얼마인가요?"));
        UserFireActivity activity = Robolectric.buildActivity(UserFireActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserFireActivity.class)).setup().get();

        activity.findViewById(R.id.userFileLinear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserFireDialog);
        dialog.findViewById(R.id.cancelText).performClick();
        // Idles the main looper so the dismiss has run before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The question is still listed, so cancel deleted nothing.
        assertEquals(1, TestSupport.post("/api/reporter/my_qna", phone()).getJSONArray("data").length());

        activity.findViewById(R.id.userFileLinear).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.fireText).performClick();
        // Deletion goes over the network, so the test waits up to 10 s for the screen to finish.
        TestSupport.idleUntil(activity::isFinishing, 10000);
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.toast_content1), ShadowToast.getTextOfLatestToast());

        // The reporter and its questions are gone from the service (a login would register the number anew).
        assertEquals(0, TestSupport.post("/api/reporter/my_qna", phone()).getJSONArray("data").length());
        // A question sent from the deleted number is now refused with code "1003" instead of being
        // stored.
        assertEquals("1003", TestSupport.post("/api/reporter/send_qna", phone().put("title", "t").put("contents", "c")).getString("code"));
    }
}
