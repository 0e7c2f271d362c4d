/*
 * Two checks that need no service. A push broadcast resolves through the manifest to
 * GCMBroadcastReceiver, which logs "onReceive" and then each extra under one tag.
 * IntroActivity.getKeyHash returns the Base64 of the SHA-1 of the package's first signature,
 * checked against a signature with known bytes.
 */
package com.brasarix.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.brasarix.reporter.activity.IntroActivity;
import com.brasarix.reporter.receiver.GCMBroadcastReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushAndKeyHashTest {

    @Test
    public void pushBroadcastReachesTheReceiverWhichLogsEachValue() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The category is the app's package name, added the way the push service adds it, so the
        // receiver's intent filter matches it.
        push.addCategory(app.getPackageName());
        // As the push service delivers it: its own four extras beside the app's data.
        push.putExtra("from", "123456789");
        push.putExtra("google.message_id", "0:1");
        push.putExtra("google.sent_time", 1781700000000L);
        push.putExtra("collapse_key", "do_not_collapse");
        push.putExtra("title", "배차 완료");
        push.putExtra("report_id", "42");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push, 0);
        // Only the first resolved receiver is checked; it must be GCMBroadcastReceiver.
        assertEquals(GCMBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);

        // Logs are cleared so that only lines from this broadcast are counted.
        ShadowLog.clear();
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logged = new ArrayList<>();
        // The tag is the one the receiver logs under, used as it stands.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("user1234")) {
            logged.add(item.msg);
        }
        assertEquals("onReceive", logged.get(0));
        // Seven lines: "onReceive" plus one for each of the six extras, with the long sent_time
        // logged in decimal.
        assertEquals(7, logged.size());
        assertTrue(logged.toString(), logged.containsAll(Arrays.asList("123456789", "0:1", "1781700000000",
                "do_not_collapse", "배차 완료", "42")));
    }

    @Test
    public void keyHashIsBase64Sha1OfTheSignature() {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the signatures Robolectric reports for the app's own package; Signature(String)
        // parses hex, so the six characters become three bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("616263")};
        // The signature's bytes are "abc": SHA-1 a9993e36 4706816a ba3e2571 7850c26c 9cd0d89d.
        assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", IntroActivity.getKeyHash(app));
    }
}
