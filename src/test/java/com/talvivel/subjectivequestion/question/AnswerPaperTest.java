/*
 * Robolectric tests of the question flow: setting up special practice, answering, handing in, then
 * the results screen and the hand-in's record. Responses come from QuestionServerRule, whose
 * waitFor does the polling. startPractice opens practice on the first course and returns the
 * question screen. handInPractice builds on it: it types an answer in the answer popup, then
 * submits through the answer card and confirms, and returns the results screen. Popups are found
 * through latestPopup, so every popup is read right after the click that opens it. cardTotal opens
 * the answer card on a results screen and reads the total score shown there.
 */
package com.talvivel.subjectivequestion.question;

import static com.talvivel.subjectivequestion.question.QuestionServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.question.activity.AnswerTheRecordActivity;
import com.talvivel.subjectivequestion.question.activity.AnswerToParseActivity;
import com.talvivel.subjectivequestion.question.activity.DoQuestionActivity;
import com.talvivel.subjectivequestion.question.activity.SpecialExamActivity;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.api.QuestionEndpoints;
import com.talvivel.subjectivequestion.question.model.entity.CommonInfo;
import com.talvivel.subjectivequestion.question.model.entity.PaperInfo;
import com.talvivel.subjectivequestion.question.store.DoQuestionHelper;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Special practice set-up, answering and handing in, then the results with the AI score the
 * server gave the answer; the hand-in's record.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerPaperTest {

    /**
     * A new rule per test, so each test gets its own server state.
     */
    @Rule
    public QuestionServerRule server = new QuestionServerRule();

    /**
     * Returns the popup window shown most recently anywhere in the application, or null if none
     * was shown.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void practiceAnswerHandInAndSeeTheScore() {
        // false leaves the setup's selector alone, so only the course's unanswered question is
        // practised.
        AnswerToParseActivity parse = handInPractice(false);
        // The AI score arrives after the screen is built. The score view may not exist yet, and
        // once it does its text stays empty until then.
        waitFor(() -> {
            View score = parse.findViewById(R.id.answer_to_parse_child_fragment_answer_to_ai_score_tv);
            return score != null && ((TextView) score).getText().length() > 0;
        });
        // The score shown is 10 points, and the answer typed in handInPractice is shown back
        // unchanged.
        assertEquals("得分:10分", ((TextView) parse.findViewById(R.id.answer_to_parse_child_fragment_answer_to_ai_score_tv)).getText().toString());
        assertEquals("乙对价款作出实质性变更，构成新要约",
                ((TextView) parse.findViewById(R.id.answer_to_parse_child_fragment_my_answer_tv)).getText().toString());
        assertEquals("10", cardTotal(parse));
        assertTrue(parse.findViewById(R.id.answer_to_parse_child_fragment_answer_to_ai_layout).getVisibility() == View.VISIBLE);
    }

    /** A hand-in is scored from its own answers only, and its record replays them alone. */
    @Test
    public void aHandInAndItsRecordHoldOnlyItsOwnAnswers() {
        // an earlier paper answered the other part of the practice's question
        AtomicBoolean saved = new AtomicBoolean();
        // A paper saved directly through the data model answers part "q1b" of question q1 under
        // paper "p1". The hand-in below must still total 10, so that earlier answer is not
        // counted. The subscribe sets the flag once the save has finished.
        QuestionDataModel.getInstance().load(QuestionEndpoints.savePaper("{\"quesShowList\":[{\"questionID\":\"q1\"}],"
                + "\"userAnsMap\":{\"q1b\":{\"userAnswer\":\"承诺到达时生效\"}},\"commonInfo\":{\"paperViewID\":\"p1\"}}", "paper"))
                .subscribe(r -> saved.set(true));
        waitFor(saved::get);

        // true clicks the setup's selector for questions already answered, which brings in the
        // question the saved paper touched.
        assertEquals("10", cardTotal(handInPractice(true)));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerTheRecordActivity.start(host);
        AnswerTheRecordActivity records = Robolectric.buildActivity(AnswerTheRecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // A one-element array, because a lambda may only capture effectively final locals. The
        // poll below stores the list it finds in it.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = records.findViewById(R.id.collect_topic_fragment_recyclerView)) != null && list[0].getChildCount() > 0);
        // Opens the first record and builds the replay from the intent the records screen started.
        list[0].getChildAt(0).performClick();
        AnswerToParseActivity replay = Robolectric.buildActivity(AnswerToParseActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        TextView count = replay.findViewById(R.id.do_question_answer_to_parse_count_tv);
        // "1/1" shows the replay holds one question only, and its card still totals 10.
        waitFor(() -> "1/1".contentEquals(count.getText()));
        assertEquals("10", cardTotal(replay));
    }

    @Test
    public void notesButtonOnResultsWithNoQuestionsDoesNothing() {
        // the results of a handed-in paper that held no questions
        PaperInfo empty = new PaperInfo();
        // A results paper with an empty question list and a blank CommonInfo, as a paper with no
        // questions would give.
        empty.setQuestionTypeInfoList(new ArrayList<>());
        empty.setCommonInfo(new CommonInfo());
        DoQuestionStateHolder.getInstance().setScreenIndex(7);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DoQuestionHelper.startAnswerToParseActivity(host, empty);
        AnswerToParseActivity parse = Robolectric.buildActivity(AnswerToParseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // On the results screen this title view is the notes button. With no questions it must
        // open no popup and must not close the screen.
        parse.findViewById(R.id.do_question_title_count_down_time_tv).performClick();
        assertNull(latestPopup());
        assertFalse(parse.isFinishing());
    }

    /** The draft keeps every stroke drawn, also when there are more than undo takes back. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDraftOfMoreStrokesThanUndoStepsKeepsItsFirstAfterAnUndo() {
        // The test needs NATIVE graphics mode so the palette really draws and page.getPixel below
        // can read a stroke back.
        DoQuestionActivity doQuestion = startPractice(false);
        doQuestion.findViewById(R.id.do_question_draft_tv).performClick();
        View draft = latestPopup().getContentView();
        View palette = draft.findViewById(R.id.do_question_activity_pop_draft_view);
        // Runs the pending layout so the palette has a real width before the strokes use getWidth.
        shadowOf(Looper.getMainLooper()).idle();
        // One stroke at y 20, then 200 strokes at y 200. After one undo, the y 20 stroke must
        // still be drawn at x = width / 4, which lies inside its span from 10 to width - 10.
        stroke(palette, 20);
        for (int i = 0; i < 200; i++) {
            stroke(palette, 200);
        }
        // This button takes back one step, which should be the last stroke at y 200.
        draft.findViewById(R.id.do_question_activity_pop_back).performClick();
        Bitmap page = Bitmap.createBitmap(palette.getWidth(), palette.getHeight(), Bitmap.Config.ARGB_8888);
        palette.draw(new Canvas(page));
        assertNotEquals(Color.TRANSPARENT, page.getPixel(palette.getWidth() / 4, 20));
    }

    /** A stroke across the palette at height y. */
    private static void stroke(View palette, float y) {
        // Each stroke is one down, one move and one up event along the same y, from x 10 to 10
        // short of the right edge.
        palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, palette.getWidth() - 10, y, 0));
        palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, palette.getWidth() - 10, y, 0));
    }

    /** Special practice set up on the first course, its question open. */
    private static DoQuestionActivity startPractice(boolean alsoAnswered) {
        // The setup screen needs the subject title and a question view type id in its intent.
        Intent setUp = new Intent(RuntimeEnvironment.getApplication(), SpecialExamActivity.class)
                .putExtra("titleName", "民法").putExtra("quesViewTypeId", "11");
        SpecialExamActivity exam = Robolectric.buildActivity(SpecialExamActivity.class, setUp).setup().get();
        RecyclerView courses = exam.findViewById(R.id.special_exam_law_type_RecyclerView);
        // Waits for the two courses to load. With nothing chosen, practice starts on the first
        // one.
        waitFor(() -> courses.getAdapter().getItemCount() == 2);
        if (alsoAnswered) {
            // Clicked before starting, so the selector's state goes into the practice request.
            exam.findViewById(R.id.special_exam_did_not_answer_selector_iv).performClick();
        }
        exam.findViewById(R.id.special_exam_start_practice_tv).performClick();

        Intent answer = shadowOf(exam).getNextStartedActivity();
        DoQuestionActivity doQuestion = Robolectric.buildActivity(DoQuestionActivity.class, answer).setup().get();
        ViewPager pages = doQuestion.findViewById(R.id.do_question_viewPager);
        // The pager's adapter and the first question's answer button appear only after the
        // questions load. Callers click that button next.
        waitFor(() -> pages.getAdapter() != null && doQuestion.findViewById(R.id.do_question_child_fragment_question_redact_tv) != null);
        assertEquals("1/1", ((TextView) doQuestion.findViewById(R.id.do_question_count_tv)).getText().toString());
        // The course's single question is worth 20 points.
        assertEquals("本题20分", ((TextView) doQuestion.findViewById(R.id.do_question_score_tv)).getText().toString());
        return doQuestion;
    }

    /** Special practice on the first course, answered and handed in; the results screen. */
    private static AnswerToParseActivity handInPractice(boolean alsoAnswered) {
        DoQuestionActivity doQuestion = startPractice(alsoAnswered);
        // The answer button opens a popup with an input and a save button. The answer is saved
        // there before the answer card is opened.
        doQuestion.findViewById(R.id.do_question_child_fragment_question_redact_tv).performClick();
        PopupWindow input = latestPopup();
        ((EditText) input.getContentView().findViewById(R.id.do_question_child_fragment_answer_popWindow_input_answer_et))
                .setText("乙对价款作出实质性变更，构成新要约");
        input.getContentView().findViewById(R.id.do_question_child_fragment_answer_popWindow_save_answer_tv).performClick();

        // The answer card's submit button opens a second popup asking to confirm. Clicking its
        // continue button hands the paper in.
        doQuestion.findViewById(R.id.do_question_title_answer_card_tv).performClick();
        latestPopup().getContentView()
                .findViewById(R.id.answer_card_submit_the_paper_tv).performClick();
        latestPopup().getContentView()
                .findViewById(R.id.do_question_show_save_paper_pop_continue_tv).performClick();
        // After handing in, the question screen finishes and starts the results screen, whose
        // intent is built here.
        waitFor(doQuestion::isFinishing);

        Intent results = shadowOf(doQuestion).getNextStartedActivity();
        return Robolectric.buildActivity(AnswerToParseActivity.class, results).setup().get();
    }

    /** The total score the results' answer card shows. */
    private static String cardTotal(AnswerToParseActivity parse) {
        // Opens the results screen's answer card, a popup, and reads the total from it.
        parse.findViewById(R.id.do_question_title_answer_card_tv).performClick();
        return ((TextView) latestPopup().getContentView().findViewById(R.id.answer_card_question_score_tv)).getText().toString();
    }
}
