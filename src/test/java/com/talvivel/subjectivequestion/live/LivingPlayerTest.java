/*
 * Covers the live player screen after a real live login against the replacement server. Before
 * each test, openLiveRoom logs in to room cc-room-7001 through DWLive and waits for the room info.
 * It then opens LivingPlayerActivity with "noDoc" and a start time, and waits until the play
 * controller's loading view is gone. Each test then works the video, the line switcher, the chat,
 * the barrage switch and closing, through views, toasts and dialogs. closeLiveRoom tears the
 * screen down afterwards.
 */
package com.talvivel.subjectivequestion.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.live.activity.LivingPlayerActivity;
import com.talvivel.subjectivequestion.live.controller.LivePlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The live screen after a live login: video, lines, chat, closing.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingPlayerTest extends LiveTestBase {

    /**
     * The controller is kept so closeLiveRoom can run pause, stop and destroy on the same screen.
     */
    private ActivityController<LivingPlayerActivity> screen;
    private LivingPlayerActivity activity;

    @Before
    public void openLiveRoom() {
        LoginInfo login = new LoginInfo();
        login.setRoomId("cc-room-7001");
        login.setUserId("cc-user-01");
        login.setViewerName("u1001");
        // The listener does nothing. The test detects a finished login by polling getRoomInfo
        // instead.
        DWLive.getInstance().setDWLiveLoginParams(new com.bokecc.sdk.mobile.live.DWLiveLoginListener() {
            @Override
            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
            }

            @Override
            public void onException(com.bokecc.sdk.mobile.live.Exception.DWLiveException e) {
            }
        }, login);
        DWLive.getInstance().startLogin();
        waitFor(() -> DWLive.getInstance().getRoomInfo() != null);
        Intent intent = new Intent(app, LivingPlayerActivity.class)
                .putExtra("isShowDoc", "noDoc").putExtra("startTime", "2026-12-20 19:00:00");
        screen = Robolectric.buildActivity(LivingPlayerActivity.class, intent).setup();
        activity = screen.get();
        // The test waits for the loading view to disappear, so every test starts with the stream
        // showing.
        waitFor(() -> LivePlayerManager.getInstance().getPlayController().getLoadingView().getVisibility() == View.GONE);
    }

    @After
    public void closeLiveRoom() {
        screen.pause().stop().destroy();
    }

    @Test
    public void videoPlaysInTheMainView() {
        View video = LivePlayerManager.getInstance().getTextureView();
        // In a room without a document the video sits in the large screen view, and the portrait
        // switch button is hidden.
        assertEquals(activity.findViewById(R.id.living_play_Large_Screen_View), video.getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_portrait_video_cut).getVisibility());
    }

    /** The intro page shows the room's description from the video cloud. */
    @Test
    public void introPageShowsTheRoomsDescription() {
        // This text comes from the room info the video cloud returned at login, not from app
        // resources.
        assertEquals("民法与刑法主观题直播间：每讲先讲审题方法，再练一道真题。",
                ((TextView) activity.findViewById(R.id.live_room_introduce)).getText().toString());
    }

    @Test
    public void lineSwitchListsTheRoomsLines() {
        activity.findViewById(R.id.tv_portrait_circuit_cut).performClick();
        // Tapping the line button opens a PopupWindow, which is read from the application's
        // shadow.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView lines = popup.getContentView().findViewById(R.id.player_live_data_source_recycle);
        // The list is measured and laid out by hand so that view holders exist for
        // findViewHolderForAdapterPosition.
        lines.measure(0, 0);
        lines.layout(0, 0, 600, 600);
        assertEquals(2, lines.getAdapter().getItemCount());
        TextView second = lines.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.living_player_source_item);
        // Lines are labelled from 1, so the second row (position 1) reads the label plus "2".
        assertEquals(activity.getString(R.string.player_pop_source) + "2", second.getText().toString());
        second.performClick();
        // Picking a line closes the popup.
        assertTrue(!popup.isShowing());
    }

    @Test
    public void chatMessageSentShowsInTheChat() {
        EditText input = activity.findViewById(R.id.chat_et);
        input.setText("问一个问题");
        RecyclerView chat = activity.findViewById(R.id.new_live_chat_recyclerView);
        // The count before sending is taken because the chat may already hold messages from the
        // room.
        int before = chat.getAdapter().getItemCount();
        activity.findViewById(R.id.chat_send_tv).performClick();
        // The sent message reaches the list asynchronously, and the input field is cleared after
        // sending.
        waitFor(() -> chat.getAdapter().getItemCount() == before + 1);
        assertEquals("", input.getText().toString());
    }

    @Test
    public void emptyChatMessageIsRefused() {
        // With the input left empty, sending only shows a "must not be empty" toast.
        activity.findViewById(R.id.chat_send_tv).performClick();
        assertEquals(activity.getString(R.string.living_send_msg_not_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void barrageSwitchedOffIsRemembered() {
        // Switching the barrage off shows a toast and hides its view, but keeps its space
        // (INVISIBLE). It also writes "danMuHide" to the danMuStatus preferences, which is how it
        // is remembered.
        activity.findViewById(R.id.new_live_show_hide_barrage_iv).performClick();
        assertEquals(activity.getString(R.string.living_close_danmu), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cc_live_danMaKu_view).getVisibility());
        assertEquals("danMuHide", app.getSharedPreferences("danMuStatus", 0).getString("danMuStatusFlag", ""));
    }

    @Test
    public void viewerKickedOutLeavesTheRoom() throws Exception {
        // Reflection reads the listener registered in DWLive's private "listener" field. The test
        // then calls onKickOut(1) on it, as the video cloud would when the viewer is removed.
        java.lang.reflect.Field registered = DWLive.class.getDeclaredField("listener");
        registered.setAccessible(true);
        ((com.bokecc.sdk.mobile.live.DWLiveListener) registered.get(DWLive.getInstance())).onKickOut(1);
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.living_kick_out), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeClosingTheLive() {
        // Back shows a confirm dialog titled with the live wording, and confirming it finishes the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否关闭直播?", ((TextView) dialog.findViewById(R.id.new_live_title)).getText().toString());
        dialog.findViewById(R.id.new_live_dialog_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
