/*
 * Reaches the audio screen the way a user does, through the study tab and the first course's
 * player, with a Robolectric-built DLAudioService bound in place of a real one. The guide popup is
 * checked on this first opening. Then the course and download tabs are checked, with their
 * launches read back as started intents and extras. After each test the screen is unbound, the
 * service destroyed and the video player singleton released.
 */
package com.talvivel.subjectivequestion.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.dlbizplayer.audio.DLAudioService;
import com.obdera.dlbizplayer.video.BizVideoPlayerManager;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.audio.AudioManager2;
import com.talvivel.subjectivequestion.download.activity.DownloadSmallScreenActivity;
import com.talvivel.subjectivequestion.study.activity.CourseAudioActivity;
import com.talvivel.subjectivequestion.study.activity.CoursePlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The audio screen reached from the course player: its first opening shows the guide, and its
 * course and download tabs open the course's player and download chooser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CourseAudioTabsTest extends StudyTestBase {

    /**
     * Created in openAudio and destroyed after the test, once the screen has unbound from it.
     */
    private ServiceController<DLAudioService> service;
    private CourseAudioActivity audio;

    @After
    public void closeScreens() {
        // Unbinding comes before the service is destroyed, and idling the looper in between lets
        // any work the unbind posts run while the service still exists.
        AudioManager2.getInstance().unbindService(audio);
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        // The player manager is a singleton, so it is released here to keep the next test from
        // inheriting this test's player.
        BizVideoPlayerManager.getInstance().destroy();
    }

    @Test
    public void theGuideShowsAndTheTabsOpenTheCoursesScreens() {
        openAudio();
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide != null && guide.isShowing());
        assertEquals(audio.getString(R.string.dlplayer_audio_guide),
                ((TextView) guide.getContentView().findViewById(R.id.dlplayer_audio_guide_content)).getText().toString());

        audio.findViewById(R.id.dlplayer_audio_tab_course).performClick();
        Intent course = started(audio, CoursePlayerActivity.class);
        // The course tab passes the ids under the keys cwId and cwareID, while the download tab
        // below uses cwareId.
        assertEquals("cw101", course.getStringExtra("cwId"));
        assertEquals("1001", course.getStringExtra("cwareID"));

        audio.findViewById(R.id.dlplayer_audio_tab_download).performClick();
        assertEquals("1001", started(audio, DownloadSmallScreenActivity.class).getStringExtra("cwareId"));
    }

    /** Launcher → 学习 → first course → the player's audio button → the audio screen, bound to its service. */
    private void openAudio() {
        CoursePlayerActivity player = CoursePlayerBarTest.openFirstCourse(this, server.baseUrl()).get();
        player.findViewById(R.id.dlplayer_video_audio).performClick();
        Intent intent = started(player, CourseAudioActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // The service is created before the screen so its binder can be registered first;
        // Robolectric then hands that binder to the screen's bindService call for this component.
        service = Robolectric.buildService(DLAudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLAudioService.class),
                service.get().onBind(new Intent()));
        audio = Robolectric.buildActivity(CourseAudioActivity.class, intent).setup().get();
        // Waits until binding has given AudioManager2 its current item.
        waitFor(() -> AudioManager2.getInstance().getPlayerItem() != null);
    }
}
