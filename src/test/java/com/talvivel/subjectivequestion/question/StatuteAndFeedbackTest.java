/*
 * Tests two screens under Robolectric against the server from QuestionServerRule. The first is
 * term search, started through StatuteQueryActivity.start with a keyword. The second is the
 * feedback popup, shown over a bare host layout. Both wait with waitFor, which idles the main
 * looper until the server's reply has been handled.
 */
package com.talvivel.subjectivequestion.question;

import static com.talvivel.subjectivequestion.question.QuestionServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.question.activity.StatuteQueryActivity;
import com.talvivel.subjectivequestion.question.widget.QuestionFeedPopWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Term search (started with a keyword as the hot-search grid does) and question feedback (from
 * the settings dialog), with the feedback popup at 3/5 of the screen height.
 */
@RunWith(RobolectricTestRunner.class)
public class StatuteAndFeedbackTest {

    @Rule
    public QuestionServerRule server = new QuestionServerRule();

    @Test
    public void searchWithAKeywordListsTheMatchingTerms() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is the search keyword; both the search field and the first result
        // checked below follow from it.
        StatuteQueryActivity.start(host, "民法", "101", "登记");
        Intent intent = shadowOf(host).getNextStartedActivity();
        StatuteQueryActivity search = Robolectric.buildActivity(StatuteQueryActivity.class, intent).setup().get();
        // activity.findViewById searches the whole hierarchy, so this condition holds as soon as
        // any result row has been bound.
        waitFor(() -> search.findViewById(R.id.question_statute_query_recycler_item_title_tv) != null);
        assertEquals("《民法典》第二百零九条：不动产物权的设立、变更、转让和消灭，经依法登记，发生效力。",
                ((TextView) search.findViewById(R.id.question_statute_query_recycler_item_title_tv)).getText().toString());
        assertEquals("登记", ((EditText) search.findViewById(R.id.question_statute_search_et)).getText().toString());
    }

    @Test
    public void feedbackIsSentAndConfirmed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare RelativeLayout gives the popup an anchor view attached to a window.
        RelativeLayout root = new RelativeLayout(host);
        host.setContentView(root);
        new QuestionFeedPopWindow("q1").showPopWindow(root, host);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int screenHeight = host.getResources().getDisplayMetrics().heightPixels;
        // The integer division happens first: a height of 1001 px gives 1001/5 = 200, times 3 =
        // 600. The density delta allows one dp of rounding in the popup's own sizing.
        assertEquals(screenHeight / 5 * 3, popup.getHeight(), host.getResources().getDisplayMetrics().density);
        ((EditText) popup.getContentView().findViewById(R.id.do_question_feed_et)).setText("题干有误");
        popup.getContentView().findViewById(R.id.do_question_feed_submit_tv).performClick();
        // The popup is expected to close once the submission's reply is handled, so the test waits
        // for that before reading the toast.
        waitFor(() -> !popup.isShowing());
        assertEquals(host.getString(R.string.do_question_feed_report_confirm_content), ShadowToast.getTextOfLatestToast());
    }
}
