/*
 * Checks the study tab's course pages against the test server. The first page lists free courses
 * that open the player; the second asks for a login before it lists live courses, which open their
 * chapters. A pull on the list while offline turns into a reload offer that works once the network
 * is back.
 */
package com.talvivel.subjectivequestion.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.MainTabActivity;
import com.talvivel.subjectivequestion.mine.activity.LoginActivity;
import com.talvivel.subjectivequestion.study.activity.CoursePlayerActivity;
import com.talvivel.subjectivequestion.study.activity.LiveChapterActivity;
import com.talvivel.subjectivequestion.study.fragment.StudyVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The study tab's course list per study type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StudyCourseListTest extends StudyTestBase {

    @Test
    public void freeCoursesAreListedAndOpenThePlayer() {
        MainTabActivity activity = openStudyTab();
        StudyVideoFragment page = studyPage(activity, 0);
        RecyclerView list = rows(page.getView(), R.id.study_video_fragment_recyclerView, 3);
        View first = row(list, 0);
        assertEquals("民法案例精讲", text(first, R.id.study_video_fragment_title_tv));
        assertEquals("讲师: 王老师", text(first, R.id.study_video_fragment_name_tv));

        // A free course's row starts the player with the course's cwId and cwareID as extras.
        first.performClick();
        Intent player = started(activity, CoursePlayerActivity.class);
        assertEquals("cw101", player.getStringExtra("cwId"));
        assertEquals("1001", player.getStringExtra("cwareID"));
    }

    @Test
    public void liveCoursesAskForLoginAndAppearAfterIt() {
        MainTabActivity activity = openStudyTab();
        StudyVideoFragment page = studyPage(activity, 1);
        TextView message = page.getView().findViewById(R.id.common_error_message_tv);
        // Before login the page shows its error container, a message and a button, instead of
        // rows.
        TextView button = page.getView().findViewById(R.id.common_error_button_tv);
        waitFor(() -> "登录后查看直播课程".equals(message.getText().toString()));
        assertEquals("去登录", button.getText().toString());

        button.performClick();
        // The button starts the login screen; filling both fields and tapping login there lets the
        // same page reload with the live course.
        LoginActivity login = next(activity, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_activity_input_phone_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_activity_input_pwd_et)).setText("123456");
        login.findViewById(R.id.login_activity_login_tv).performClick();

        RecyclerView list = rows(page.getView(), R.id.study_video_fragment_recyclerView, 1);
        View course = row(list, 0);
        assertEquals("主观题直播冲刺", text(course, R.id.study_video_fragment_title_tv));
        // The message's parent is the error container, gone once rows are shown.
        assertEquals(View.GONE, ((View) message.getParent()).getVisibility());
        // a live course opens its chapters, not the player
        course.performClick();
        assertEquals("c201", started(activity, LiveChapterActivity.class).getStringExtra("courseID"));
    }

    @Test
    public void offlineRefreshOffersAReloadThatLoadsOnceOnline() {
        MainTabActivity activity = openStudyTab();
        StudyVideoFragment page = studyPage(activity, 0);
        RecyclerView list = rows(page.getView(), R.id.study_video_fragment_recyclerView, 3);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the reload; null info stands
        // for no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        long t = SystemClock.uptimeMillis();
        // A drag from y 10 to y 600 within 100 ms pulls the list down, which asks for a refresh
        // while offline.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
        TextView message = page.getView().findViewById(R.id.common_error_message_tv);
        TextView button = page.getView().findViewById(R.id.common_error_button_tv);
        assertEquals("请连接网络", message.getText().toString());
        assertEquals("重新加载", button.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        button.performClick();
        // After the reload the error container hides and the list holds the three free courses
        // again.
        waitFor(() -> ((View) message.getParent()).getVisibility() == View.GONE);
        assertEquals(3, count(list));
    }
}
