/*
 * Opens a live course's chapter screen through the study tab and checks its rows and what tapping
 * a lesson's status does. Rows are addressed by adapter position: a chapter header, its lessons,
 * then the next header. A lesson tap either starts the live loading screen with room or replay
 * extras, or only shows a toast.
 */
package com.talvivel.subjectivequestion.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.MainTabActivity;
import com.talvivel.subjectivequestion.live.a.PlayerRecordUtil;
import com.talvivel.subjectivequestion.live.activity.LiveLoadingActivity;
import com.talvivel.subjectivequestion.live.model.entity.RePlayRecordDataInfo;
import com.talvivel.subjectivequestion.study.activity.LiveChapterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A live course's chapters, its live room, its replay with the last positions, and the
 * lessons not open yet or still in production.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class LiveChapterTest extends StudyTestBase {

    /**
     * Set before each test; lessons is the chapter screen's list, which status() and row() read by
     * adapter position.
     */
    private LiveChapterActivity chapters;
    private RecyclerView lessons;

    /**
     * Logs in first, as the live page lists nothing without it, then taps the only course on the
     * second study page and waits until four rows exist and row 2 has a view holder.
     */
    @Before
    public void openLiveCourse() {
        logIn("13800000001", "123456");
        MainTabActivity activity = openStudyTab();
        RecyclerView list = rows(studyPage(activity, 1).getView(), R.id.study_video_fragment_recyclerView, 1);
        row(list, 0).performClick();
        chapters = next(activity, LiveChapterActivity.class);
        lessons = chapters.findViewById(R.id.live_chapter_recyclerView);
        // the first chapter open: its header, its two lessons, the second chapter's header
        waitFor(() -> lessons.getAdapter().getItemCount() == 4 && lessons.findViewHolderForAdapterPosition(2) != null);
    }

    /**
     * Returns the status text view of the lesson row at that position; its click is what chooses
     * between the live room, the replay or a toast.
     */
    private View status(int position) {
        return row(lessons, position).findViewById(R.id.live_chapter_child_status_tv);
    }

    @Test
    public void chaptersShowTheCourseTheLiveBannerAndEachLessonsState() {
        assertEquals("主观题直播冲刺", text(chapters.getWindow().getDecorView(), R.id.live_chapter_top_course_title_tv));
        assertEquals(View.VISIBLE, chapters.findViewById(R.id.live_chapter_living_layout).getVisibility());
        assertEquals("第二讲 刑法主观题", text(chapters.getWindow().getDecorView(), R.id.live_chapter_living_course_name_tv));
        assertEquals("第一章 民法与刑法", text(row(lessons, 0), R.id.course_player_group_title_tv));
        View replay = row(lessons, 1);
        assertEquals("第一讲 民法主观题", text(replay, R.id.live_chapter_child_title_tv));
        assertEquals("看回放", text(replay, R.id.live_chapter_child_status_tv));
        assertEquals("2026-12-01", text(replay, R.id.live_chapter_child_live_time_tv));
        View living = row(lessons, 2);
        assertEquals("直播中", text(living, R.id.live_chapter_child_status_tv));
        // The living lesson's title is marked through the view's selected state, not by its text.
        assertTrue(living.findViewById(R.id.live_chapter_child_title_tv).isSelected());
    }

    @Test
    public void aLivingLessonOpensItsLiveRoom() {
        status(2).performClick();
        Intent room = started(chapters, LiveLoadingActivity.class);
        assertEquals("cc-room-7001", room.getStringExtra("roomID"));
        assertEquals("10001", room.getStringExtra("zbName"));
        assertEquals("isLiving", room.getStringExtra("isLiving"));
    }

    @Test
    public void aReplayOpensAndTheSubjectsLastPositionsAreSaved() {
        // Besides starting the replay, the tap fills the shared replay record with the lesson's
        // course, video and subject ids.
        status(1).performClick();
        Intent replay = started(chapters, LiveLoadingActivity.class);
        assertEquals("cc-record-8001", replay.getStringExtra("recordID"));
        assertEquals("isReplay", replay.getStringExtra("isLiving"));
        assertEquals("2001", RePlayRecordDataInfo.getInstances().getCwareID());
        assertEquals("20011", RePlayRecordDataInfo.getInstances().getVideoID());
        assertEquals("cw201", RePlayRecordDataInfo.getInstances().getEduSubjectId());
        // every history entry of the lesson's subject (ms)
        waitFor(() -> PlayerRecordUtil.getHistoryPositions("10001", "2001", "20014").contains(45000));
        // Read without waiting, once the first entry has appeared; both lookups share the first
        // two ids and differ only in the video id.
        assertTrue(PlayerRecordUtil.getHistoryPositions("10001", "2001", "20011").contains(300000));
    }

    @Test
    public void lessonsNotOpenOrInProductionOnlyTellSo() {
        // Row 3 is the second chapter's header; tapping it opens that chapter and closes the
        // first, so the count stays four: two headers, then the second chapter's two lessons at
        // rows 2 and 3.
        tap(lessons, 3);
        waitFor(() -> lessons.getAdapter().getItemCount() == 4 && lessons.findViewHolderForAdapterPosition(2) != null
                && "未开始".equals(text(lessons.findViewHolderForAdapterPosition(2).itemView, R.id.live_chapter_child_status_tv)));
        // only one chapter open at a time
        assertEquals("第二章 行政法", text(row(lessons, 1), R.id.course_player_group_title_tv));
        status(2).performClick();
        assertEquals("直播尚未开始，请稍后再来", toast());
        status(3).performClick();
        assertEquals("回放正在制作中，请稍后观看", toast());
        // Neither tap may start an activity; the toasts are their only effect.
        assertEquals(null, org.robolectric.Shadows.shadowOf(chapters).getNextStartedActivity());
    }

    @Test
    public void anUnknownCourseShowsTheServersMessage() {
        // Built directly with a course id the server does not know, so the empty view shows the
        // message the server sent.
        LiveChapterActivity unknown = Robolectric.buildActivity(LiveChapterActivity.class,
                new Intent().putExtra("courseID", "c999")).setup().get();
        waitFor(() -> "课程不存在".equals(text(unknown.getWindow().getDecorView(), R.id.common_empty_message_tv)));
    }
}
