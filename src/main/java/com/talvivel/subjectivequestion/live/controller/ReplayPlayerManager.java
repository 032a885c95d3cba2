/*
 * Singleton that owns the replay's video TextureView, its DocView and a DWReplayPlayer, and drives
 * playback through the DWLiveReplay singleton. initViews runs first, since the playback, surface
 * and history code read the player and views it creates. Starting or resuming, any seek, and a
 * speed change while playing open a viewing segment in recordPosition; pausing, completion,
 * errors, and a stop, seek or speed change while playing close one in saveHistory, which reports
 * it and notifies the LiveStateListener. Player events reach stateListener, the controller's
 * loading view and buffer bar, and chatListener; release tears everything down and clears the
 * singleton.
 */
package com.talvivel.subjectivequestion.live.controller;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.Exception.ErrorCode;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.bokecc.sdk.mobile.live.replay.ReplayErrorListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.talvivel.subjectivequestion.live.callback.ReplayChatCallback;
import com.talvivel.subjectivequestion.live.callback.ScreenCallback;
import com.talvivel.subjectivequestion.live.model.callback.LiveStateListener;
import com.talvivel.subjectivequestion.live.model.entity.HistoryEntity;
import com.talvivel.subjectivequestion.live.model.entity.RePlayRecordDataInfo;
import com.talvivel.subjectivequestion.live.player.PlayerHelper;
import com.talvivel.subjectivequestion.live.player.ReplayRecordReporter;

import java.util.ArrayList;
import java.util.TreeSet;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Replay实现单例,通过Replay拿到各类控件
 */

