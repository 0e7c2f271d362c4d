/*
 * Seeds two notices on the ReporterService through its admin path and opens NoticeActivity. It
 * checks that the expandable list shows the notices newest first, each group holding the title and
 * the service's create_date, and each group's first child holding the contents. The list is filled
 * asynchronously, so the test idles the main looper until an adapter is set.
 */
package com.brasarix.reporter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.brasarix.reporter.activity.NoticeActivity;

import example.reporterservice.ReporterService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service's notices as title/date groups with the contents as child, newest first. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    private ReporterService service;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.startService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void noticesNewestFirstWithContents() throws Exception {
        TestSupport.post("/api/admin/notice", new JSONObject().put("title", "설 연휴 안내").put("contents", "연휴에도 접수합니다."));
        // This second post is the newer notice, and the create_date in its reply is what the first
        // group must show verbatim.
        JSONObject newest = TestSupport.post("/api/admin/notice",
                new JSONObject().put("title", "앱 업데이트").put("contents", "새 버전이 나왔습니다.")).getJSONObject("data");

        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandableList);
        // The adapter is set only after the notice request is answered, so the test idles for up
        // to ten seconds until it appears.
        TestSupport.idleUntil(() -> list.getExpandableListAdapter() != null, 10000);

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Passing null as convertView makes the adapter inflate a new row instead of reusing one.
        View first = adapter.getGroupView(0, false, null, list);
        assertEquals("앱 업데이트", TestSupport.text(first, R.id.subjectText));
        assertEquals(newest.getString("create_date"), TestSupport.text(first, R.id.dateText));
        assertEquals("새 버전이 나왔습니다.", TestSupport.text(adapter.getChildView(0, 0, true, null, list), R.id.contentText));
        // The earlier notice moves to group 1, confirming that order comes from recency, not from
        // insertion.
        assertEquals("설 연휴 안내", TestSupport.text(adapter.getGroupView(1, false, null, list), R.id.subjectText));
        assertEquals("연휴에도 접수합니다.", TestSupport.text(adapter.getChildView(1, 0, true, null, list), R.id.contentText));
    }
}
