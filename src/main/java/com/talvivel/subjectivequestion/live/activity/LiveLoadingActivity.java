/*
 * Logs a viewer into a live room or a replay through the live SDK, then hands off to the matching
 * player screen. initViews copies the intent extras into fields once and then picks the live or
 * replay login path. Each path shows a loading dialog, registers a listener with an SDK singleton
 * and starts the login. On success, the listener moves back to the UI thread, maps the room's
 * template type to a document mode, opens the player and finishes this screen. On a login error,
 * the listener shows the error message instead.
 */
package com.talvivel.subjectivequestion.live.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.common.mvp.BaseNoSteepCommonFragmentActivity;
import com.talvivel.subjectivequestion.live.player.LiveNavigator;

public class LiveLoadingActivity extends BaseNoSteepCommonFragmentActivity {
    /**
     * Login parameters copied from the launching intent. Any extra that is absent stays null and
     * is passed to the SDK as null.
     */
    private String userId;
    private String roomId;
    private String viewerName;
    private String viewerToken;
    private String viewerCustomUA;
    /**
     * liveId and recordId are sent only by the replay login.
     */
    private String liveId;
    private String recordId;
    private String startTime;

    private DWLiveReplayLoginListener replayLoginListener;

    private String isLiving;

    /**
     * Sets no layout here, so while a login runs the visible feedback is the loading dialog.
     */
    @Override
    protected void initContentView() {

    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userID");
            roomId = intent.getStringExtra("roomID");
            viewerName = intent.getStringExtra("zbName");
            liveId = intent.getStringExtra("liveId");
            recordId = intent.getStringExtra("recordID");
            viewerCustomUA = intent.getStringExtra("viewerCustomUA");
            viewerToken = intent.getStringExtra("viewerToken");
            startTime = intent.getStringExtra("startTime");
            isLiving = intent.getStringExtra("isLiving");
        }
        // Only the exact string "isLiving" selects the live path. A missing extra gives null,
        // which TextUtils.equals treats as unequal, so the replay login runs.
        if (TextUtils.equals("isLiving", isLiving)) {
            //直播登录
            startLiveLogin();
        } else {
            //回放登录
            startReplayLogin();
        }
    }

    private void startLiveLogin() {
        CommonUtils.showLoadingDialog(this,"加载中......");
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setRoomId(roomId);
        loginInfo.setUserId(userId);
        loginInfo.setViewerName(viewerName);
        loginInfo.setViewerToken(viewerToken);
        // Local listener, registered together with the login info before startLogin is called.
        DWLiveLoginListener dwLiveLoginListener = new DWLiveLoginListener() {
            @Override
            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                // Posts the result handling to the main thread, where the activity is started, the
                // dialog closed and the screen finished, whichever thread the SDK calls back on.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Template types 1, 2, 3 and 6 open the player without documents, and
                        // types 4 and 5 open it with documents; for example, type "5" passes
                        // "isShowDoc". Any other type falls to default and opens nothing, yet the
                        // dialog is still closed and the screen finished.
                        switch (templateInfo.getType()) {
                            case "1":
                            case "2":
                            case "3":
                            case "6":
                                LiveNavigator.startPlayerActivity(
                                        LiveLoadingActivity.this, "noDoc",
                                          startTime);
                                break;

                            case "4":
                            case "5":
                                LiveNavigator.startPlayerActivity(
                                        LiveLoadingActivity.this, "isShowDoc",
                                          startTime);
                                break;

                            default:
                                break;
                        }
                        //关闭loading框
                        CommonUtils.dismissLoadingDialog();
                        //关闭当前界面
                        finish();
                    }
                });
            }

            @Override
            public void onException(DWLiveException e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The screen is finished only when an exception object is present. The
                        // dialog is dismissed and the live SDK torn down in either case.
                        if (null != e) {
                            ToastUtil.show(LiveLoadingActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT);
                            finish();
                        }
                        CommonUtils.dismissLoadingDialog();
                        // Tears down the live SDK singleton's state after the failed login.
                        DWLive.getInstance().onDestroy();
                    }
                });
            }
        };
        DWLive.getInstance().setDWLiveLoginParams(dwLiveLoginListener, loginInfo);
        // The login result arrives only through the listener registered above.
        DWLive.getInstance().startLogin();
    }

    /**
     * Replay counterpart of startLiveLogin. It also sends liveId and recordId, keeps the listener
     * in a field and, on success, delegates the type mapping to handleLiveType. Unlike the live
     * error path, it does not tear down the replay SDK.
     */
    public void startReplayLogin() {
        CommonUtils.showLoadingDialog(this,"加载中……");
        ReplayLoginInfo replayLoginInfo = new ReplayLoginInfo();
        replayLoginInfo.setUserId(userId);
        replayLoginInfo.setRoomId(roomId);
        replayLoginInfo.setLiveId(liveId);
        replayLoginInfo.setRecordId(recordId);
        replayLoginInfo.setViewerName(viewerName);
        replayLoginInfo.setViewerToken(viewerToken);
        replayLoginListener = new DWLiveReplayLoginListener() {
            @Override
            public void onException(final DWLiveException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // As on the live path, finishing depends on a non-null exception, while
                        // the dialog is dismissed in every case.
                        if (null != e) {
                            ToastUtil.show(LiveLoadingActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT);
                            finish();
                        }
                        CommonUtils.dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onLogin(final TemplateInfo templateInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleLiveType(templateInfo.getType());
                    }
                });
            }
        };
        // Parameters and listener are set on the replay singleton before its login starts.
        DWLiveReplay.getInstance().setLoginParams(replayLoginListener, replayLoginInfo);
        DWLiveReplay.getInstance().startLogin();
    }

    /**
     * Uses the same type-to-mode table as the live path, but opens the replay screen and passes no
     * start time; for example, "2" gives "noDoc". The dialog is dismissed and the screen finished
     * whatever the type, including unknown ones.
     */
    private void handleLiveType(String type) {
        switch (type) {
            case "1":
            case "2":
            case "3":
            case "6":
                LiveNavigator.startReplayActivity(
                        LiveLoadingActivity.this, "noDoc");
                break;

            case "4":
            case "5":
                LiveNavigator.startReplayActivity(
                        LiveLoadingActivity.this, "isShowDoc");
                break;

            default:
                break;
        }
        //关闭loading框
        CommonUtils.dismissLoadingDialog();
        //关闭当前界面
        finish();
    }


}
