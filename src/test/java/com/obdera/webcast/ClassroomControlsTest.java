/*
 * Exercises the live classroom screen's controls and its failure exits, using the scene, teacher
 * member and wait helpers from ClassroomTestBase. Most cases enter the classroom, may have the
 * teacher join, push commands as a name plus JSON through teacher.send, and then poll with waitFor
 * or idleFor. They poll until views, AppConfig statics or the activity's result code show the
 * effect. The last three cases pass a setup action to enterClassroom that changes a URL, cookie or
 * class id first, and expect the scene to finish with result code 4 or 5. playing() tells which
 * stream the player container currently holds.
 */
package com.obdera.webcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.settings.FrameworkSettings;
import com.obdera.webcast.c.AppConfig;
import com.obdera.webcast.c.UrlConfig;
import com.obdera.webcast.fragments.NetChangeFragment;
import com.obdera.webcast.fragments.VideoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ClassroomControlsTest extends ClassroomTestBase {

    /**
     * Returns the fname argument of the fragment in the player container when it is a
     * VideoFragment, otherwise null. Waits can therefore treat null as "nothing playing yet".
     */
    private String playing() {
        androidx.fragment.app.Fragment f = fragmentIn(ResourceIds.IdResources.id_player_container);
        return f instanceof VideoFragment ? f.getArguments().getString("fname") : null;
    }

    @Test
    public void aNoticeFromTheTeacherPopsUp() throws Exception {
        enterClassroom();
        teacherJoins();
        teacher.send("notice", "{\"type\":1,\"content\":\"课后请完成练习\"}");
        // Any popup ends the wait; the latest one must then be showing and carry exactly the sent
        // content text.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("课后请完成练习", ((TextView) popup.getContentView()
                .findViewById(ResourceIds.IdResources.id_contentTxt)).getText().toString());
    }

    @Test
    public void choosingAnotherLineReloadsTheStreamOnIt() throws Exception {
        enterClassroom();
        teacherJoins();
        // The line panel is opened only once both a stream is playing and SessionState holds line
        // groups.
        waitFor(() -> playing() != null && SessionState.getInstance().getLineGroups() != null);
        // The starting stream ends in room1_2_1. After the second line is picked,
        // AppConfig.currentLineKey must be dx2 and the stream must end in room1_2_2.
        assertTrue(playing().endsWith("/videochat/room1_2_1"));
        view(ResourceIds.IdResources.ll_root).performClick();
        view(ResourceIds.IdResources.btn_showNetLine).performClick();
        waitFor(() -> fragmentIn(ResourceIds.IdResources.id_netChange_container) instanceof NetChangeFragment);
        ListView lines = fragmentIn(ResourceIds.IdResources.id_netChange_container).getView()
                .findViewById(ResourceIds.IdResources.id_lineList);
        waitFor(() -> lines.getChildCount() == 2);
        // Rows hold several lines each; the line tapped is the child at index 1 of the first row's
        // container.
        ViewGroup first = lines.getChildAt(0).findViewById(ResourceIds.IdResources.id_itemContainer);
        assertEquals("电信二线", ((TextView) first.getChildAt(1).findViewById(ResourceIds.IdResources.id_lineNameTXT)).getText().toString());
        first.getChildAt(1).performClick();
        assertEquals("dx2", AppConfig.currentLineKey);
        waitFor(() -> playing() != null && playing().endsWith("/videochat/room1_2_2"));
        // Choosing a line also empties the line panel's container.
        assertTrue(fragmentIn(ResourceIds.IdResources.id_netChange_container) == null);
    }

    @Test
    public void onMobileDataTheWarningOffersToAllowItAlways() throws Exception {
        enterClassroom();
        ConnectivityManager cm = (ConnectivityManager) scene.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Switching the shadowed network to connected mobile data and then broadcasting
        // CONNECTIVITY_ACTION lets the screen's network receiver see the change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        scene.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(10);
        assertTrue(shown(view(ResourceIds.IdResources.net_date_view)));
        // Allowing all networks must set the FrameworkSettings flag and show a notice.
        view(ResourceIds.IdResources.wb_all).performClick();
        assertTrue(FrameworkSettings.getInstance().isAllNetAllowed());
        assertTrue(shown(view(ResourceIds.IdResources.net_notice)));
        // Advancing the looper clock by 3000 ms is enough for the notice to hide again.
        idleFor(3000);
        assertTrue(!shown(view(ResourceIds.IdResources.net_notice)));
    }

    /** The gag comes under "gag"; the chat reads one only under its empty literal, so the indicator stays hidden. */
    @Test
    public void theMuteIndicatorStaysHiddenUnderTheTeachersGag() throws Exception {
        enterClassroom();
        teacherJoins();
        teacher.send("gag", "{\"is_gag\":1}");
        // a notice after it: once it pops up, the gag before it has been delivered
        teacher.send("notice", "{\"type\":1,\"content\":\"禁言\"}");
        // Waiting for the later notice's popup is the signal that the gag, sent earlier, has been
        // processed.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals(View.GONE, view(ResourceIds.IdResources.id_shutUpBtn).getVisibility());
    }

    @Test
    public void theOnlineCountFollowsJoinsAndLeaves() throws Exception {
        enterClassroom();
        // Only the student itself is counted at first. The teacher makes 2, the extra student
        // makes 3, and each disconnect counts back down.
        assertEquals(1, AppConfig.onlineCount);
        teacherJoins();
        waitFor(() -> AppConfig.onlineCount == 2);
        // the count shows on the teacher's video
        waitFor(() -> playing() != null);
        // The count is read from the text view inside the teacher's video fragment, formatted as
        // 在线(n).
        TextView online = fragmentIn(ResourceIds.IdResources.id_player_container).getView()
                .findViewById(ResourceIds.IdResources.id_onlineTxt);
        assertEquals("在线(2)", online.getText().toString());
        Member other = otherStudent("other19");
        waitFor(() -> online.getText().toString().equals("在线(3)"));
        other.closeBlocking();
        waitFor(() -> online.getText().toString().equals("在线(2)"));
        teacher.closeBlocking();
        waitFor(() -> AppConfig.onlineCount == 1);
    }

    @Test
    public void tapsShowAndHideTheMenuAndTheChatList() throws Exception {
        enterClassroom();
        View chat = view(ResourceIds.IdResources.id_chat_container);
        RelativeLayout menu = view(ResourceIds.IdResources.id_menu_container);
        assertTrue(!shown(chat));
        view(ResourceIds.IdResources.ll_root).performClick();
        assertTrue(shown(chat));
        // The menu sits 47 dp above the bottom, converted to pixels with rounding. At density 1.5,
        // 47 × 1.5 + 0.5 = 71.0, giving 71; at density 1.0 it gives 47.
        assertEquals((int) (47 * scene.getResources().getDisplayMetrics().density + 0.5f),
                ((RelativeLayout.LayoutParams) menu.getLayoutParams()).bottomMargin);
        view(ResourceIds.IdResources.ll_root).performClick();
        assertTrue(!shown(chat));
        // Opening the chat list from its info text must show the list and hide the menu at the
        // same time.
        view(ResourceIds.IdResources.chatInfoTxt).performClick();
        assertTrue(shown(view(ResourceIds.IdResources.listview)));
        assertTrue(!shown(menu));
    }

    @Test
    public void leavingAsksFirstThenFinishesAndRecordsTheTimeOnline() throws Exception {
        enterClassroom();
        // Back does not finish straight away; it opens a confirmation dialog whose positive button
        // is pressed next.
        scene.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出教室？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertTrue(scene.isFinishing());
        // -1 is the value of Activity.RESULT_OK.
        assertEquals(-1, shadowOf(scene).getResultCode());
        // The stored time-online entries are checked only after pause, stop and destroy have all
        // run.
        sceneController.pause().stop().destroy();
        SharedPreferences prefs = scene.getSharedPreferences(AppConfig.sharedPreferencesName, Context.MODE_PRIVATE);
        assertTrue(prefs.contains("totalTime"));
        assertTrue(prefs.getString("runSP", "").contains("#"));
    }

    @Test
    public void aLineListWithoutItsEndMarkFinishesWithTheNetworkResult() throws Exception {
        // UrlConfig.ipPolicyUrl is static, so it is saved here and restored in finally; otherwise
        // later tests would keep the replaced URL.
        String url = UrlConfig.ipPolicyUrl;
        try {
            // The setup action runs inside enterClassroom and points the line list request at a
            // URL whose reply the scene rejects, ending in result code 4.
            enterClassroom(() -> UrlConfig.ipPolicyUrl = "http://www.webcast.example/live/question/questionSearch.shtm");
            waitFor(() -> scene.isFinishing());
            assertEquals(4, shadowOf(scene).getResultCode());
        } finally {
            UrlConfig.ipPolicyUrl = url;
        }
    }

    @Test
    public void aStreamRefusedFifteenTimesFinishesWithTheNetworkResult() throws Exception {
        // An unknown session cookie makes the stream be refused after the teacher joins, and the
        // scene finishes with result code 4.
        enterClassroom(() -> AppConfig.cookie = "JSESSIONID=unknown");
        teacherJoins();
        waitFor(() -> scene.isFinishing());
        assertEquals(4, shadowOf(scene).getResultCode());
    }

    @Test
    public void aSocketTheServerClosesFinishesWithTheTimeoutResult() throws Exception {
        // With class id 0000 the server closes the socket, and the scene finishes with result code
        // 5 rather than 4.
        enterClassroom(() -> AppConfig.classId = "0000");
        waitFor(() -> scene.isFinishing());
        assertEquals(5, shadowOf(scene).getResultCode());
    }
}
