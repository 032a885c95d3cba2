/*
 * Drives four list screens under Robolectric against the replacement server that
 * QuestionServerRule starts before each test. Each test builds a host activity and lets the
 * screen's static start method launch from it. It then rebuilds the recorded intent as the real
 * screen, so the extras match what callers pass. Tests poll with waitFor, which idles the main
 * looper until server replies land, then check tab labels and the first row and click that row.
 * The favourite and note tests first write their row to the server through send, so the row exists
 * before the list loads.
 */
package com.talvivel.subjectivequestion.question;

import static com.talvivel.subjectivequestion.question.QuestionServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.question.activity.AnswerTheRecordActivity;
import com.talvivel.subjectivequestion.question.activity.AnswerToParseActivity;
import com.talvivel.subjectivequestion.question.activity.CollectTopicActivity;
import com.talvivel.subjectivequestion.question.activity.DoQuestionActivity;
import com.talvivel.subjectivequestion.question.activity.PaperPracticeActivity;
import com.talvivel.subjectivequestion.question.activity.QuestionNotesActivity;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.api.QuestionEndpoints;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * The tabbed lists (paper practice, records, favourites, notes), each opened the way its caller
 * opens it, and a tap on a row opening the paper with the right screen index.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionListsTest {

    /**
     * Recreated for each test: before each one it starts a fresh server on a free port, points the
     * host map at it and clears DoQuestionStateHolder, so the screen index each test checks can
     * only come from that test's click.
     */
    @Rule
    public QuestionServerRule server = new QuestionServerRule();

    /** Starts the screen from a host activity, as the question-bank tab does, and builds it. */
    private static <T extends Activity> T open(Class<T> type, Consumer<Activity> start) {
        // setup() runs the host through create, start and resume, so it can launch activities like
        // a visible screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        // Robolectric records startActivity instead of performing it; this pops the intent the
        // start method built, with its extras, so the screen built next receives exactly that
        // intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Performs a server write and blocks until its first reply, so the data is stored before a
     * screen that lists it is opened.
     */
    private static void send(io.reactivex.Observable reply) {
        AtomicBoolean done = new AtomicBoolean();
        // Only onNext sets the flag; a reply that completes without an item leaves it false, and
        // the wait below fails after its ten-second limit.
        reply.subscribe(r -> done.set(true));
        waitFor(done::get);
    }

    /**
     * Returns the text view with textId in the list's first row, waiting until the list exists and
     * has at least one child.
     */
    private static TextView firstRow(Activity activity, int listId, int textId) {
        // A one-element array because the lambda below must assign the found list, and Java
        // lambdas can only capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            // Looked up again on each poll, since the list may only appear after the looper has
            // run.
            list[0] = activity.findViewById(listId);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        // Child 0 is the topmost laid-out row; a row without textId gives null, and the caller's
        // getText then throws.
        return list[0].getChildAt(0).findViewById(textId);
    }

    @Test
    public void paperPracticeListsCentresAndOpensAPaper() {
        // Opened with the two string extras a caller passes; the tab count and first label below
        // are what the screen builds for them.
        PaperPracticeActivity practice = open(PaperPracticeActivity.class,
                host -> PaperPracticeActivity.start(host, "31", "真题"));
        TabLayout tabs = practice.findViewById(R.id.paper_practice_tabLayout);
        // Tabs are polled instead of read at once, because they appear only after the reply is
        // handled.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("历年真题", tabs.getTabAt(0).getText().toString());
        TextView row = firstRow(practice, R.id.paper_practice_fragment_recyclerView, R.id.paper_practice_fragment_recycler_adapter_item_title_tv);
        assertEquals("2019年主观题卷", row.getText().toString());
        ((View) row.getParent()).performClick();
        // No wait follows the click, so the test expects the launch and the state holder values to
        // be set within performClick itself.
        assertEquals(DoQuestionActivity.class.getName(), shadowOf(practice).getNextStartedActivity().getComponent().getClassName());
        // Index 2 and paper id p1 are the values this path is expected to leave; the rule cleared
        // the holder, so stale values from another test cannot match.
        assertEquals(2, DoQuestionStateHolder.getInstance().getScreenIndex());
        assertEquals("p1", DoQuestionStateHolder.getInstance().getDoQuestionParameter().getPaperViewID());
    }

    @Test
    public void recordsShowOneTabPerRecordType() {
        AnswerTheRecordActivity records = open(AnswerTheRecordActivity.class,
                host -> AnswerTheRecordActivity.start(host));
        TabLayout tabs = records.findViewById(R.id.answer_the_record_tabLayout);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("章节练习", tabs.getTabAt(0).getText().toString());
        assertEquals("历年真题", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void favouriteIsListedByTypeAndCourseAndOpensForAnswering() {
        // Stores a favourite for question q2 with the other three arguments as given, and waits
        // for the server's reply before the screen opens.
        send(QuestionDataModel.getInstance().load(QuestionEndpoints.insertUserFav("q2", "101", "1", "2")));
        // Set before open, so the flag is in place when the screen is set up.
        PageExtra.setLogin(true);
        CollectTopicActivity favourites = open(CollectTopicActivity.class,
                host -> CollectTopicActivity.start(host));
        TabLayout tabs = favourites.findViewById(R.id.collect_topic_tabLayout);
        // One tab, whose label is checked below, is expected from the single stored favourite.
        waitFor(() -> tabs.getTabCount() == 1);
        assertEquals("论述题", tabs.getTabAt(0).getText().toString());
        TextView course = firstRow(favourites, R.id.collect_topic_fragment_recyclerView, R.id.question_statute_type_list_recycler_item_title_tv);
        assertEquals("民法", course.getText().toString());
        ((View) course.getParent()).performClick();
        // The favourites path is expected to leave index 5, where paper practice leaves 2.
        assertEquals(5, DoQuestionStateHolder.getInstance().getScreenIndex());
        Intent answer = shadowOf(favourites).getNextStartedActivity();
        // The started intent is built into the real answering screen, so the way it loads the
        // favourite can be checked.
        DoQuestionActivity doQuestion = Robolectric.buildActivity(DoQuestionActivity.class, answer).setup().get();
        TextView count = doQuestion.findViewById(R.id.do_question_count_tv);
        // contentEquals compares against the CharSequence from getText; 1/1 shows the screen
        // loaded exactly one question.
        waitFor(() -> "1/1".contentEquals(count.getText()));
        // The favourite marker in the title bar is expected to be selected, because q2 was stored
        // as a favourite above.
        assertEquals(true, doQuestion.findViewById(R.id.do_question_title_collect_topic_tv).isSelected());
    }

    @Test
    public void noteIsListedAndOpensTheAnalysisWithIt() {
        // Stores a note on q5 with the text that the analysis popup must show at the end.
        send(QuestionDataModel.getInstance().load(QuestionEndpoints.insertUserNote("q5", "102", "1", "2", "罪刑法定看明文")));
        QuestionNotesActivity notes = open(QuestionNotesActivity.class,
                host -> QuestionNotesActivity.start(host));
        TabLayout tabs = notes.findViewById(R.id.question_notes_tabLayout);
        waitFor(() -> tabs.getTabCount() == 1);
        assertEquals("论述题", tabs.getTabAt(0).getText().toString());
        TextView course = firstRow(notes, R.id.collect_topic_fragment_recyclerView, R.id.question_notes_recycler_item_title_tv);
        assertEquals("刑法", course.getText().toString());
        ((View) course.getParent()).performClick();
        // Index 6 is what the notes path is expected to leave.
        assertEquals(6, DoQuestionStateHolder.getInstance().getScreenIndex());
        AnswerToParseActivity parse = Robolectric.buildActivity(AnswerToParseActivity.class,
                shadowOf(notes).getNextStartedActivity()).setup().get();
        TextView count = parse.findViewById(R.id.do_question_answer_to_parse_count_tv);
        waitFor(() -> "1/1".contentEquals(count.getText()));
        // Clicking this title-bar view is expected to open the note popup, which is then found as
        // the application's latest popup window.
        parse.findViewById(R.id.do_question_title_count_down_time_tv).performClick();
        TextView note = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.answer_to_parse_input_notes_et);
        // Matching text shows that the note written through the server reached the analysis
        // screen's note field.
        assertEquals("罪刑法定看明文", note.getText().toString());
    }
}
