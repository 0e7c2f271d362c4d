/*
 * Opens the user guide from the main menu's button and checks its three tabs: privacy, service and
 * location. Each click loads that tab's page under PAGES into the WebView and marks the tab as
 * chosen. tabs sums up the screen's state as one string: the three text colours in hex, then the
 * resource the chosen tab's background came from. expected builds the same string from the wanted
 * values, so a single assertEquals compares all four at once.
 */
package com.brasarix.reporter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasarix.reporter.activity.MainMenuActivity;
import com.brasarix.reporter.activity.UserGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    private static final String PAGES = "https://policy-host.example/api/etc/";
    /**
     * Colours are compared as hex text, so CHOSEN reads as "ffffffff" and OTHER as "ff888888".
     */
    private static final int CHOSEN = 0xFFFFFFFF;
    private static final int OTHER = 0xFF888888;

    /** Text colours of the privacy, service and location tabs, then the chosen tab's background. */
    private static String tabs(Activity activity, int chosen) {
        return color(activity, R.id.privacyUserGuideText) + " " + color(activity, R.id.serviceUserGuideText) + " "
                + color(activity, R.id.gpsUserGuideText) + " "
                + shadowOf(activity.findViewById(chosen).getBackground()).getCreatedFromResId();
    }

    private static String color(Activity activity, int id) {
        return Integer.toHexString(((TextView) activity.findViewById(id)).getCurrentTextColor());
    }

    private static String expected(int privacy, int service, int gps, int background) {
        // toHexString prints a negative int in its unsigned 32-bit form, so 0xFF888888 becomes
        // "ff888888". This is the same form color gives for getCurrentTextColor.
        return Integer.toHexString(privacy) + " " + Integer.toHexString(service) + " " + Integer.toHexString(gps)
                + " " + background;
    }

    @Test
    public void privacyFirstThenEachTabLoadsItsPageAndMarksItself() {
        TestSupport.setPhone(TestSupport.PHONE);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class)).setup().get();
        menu.findViewById(R.id.userGuideText).performClick();
        // The guide is opened from the intent the menu button actually started, so the way the
        // menu opens the guide is covered too.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        UserGuideActivity activity = Robolectric.buildActivity(UserGuideActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The privacy page loads first, without any tab being clicked.
        assertEquals(PAGES + "policy_privacy", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.serviceUserGuideText).performClick();
        assertEquals(PAGES + "policy_use", shadowOf(webView).getLastLoadedUrl());
        // The middle tab is marked with yellow_border. Each outer tab uses a rounded variant on
        // its own side.
        assertEquals(expected(OTHER, CHOSEN, OTHER, R.drawable.yellow_border), tabs(activity, R.id.serviceUserGuideText));

        activity.findViewById(R.id.gpsUserGuideText).performClick();
        assertEquals(PAGES + "policy_location", shadowOf(webView).getLastLoadedUrl());
        assertEquals(expected(OTHER, OTHER, CHOSEN, R.drawable.right_rounded_yellow_border), tabs(activity, R.id.gpsUserGuideText));

        activity.findViewById(R.id.privacyUserGuideText).performClick();
        // Going back to privacy loads its page again and moves the mark back to the left tab.
        assertEquals(PAGES + "policy_privacy", shadowOf(webView).getLastLoadedUrl());
        assertEquals(expected(CHOSEN, OTHER, OTHER, R.drawable.left_rounded_yellow_border), tabs(activity, R.id.privacyUserGuideText));
    }
}
