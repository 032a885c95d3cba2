/*
 * Drives the classroom quiz from a student's side: each test enters the classroom, lets the
 * teacher socket join, then has the teacher send a "question" command whose id picks a question
 * from the replacement server's data. The answer then appears as a fragment in the radio or
 * subject container. Clicking submit sends an "answer" command back over the class socket. The
 * teacher socket keeps every message it receives, and answerReceived reads the newest one. ask and
 * answerReceived both use teacher, which stays null until teacherJoins, so every test calls
 * enterClassroom and teacherJoins before asking.
 */
package com.obdera.webcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.webcast.fragments.RadioFragment;
import com.obdera.webcast.fragments.ResultFragment;
import com.obdera.webcast.fragments.SubjectFragment;

import org.json.JSONObject;
import org.junit.Test;

public class QuizTest extends ClassroomTestBase {

    /**
     * Sends the question command and waits until the container holds a fragment that already has
     * its view; a fragment alone is not enough, because getView() is null until it is created.
     */
    private View ask(String id, int container) throws Exception {
        teacher.send("question", new JSONObject().put("id", id).put("updatetime", 1).toString());
        waitFor(() -> fragmentIn(container) != null && fragmentIn(container).getView() != null);
        return fragmentIn(container).getView();
    }

    /** The last answer the teacher received, as {type, answer}. */
    private JSONObject answerReceived() throws Exception {
        // Only the newest message counts, so the wait ends once the last message the teacher got
        // is an "answer". Its "content" is a JSON string inside the JSON message, so it is parsed
        // a second time below.
        waitFor(() -> !teacher.received.isEmpty()
                && "answer".equals(teacher.received.get(teacher.received.size() - 1).getString("cmd")));
        return new JSONObject(teacher.received.get(teacher.received.size() - 1).getString("content"));
    }

    /**
     * The option rows only exist once the list has been laid out on the looper, so this waits
     * until the row at position is there; position 1 is the second row.
     */
    private View option(View quiz, int position) throws Exception {
        ListView options = quiz.findViewById(ResourceIds.IdResources.radioOptions);
        waitFor(() -> options.getChildCount() > position);
        return options.getChildAt(position);
    }

    /**
     * Option B is at row 1, and the answer sent is "1", the row index, not the letter. The grade
     * text is read right after the submit click, without waiting, so it must be set within the
     * click itself.
     */
    @Test
    public void aSingleChoiceQuestionIsAnsweredGradedAndSent() throws Exception {
        enterClassroom();
        teacherJoins();
        View quiz = ask("q1", ResourceIds.IdResources.id_radio_container);
        assertTrue(fragmentIn(ResourceIds.IdResources.id_radio_container) instanceof RadioFragment);
        assertEquals("合同成立的时间一般是？", ((TextView) quiz.findViewById(ResourceIds.IdResources.subjectContent)).getText().toString());
        View b = option(quiz, 1);
        assertEquals("B", ((TextView) b.findViewById(ResourceIds.IdResources.optionName)).getText().toString());
        assertEquals("承诺生效时", ((TextView) b.findViewById(ResourceIds.IdResources.optionContent)).getText().toString());
        b.performClick();
        quiz.findViewById(ResourceIds.IdResources.submitBtn).performClick();
        assertEquals("您答对了！正确答案是B", ((TextView) quiz.findViewById(ResourceIds.IdResources.warnTxt)).getText().toString());
        JSONObject answer = answerReceived();
        assertEquals(1, answer.getInt("type"));
        assertEquals("1", answer.getString("answer"));
    }

    /**
     * Row 1 is picked while the right answer is AC, so the wrong-answer text is shown; the row
     * index is still what gets sent.
     */
    @Test
    public void aWrongChoiceShowsTheRightAnswer() throws Exception {
        enterClassroom();
        teacherJoins();
        View quiz = ask("q2", ResourceIds.IdResources.id_radio_container);
        option(quiz, 1).performClick();
        quiz.findViewById(ResourceIds.IdResources.submitBtn).performClick();
        assertEquals("您答错了！正确答案是AC", ((TextView) quiz.findViewById(ResourceIds.IdResources.warnTxt)).getText().toString());
        assertEquals("1", answerReceived().getString("answer"));
    }

    /**
     * The statistics fragment opens only when the student's own answer comes back from the class,
     * so the test waits for the result container. It does not wait on the submit click.
     */
    @Test
    public void afterAnsweringTheClassStatisticsAreShown() throws Exception {
        enterClassroom();
        teacherJoins();
        View quiz = ask("q3", ResourceIds.IdResources.id_radio_container);
        option(quiz, 0).performClick();
        quiz.findViewById(ResourceIds.IdResources.submitBtn).performClick();
        // the student's own answer, come back from the class, opens the statistics
        waitFor(() -> fragmentIn(ResourceIds.IdResources.id_result_container) instanceof ResultFragment
                && fragmentIn(ResourceIds.IdResources.id_result_container).getView() != null);
        TextView warn = fragmentIn(ResourceIds.IdResources.id_result_container).getView()
                .findViewById(ResourceIds.IdResources.resultWarn);
        assertTrue(warn.isShown());
        // A second student answers over its own socket, and the test waits until the statistics
        // text contains "共1人回答". The finally block closes that socket even if the wait times out,
        // because teardown probes the class until it reports one member.
        Member other = otherStudent("other3");
        try {
            other.send("answer", "{\"type\":3,\"answer\":\"0\"}");
            waitFor(() -> warn.getText().toString().contains("共1人回答"));
        } finally {
            other.closeBlocking();
        }
    }

    /**
     * For a subjective question the sent answer is the typed text unchanged, with type 4 rather
     * than type 1.
     */
    @Test
    public void aSubjectiveAnswerIsSentAsTyped() throws Exception {
        enterClassroom();
        teacherJoins();
        View quiz = ask("q4", ResourceIds.IdResources.id_subject_container);
        assertTrue(fragmentIn(ResourceIds.IdResources.id_subject_container) instanceof SubjectFragment);
        ((EditText) quiz.findViewById(ResourceIds.IdResources.anserEdit)).setText("无权代理且相对人善意");
        quiz.findViewById(ResourceIds.IdResources.submitBtn).performClick();
        JSONObject answer = answerReceived();
        assertEquals(4, answer.getInt("type"));
        assertEquals("无权代理且相对人善意", answer.getString("answer"));
    }

    /** A new question takes the place of the one shown; when the quiz ends none stays. */
    @Test
    public void aNewQuestionReplacesTheShownOneAndNoneStaysAfterTheQuiz() throws Exception {
        // A second question with a later updatetime replaces the first in the same container, so
        // the container keeps exactly one child. A question with an empty id then empties the
        // container.
        enterClassroom();
        teacherJoins();
        ask("q1", ResourceIds.IdResources.id_radio_container);
        teacher.send("question", new JSONObject().put("id", "q2").put("updatetime", 2).toString());
        android.view.ViewGroup container = view(ResourceIds.IdResources.id_radio_container);
        waitFor(() -> ((TextView) fragmentIn(ResourceIds.IdResources.id_radio_container).getView()
                .findViewById(ResourceIds.IdResources.subjectContent)).getText().toString().equals("下列属于物权的有？"));
        assertEquals(1, container.getChildCount());
        teacher.send("question", new JSONObject().put("id", "").put("updatetime", 3).toString());
        waitFor(() -> container.getChildCount() == 0);
    }
}
