/*
 * Checks what the live classroom screen shows as the teacher joins, leaves and sends commands,
 * using ClassroomTestBase's scene, teacher member and wait helpers. Teacher commands go out as a
 * name plus JSON through teacher.send. Each test then polls views, the fragments in the player and
 * video containers, or AppConfig statics until the effect appears. The document cases share
 * openFirstPage, which has the teacher open page 1 of doc1, and drawRedLineAcrossFirstPage, which
 * sends one red stroke. The last case reads what the student sent from teacher.received.
 */
package com.obdera.webcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.webcast.activity.DrawPan;
import com.obdera.webcast.c.AppConfig;
import com.obdera.webcast.fragments.VideoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ClassroomTest extends ClassroomTestBase {

    @Test
    public void enteringShowsTheCourseUntilTheTeacherIsOnline() throws Exception {
        enterClassroom();
        // Before the teacher is online, the course panel shows the course name and the teacher
        // line.
        assertTrue(shown(view(ResourceIds.IdResources.courseInfo_container)));
        assertEquals("主观题冲刺直播课", ((TextView) view(ResourceIds.IdResources.courseName_txt)).getText().toString());
        assertEquals("主讲:王老师", ((TextView) view(ResourceIds.IdResources.teacher_txt)).getText().toString());
    }

    @Test
    public void teacherOnlinePlaysTheLiveStreamOfTheChosenLine() throws Exception {
        enterClassroom();
        // The stream URL is built from the current line's host plus room1_2_1. Registering
        // MediaInfo(0, 0) for it gives zero duration and zero preparation delay, so
        // ShadowMediaPlayer can prepare it at once and the loading view can hide.
        String url = "rtmp://" + AppConfig.currentLine.getHost() + "/videochat/room1_2_1";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(0, 0));
        teacherJoins();
        waitFor(() -> fragmentIn(ResourceIds.IdResources.id_player_container) instanceof VideoFragment);
        VideoFragment video = (VideoFragment) fragmentIn(ResourceIds.IdResources.id_player_container);
        assertEquals(url, video.getArguments().getString("fname"));
        waitFor(() -> !shown(video.getView().findViewById(ResourceIds.IdResources.videoloading)));
        assertTrue(shown(view(ResourceIds.IdResources.id_player_container)));
    }

    /** A repeated state (here the end of a break that never began) keeps the stream that plays. */
    @Test
    public void aRepeatedStateKeepsTheRunningStream() throws Exception {
        enterClassroom();
        teacherJoins();
        waitFor(() -> fragmentIn(ResourceIds.IdResources.id_player_container) instanceof VideoFragment);
        androidx.fragment.app.Fragment video = fragmentIn(ResourceIds.IdResources.id_player_container);
        teacher.send("rest", "{\"tag\":0,\"mode\":2}");
        // For 2000 ms of wall time, the looper is advanced 20 ms per round. assertSame checks
        // identity, so even a new fragment playing the same stream would fail.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            idleFor(20);
            Thread.sleep(10);
            assertSame(video, fragmentIn(ResourceIds.IdResources.id_player_container));
        }
    }

    @Test
    public void aClassWhoseStreamSettingsCannotBeLoadedClosesWithTheNetworkError() throws Exception {
        // The setup action maps host.map to an address the stream settings cannot be loaded from,
        // and the scene must finish with result code 4.
        enterClassroom(() -> PropertiesUtil.getInstance().getProperties().setProperty("host.map", "http://127.0.0.1:1"));
        waitFor(scene::isFinishing);
        assertEquals(4, shadowOf(scene).getResultCode());
    }

    @Test
    public void documentModeShowsTheTeacherCameraInADraggableWindow() throws Exception {
        enterClassroom();
        teacherJoins();
        // Switching to mode 3 places the teacher's camera in video_container1, playing a stream
        // that ends in room1_3_1.
        teacher.send("switch", "{\"mode\":3}");
        waitFor(() -> fragmentIn(ResourceIds.IdResources.id_video_container1) instanceof VideoFragment);
        VideoFragment video = (VideoFragment) fragmentIn(ResourceIds.IdResources.id_video_container1);
        assertTrue(video.getArguments().getString("fname").endsWith("/videochat/room1_3_1"));
        RelativeLayout window = view(ResourceIds.IdResources.id_video_container1);
        assertTrue(shown(window));
        // The drag goes down at left + 10 and moves to left - 40, a shift of -50, so leftMargin
        // must become left - 50.
        int left = ((RelativeLayout.LayoutParams) window.getLayoutParams()).leftMargin;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left - 40, 10, 0));
        assertEquals(left - 50, ((RelativeLayout.LayoutParams) window.getLayoutParams()).leftMargin);
    }

    @Test
    public void classBreakShowsTheRestText() throws Exception {
        enterClassroom();
        teacherJoins();
        // A break with tag 1 in mode 2 must show the rest text inside container1's video fragment.
        teacher.send("rest", "{\"tag\":1,\"mode\":2}");
        waitFor(() -> fragmentIn(ResourceIds.IdResources.id_video_container1) instanceof VideoFragment
                && shown(fragmentIn(ResourceIds.IdResources.id_video_container1).getView()
                .findViewById(ResourceIds.IdResources.id_classRestTxt)));
    }

    @Test
    public void teacherOnlineOpensTheClassAndOfflineIsShownAfter15Seconds() throws Exception {
        enterClassroom();
        teacherJoins();
        waitFor(() -> !shown(view(ResourceIds.IdResources.courseInfo_container)));
        TextView state = view(ResourceIds.IdResources.teacher_state_txt);
        // The full state text is passed as the assertion message, so a failure shows what was
        // displayed instead.
        assertTrue(state.getText().toString(), state.getText().toString().startsWith("老师已经进入教室"));
        teacher.closeBlocking();
        waitFor(() -> !AppConfig.teacherOnline);
        // Once the offline flag is seen, 15000 ms of looper time must pass before the offline text
        // replaces the earlier message.
        idleFor(15000);
        assertEquals("老师已经下线", state.getText().toString());
    }

    @Test
    public void theDocumentFollowsTheTeacherAndTheTipLeadsBack() throws Exception {
        enterClassroom();
        teacherJoins();
        // Page 2 of 3 maps to pager index 1, since the pager counts from 0, and to the counter
        // text 2/3页.
        flip("doc1", 2, 3);
        ViewPager pager = view(ResourceIds.IdResources.id_viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1);
        assertEquals("2/3页", ((TextView) view(ResourceIds.IdResources.id_page_num)).getText().toString());
        // The page view is looked up by id 1, the same number as its pager index, and its image
        // must load before the user pages away.
        ImageView page = pager.findViewById(1).findViewById(ResourceIds.IdResources.docImage);
        waitFor(() -> page.getDrawable() != null);
        // Moving the pager off the teacher's page shows the tip, and tapping the tip returns to
        // index 1.
        pager.setCurrentItem(0);
        TextView tip = view(ResourceIds.IdResources.tip_txt);
        assertTrue(shown(tip));
        tip.performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theDocumentFollowsTheTeachersNextFlipFromTheSamePage() throws Exception {
        enterClassroom();
        teacherJoins();
        // Here the user stays on the teacher's page 0, so the teacher's flip moves the pager to
        // index 1 and no tip appears.
        ViewPager pager = openFirstPage();
        assertEquals(0, pager.getCurrentItem());
        flip("doc1", 2, 3);
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("2/3页", ((TextView) view(ResourceIds.IdResources.id_page_num)).getText().toString());
        assertFalse(shown(view(ResourceIds.IdResources.tip_txt)));
    }

    @Test
    public void aStrokeBeforeAnyDocumentDoesNotStopTheDocumentOpening() throws Exception {
        enterClassroom();
        teacherJoins();
        // no document is open yet
        drawRedLineAcrossFirstPage();
        ViewPager pager = openFirstPage();
        ImageView page = pager.findViewById(0).findViewById(ResourceIds.IdResources.docImage);
        waitFor(() -> page.getDrawable() != null);
        assertEquals("1/3页", ((TextView) view(ResourceIds.IdResources.id_page_num)).getText().toString());
    }

    @Test
    public void theTeachersStrokesAreDrawnOnThePage() throws Exception {
        enterClassroom();
        teacherJoins();
        ViewPager pager = openFirstPage();
        drawRedLineAcrossFirstPage();
        DrawPan pan = pager.findViewById(0).findViewById(ResourceIds.IdResources.draw_pan);
        // The bitmap is screen-sized so the pan can draw into it at screen coordinates, and the
        // pixel checked is the screen centre.
        Bitmap bitmap = Bitmap.createBitmap(AppConfig.screenWidth, AppConfig.screenHeight, Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            // Clearing the bitmap each round means a red centre pixel comes only from the pan's
            // current drawing, not an earlier round.
            bitmap.eraseColor(Color.TRANSPARENT);
            pan.draw(new Canvas(bitmap));
            return bitmap.getPixel(AppConfig.screenWidth / 2, AppConfig.screenHeight / 2) == Color.RED;
        });
    }

    /** The teacher opens page 1 of doc1's three; the pager once that page is built. */
    private ViewPager openFirstPage() throws Exception {
        // The flip arguments are document id, page number counted from 1, and page count; the
        // pager is returned once its page with id 0 exists.
        flip("doc1", 1, 3);
        ViewPager pager = view(ResourceIds.IdResources.id_viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.findViewById(0) != null);
        return pager;
    }

    /** The teacher draws a red line across the middle of doc1's first page. */
    private void drawRedLineAcrossFirstPage() throws Exception {
        // The colour is the plain RGB value 0xFF0000 with no alpha byte. The path is a
        // comma-separated string of four coordinates rather than a JSON array.
        teacher.send("draw", new JSONObject().put("type", 1).put("color", 0xFF0000).put("linewidth", 9)
                .put("doc_id", "doc1").put("page_id", 1).put("path", "0,360,960,360").toString());
    }

    /** Sent only: no received chat message is shown, the code's payload pattern being empty. */
    @Test
    public void textChatIsSentToTheClass() throws Exception {
        enterClassroom();
        teacherJoins();
        view(ResourceIds.IdResources.ll_root).performClick();
        EditText input = view(ResourceIds.IdResources.et_sendmessage);
        input.setText("老师好");
        view(ResourceIds.IdResources.btn_send).performClick();
        // A successful send clears the input box.
        assertEquals("", input.getText().toString());
        // The teacher's received list is searched for the first message whose cmd is chat. Its
        // username must equal the student's, and its content is itself a JSON string holding the
        // text under msg.
        waitFor(() -> teacher.received.stream().anyMatch(m -> "chat".equals(m.optString("cmd"))));
        JSONObject chat = teacher.received.stream().filter(m -> "chat".equals(m.optString("cmd"))).findFirst().get();
        assertEquals(username, chat.getString("username"));
        assertEquals("老师好", new JSONObject(chat.getString("content")).getString("msg"));
    }
}
