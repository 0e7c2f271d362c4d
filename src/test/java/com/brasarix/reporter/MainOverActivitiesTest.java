/*
 * Covers the four "over" screens. It checks which rows dial or open WriteReportActivity, the
 * confirm and picker dialogs shown before a call, and the CALL_PHONE request made first when the
 * permission is missing. Screens are built from string extras given as name/value pairs.
 * askedCallPhoneAndAnswer is package-visible so that MainMenuActivityTest can reuse the same
 * handshake: it checks the request the screen started, grants the permission if asked, then
 * returns a result intent carrying the platform's permission-result keys.
 */
package com.brasarix.reporter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brasarix.reporter.activity.MainOver2Activity;
import com.brasarix.reporter.activity.MainOverActivity;
import com.brasarix.reporter.activity.MainOverFlowerActivity;
import com.brasarix.reporter.activity.MainOverLinkActivity;
import com.brasarix.reporter.activity.WriteReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainOverActivitiesTest {

    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // extras alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException
        // when the last name is read.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void grantCallPhone() {
        // Granting on the application's shadow makes every later permission check in the test
        // pass, whichever activity makes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    /**
     * The screen asked for CALL_PHONE with request code 1 (the request is what it started); the
     * answer comes back the way the system returns it.
     */
    static void askedCallPhoneAndAnswer(Activity activity, boolean grant) {
        // Robolectric records a runtime permission request as a started activity with the
        // platform's request action, so it is consumed here before the caller reads the call
        // intent that follows.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, names);
        if (grant) {
            // The grant is recorded before the answer is delivered, so the permission state agrees
            // with the result the screen receives.
            grantCallPhone();
        }
        // The result intent uses the same extra keys the platform uses for permission results,
        // with one result per requested name.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** Clicks the dialog's button and returns the number that the ACTION_CALL started by it dials. */
    private static String press(AlertDialog dialog, int button, Activity activity) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs anything the button click posted before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getDataString();
    }

    private static String clickCall(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getDataString();
    }

    @Test
    public void mainOverConfirmsThenCallsAndPickerDialsTheChosenEntry() {
        // Granted up front so that each row goes straight to its dialog instead of a permission
        // request.
        grantCallPhone();
        MainOverActivity activity = open(MainOverActivity.class, "report_status", "0");

        activity.findViewById(R.id.mainOverLinear2).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm message begins with the number to dial and a newline, and nothing is dialled
        // until the positive button is pressed.
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("010-0000-0001\n"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("tel:010-0000-0001", press(confirm, DialogInterface.BUTTON_POSITIVE, activity));

        activity.findViewById(R.id.mainOverLinear3).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, picker.getListView().getCount());
        // Read together with the next test: confirming the picker with no item clicked dials
        // "010-0000-0002", while clicking index 3 first dials "010-0000-0005".
        shadowOf(picker).clickOnItem(3);
        assertEquals("tel:010-0000-0005", press(picker, DialogInterface.BUTTON_POSITIVE, activity));
    }

    @Test
    public void mainOverAsksForCallPhoneFirst() {
        MainOverActivity activity = open(MainOverActivity.class, "report_status", "0");
        activity.findViewById(R.id.mainOverLinear4).performClick();
        // Without the permission, the row shows no dialog and goes straight to the request.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Denied: nothing is dialled.
        askedCallPhoneAndAnswer(activity, false);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granted: the stored number is dialled at once.
        activity.findViewById(R.id.mainOverLinear4).performClick();
        askedCallPhoneAndAnswer(activity, true);
        // Once granted, this row dials its number with no confirm dialog.
        assertEquals("tel:010-0000-0007", shadowOf(activity).getNextStartedActivity().getDataString());

        // The picker row asked: the picker opens once granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.mainOverLinear3).performClick();
        askedCallPhoneAndAnswer(activity, true);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // No item is clicked, so the positive button dials the picker's default entry.
        assertEquals("tel:010-0000-0002", press(picker, DialogInterface.BUTTON_POSITIVE, activity));
    }

    @Test
    public void mainOver2RowsOpenWriteReportAndCloseIconCloses() {
        MainOver2Activity activity = open(MainOver2Activity.class, "report_status", "1");
        activity.findViewById(R.id.mainOverLinear7).performClick();
        Intent seven = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteReportActivity.class.getName(), seven.getComponent().getClassName());
        // Each row passes its own number as report_type, together with the report_status it
        // received.
        assertEquals("7", seven.getStringExtra("report_type"));
        assertEquals("1", seven.getStringExtra("report_status"));
        activity.findViewById(R.id.mainOverLinear8).performClick();
        assertEquals("8", shadowOf(activity).getNextStartedActivity().getStringExtra("report_type"));

        // The same view id that opens the menu on MainActivity closes this screen.
        activity.findViewById(R.id.rightImage).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flowerAsksForCallPhoneThenCallsItsNumberFromTitleAndTelText() {
        MainOverFlowerActivity activity = open(MainOverFlowerActivity.class);
        // This screen's number is shown as its title, and it is dialled from both the title and
        // telText.
        assertEquals("010-0000-0009", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        activity.findViewById(R.id.titleText).performClick();
        askedCallPhoneAndAnswer(activity, true);
        assertEquals("tel:010-0000-0009", shadowOf(activity).getNextStartedActivity().getDataString());
        // After the grant, further taps call directly without another request.
        assertEquals("tel:010-0000-0009", clickCall(activity, R.id.titleText));
        assertEquals("tel:010-0000-0009", clickCall(activity, R.id.telText));
    }

    @Test
    public void linkShowsTitleByTypeAndCallsItsTel() {
        MainOverLinkActivity activity = open(MainOverLinkActivity.class,
                "report_type", "7", "report_status", "0", "tel", " 010-2222-3333 ");
        // report_type "7" selects the write_report_content26 title.
        assertEquals(activity.getString(R.string.write_report_content26),
                ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        assertEquals("010-2222-3333", ((TextView) activity.findViewById(R.id.conentText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.telText).getVisibility());

        activity.findViewById(R.id.telText).performClick();
        askedCallPhoneAndAnswer(activity, true);
        assertEquals("tel:010-2222-3333", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("tel:010-2222-3333", clickCall(activity, R.id.telText));

        // An unknown type takes the accident title; no tel shows the fixed message.
        MainOverLinkActivity empty = open(MainOverLinkActivity.class, "report_type", "9", "report_status", "0");
        assertEquals(empty.getString(R.string.write_report_title),
                ((TextView) empty.findViewById(R.id.titleText)).getText().toString());
        assertEquals(empty.getString(R.string.main_over_link_content1),
                ((TextView) empty.findViewById(R.id.conentText)).getText().toString());
        // INVISIBLE rather than GONE, so the hidden telText still takes up its place in the
        // layout.
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.telText).getVisibility());
    }
}
