/*
 * Each test runs the path a lesson takes from the chapter list to a player. It fetches the room or
 * replay data through LiveModel from the replacement server that LiveTestBase starts. It passes
 * those fields to LiveNavigator.startLoadingActivity from the plain `chapters` activity, then uses
 * launch to build the loading activity from the intent `chapters` started. Last, it reads the
 * intent the loading activity started in turn. startLoadingActivity must run before launch,
 * because launch takes its intent from `chapters`.
 */
package com.talvivel.subjectivequestion.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.live.activity.LiveLoadingActivity;
import com.talvivel.subjectivequestion.live.activity.LiveReplayActivity;
import com.talvivel.subjectivequestion.live.activity.LivingPlayerActivity;
import com.talvivel.subjectivequestion.live.model.LiveModel;
import com.talvivel.subjectivequestion.live.model.entity.LiveReplayRoomInfo;
import com.talvivel.subjectivequestion.live.model.entity.LiveRoomInfo;
import com.talvivel.subjectivequestion.live.model.request.LiveRequestFactory;
import com.talvivel.subjectivequestion.live.player.LiveNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Opening a live lesson or a replay as the chapter list does: the room data from the server, then
 * the loading screen that logs in to the video cloud and opens the player.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLoginTest extends LiveTestBase {

    @Test
    public void liveLessonLogsInAndOpensTheLivePlayer() {
        // The reply is set from the subscribe callback, which LiveTestBase says runs on the io
        // thread, so the test reads it through an AtomicReference.
        AtomicReference<LiveRoomInfo> reply = new AtomicReference<>();
        LiveModel.getInstance().load(LiveRequestFactory.getRoomInfo("7001"))
                .subscribe(r -> reply.set((LiveRoomInfo) r));
        // Without this wait, get() would still be null and getData() below would throw.
        waitFor(() -> reply.get() != null);
        LiveRoomInfo.DataBean data = reply.get().getData();
        LiveRoomInfo.DataBean.CcBean cc = data.getCc();
        // The room's user, room, UA, start time and token come from the server reply. The live and
        // record IDs are empty for a live lesson, and the last argument "isLiving" picks the live
        // player.
        LiveNavigator.startLoadingActivity(chapters, cc.getUserID(), cc.getRoomID(), PageExtra.getUid(), "", "",
                cc.getViewerCustomUA(), data.getStartTime(), cc.getViewerToken(), "isLiving");

        // launch returns only once the loading activity is finishing, so by then the login has
        // answered and the player intent is queued.
        LiveLoadingActivity loading = launch(LiveLoadingActivity.class);
        Intent player = shadowOf(loading).getNextStartedActivity();
        assertEquals(LivingPlayerActivity.class.getName(), player.getComponent().getClassName());
        // This room opens without a document, and the loading screen passes that on as "noDoc".
        // Compare the 7002 room below, which gets "isShowDoc".
        assertEquals("noDoc", player.getStringExtra("isShowDoc"));
        // The start time from the room data reaches the player intent unchanged.
        assertEquals("2026-12-20 19:00:00", player.getStringExtra("startTime"));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void replayLogsInAndOpensTheReplayPlayer() {
        AtomicReference<LiveReplayRoomInfo> reply = new AtomicReference<>();
        LiveModel.getInstance().load(LiveRequestFactory.getReplayInfo("8001"))
                .subscribe(r -> reply.set((LiveReplayRoomInfo) r));
        waitFor(() -> reply.get() != null);
        LiveReplayRoomInfo.ResultBean.CcBean cc = reply.get().getResult().getCc();
        // A replay also needs the live ID and record ID from the reply, and "isReplay" sends the
        // loading screen to the replay player.
        LiveNavigator.startLoadingActivity(chapters, cc.getUserID(), cc.getRoomID(), PageExtra.getUid(), cc.getLiveID(),
                cc.getRecordID(), cc.getViewerCustomUA(), reply.get().getResult().getStartTime(), cc.getViewerToken(), "isReplay");

        LiveLoadingActivity loading = launch(LiveLoadingActivity.class);
        Intent player = shadowOf(loading).getNextStartedActivity();
        assertEquals(LiveReplayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("noDoc", player.getStringExtra("isShowDoc"));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void roomOnADocumentTemplateOpensThePlayerWithTheDocument() {
        // No server lookup here: the room ID cc-room-7002 is passed directly, with empty UA and
        // token, to check the document case on its own.
        LiveNavigator.startLoadingActivity(chapters, "cc-user-01", "cc-room-7002", PageExtra.getUid(), "", "", "",
                "2026-12-22 19:00:00", "", "isLiving");

        Intent player = shadowOf(launch(LiveLoadingActivity.class)).getNextStartedActivity();
        assertEquals("isShowDoc", player.getStringExtra("isShowDoc"));
    }

    @Test
    public void unknownRoomIsRefusedByTheServer() {
        AtomicReference<LiveRoomInfo> reply = new AtomicReference<>();
        LiveModel.getInstance().load(LiveRequestFactory.getRoomInfo("404"))
                .subscribe(r -> reply.set((LiveRoomInfo) r));
        waitFor(() -> reply.get() != null);
        // The server refuses an unknown room with code 0 and no data, not with a transport error,
        // so the reply still arrives and the wait succeeds.
        assertEquals(0, reply.get().getCode());
        assertNull(reply.get().getData());
    }

    @Test
    public void loginWithoutRoomShowsTheErrorAndCloses() {
        // The room ID is empty, so the login cannot succeed.
        LiveNavigator.startLoadingActivity(chapters, "cc-user-01", "", PageExtra.getUid(), "", "", "", "", "", "isLiving");

        LiveLoadingActivity loading = launch(LiveLoadingActivity.class);
        // A failed login starts no player. It leaves only a toast and finishes the loading screen.
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(loading.isFinishing());
    }

    /** Stands for the chapter list the study area opens lessons from. */
    private final android.app.Activity chapters = Robolectric.buildActivity(android.app.Activity.class).setup().get();

    /** Starts the activity the app asked for, with its intent, and lets the login answer. */
    private <T extends android.app.Activity> T launch(Class<T> type) {
        // This consumes the intent `chapters` started. Calling launch a second time without a new
        // startLoadingActivity would find null here.
        Intent intent = shadowOf(chapters).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, which starts the login.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // If the activity never finishes, waitFor throws an AssertionError after 10 s instead of
        // hanging.
        waitFor(activity::isFinishing);
        return activity;
    }
}