public class ReplayPlayerManager implements TextureView.SurfaceTextureListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Created lazily by getInstance and set back to null by release, so after release the next
     * getInstance returns a fresh manager with no views or player until initViews runs again.
     */
    private static ReplayPlayerManager instance;
    private DWReplayPlayer replayPlayer;
    private TextureView textureView;
    /**
     * First SurfaceTexture the view produced; it survives the view's destroy callback because that
     * returns false, and is put back on the view when it becomes available again.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Surface over surfaceTexture that the player draws into; set to null when the view's surface
     * is destroyed.
     */
    private Surface surface;
    private DocView docView;
    private LiveReplayController replayController;
    private ScreenCallback stateListener;
    private ReplayChatCallback chatListener;
    /**
     * Receives start, pause, stop and finish events; onFinish follows every saveHistory call.
     */
    private LiveStateListener callback;

    /**
     * Wall-clock time in whole seconds when the current viewing segment began; saveHistory reports
     * it as startSysTime.
     */
    private long sessionStartTime = 0;

    /**
     * Media position in whole seconds where the current segment began, reported as startTime.
     */
    private int startPosition;

    public static ReplayPlayerManager getInstance() {
        if (instance == null) {
            instance = new ReplayPlayerManager();
        }
        return instance;
    }

    private ReplayPlayerManager() {
    }

    public void setReplayController(LiveReplayController replayController) {
        this.replayController = replayController;
    }

    public LiveReplayController getReplayController() {
        return replayController;
    }

    public void setStateListener(ScreenCallback stateListener) {
        this.stateListener = stateListener;
    }

    public void setChatListener(ReplayChatCallback chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * Builds the views and player that the playback, surface and history code use; the document
     * view is made non-scrollable.
     */
    public void initViews(Context context) {
        textureView = new TextureView(context);
        docView = new DocView(context);
        docView.setScrollable(false);
        // 设置 TextureView 的生命周期回调
        textureView.setSurfaceTextureListener(this);

        replayPlayer = new DWReplayPlayer(context);
        // Every player listener set here points at this manager or one of its listener fields, so
        // player events come back to the methods below.
        replayPlayer.setOnPreparedListener(preparedListener);
        replayPlayer.setOnInfoListener(this);
        replayPlayer.setOnErrorListener(this);
        replayPlayer.setOnCompletionListener(this);
        replayPlayer.setOnVideoSizeChangedListener(this);
        replayPlayer.setOnBufferingUpdateListener(bufferingListener);
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public DocView getDocView() {
        return docView;
    }

    public void startPlayback() {
        DWLiveReplay replay = DWLiveReplay.getInstance();
        // The replay listener and context are registered before the player is attached and
        // started.
        replay.setReplayParams(liveReplayListener, DWLiveEngine.getInstance().getContext());
        if (replay != null) {
            replay.setReplayPlayer(replayPlayer);
            replay.start();
        }
        // Opens a viewing segment from the player's current position.
        recordPosition();
    }

    public DWReplayPlayer getReplayPlayer() {
        return replayPlayer;
    }

    public void attachDocView() {
        DWLiveReplay replay = DWLiveReplay.getInstance();
        if (replay != null) {
            replay.setReplayErrorListener(errorListener);
            replay.setReplayParams(liveReplayListener, DWLiveEngine.getInstance().getContext());
            // Gives the replay the same document view that getDocView hands to the layout.
            replay.setReplayDocView(docView);
        }
    }

    /**
     * Unlike startPlayback, this does not attach the player again and relies on the one already
     * set on the replay.
     */
    public void resumePlayback() {
        DWLiveReplay replay = DWLiveReplay.getInstance();
        replay.setReplayErrorListener(errorListener);
        replay.setReplayParams(liveReplayListener, DWLiveEngine.getInstance().getContext());
        if (replay != null) {
            replay.start();
            PlayerHelper.getInstance().setMode(2);
        }
        recordPosition();
        if (null != callback) {
            callback.onPlayerStart();
        }
    }

    private void recordPosition() {
        sessionStartTime = System.currentTimeMillis() / 1000;
        // Example: at 125400 ms of a 600 s video startPosition is 125; at 600 s or beyond it is 0,
        // so a finished video counts from the start. With a duration of 0, every position resets
        // to 0.
        if ((int) (replayPlayer.getCurrentPosition() / 1000) >= getDurationSec()) {
            startPosition = 0;
        } else {
            startPosition = (int) (replayPlayer.getCurrentPosition() / 1000);
        }
    }

    public void pausePlayback() {
        DWLiveReplay replay = DWLiveReplay.getInstance();
        if (replay != null) {
            replay.pause();
            PlayerHelper.getInstance().setMode(3);
        }
        // Closes the segment after pausing, so its end is the paused position.
        saveHistory();
        if (null != callback) {
            callback.onPlayerPause();
        }
    }

    public void stopPlayback() {
        // A playing segment is saved before stop so the current position is still read from the player.
        if (replayPlayer != null && replayPlayer.isPlaying()) {
            saveHistory();
        }
        DWLiveReplay replay = DWLiveReplay.getInstance();
        if (replay != null) {
            replay.stop();
            PlayerHelper.getInstance().setMode(3);
        }
        if (null != callback) {
            callback.onPlayerStop();
        }
    }


    /**
     * surfaceTexture生命周期监听
     */

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // When the view becomes available again, the saved texture is put back on it in place of
        // the new one, so the view shows the texture the player was given earlier.
        if (this.surfaceTexture != null) {
            textureView.setSurfaceTexture(this.surfaceTexture);
        } else {
            this.surfaceTexture = surfaceTexture;
            surface = new Surface(surfaceTexture);
            replayPlayer.updateSurface(surface);
        }
        if(null != stateListener){
            // Keeps the screen on while a video surface exists; onSurfaceTextureDestroyed turns
            // this off.
            stateListener.setKeepScreen(true);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surface = null;
        if(null != stateListener){
            stateListener.setKeepScreen(false);
        }
        return false;   //Surface不会内部释放
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public void seekTo(long seekTime) {
        if (replayPlayer == null) {
            return;
        }
        // The segment watched up to the seek is saved first; recordPosition then starts the new
        // one from the position after the seek.
        if (replayPlayer.isPlaying()) {
            saveHistory();
        }
        replayPlayer.seekTo(seekTime);
        recordPosition();
    }

    public void setSpeed(float speed) {
        DWLiveReplay.getInstance().setSpeed(speed);
        // The saved record carries the new speed, read back from DWLiveReplay. The next segment
        // starts here, as after a seek.
        if (replayPlayer != null && replayPlayer.isPlaying()) {
            saveHistory();
            recordPosition();
        }
    }

    public void release() {
        // Stop first, so a playing segment is saved while the player and replay still exist. Clearing
        // instance means the next getInstance builds a new manager.
        stopPlayback();
        DWLiveReplay replay = DWLiveReplay.getInstance();
        if (replay != null) {
            replay.onDestroy();
        }
        // The saved texture is released only here, because onSurfaceTextureDestroyed returns false
        // and keeps it alive.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (docView != null) {
            docView = null;
        }
        if (textureView != null) {
            textureView = null;
        }
        if (instance != null) {
            instance = null;
        }
        if (replayController != null) {
            replayController.release();
        }
    }

    /**
     * 播放结束回调
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // A completed video is saved as a segment ending at the final position; the next start or
        // resume opens a new one at 0 through recordPosition.
        saveHistory();
        if (null != callback) {
            callback.onPlayerStop();
        }
        if (stateListener != null) {
            stateListener.onPlayerCompleted();
        }
    }

    /**
     * 缓冲开始时显示加载视图，缓冲结束时隐藏
     */

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Only buffering start and end are handled; they toggle the controller's loading view and
        // are skipped while no controller or view is set.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (replayController != null && replayController.loadingView != null) {
                    replayController.loadingView.setVisibility(View.VISIBLE);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (replayController != null && replayController.loadingView != null) {
                    replayController.loadingView.setVisibility(View.GONE);
                }
                break;

            default:
                break;

        }
        return false;
    }

    /**
     * 错误监听
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // An error closes the segment at the position reached and reports a stop to the callback.
        PlayerHelper.getInstance().setMode(-1);
        saveHistory();
        if (null != callback) {
            callback.onPlayerStop();
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
    }



    IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            // Forwards the buffer percentage to the controller, so setReplayController must have
            // run before buffering starts.
            replayController.setBufferPercent(percent);
        }
    };

    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Reapplies the current surface once the stream is prepared; with no surface yet,
            // onSurfaceTextureAvailable supplies one later.
            if (surface != null) {
                replayPlayer.updateSurface(surface);
            }
            if (stateListener != null) {
                stateListener.onPlayerReady();
            }
            PlayerHelper.getInstance().setMode(2);
        }
    };

    /**
     * 回放事件监听，转发聊天消息
     */

    private DWLiveReplayListener liveReplayListener = new DWLiveReplayListener() {

        @Override
        public void onException(DWLiveException exception) {

        }

        @Override
        public void onInitFinished() {
        }


        @Override
        public void numberOfReceivedLines(int lines) {
        }

        @Override
        public void onChatMessage(TreeSet<ReplayChatMsg> samples) {
            // Chat samples are the only replay data forwarded; the other callbacks in this
            // listener are empty.
            if (chatListener != null) {
                chatListener.onReplayChatLoaded(samples);
            }
        }

        @Override
        public void onQuestionAnswer(TreeSet<ReplayQAMsg> replayQAs) {
        }

        @Override
        public void onPageInfoList(ArrayList<ReplayPageInfo> pageInfoList) {
        }

        @Override
        public void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> msgs) {
        }

        @Override
        public void onPageChange(String url, String pageName, int pageOffSet, int pageSize, int x, int y) {
        }
    };

    public ReplayErrorListener errorListener = new ReplayErrorListener() {

        @Override
        public void onError(ErrorCode errorCode, String msg) {
            // Any replay error closes the segment and reports a stop, whatever the error code.
            saveHistory();
            if (null != callback) {
                callback.onPlayerStop();
            }
            if (errorCode == ErrorCode.DOC_LOAD_FAILED) {
            }
        }
    };

    public void setCallback(LiveStateListener listener) {
        this.callback = listener;
    }

    public void saveHistory() {
        HistoryEntity historyEntity = new HistoryEntity();
        historyEntity.startSysTime = sessionStartTime;
        historyEntity.endSysTime = System.currentTimeMillis() / 1000;
        historyEntity.startTime = startPosition;
        // Example: a segment begun at position 125 and saved at 185400 ms is recorded as 125 to
        // 185 seconds, with wall-clock seconds from sessionStartTime to now.
        historyEntity.endTime = (int) (null == replayPlayer ? 0 : replayPlayer.getCurrentPosition()/1000);
        historyEntity.difinition = 2;
        // Falls back to speed 1 when no replay instance is returned.
        historyEntity.speed = (null == DWLiveReplay.getInstance()) ? 1f : DWLiveReplay.getInstance().getSpeed();
        historyEntity.videoLenth = getDurationSec();
        // 开始位置为负或结束位置、结束时间无效时不存入播放记录
        if(historyEntity.startTime < 0 || historyEntity.endTime <= 0 || historyEntity.endSysTime <= 0){

        }else{
            // Reported with the ids held by RePlayRecordDataInfo; a segment with endTime 0, such
            // as one saved before the player moved, is dropped.
            ReplayRecordReporter.saveHistory(RePlayRecordDataInfo.getInstances().getCwareID(),RePlayRecordDataInfo.getInstances().getVideoID(),historyEntity,"1");
        }

        // onFinish is sent whether or not the segment was reported.
        if (null != callback) {
            callback.onFinish();
        }
    }

    /**
     * 获取视频的长度（秒）
     */
    public int getDurationSec() {
        try {
            // Any exception, including one from a missing player, yields 0, which makes
            // recordPosition start every segment at 0.
            return (int) (replayPlayer.getDuration() / 1000);
        } catch (Exception e) {
            return 0;
        }
    }
}
