package com.obdera.webcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.obdera.webcast.c.UrlConfig;
import com.obdera.webcast.fragments.ChatFragment;
import com.obdera.webcast.fragments.ImageFragment;
import com.obdera.webcast.fragments.VideoPreviewFragment;
import com.obdera.webcast.vo.ProgressData;
import com.obdera.webcast.vo.SessionInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class ChatMediaTest extends ClassroomTestBase {

    private static final byte[] VOICE = "voice of three seconds".getBytes(StandardCharsets.UTF_8);

    /** Holds the voice button for three seconds, the recorder writing VOICE. */
    private void recordVoice() throws Exception {
        view(ResourceIds.IdResources.ll_root).performClick();
        view(ResourceIds.IdResources.btn_recorde_av).performClick();
        View button = view(ResourceIds.IdResources.btn_recorde_a);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        File[] files = new File(Environment.getExternalStorageDirectory(), "cdelV").listFiles();
        try (FileOutputStream out = new FileOutputStream(files[files.length - 1])) {
            out.write(VOICE);
        }
        idleFor(3000);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The message payload the teacher received last, as [code, path, ...]. */
    private String[] payloadReceived() throws Exception {
        waitFor(() -> !teacher.received.isEmpty()
                && "chat".equals(teacher.received.get(teacher.received.size() - 1).getString("cmd")));
        String msg = new JSONObject(teacher.received.get(teacher.received.size() - 1).getString("content")).getString("msg");
        assertTrue(msg, msg.startsWith("[@") && msg.endsWith("@]"));
        return msg.substring(2, msg.length() - 2).split(",");
    }

    @Test
    public void aVoiceMessageIsUploadedAndSentToTheClass() throws Exception {
        enterClassroom();
        teacherJoins();
        recordVoice();
        ListView list = view(ResourceIds.IdResources.listview);
        waitFor(() -> list.getAdapter().getCount() == 1 && ((ProgressData) list.getAdapter().getItem(0)).getLevel() == 2);
        assertEquals(3, ((ProgressData) list.getAdapter().getItem(0)).getScore());
        String[] payload = payloadReceived();
        assertEquals("2", payload[0]);
        assertEquals("3", payload[2]);
        assertArrayEquals(VOICE, get("/chat/" + payload[1]));
    }

    @Test
    public void aFailedUploadIsRetriedFromItsBubble() throws Exception {
        enterClassroom();
        teacherJoins();
        String url = UrlConfig.uploadMediaUrl;
        UrlConfig.uploadMediaUrl = url.replace("uploadMediaRtn", "missing");
        try {
            recordVoice();
            ListView list = messageList();
            waitFor(() -> ((ProgressData) list.getAdapter().getItem(0)).getLevel() == -1);
            View retry = row(list, 0).findViewById(ResourceIds.IdResources.uploadFailLogo);
            waitFor(() -> retry.isShown());
            UrlConfig.uploadMediaUrl = url;
            retry.performClick();
            waitFor(() -> ((ProgressData) list.getAdapter().getItem(0)).getLevel() == 2);
            assertArrayEquals(VOICE, get("/chat/" + payloadReceived()[1]));
        } finally {
            UrlConfig.uploadMediaUrl = url;
        }
    }

    @Test
    public void aReceivedVoicePlaysFromItsBubble() throws Exception {
        enterClassroom();
        teacher = otherStudent("other4");
        teacher.send("chat", new JSONObject().put("msg", "[@2,2/other4-1,4,horizontal@]").toString());
        ListView list = messageList();
        android.widget.Button bubble = row(list, 0).findViewById(ResourceIds.IdResources.btn_audio_back);
        assertEquals("4\"", ((android.widget.TextView) row(list, 0).findViewById(ResourceIds.IdResources.txt_audio_timeLen)).getText().toString());
        // played from the server the chat host is mapped to
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(server.baseUrl() + "/chat/2/other4-1"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 0));
        bubble.performClick();
        assertTrue(((android.graphics.drawable.AnimationDrawable) bubble.getCompoundDrawables()[0]).isRunning());
    }

    @Test
    public void aReceivedVideoOpensInThePreview() throws Exception {
        enterClassroom();
        teacher = otherStudent("other1");
        teacher.send("chat", new JSONObject().put("msg", "[@1,1/other1-1,5,horizontal@]").toString());
        ListView list = messageList();
        View bubble = row(list, 0).findViewById(ResourceIds.IdResources.btn_video_back);
        assertEquals(UrlConfig.chatBaseUrl + "1/other1-1", ((ProgressData) list.getAdapter().getItem(0)).getLabel());
        bubble.performClick();
        waitFor(() -> fragmentIn(ResourceIds.IdResources.id_videoPlay_container) instanceof VideoPreviewFragment);
        assertTrue(shown(view(ResourceIds.IdResources.id_videoPlay_container)));
    }

    /** Legacy graphics: native BitmapFactory.decodeFile needs java.io opened to Robolectric. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void aPhotoIsUploadedAndSentToTheClass() throws Exception {
        enterClassroom();
        teacherJoins();
        view(ResourceIds.IdResources.ll_root).performClick();
        view(ResourceIds.IdResources.btn_selectImg).performClick();
        idleFor(100);
        DialogFragment picker = (DialogFragment) fragmentOf(ChatFragment.class).getFragmentManager()
                .findFragmentByTag("evaluate_dialog");
        picker.getView().findViewById(ResourceIds.IdResources.btn_take_photo).performClick();
        Intent camera = shadowOf(scene).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        File file = new File(Environment.getExternalStorageDirectory(), photo.getPath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        picker.onActivityResult(1, Activity.RESULT_OK, null);
        String[] payload = payloadReceived();
        assertEquals("0", payload[0]);
        // the 200 x 120 photo is sent at most 80 high
        assertEquals("133.33333", payload[3].substring(0, 9));
        assertEquals("80.0", payload[4]);
        assertTrue(get("/pic/chat/" + payload[2]).length > 0);
    }

    @Test
    public void aReceivedPictureShowsItsThumbnailAndOpensFullScreen() throws Exception {
        enterClassroom();
        teacher = otherStudent("other2");
        teacher.send("chat", new JSONObject().put("msg", "看这里[@0,big.jpg,small.jpg,100,80@]").toString());
        ListView list = messageList();
        waitFor(() -> list.getAdapter().getCount() == 1);
        SessionInfo picture = (SessionInfo) list.getAdapter().getItem(0);
        assertEquals(UrlConfig.chatPicBaseUrl + "small.jpg", picture.getSubtitle());
        assertEquals("看这里", picture.getHint());
        row(list, 0).findViewById(ResourceIds.IdResources.btn_img_back).performClick();
        waitFor(() -> fragmentIn(ResourceIds.IdResources.id_image_container) instanceof ImageFragment);
        assertTrue(shown(view(ResourceIds.IdResources.id_image_container)));
    }

    private <T> T fragmentOf(Class<T> type) {
        for (androidx.fragment.app.Fragment f : scene.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type);
    }
}
