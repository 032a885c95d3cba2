/*
 * Robolectric tests of the screens behind the Mine tab's rows. Each test starts its screen through
 * the screen's static start on the base class's host and builds it with next. The tests run logged
 * out except the course-code one, which logs in first. Results are read from toasts, UserPrefs,
 * the confirm dialog, the main looper's schedule and the intents started.
 */
package com.talvivel.subjectivequestion.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.CommonWebViewActivity;
import com.talvivel.subjectivequestion.common.constant.UserPrefs;
import com.talvivel.subjectivequestion.mine.activity.AboutUsActivity;
import com.talvivel.subjectivequestion.mine.activity.HelpActivity;
import com.talvivel.subjectivequestion.mine.activity.LoginActivity;
import com.talvivel.subjectivequestion.mine.activity.ObtainCourseActivity;
import com.talvivel.subjectivequestion.mine.activity.ProblemFeedBackActivity;
import com.talvivel.subjectivequestion.mine.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Mine tab's rows: feedback, settings, course codes, help.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MineTestBase {

    @Test
    public void feedbackIsSent() {
        ProblemFeedBackActivity.start(host);
        ProblemFeedBackActivity feedback = next(host, ProblemFeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.problem_feed_back_input_et)).setText("视频播放到一半会卡住不动");
        ((EditText) feedback.findViewById(R.id.problem_feed_back_input_phone_et)).setText("13800000001");
        feedback.findViewById(R.id.problem_feed_back_one_key_back_tv).performClick();
        // The feedback is sent asynchronously. The screen closes only after the server accepts it,
        // and the success toast shows then.
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", toast());
    }

    @Test
    public void shortFeedbackIsRefusedAndLongFeedbackCut() {
        ProblemFeedBackActivity.start(host);
        ProblemFeedBackActivity feedback = next(host, ProblemFeedBackActivity.class);
        EditText content = feedback.findViewById(R.id.problem_feed_back_input_et);
        // Three characters, under the ten-character minimum, so submitting is refused and the
        // screen stays open.
        content.setText("太卡了");
        ((EditText) feedback.findViewById(R.id.problem_feed_back_input_phone_et)).setText("13800000001");
        feedback.findViewById(R.id.problem_feed_back_one_key_back_tv).performClick();
        assertEquals("请填写不低于10个字的文字问题描诉!", toast());
        assertFalse(feedback.isFinishing());
        // new char[250] holds 250 '\0' characters, and each is replaced by one CJK character. The
        // field keeps only 200, so the text is cut from 250 to 200 as it is set.
        content.setText(new String(new char[250]).replace('\0', '字'));
        assertEquals(200, content.getText().length());
    }

    @Test
    public void nonWifiSwitchesFlip() {
        SettingActivity.start(host);
        SettingActivity setting = next(host, SettingActivity.class);
        // The stored value is read first, so the test holds whichever way the switch starts.
        boolean before = UserPrefs.getInstance().isAllowNotWifiDownload();
        ImageView download = setting.findViewById(R.id.setting_download_allow_not_wifi_switch);
        download.performClick();
        assertEquals(!before, UserPrefs.getInstance().isAllowNotWifiDownload());
        // The icon follows the new state. If downloads were allowed before, the switch now shows
        // the closed image, and getCreatedFromResId shows which mipmap the background came from.
        assertEquals(before ? R.mipmap.switch_close : R.mipmap.switch_open, shadowOf(download.getBackground()).getCreatedFromResId());
    }

    @Test
    public void clearAllAsksThenClearsAndSchedulesTheRestart() {
        SettingActivity.start(host);
        SettingActivity setting = next(host, SettingActivity.class);
        setting.findViewById(R.id.setting_clear_all_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clearing asks first. Nothing is cleared until the dialog's confirm button is clicked.
        assertTrue(((TextView) dialog.findViewById(R.id.confirm_dialog_message_tv)).getText().toString().contains("确定要清除吗"));
        dialog.findViewById(R.id.confirm_dialog_confirm_tv).performClick();
        assertEquals("清除本地缓存成功，即将重启", toast());
        assertFalse(dialog.isShowing());
        // the restart (and the exit of the process) is 1 s later
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }

    @Test
    public void aboutUsShowsNameAndVersion() {
        SettingActivity.start(host);
        SettingActivity setting = next(host, SettingActivity.class);
        setting.findViewById(R.id.setting_about_us_layout).performClick();
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        // The version text begins with the app's name, read from the same string resource.
        assertTrue(((TextView) about.findViewById(R.id.about_us_activity_version_tv)).getText().toString()
                .startsWith(about.getString(R.string.app_name)));
    }

    @Test
    public void courseCodeOpensTheCourseOnce() {
        // Redeeming a code needs a logged-in user, so this test logs in first.
        logIn("13800000001", "123456");
        ObtainCourseActivity.start(host);
        ObtainCourseActivity obtain = next(host, ObtainCourseActivity.class);
        ((EditText) obtain.findViewById(R.id.obtain_course_activity_input_obtain_course_code_et)).setText("KC2024A");
        tap(obtain, "确定");
        waitFor(obtain::isFinishing);
        assertEquals("课程开通成功: 主观题精讲班", toast());

        ObtainCourseActivity.start(host);
        ObtainCourseActivity again = next(host, ObtainCourseActivity.class);
        ((EditText) again.findViewById(R.id.obtain_course_activity_input_obtain_course_code_et)).setText("KC2024A");
        tap(again, "确定");
        // toast() returns the latest toast, and after the first redeem that is still the success
        // toast. Comparing the text keeps the wait going until the refusal for the used code
        // arrives.
        waitFor(() -> "获课码已被使用".equals(toast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void courseCodeAsksLoggedOutUsersToLogIn() {
        ObtainCourseActivity.start(host);
        // next throws unless LoginActivity is what was started, so this call is the test's whole
        // check.
        next(host, LoginActivity.class);
    }

    @Test
    public void helpListsTitlesAndOpensThePage() {
        HelpActivity.start(host);
        HelpActivity help = next(host, HelpActivity.class);
        RecyclerView list = help.findViewById(R.id.help_activity_recyclerView);
        // Three items must both be loaded and be attached as rows before getChildAt(0) can be
        // read.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        TextView first = list.getChildAt(0).findViewById(R.id.help_recycler_item_content_tv);
        assertEquals("如何下载课程", first.getText().toString());
        // A help row opens CommonWebViewActivity with the entry's page in "url" and the title in
        // "titleName".
        list.getChildAt(0).performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://help.edu-app.example/download.html", page.getStringExtra("url"));
        assertEquals("帮助中心", page.getStringExtra("titleName"));
    }
}
