/*
 * Checks MainMenuActivity: the phone number it shows, the screen each row opens, the share intent,
 * the close icon, and the call row that asks for CALL_PHONE before it dials. Each test sets the
 * device number through TestSupport before building the activity, because the number is formatted
 * when the activity is created. The permission handshake reuses
 * MainOverActivitiesTest.askedCallPhoneAndAnswer, so both files check it the same way.
 */
package com.brasarix.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brasarix.reporter.activity.MainMenuActivity;
import com.brasarix.reporter.activity.NoticeActivity;
import com.brasarix.reporter.activity.QuestionListActivity;
import com.brasarix.reporter.activity.ReportListActivity;
import com.brasarix.reporter.activity.UserFireActivity;
import com.brasarix.reporter.activity.UserGuideActivity;
import com.brasarix.reporter.activity.WriteReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    /** The menu as MainActivity's menu icon opens it. */
    private static MainMenuActivity open(String phone) {
        // Must run before setup, because the shown number is read when the activity is created.
        TestSupport.setPhone(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class);
        intent.putExtra("report_status", "1");
        intent.putExtra("report_type", "1");
        return Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
    }

    private static String shownNumber(Activity activity) {
        return ((TextView) activity.findViewById(R.id.phonenumberText)).getText().toString();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing, so a caller that dereferences the result
        // then fails with a NullPointerException rather than an assertion message.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheNumberAndOpensEachRow() {
        MainMenuActivity activity = open(TestSupport.PHONE);
        // TestSupport.PHONE is shown split 3-4-4 with dashes.
        assertEquals("010-1234-5678", shownNumber(activity));

        // The report row passes on both extras it was opened with, unchanged.
        Intent report = click(activity, R.id.mainMenuContentLinear1);
        assertEquals(WriteReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1", report.getStringExtra("report_status"));
        assertEquals("1", report.getStringExtra("report_type"));
        assertEquals(ReportListActivity.class.getName(), click(activity, R.id.mainMenuContentLinear2).getComponent().getClassName());
        assertEquals(NoticeActivity.class.getName(), click(activity, R.id.mainMenuContentLinear3).getComponent().getClassName());
        assertEquals(QuestionListActivity.class.getName(), click(activity, R.id.mainMenuContentLinear4).getComponent().getClassName());
        assertEquals(UserGuideActivity.class.getName(), click(activity, R.id.userGuideText).getComponent().getClassName());
        assertEquals(UserFireActivity.class.getName(), click(activity, R.id.fireText).getComponent().getClassName());

        // Sharing is an ACTION_SEND intent restricted to one chat app's package; its text is the
        // menu string and the store URL joined by a newline.
        Intent share = click(activity, R.id.mainMenuContentLinear5);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.kakao.talk", share.getPackage());
        assertEquals(activity.getString(R.string.mainmenu_content5)
                + "\nhttps://play.google.com/store/apps/details?id=com.brasarix.reporter",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.closeImage).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void numbersAreSplitByLengthAndAShortOneShownAsIs() {
        // Ten digits split 3-3-4, nine digits 3-2-4.
        assertEquals("021-234-5678", shownNumber(open("+82212345678")));
        // Worked example: "+82212345678" has its country code replaced by a leading 0, giving
        // "0212345678", which is then split as "021-234-5678"; "+8221234567" becomes "021234567",
        // then "021-23-4567".
        assertEquals("021-23-4567", shownNumber(open("+8221234567")));
        // No SIM: no number.
        assertEquals("", shownNumber(open("")));
    }

    @Test
    public void callRowAsksForCallPhoneThenCallsTheCentreOnce() {
        MainMenuActivity activity = open(TestSupport.PHONE);
        activity.findViewById(R.id.mainMenuContentLinear6).performClick();
        // The first tap only requests the permission, and the call starts once the grant comes
        // back.
        MainOverActivitiesTest.askedCallPhoneAndAnswer(activity, true);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:15880000", call.getDataString());
        // The grant starts exactly one call intent; the tap itself started only the request.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the permission is held, a tap dials at once with no request.
        assertEquals("tel:15880000", click(activity, R.id.mainMenuContentLinear6).getDataString());
    }
}
