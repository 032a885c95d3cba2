package com.talvivel.subjectivequestion.study;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.MainTabActivity;
import com.talvivel.subjectivequestion.download.activity.DownloadCenterActivity;
import com.talvivel.subjectivequestion.mine.activity.LoginActivity;
import com.talvivel.subjectivequestion.study.activity.CoursePlayerActivity;
import com.talvivel.subjectivequestion.study.activity.StudyRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J12: the study records, ten at a time, newest first; the tab's shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StudyRecordTest extends StudyTestBase {

    @Test
    public void recordsLoadTenAtATimeAndReopenTheCourse() {
        logIn("13800000001", "123456");
        MainTabActivity activity = openStudyTab();
        activity.findViewById(R.id.study_fragment_course_record_tv).performClick();
        StudyRecordActivity records = next(activity, StudyRecordActivity.class);
        assertEquals("学习记录", text(records.getWindow().getDecorView(), R.id.bar_title_tv));
        RecyclerView list = rows(records.getWindow().getDecorView(), R.id.study_recorder_recyclerView, 10);
        View newest = row(list, 0);
        assertEquals("民法案例精讲", text(newest, R.id.study_recoder_media_title));
        assertEquals("1.1 民事法律关系", text(newest, R.id.study_recoder_media_description));
        assertEquals("2026-12-15 20:00:00", text(newest, R.id.study_recoder_media_data));

        // scrolling to the end loads records 11 to 20, then 21 to 25
        list.smoothScrollToPosition(9);
        waitFor(() -> count(list) == 20);
        list.smoothScrollToPosition(19);
        waitFor(() -> count(list) == 25);

        row(list, 24).performClick();
        Intent player = started(records, CoursePlayerActivity.class);
        assertEquals("cw101", player.getStringExtra("cwId"));
        assertEquals("1001", player.getStringExtra("cwareID"));
    }

    @Test
    public void theTabsShortcutsAskForLoginThenOpenTheirScreens() {
        MainTabActivity activity = openStudyTab();
        activity.findViewById(R.id.study_fragment_course_record_tv).performClick();
        started(activity, LoginActivity.class);

        logIn("13800000001", "123456");
        activity.findViewById(R.id.study_fragment_cache_center_tv).performClick();
        started(activity, DownloadCenterActivity.class);
    }
}
