/*
 * Keeps one shared manager that ties the video player view and the paper view to player events.
 * Position updates from the player go to every registered paper callback, and the first onPlay
 * after paperDirty is set builds a PaperRequestInfo from the current item and starts PaperManager
 * loading, sending items to eventListener and errors through handleException. Lifecycle events end
 * the study record on pause, pause playback on stop when the app has gone to the background, and
 * on destroy release the player, paper callbacks, paper controller and screen listener. retryPlay
 * resets the controller and recreates the player from the stored last position, using the current
 * teacher-visibility choice.
 */
package com.obdera.dlbizplayer.video;

import android.graphics.Bitmap;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obdera.dlbizplayer.BaseBizPlayerManager;
import com.obdera.dlbizplayer.BizErrorException;
import com.obdera.dlbizplayer.R;
import com.obdera.dlbizplayer.paper.PaperException;
import com.obdera.dlbizplayer.paper.PaperManager;
import com.obdera.dlbizplayer.paper.entity.PaperItem;
import com.obdera.dlbizplayer.paper.entity.PaperRequestInfo;
import com.obdera.dlbizplayer.paper.contract.PaperDataListener;
import com.obdera.dlbizplayer.paper.contract.PaperViewCallback;
import com.obdera.dlbizplayer.paper.weight.DLPaperView;
import com.obdera.dlbizplayer.studyrecord.RecordDbManager;
import com.obdera.dlbizplayer.video.chapter.ChapterGroup;
import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.base.BaseVideoPlayerViewHelp;
import com.obdera.dlplayer.base.video.VideoPlayerView;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.domain.PlayerViewConfig;
import com.obdera.dlplayer.listener.PlayerListener;
import com.obdera.dlplayer.util.ActivityUtil;
import com.obdera.base.common.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BizVideoPlayerManager extends BaseBizPlayerManager<BizVideoPlayerView>
        implements LifecycleObserver, PlayerListener.Callback, BaseVideoPlayerViewHelp.ViewCallback {
    /**
     * Screen-level listener that the view also reads directly for evaluate, buy, share and chapter
     * events; it is cleared in onDestroy, so callbacks after that do nothing.
     */
    public VideoEventListener listener;
    /**
     * Null until setPaperView runs and again after onDestroy; setPaperView fills it with a single
     * paper view.
     */
    private List<PaperViewCallback> paperListeners;
    /**
     * Handle returned by PaperManager.loadPaper, kept so onDestroy can release it.
     */
    private PaperManager paperController;
    /**
     * Decides the flash type on each URL load and retry; it starts true and is overwritten by
     * retryPlay.
     */
    public boolean teacherVisible = true;

    public void setTeacherVisible(boolean teacherVisible) {
        this.teacherVisible = teacherVisible;
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final BizVideoPlayerManager INSTANCE = new BizVideoPlayerManager();
    }

    private BizVideoPlayerManager() {
    }

    public static BizVideoPlayerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the live field, not a copy, and may return null; the view and popup iterate it
     * directly.
     */
    public List<PaperViewCallback> getPaperListeners() {
        return paperListeners;
    }


    @Override
    public void setPlayerController(BizVideoPlayerView playerController) {
        // The base call must store the controller first, because the next two lines use the field
        // to register this manager for state and control callbacks.
        super.setPlayerController(playerController);
        this.playerController.setIVideoStateListener(this);
        this.playerController.setPlayerCallback(this);
    }

    /**
     * 讲义视图：取到的讲义交给它，随播放位置高亮，点击段落跳到该位置
     */
    public void setPaperView(DLPaperView paperView) {
        // The click listener keeps a back-reference to this manager so each click reaches
        // whichever controller is current at that moment.
        PaperPageClickListener pageClickListener = new PaperPageClickListener();
        pageClickListener.manager = this;
        paperView.setClickPaperListener(pageClickListener);
        // A new list is built on every call, so a second paper view replaces the first instead of
        // joining it.
        paperItems = paperListeners = new ArrayList<PaperViewCallback>(Collections.singletonList(paperView));
    }

    @Override
    public void onPositionUpdate(int position) {
        // Positions are dropped while no paper callbacks are registered.
        if (paperListeners == null) {
            return;
        }

        for (PaperViewCallback callback : paperListeners) {
            callback.updatePosition(position);
        }
    }

    @Override
    public void onSpeedChanged(int position, float speed) {
        super.onSpeedChanged(position, speed);
        // Stores the reported speed in the shared PlayerSettings on every speed change.
        PlayerSettings.getInstance().setPlaySpeed(speed);
    }

    @Override
    public void loadPlayUrl(PlayerItem item) {
        // The flash type goes on the item before the base loads the URL, so the request reflects
        // the current teacher choice.
        setFlashMode(teacherVisible, item);
        super.loadPlayUrl(item);
    }

    @Override
    public void onPlay(int currentPosition, int totalTime, float speed) {
        super.onPlay(currentPosition, totalTime, speed);
        if (playerController == null){
            return;
        }
        PlayerItem playerItem = playerController.getPlayerItem();
        if (playerItem == null){
            LogUtil.error("BizVideoPlayerManager", "onPlay: playerItem = null");
            return;
        }
        // Copies the play video id into the video id; the request below then carries the same
        // value in both positions.
        playerItem.setVideoId(playerItem.getPlayVideoId());

        PaperRequestInfo paperRequestInfo = new PaperRequestInfo(2,
                playerItem.getVideoId(), playerItem.getChapterId(), playerItem.getCourseId(),  playerItem.getPlayVideoId(),
                playerItem.getPaperUrl(), playerItem.getPaperTime());
        //  只需要第一次加载
        if (paperDirty) {
            paperController = PaperManager.getInstance().loadPaper(paperRequestInfo, paperListeners,
                    new PaperDataListener() {
                        @Override
                        public void onPaperError(PaperException e) {
                            handleException(e);
                        }

                        @Override
                        public void onPaperItems(List<PaperItem> paperItems) {
                            if (null != eventListener) {
                                eventListener.onPaperListLoaded(paperItems);
                            }
                        }
                    });
            // Clearing the flag keeps later onPlay calls, such as resume after pause, from
            // reloading the paper until paperDirty is set again.
            paperDirty = false;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        LogUtil.debug("BizVideoPlayerManager", "onPlayPause: ");
        // Every pause closes the current study record segment when a recorder exists.
        if (null != studyRecorder) {
            studyRecorder.onEnd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        LogUtil.debug("BizVideoPlayerManager", "onStop: ");
        // A stop while the app is still in the foreground, for example when another screen of the
        // app covers this one, leaves playback running.
        if (playerController != null && ActivityUtil.isAppInBackground(playerController.getContext())
                && playerController.isPlaying()) {
            playerController.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogUtil.debug("BizVideoPlayerManager", "onDestroy: ");
        // The base teardown runs before the paper state is cleared; afterwards onPositionUpdate
        // returns early until setPaperView runs again.
        destroy();
        paperDirty = false;
        if (paperListeners != null) {
            for (PaperViewCallback callback : paperListeners) {
                // Each paper callback is reset before the list is dropped, so no view keeps stale
                // paper content.
                callback.reset();
            }
            paperListeners = null;
        }
        if (paperController != null) {
            paperController.release();
            paperController = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    protected void handleException(Exception e) {
        // Paper errors are reported to the business error channel; every other exception takes the
        // base handling.
        if (e instanceof PaperException) {
            reportError(e);
        } else {
            super.handleException(e);
        }
    }
    private void reportError(Exception e) {
        notifyBizException(e);
    }

    public void setEventListener(VideoEventListener l) {
        this.listener = l;
    }

    public <T extends ChapterGroup> void setChapters(List<T> chapters) {
        // Goes through the singleton, which is this same object; nothing happens before a
        // controller is set.
        if (getInstance().getPlayerController() == null) {
            return;
        }
        BizVideoPlayerManager.getInstance().
                getPlayerController().setChapters(chapters);
    }

    public void setupPlayerView(VideoPlayerView playerView, PlayerItem playerItem, PlayerViewConfig config) {
        // A missing config becomes one with all seven flags false.
        if (config == null) {
            config = new PlayerViewConfig(false, false, false, false,
                    false, false, false);
        }
        // Player type 3 is used when the default player is selected, otherwise the stored player
        // type.
        playerView.setUp(playerItem, PlayerSettings.getInstance().isUseDefaultPlayer()
                ? 3 : PlayerSettings.getInstance().getPlayerType());
        playerView.getCoverImageView().setImageResource(R.drawable.dlplayer_video_cover);
        playerView.setAspectRatio(PlayerSettings.getInstance().getAspectRatio());
        // Speed starts at 1 here regardless of the speed saved by onSpeedChanged.
        playerView.setSpeed(1f);
        playerView.setTinyGesture(true);
        playerView.setShowLockIv(false);
        playerView.setShowCaptureIv(false);
        playerView.setPlayerViewShow(config);
    }

    /**
     * The view's audio button: the screen switches the current item to audio.
     */
    @Override
    public void onSwitch() {
        if (listener instanceof PlayerEventListener && playerController != null) {
            ((PlayerEventListener) listener).playAudio(playerController.getPlayerItem());
        }
    }

    /**
     * No screen of the app takes a captured frame, so it is dropped here.
     */
    @Override
    public void onCapture(Bitmap bitmap) {
    }

    @Override
    public void onClose() {
        // Returns without setting the closed flag when either the listener or the controller is
        // missing.
        if (listener == null || playerController == null) {
            return;
        }
        // The closed flag is set before the listener is told, so it can read it.
        PlayerSettings.getInstance().setClosed(true);
        listener.onClose(playerController.getPlayerItem());
    }

    @Override
    public void onMessage(String message) {
        // Messages are dropped while no listener is set.
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void onPlayerError(int what, int extra) {

    }

    public void retryPlay(boolean teacherVisible) {
        if (!hasPlayerController()) {
            LogUtil.error("BizVideoPlayerManager", "retryPlay: mPlayerController == null");
            return;
        }
        // Stored first so later loadPlayUrl calls keep this choice even if the retry stops below.
        this.teacherVisible = teacherVisible;
        PlayerItem playerItem = playerController.getPlayerItem();
        // setFlashMode returns on a null item, so calling it before the null check has no effect
        // in that case.
        setFlashMode(teacherVisible, playerItem);
        if (playerItem == null) {
            LogUtil.error("BizVideoPlayerManager", "retryPlay: playerItem == null");
            // A missing item is reported as BizErrorException with code 1 instead of recreating
            // the player.
            notifyBizException(new BizErrorException(1, "BizVideoPlayerManager retryPlay: playerItem == null"));
            return;
        }
        resetPlayer();
        playerController.currentState = 0;
        // The start position is looked up by uid, course, cware and video ids.
        playerItem.setStartPosition(RecordDbManager.getInstance().getLastPlayPosition(
                playerItem.getUid(), playerItem.getCwId(), playerItem.getCwareId(), playerItem.getVideoId()));
        // Uses the same player-type choice as setupPlayerView: 3 for the default player, otherwise
        // the stored type.
        onCreatePlayer(playerItem, PlayerSettings.getInstance().isUseDefaultPlayer()
                ? 3 : PlayerSettings.getInstance().getPlayerType());
    }

    /**
     * 笔记模式切换后重新取当前视频的播放地址（老师显示设置不变）
     */
    public void reloadPlayUrl() {
        retryPlay(teacherVisible);
    }

    /**
     * 重置播放器控件状态
     */
    private void resetPlayer() {
        if (playerController == null) {
            return;
        }
        //  暂停播放
        if (playerController.isPlaying()) {
            // Playback is paused before reset so the controller is not playing while its state is
            // cleared.
            playerController.pause();
        }
        //  重置
        playerController.reset();
        // Auto-play lets the recreated player start on its own after the retry.
        playerController.setAutoPlay(true);
    }

    /**
     * teacherVisible true sets flash_g and false sets flash_c on the item; a null item is left
     * alone.
     */
    private void setFlashMode(boolean teacherVisible, PlayerItem playerItem) {
        if (playerItem == null) {
            return;
        }
        if (teacherVisible) {
            playerItem.setFlashType("flash_g");
        } else {
            playerItem.setFlashType("flash_c");
        }
    }
}
