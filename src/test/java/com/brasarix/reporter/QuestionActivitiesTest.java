/*
 * Exercises QuestionListActivity and WriteQuestionActivity against a ReporterService, with the
 * device number set to TestSupport.PHONE. The first test logs the number in, posts a question and
 * an admin answer, checks the list, writes a second question through the form, and reopens the
 * list to see both. The second test never logs in, so the form's local checks run first and the
 * service's refusal then appears as a toast. Lists are filled asynchronously, so each read idles
 * until an adapter is set.
 */
package com.brasarix.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.brasarix.reporter.activity.QuestionListActivity;
import com.brasarix.reporter.activity.WriteQuestionActivity;

import example.reporterservice.ReporterService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** This phone's questions with contents and answer, and writing a new one. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivitiesTest {

    private ReporterService service;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.startService();
        // Set before any activity is built, so the screens use this number.
        TestSupport.setPhone(TestSupport.PHONE);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void listShowsAnswerAndWrittenQuestionJoinsIt() throws Exception {
        // Logging in registers the number in its sent form; without this, the service refuses
        // questions, as the second test shows.
        TestSupport.post("/api/reporter/login", new JSONObject().put("reporter_phone", TestSupport.PHONE_SENT));
        JSONObject asked = TestSupport.post("/api/reporter/send_qna", new JSONObject().put("reporter_phone", TestSupport.PHONE_SENT)
                .put("title", "견인 요금").put("contents", "요금은 얼마인가요?")).getJSONObject("data");
        // The answer is attached through the qna_id the service returned for the question.
        TestSupport.post("/api/admin/answer", new JSONObject().put("qna_id", asked.getString("qna_id")).put("answer", "거리에 따라 다릅니다."));

        QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class)).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandableList);
        TestSupport.idleUntil(() -> list.getExpandableListAdapter() != null, 10000);
        ExpandableListAdapter shown = list.getExpandableListAdapter();
        assertEquals(1, shown.getGroupCount());
        View group = shown.getGroupView(0, false, null, list);
        assertEquals("견인 요금", TestSupport.text(group, R.id.subjectText));
        assertEquals(asked.getString("create_date"), TestSupport.text(group, R.id.dateText));
        View child = shown.getChildView(0, 0, true, null, list);
        assertEquals("요금은 얼마인가요?", TestSupport.text(child, R.id.contentText));
        // A group's child row holds both the question's contents and its answer.
        assertEquals("거리에 따라 다릅니다.", TestSupport.text(child, R.id.answerText));

        activity.findViewById(R.id.writeQuestionText).performClick();
        Intent write = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteQuestionActivity.class.getName(), write.getComponent().getClassName());
        // The intent the list started is used unchanged to build the writer.
        WriteQuestionActivity writer = Robolectric.buildActivity(WriteQuestionActivity.class, write).setup().get();
        ((EditText) writer.findViewById(R.id.titleEdit)).setText("영수증");
        ((EditText) writer.findViewById(R.id.contentEdit)).setText("영수증을 받을 수 있나요?");
        writer.findViewById(R.id.sendText).performClick();
        // The writer finishes only after the service accepts the question, and the toast shown
        // then is toast_content5.
        TestSupport.idleUntil(writer::isFinishing, 10000);
        assertEquals(writer.getString(R.string.toast_content5), ShadowToast.getTextOfLatestToast());

        // The list opened again: the new question first, the old one once.
        ExpandableListView reopened = Robolectric.buildActivity(QuestionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class)).setup().get().findViewById(R.id.expandableList);
        TestSupport.idleUntil(() -> reopened.getExpandableListAdapter() != null, 10000);
        ExpandableListAdapter after = reopened.getExpandableListAdapter();
        assertEquals(2, after.getGroupCount());
        assertEquals("영수증", TestSupport.text(after.getGroupView(0, false, null, reopened), R.id.subjectText));
        // The earlier question appears only once, after the new one.
        assertEquals("견인 요금", TestSupport.text(after.getGroupView(1, false, null, reopened), R.id.subjectText));
    }

    @Test
    public void writeChecksTitleThenContentShowsRefusalAndBackArrowCloses() throws Exception {
        // The number never logged in, so the service refuses the question.
        WriteQuestionActivity writer = Robolectric.buildActivity(WriteQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WriteQuestionActivity.class)).setup().get();
        View send = writer.findViewById(R.id.sendText);

        // An empty title is checked first (toast_content3), then empty contents (toast_content4),
        // and neither sends a request.
        send.performClick();
        assertEquals(writer.getString(R.string.toast_content3), ShadowToast.getTextOfLatestToast());
        ((EditText) writer.findViewById(R.id.titleEdit)).setText("영수증");
        send.performClick();
        assertEquals(writer.getString(R.string.toast_content4), ShadowToast.getTextOfLatestToast());

        ((EditText) writer.findViewById(R.id.contentEdit)).setText("영수증을 받을 수 있나요?");
        send.performClick();
        // Waits until the toast differs from the last local check, which means the service's reply
        // has arrived.
        TestSupport.idleUntil(() -> !writer.getString(R.string.toast_content4).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The service's refusal text is shown as the toast, and the form stays open.
        assertEquals("등록되지 않은 사용자입니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(writer.isFinishing());

        // leftImage is the back arrow.
        writer.findViewById(R.id.leftImage).performClick();
        assertTrue(writer.isFinishing());
    }
}
