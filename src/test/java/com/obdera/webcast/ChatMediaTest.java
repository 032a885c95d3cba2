package com.obdera.webcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.obdera.webcast.fragments.ChatFragment;
import com.obdera.webcast.vo.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The chat's media: of a picture, its bubble and upload work; sending it to the class does not
 * (the code decodes the reply with an empty charset name), nor do voice uploads (an empty
 * pattern in the upload URL) or received media messages (an empty payload pattern).
 */
public class ChatMediaTest extends ClassroomTestBase {

    private static Path storage;

    /** FileProvider keeps the storage root it first resolved, so every case here shares one storage card. */
    @Before
    public void oneStorageCard() throws Exception {
        if (storage == null) {
            storage = Files.createTempDirectory("chat-media-storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
    }

    /**
     * Legacy graphics: native BitmapFactory.decodeFile needs java.io opened to Robolectric. Legacy
     * text has no height, so the barrage's first tick (1 s on) must not come: the looper's clock
     * stands still while the upload runs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void aPhotoIsShownInItsBubbleAndUploaded() throws Exception {
        File file = takePhoto(null);
        ListView list = view(ResourceIds.IdResources.listview);
        assertEquals(1, list.getAdapter().getCount());
        SessionInfo picture = (SessionInfo) list.getAdapter().getItem(0);
        assertEquals("file://" + file.getPath(), picture.getThumbUrl());
        // the 200 x 120 photo is shown at most 80 high
        assertEquals(133.333f, picture.getWidth(), 0.001f);
        assertEquals(80f, picture.getHeight(), 0f);
        // level 2: the server took the upload
        long end = System.currentTimeMillis() + 10000;
        while (picture.getUploadState() != 2) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A camera may hand back an empty Intent rather than none; the photo is its capture Uri all the same. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void aPhotoFromACameraReturningAnEmptyIntentIsShownInItsBubble() throws Exception {
        File file = takePhoto(new Intent());
        ListView list = view(ResourceIds.IdResources.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("file://" + file.getPath(), ((SessionInfo) list.getAdapter().getItem(0)).getThumbUrl());
    }

    /** Takes a 200 x 120 photo from the chat's picture picker; the camera hands back the given result. */
    private File takePhoto(Intent result) throws Exception {
        enterClassroom();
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
        picker.onActivityResult(1, Activity.RESULT_OK, result);
        return file;
    }

    /** Pressing the video button takes the video message's way, as the voice button's press takes its own; a tap still opens the voice panel. */
    @Test
    public void pressingTheVideoButtonBeginsAVideoMessage() throws Exception {
        enterClassroom();
        view(ResourceIds.IdResources.ll_root).performClick();
        android.view.View button = view(ResourceIds.IdResources.btn_recorde_av);
        long t = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // beginRecord(2) hides the chat's video surface, as the voice button's beginRecord(1) does
        assertEquals(android.view.View.INVISIBLE, view(ResourceIds.IdResources.videoView).getVisibility());
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(100);
        assertTrue(shown(view(ResourceIds.IdResources.recorde_panel)));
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
