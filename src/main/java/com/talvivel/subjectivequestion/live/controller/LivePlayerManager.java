/*
 * Holds one shared set of live-room playback objects: a video TextureView, a DocView and a
 * DWLivePlayer, all registered with the DWLive singleton along with a listener for room events.
 * initPlayer must run before anything else. setPlayController must be called before playback
 * events arrive, because the listeners call into playController directly. When the TextureView's
 * surface becomes available it is wrapped in a Surface, which startLive and restartLive pass to
 * DWLive.start and which the prepared listener binds before starting playback. Room events are
 * posted onto the controller's view thread and forwarded to the ChatCallback and the controller.
 * release tears everything down and drops the singleton.
 */
package com.talvivel.subjectivequestion.live.controller;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.DWLivePlayer;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeRankInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.SettingInfo;
import com.bokecc.sdk.mobile.live.pojo.TeacherInfo;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.live.callback.ChatCallback;
import com.talvivel.subjectivequestion.live.model.entity.PlaySource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LivePlayerManager {
    /**
     * Created lazily by getInstance and set back to null by release.
     */
    private static LivePlayerManager instance;

    private TextureView textureView;
    private DocView docView;
    private DWLivePlayer player;
    private LivingPlayController playController;
    /**
     * Wraps surfaceTexture. Both are created on the first onSurfaceTextureAvailable and released
     * together in release.
     */
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private ChatCallback messageHandler;
    /**
     * Set once the first non-empty history batch is forwarded; later history callbacks are ignored
     * for this manager's lifetime. Because release drops the instance, a manager built afterwards
     * starts with it false.
     */
    private boolean historyLoaded;

    /**
     * Cleared and refilled on each onInitFinished, and the same list object is handed to the
     * controller each time.
     */
    private List<PlaySource> playSources = new ArrayList<>();
    // ################## 状态监听事件 ##################
    // 播放状态监听事件
    IMediaPlayer.OnPreparedListener preparedListener  = new IMediaPlayer.OnPreparedListener() {
        // Binds the surface again before starting, so the picture lands on the TextureView
        // whichever comes first, surface creation or preparation. If the surface is still null,
        // the player is not started here and only the loading view is hidden.
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // 设置播放显示view
            if(surface != null && player != null){
                player.setSurface(surface);
                player.start();
            }
            playController.getLoadingView().hide();
        }
    };

    // 设置监听事件  卡顿处理
    IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only buffering-related codes change the loading view, and every code returns false.
            switch (what) {
                // 开始缓冲
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // Shows the spinner with empty text; setLoadSpeed can fill in text later,
                    // while the view stays visible.
                    playController.getLoadingView().showMessage("");
                    break;
                // 开始渲染 / 缓冲结束
                case 3:
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    playController.getLoadingView().hide();
                    break;
            }
            return false;
        }
    };

    /**
     * Private, so instances come only from getInstance.
     */
    private LivePlayerManager() {

    }

    /**
     * Builds a manager on the first call and again after each release; otherwise returns the same
     * object.
     */
    public static LivePlayerManager getInstance() {
        if (instance == null) {
            instance = new LivePlayerManager();
        }

        return instance;
    }

    /**
     * Must run before startLive, restartLive or getTextureView, since those use or return null
     * fields until it has run. The play params use the engine's context, not the context passed
     * in.
     */
    public void initPlayer(Context context) {
        textureView = new TextureView(context);
        docView = new DocView(context);
        docView.setScrollable(false);
        // The listener is set before the view is attached, so onSurfaceTextureAvailable fires once
        // the caller adds the TextureView to a window.
        textureView.setSurfaceTextureListener(surfaceListener);
        player = new DWLivePlayer(context);
        player.setOnPreparedListener(preparedListener);
        player.setOnInfoListener(infoListener);

        DWLive.getInstance()
                .setDWLivePlayer(player);
        DWLive.getInstance()
                .setDWLivePlayParams(liveListener, DWLiveEngine.getInstance()
                        .getContext());
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public DocView getDocView() {
        return docView;
    }

    public void setPlayController(LivingPlayController controller) {
        playController = controller;
    }

    public LivingPlayController getPlayController() {
        return playController;
    }

    public void setMessageHandler(ChatCallback handler) {
        messageHandler = handler;
    }

    /**
     * Registers the player, prepared listener and DocView again, then starts with the current
     * surface. That surface is null if the TextureView has not produced one yet;
     * onSurfaceTextureAvailable binds it later.
     */
    public void startLive() {
        player.setOnPreparedListener(preparedListener);
        DWLive.getInstance().setDWLivePlayDocView(docView);
        DWLive.getInstance().setDWLivePlayer(player);
        DWLive.getInstance()
                .start(surface);
    }

    /**
     * Unlike startLive, this registers the live listener again but not the player, so it relies on
     * the player set by initPlayer or an earlier startLive.
     */
    public void restartLive() {
        DWLive.getInstance().setDWLivePlayParams(liveListener, DWLiveEngine.getInstance().getContext());
        DWLive.getInstance().setDWLivePlayDocView(docView);
        DWLive.getInstance().start(surface);
    }

    //停止播放
    public void stopPlayer() {
        // Pause, stop and reset, in that order, return the player to an unprepared state. The
        // TextureView and surface are kept, so a later start can reuse them.
        if (player != null) {
            player.pause();
            player.stop();
            player.reset();
        }
    }
    //停止直播 通知服务端
    public void stopLive() {
        // Pauses only if playing, then stops the DWLive session. Unlike stopPlayer, this does not
        // reset the player.
        DWLive dwLive = DWLive.getInstance();
        if (dwLive != null) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            dwLive.stop();
        }
    }

    /**
     * Playback stops before DWLive is destroyed, and the Surface is released before its
     * SurfaceTexture. With the instance cleared, the next getInstance returns a manager with no
     * player, so initPlayer must be called again.
     */
    public void release() {
        stopPlayer();
        DWLive dwLive = DWLive.getInstance();
        if (dwLive != null) {
            dwLive.onDestroy();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    // 展示部分交互事件
    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // When the view is attached again, the kept SurfaceTexture is put back instead of the
            // new one. The existing Surface and its binding to the player stay valid.
            if (surfaceTexture != null) {
                textureView.setSurfaceTexture(surfaceTexture);
            } else {
                surfaceTexture = surface;
                // The parameter named surface hides the field, hence the qualified name. The new
                // Surface goes to the player right away, so frames can appear even before
                // onPrepared.
                LivePlayerManager.this.surface = new Surface(surfaceTexture);

                // 设置播放显示view
                player.setSurface(LivePlayerManager.this.surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells the TextureView not to release the texture itself, which is
            // what lets onSurfaceTextureAvailable reuse it.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    // 直播交互状态监听
    DWLiveListener liveListener = new DWLiveListener() {

        /**
         * 在线老师
         */
        @Override
        public void onOnlineTeachers(List<TeacherInfo> teachers) {
        }

        /**
         * 房间配置
         * @param settingInfo 房间配置信息
         */
        @Override
        public void onRoomSettingInfo(SettingInfo settingInfo) {
        }

        /**
         * 历史问答
         * @param questions 问题
         * @param answers 答案
         */
        @Override
        public void onHistoryQuestionAnswer(List<Question> questions,List<Answer> answers) {

        }

        /**
         * 直播状态 (直播中时显示加载提示)
         * @param status 直播状态
         */
        @Override
        public void onLiveStatus(final DWLive.PlayStatus status) {
            // Posted to the controller's view so the loading view changes on the UI thread. Only
            // PLAYING shows the spinner; onPrepared or a buffering-end info hides it again.
            playController.post(new Runnable() {
                @Override
                public void run() {
                    switch (status) {
                        case PLAYING:
                            playController.getLoadingView().showMessage("");
                            break;
                            default:
                                break;
                    }

                }
            });
        }


        /**
         * 聊天消息状态
         * @param message 聊天消息
         */
        @Override
        public void onChatMessageStatus(String message) {

        }

        /**
         * 已播放时长
         * @param timespan 时长
         */
        @Override
        public void onLivePlayedTime(final int timespan) {

        }

        /**
         * 错误回调
         * @param exception
         */
        @Override
        public void onException(DWLiveException exception) {

        }

        /**
         * 考试发布
         */
        @Override
        public void onPracticePublish(PracticeInfo practiceInfo) {

        }

        /**
         * 考试结束
         */
        @Override
        public void onPracticeStop(String practiceId) {

        }

        /**
         * 考试关闭
         */
        @Override
        public void onPracticeClose(String practiceId) {

        }

        /**
         * 考试统计
         */
        @Override
        public void onPracticStatis(PracticeStatisInfo practiceStatisInfo) {

        }

        /**
         * 考试排名
         */
        @Override
        public void onPracticRanking(PracticeRankInfo practiceRankInfo) {

        }

        /**
         * 考试提交结果
         */
        @Override
        public void onPracticeSubmitResult(PracticeSubmitResultInfo practiceSubmitResultInfo) {

        }

        /**
         * 问卷发布
         */
        @Override
        public void onQuestionnairePublish(QuestionnaireInfo questionnaireInfo) {

        }

        /**
         * 外部问卷发布
         */
        @Override
        public void onExeternalQuestionnairePublish(String questionnaireUrl,String title) {

        }

        /**
         * 问卷结束
         */
        @Override
        public void onQuestionnaireStop(String questionnaireId) {

        }

        /**
         * 问卷统计
         */
        @Override
        public void onQuestionnaireStatis(QuestionnaireStatisInfo questionnaireStatisInfo) {

        }

        /**
         * ppt翻页信息
         * @param docId         文档ID
         * @param docName       文档名称
         * @param pageIndex     当前页码
         * @param stepIndex     当前步数
         */
        @Override
        public void onPageChange(String docId,String docName,int pageIndex,int stepIndex,int docType,int rotate) {

        }

        /**
         * 发布问答
         * @param content 发布的问答信息
         */
        @Override
        public void onPublishQuestion(String content) {

        }

        /**
         * 公告信息 （房间公告信息）
         * @param isOpen 公告开启状态
         * @param content 公告内容
         */
        @Override
        public void onAnnouncement(boolean isOpen, String content) {

        }

        /**
         * 全员禁言
         */
        @Override
        public void onBanChat(int isOpen) {

        }

        @Override
        public void onNotification(String content) {

        }

        /**
         * 点名回调
         */
        @Override
        public void onRollCall(int time) {

        }

        /**
         * 历史聊天消息
         * @param chatMessageList 历史聊天消息
         */
        @Override
        public void onHistoryChatMessage(final ArrayList<ChatMessage> chatMessageList) {
            // Null or empty lists neither deliver anything nor set the flag, so a later non-empty
            // list still gets through. Example: callbacks with an empty list, then 5 messages,
            // then 3 messages deliver only the 5.
            if (historyLoaded) {
                return;
            }

            if (chatMessageList == null || chatMessageList.size() == 0) {
                 return;
            }
            historyLoaded = true;
            playController.post(new Runnable() {
                @Override
                public void run() {
                    if (messageHandler != null) {
                        messageHandler.onChatHistory(chatMessageList);
                    }
                }
            });
        }

        /**
         * 公聊回调 消息的回调要在ui线程执行
         * @param chatMessage
         */
        @Override
        public void onPublicChatMessage(final ChatMessage chatMessage) {
            // Posted to the UI thread, and null messages are dropped there.
            playController.post(new Runnable() {
                @Override
                public void run() {

                    if (chatMessage != null) {
                        messageHandler.onChatMessage(chatMessage);
                    }
                }
            });
        }

        /**
         * 私聊回调
         */
        @Override
        public void onPrivateChat(PrivateChatInfo privateChatInfo) {

        }

        /**
         * 私聊回调 发给自己的消息
         */
        @Override
        public void onPrivateChatSelf(PrivateChatInfo privateChatInfo) {

        }

        /**
         * 自定义消息
         */
        @Override
        public void onCustomMessage(String customMessage) {

        }

        /**
         * 线路列表
         */
        @Override
        public void onInitFinished(int number, List<QualityInfo> list) {
            // Makes one PlaySource per line, named with the localized prefix plus 1 to number;
            // only the first is selected. Example: number 3 gives prefix1 (selected), prefix2 and
            // prefix3. The QualityInfo list is not read, and number 0 gives an empty list. Unlike
            // the other callbacks, this one calls the controller without posting.
            if (playSources != null) {
                playSources.clear();
            }
            for (int i = 0; i < number; i++) {
                PlaySource playSource = new PlaySource();
                String playSourceStr = DWLiveEngine.getInstance().getContext().getResources().getString(R.string.player_pop_source);
                playSource.setSourceName(playSourceStr + (i + 1));
                if (i == 0) {
                    playSource.setSelectState(true);
                } else {
                    playSource.setSelectState(false);
                }
                playSources.add(playSource);
            }
            playController.setPlaySource(playSources);
        }

        /**
         * 在线人数回调
         * @param count
         */
        @Override
        public void onUserCountMessage(int count) {

        }

        /**
         * 历史广播
         * @param broadCastMsgList
         */
        @Override
        public void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> broadCastMsgList) {

        }

        /**
         * 主屏视频是否是回放
         * @param replay
         */
        @Override
        public void isPlayedBack(boolean replay) {

        }

        /**
         * 广播回调
         * @param content 消息体
         */
        @Override
        public void onBroadcastMsg(String content) {

        }

        /**
         * 直播切换线路回调
         * @param sourceName 线路名
         */
        @Override
        public void onSwitchSource(String sourceName) {

        }
        /**
         * 解禁聊天
         */
        @Override
        public void onUnBanChat(int isOpen) {

        }
        /**
         * 踢出直播间的广播
         * @param code
         */
        @Override
        public void onKickOut(final int code) {
            // Handed to the controller on the UI thread; the controller decides how to react to
            // the code.
            playController.post(new Runnable() {
                @Override
                public void run() {
              playController.onKickOut(code);
                }
            });

        }
        /**
         * 解禁流
         */
        @Override
        public void onUnbanStream() {

        }
        /**
         * 开始直播
         */
        @Override
        public void onStreamStart() {
            // On stream start: tell messageHandler, hide the not-started view, then start the player
            // if one exists.
            playController.post(new Runnable() {
                @Override
                public void run() {
                    if (messageHandler != null) {
                        messageHandler.onStreamStart();
                    }
                    playController.hideNoStartView();
                    if (player != null) {
                        player.start();
                    }
                }
            });

        }
        /**
         * 下课
         */
        @Override
        public void onStreamEnd(final boolean isLive) {
            // isLive is passed to messageHandler and drives the status view. The loading view is
            // hidden because no frames follow.
            playController.post(new Runnable() {
                @Override
                public void run() {
                    if (messageHandler != null) {
                        messageHandler.onStreamEnd(isLive);
                    }
                    playController.showLiveStatus(isLive);

                    playController.getLoadingView().hide();
                }
            });

        }
        /**
         * 禁流
         */
        @Override
        public void onBanStream(String stream) {

        }

        /**
         * 删除聊天内容的广播
         */
        @Override
        public void onBanDeleteChat(String id) {

        }

        @Override
        public void onInformation(String information) {

        }

        @Override
        public void onLivePlayedTimeException(Exception e) {

        }

        @Override
        public void onSwitchVideoDoc(boolean mIsVideoDoc) {

        }

        /**
         * 统计参数回调
         */
        @Override
        public void onStatisticsParams(Map<String, String> attrs) {

        }

        /**
         * 回调点赞，打赏广播
         */
        @Override
        public void onPrizeSend(int receiveType, String nickName, String giftName) {

        }

        /**
         * 开始抽奖
         */
        @Override
        public void onStartLottery(String data) {

        }

        /**
         * 结束抽奖
         */
        @Override
        public void onStopLottery(String data) {
        }

        /**
         * 抽奖结果
         */
        @Override
        public void onLotteryResult(boolean isSuccess, String nickName, String giftName, String joinCode) {
        }

        /**
         * 投票开始
         */
        @Override
        public void onVoteStart(int optiontype, int timeOut) {

        }

        /**
         * 投票结束
         */
        @Override
        public void onVoteStop() {


        }

        /**
         * 投票结果
         */
        @Override
        public void onVoteResult(JSONObject jsonObject) {

        }
    };
}
