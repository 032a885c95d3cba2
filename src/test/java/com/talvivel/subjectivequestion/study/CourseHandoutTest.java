package com.talvivel.subjectivequestion.study;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.obdera.dlbizplayer.video.BizVideoPlayerManager;
import com.obdera.dlbizplayer.video.BizVideoPlayerView;
import com.talvivel.subjectivequestion.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The course player loads the handout of the video it plays into its handout view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CourseHandoutTest extends StudyTestBase {

    @After
    public void releasePlayer() {
        BizVideoPlayerManager.getInstance().destroy();
    }

    /** The first video's handout arrives and its first division is marked as playing. */
    @Test
    public void theFirstCoursesHandoutFollowsItsVideo() {
        BizVideoPlayerView view = CoursePlayerBarTest.openFirstCourse(this, server.baseUrl()).get().findViewById(R.id.player_view);
        WebView handout = (WebView) ((com.tencent.smtt.sdk.WebView) view.paperLayout.getChildAt(0)).getView();

        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "javascript:setDIV('d1')".equals(shadowOf(handout).getLastLoadedUrl());
        });
    }
}
