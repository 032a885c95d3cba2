package com.obdera.dlbizplayer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.obdera.dlbizplayer.paper.PaperException;
import com.obdera.dlbizplayer.paper.PaperManager;
import com.obdera.dlbizplayer.paper.contract.PaperViewCallback;
import com.obdera.dlbizplayer.playurl.PlayUrlException;
import com.obdera.dlbizplayer.playurl.PlayUrlFactory;
import com.obdera.dlbizplayer.studyrecord.DLPlayRecordIntentService;
import com.obdera.dlbizplayer.studyrecord.DLStudyRecordIntentService;
import com.obdera.dlbizplayer.studyrecord.ProgressSource;
import com.obdera.dlbizplayer.studyrecord.RecordDbManager;
import com.obdera.dlbizplayer.studyrecord.RecordExecutors;
import com.obdera.dlbizplayer.studyrecord.RecordTimeUtil;
import com.obdera.dlbizplayer.studyrecord.StudyRecordTracker;
import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.BaseAudioPlayerViewController;
import com.obdera.dlplayer.base.BasePlayerController;
import com.obdera.dlplayer.base.BaseVideoPlayerViewHelp;
import com.obdera.dlplayer.base.video.VideoPlayerView;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.listener.PlayerListener;
import com.obdera.framework.app.AppContext;
import com.obdera.framework.core.util.DeviceUtil;
import com.obdera.base.common.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBizPlayerManager<T extends BasePlayerController> implements PlayerListener {

    private static final String TAG = "BaseBizPlayerManager";
    /**
     * 当前播放器的状态
     */
    protected int playerStatus = 0;
    /**
     * 需要在播放位置时通知更新的试卷列表
     */
    protected List<PaperViewCallback> paperItems;
    /**
     * 试卷管理器
     */
    protected PaperManager paperManager;
    /**
     * 试卷数据是否需要重新更新
     */
    protected boolean paperDirty;
    /**
     * 学习时间记录服务
     */
    protected StudyRecordTracker studyRecorder;
    public T playerController;
    private PlayerCallbacks screenModeListener;
    public PlayerCallbacks.Listener eventListener;


    /**
     * 将视频播放列表中的播放位置设置为数据库里对应 item 的最后一次播放位置
     *
     * @param playerItemList 要播放列表
     */
    public static List<PlayerItem> applyStudyPositions(List<PlayerItem> playerItemList) {
        if (playerItemList != null && playerItemList.size() != 0) {
            try {
                RecordDbManager db = RecordDbManager.getInstance();
                for (PlayerItem item : playerItemList) {
                    item.setLastPosition(db.getLastPlayPosition(item.getUserId(), item.getCwId(), item.getCwareId(), item.getVideoId()));
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "setPlayerItemsLatPosition is Fail,Because : " + e.toString());
            }
        }
        return playerItemList;
    }

    @Override
    public void onPlayerStateChanged(int status) {
        this.playerStatus = status;
        LogUtil.i(TAG, "setPlayer onPlayerStatus status: " + status);
    }

    @Override
    public void onWindowModeChanged(int mode) {
        LogUtil.i(TAG, "setPlayer onPlayerScreenMode mode: " + mode);
        if (screenModeListener != null && eventListener != null) {
            eventListener.onStateChanged(mode);
        }
    }

    @Override
    public void onSeekComplete(int position, float speed) {
        if (!hasPlayerController()) {
            LogUtil.e(TAG, "onPlay: mDlPlayerView cannot be null");
            return;
        }
        if (studyRecorder != null) {
            studyRecorder.onSeekComplete(position, speed);
        }
    }

    @Override
    public void onSpeedChanged(int position, float speed) {
        if (!hasPlayerController()) {
            LogUtil.e(TAG, "onPlay: mDlPlayerView cannot be null");
            return;
        }
        if (studyRecorder != null) {
            studyRecorder.onSeek(playerController.getPosition(), speed);
        }
    }

    @Override
    public void onPlayerSeek() {
        paperDirty = true;
    }

    /**
     * 开始记录学习时间，并在每次取进度时通知试卷和回调监听器
     *
     * @param currentPosition 当前播放位置
     * @param totalTime       总时长
     * @param speed           倍速
     */
    @Override
    public void onPlay(int currentPosition, int totalTime, float speed) {
        if (!hasPlayerController()) {
            LogUtil.e(TAG, "onPlay: mDlPlayerView cannot be null");
            notifyBizException(new BizErrorException(1, "BaseBizPlayerManager onPlay: !isPlayerControllerNotNull()"));
            return;
        }
        PlayerItem playItem = playerController.getPlayerItem();
        if (playItem == null) {
            notifyBizException(new BizErrorException(1, "BaseBizPlayerManager onPlay: playerItem == null"));
            return;
        }
        if (playItem.getSourceType() == 8) {
            return;
        }
        studyRecorder = StudyRecordTracker.getInstance().startRecord(playItem.getUserId(), playItem.getCwId(), playItem.getVideoId(), playItem.getCourseId(),
                playItem.getCwareId(), DeviceUtil.getDeviceId(playerController.getContext()), playItem.getSubjectId(), playItem.getVideoType(),
                playItem.getCategoryId(), RecordTimeUtil.toSeconds(totalTime), currentPosition, speed).setUpdateListener(new ProgressSource() {
            @Override
            public long getTime() {
                if (hasPlayerController()) {
                    if (paperItems != null) {
                        for (PaperViewCallback item : paperItems) {
                            item.updatePosition(playerController.getPosition());
                        }
                    }
                    onPositionUpdate(playerController.getPosition());
                    if (eventListener != null) {
                        eventListener.onProgressChanged(playerController.getPosition());
                    }
                    return playerController.getPosition();
                }
                return 0;
            }

            @Override
            public float getSpeed() {
                if (hasPlayerController()) {
                    return playerController.getSpeed();
                }
                return 1.0f;
            }
        });
    }


    @Override
    public void onSaveState() {
        LogUtil.i(TAG, "onSaveInstanceState: ");
        if (studyRecorder != null) {
            studyRecorder.onEnd();
            studyRecorder = null;
        }
        if (playUrlLoader != null) {
            playUrlLoader.resetPlayUrl();
            playUrlLoader = null;
        }

    }

    @Override
    public void onPlayerStop() {
        if (eventListener != null) {
            eventListener.onReleased();
        }
    }

    @Override
    public void onPrepared() {
        if (eventListener != null) {
            eventListener.onPrepared();
        }

    }

    @Override
    public void onPlayerDestroy() {
        if (eventListener != null) {
            eventListener.onCompleted();
        }
    }

    private static long lastTimeMillis;
    private static int lastErrorExtra;

    private boolean isDuplicateError(long delay, int extra) {
        long current = System.currentTimeMillis();
        if ((current - lastTimeMillis) < delay && lastErrorExtra == extra) {
            lastTimeMillis = current;
            lastErrorExtra = extra;
            return true;
        }
        lastTimeMillis = current;
        lastErrorExtra = extra;
        return false;
    }

    /**
     * 结束学习时间记录，标记试卷需要更新，再按播放源处理错误
     *
     * @param what  播放器的错误码
     * @param extra 扩展码
     */
    @Override
    public void onError(int what, int extra) {

        LogUtil.d(TAG, "onPlayerError: " + what + " " + extra);
        // 有时会频繁回调，此处避免重复上报
        if (isDuplicateError(500, extra)) {
            return;
        }

        int basePlayerType = -1;
        String playItem = "";
        if (playerController != null) {
            basePlayerType = playerController.getBasePlayerType();
            if (playerController.getPlayerItem() != null) {
                playItem = playerController.getPlayerItem().toString();
            }
        }
        LogUtil.e(TAG, "onPlayerError: PlayerType = " + basePlayerType
                + "\n what = " + what
                + " extra = " + extra
                + " \n playItem =" + playItem);


        if (studyRecorder != null && what != 5001) {
            studyRecorder.onEnd();
        }
        if (paperItems != null) {
            for (PaperViewCallback paper : paperItems) {
                paper.showPageMsg("");
                paperDirty = true;
            }
        }
        handleSourceError(what, extra);
    }


    @Override
    public void onCreatePlayer(PlayerItem playerItem, int targetPlayerType) {
        switchPlayerType(targetPlayerType);
        paperDirty = true;

        prepareItem(playerItem);
        if (studyRecorder != null) {
            studyRecorder.onEnd();
        }
        if (eventListener != null) {
            eventListener.onItemStarted(playerItem, targetPlayerType);
        }
    }

    private void prepareItem(PlayerItem playerItem) {
        // 有默认播放地址时先赋值给 playUrl
        if (!TextUtils.isEmpty(playerItem.getDefaultPlayUrl())) {
            playerItem.setPlayUrl(playerItem.getDefaultPlayUrl());
        }

        loadPlayUrl(playerItem);
    }

    private void switchPlayerType(int playerType) {
        if (playerType == 1 || playerType == 3) {
            // 系统播放类型
            PlayerSettings.getInstance().initSystemPlayer();
        } else if (playerType == PlayerSettings.getInstance().getAudioPlayerType()
                || playerType == PlayerSettings.getInstance().getVideoPlayerType()) {
            PlayerSettings.getInstance().initSoftPlayer();
        } else {
            LogUtil.e(TAG, "createPlayer: unknown basePlayerType");
        }
    }

    /**
     * 按当前播放源类型把播放器错误转换为对应的异常再处理
     *
     * @param what  错误码
     * @param extra 扩展码
     */
    private void handleSourceError(int what, int extra) {
        if (!hasPlayerController()) {
            handleException(new PlayerErrorException(what, extra + ""));
            return;
        }
        PlayerItem playerItem = playerController.getPlayerItem();
        int sourceType = -1;
        if (playerItem != null) {
            sourceType = playerItem.getSourceType();
        }

        Exception e = null;
        switch (sourceType) {
            case 1:
                e = new PlayUrlException(2, "hls ip ssec player error , what:" + what + ",extra:" + extra);
                break;
            case 2:
                e = new PlayUrlException(3, "hls domain player error, what:" + what + ",extra:" + extra);
                break;
            case 3:
                e = new PlayUrlException(4, "hls ip sec player error , what:" + what + ",extra:" + extra);
                break;

            case 4:
                e = new PlayUrlException(5, "online proxy domain player error, what:" + what + ",extra:" + extra);
                break;
            default:
                e = new PlayerErrorException(what, extra + "");
                break;
        }
        handleException(e);
    }


    private void handlePlayerError(PlayerErrorException e) {
        if (PlayerSettings.getInstance().isDebug()) {
            showErrorMessage("" + e.getErrorCode() + "" + e.getMessage() + "");
            LogUtil.w(TAG, "disposeMediaPlayerError： player onError PlayerType=" + (playerController == null ? null : playerController.getBasePlayerType()) + " what=" + e.getErrorCode() + " extra=" + e.getMessage());
            return;
        }
        if (!hasPlayerController()) {
            return;
        }
        // 软解播放出错时切换到对应的系统播放类型
        int targetPlayerType = -1;
        if (playerController.getBasePlayerType() == PlayerSettings.getInstance().getAudioPlayerType()) {
            targetPlayerType = 1;
        } else if (playerController.getBasePlayerType() == PlayerSettings.getInstance().getVideoPlayerType()) {
            targetPlayerType = 3;
        } else {
            // 系统播放器也出错：没有可切换的了，显示播放失败
            LogUtil.i(TAG, "disposeMediaPlayerError: unknown targetPlayerType " + playerController.getBasePlayerType());
            showErrorMessage(R.string.dlplayer_video_failure);
        }
        if (targetPlayerType != -1) {
            LogUtil.i(TAG, "disposeMediaPlayerError: SOFT change to SYSTEM targetPlayerType --> " + targetPlayerType);
            switchToSystemPlayer(targetPlayerType);
        }
    }

    private Disposable playUrlDisposable;
    /**
     * 播放地址加载器，根据不同类型返回对应的播放地址
     */
    private PlayUrlFactory playUrlLoader;

    public void loadPlayUrl(PlayerItem playerItem) {
        if (playUrlDisposable != null && !playUrlDisposable.isDisposed()) {
            playUrlDisposable.dispose();
        }
        // 获取请求播放地址
        playUrlLoader = PlayUrlFactory.getInstance();
        playUrlLoader.getPlayUrl(playerItem)
                .subscribeOn(Schedulers.from(RecordExecutors.executor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(targetPlayUrlObserver);
        if (eventListener != null) {
            eventListener.onItemChanged(playerItem);
        }
    }


    /**
     * 获取到播放地址后的观察者
     */
    private Observer<String> targetPlayUrlObserver = new Observer<String>() {

        @Override
        public void onSubscribe(Disposable disposable) {
            if (playUrlDisposable != null && !playUrlDisposable.isDisposed()) {
                playUrlDisposable.dispose();
            }
            playUrlDisposable = disposable;
        }

        /**
         * 1.更新 playerItem 的上次播放位置
         * 2.赋值 targetSourceType 到 playerItem，以及将 playUrl 赋值到 playerItem
         * 3.开始播放
         *
         * @param playUrl 播放地址
         */
        @Override
        public void onNext(String playUrl) {
            LogUtil.d(TAG, "targetPlayUrlObserver onNext: playUrl---> " + playUrl);
            if (!hasPlayerController() || playerController.getPlayerItem() == null) {
                notifyBizException(new BizErrorException(1, "BaseBizPlayerManager targetPlayUrlObserver: !isPlayerControllerNotNull() || mPlayerController.getPlayerItem() == null"));
                return;
            }
            PlayerItem playerItem = playerController.getPlayerItem();
            if (!TextUtils.isEmpty(playerItem.getPlayMode())) {
                // flash 播放
                if ("flash_y".equals(playerItem.getPlayMode())) {
                    playerItem.setLastPosition(RecordDbManager.getInstance().getLastPlayPosition(playerItem.getUserId(), playerItem.getCwId(), playerItem.getCwareId(), playerItem.getVideoId()));
                } else {
                    // 记录位置为 0 时从数据库读取
                    playerItem.setLastPosition(playerItem.getRecordPosition() == 0 ? RecordDbManager.getInstance().getLastPlayPosition(playerItem.getUserId(), playerItem.getCwId(), playerItem.getCwareId(), playerItem.getVideoId()) : playerItem.getRecordPosition());
                }
            }
            // 1.获取播放类型
            int targetSourceType = playerItem.getTargetSourceType();
            LogUtil.d(TAG, "targetPlayUrlObserver onNext: targetSourceType --> " + targetSourceType);
            // 2.设置播放类型到 playerItem
            playerItem.setSourceType(targetSourceType);
            playerItem.setPlayUrl(playUrl);
            if (playerController instanceof VideoPlayerView && playerController.isInPlaybackState()) {
                ((VideoPlayerView) playerController).playItem(playerItem);
            } else {
                playerController.startPlay();
            }
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e(TAG, "targetPlayUrlObserver onError: " + e.toString());
            handleException((Exception) e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * 设置屏幕模式回调监听器
     */
    public void setScreenModeListener(PlayerCallbacks events) {
        this.screenModeListener = events;
    }

    public void setEventListener(PlayerCallbacks.Listener eventListener) {
        this.eventListener = eventListener;
    }

    public T getPlayerController() {
        return this.playerController;
    }

    public void setPlayerController(T playerControllerView) {
        if (playerControllerView == null) {
            LogUtil.e(TAG, "setPlayerController: mDlPlayerView null");
            return;
        }
        this.playerController = playerControllerView;
        this.playerController.setPlayerStateListener(this);
        if (playerController instanceof BaseVideoPlayerViewHelp) {
            ((BaseVideoPlayerViewHelp) playerController).setVideoRotation(60);
            // 屏幕宽度
            ViewGroup.LayoutParams layoutParams = playerController.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = playerController.getResources().getDisplayMetrics().widthPixels * 9 / 16;
            playerController.setLayoutParams(layoutParams);
            // 设置宽高比例
            ((BaseVideoPlayerViewHelp) playerController).setAspectRatio(PlayerSettings.getInstance().getAspectRatio());
            // 小屏拖动设置
            ((BaseVideoPlayerViewHelp) playerController).setTinyGesture(true);

            if (playerController instanceof VideoPlayerView) {
                ((VideoPlayerView) playerController).getCoverImageView().setImageResource(R.drawable.dlplayer_video_cover);
            }
            ((BaseVideoPlayerViewHelp) playerController).setOnButtonClickListener(new BaseVideoPlayerViewHelp.OnButtonClickListener() {
                @Override
                public void onClick() {
                    playerController.onButtonClick();
                }
            });
        }
    }

    protected boolean hasPlayerController() {
        return this.playerController != null;
    }


    private List<PlayerItem> tmpPlayerItems = new ArrayList<>();

    /**
     * 设置播放项目的播放源和播放地址，
     * 再按播放器类型选定基础播放类型，
     * 设置到播放列表
     *
     * @param playerItems   播放列表
     * @param setPlayerItem 当前播放项目
     */
    public void setPlayerItems(List<PlayerItem> playerItems, PlayerItem setPlayerItem) {
        if (setPlayerItem.getSourceType() != 8) {
            if (setPlayerItem.getSourceType() <= 5) {
                setPlayerItem.setSourceType(1);
                setPlayerItem.setTargetSourceType(1);
            }
            setPlayerItem.setPlayUrl(setPlayerItem.getDefaultPlayUrl());
            LogUtil.d(TAG, "setPlayerItem: playerItem -- " + setPlayerItem.toString());
            if (!hasPlayerController()) {
                LogUtil.e(TAG, "setPlayerItem: mPlayerController == null");
                return;
            }
        }
        int basePlayerType = -1;
        boolean isDebug = PlayerSettings.getInstance().isDebug();
        if (playerController instanceof BaseVideoPlayerViewHelp) {
            basePlayerType = isDebug ? 3 : PlayerSettings.getInstance().getVideoPlayerType();
        } else if (playerController instanceof BaseAudioPlayerViewController) {
            basePlayerType = isDebug ? 1 : PlayerSettings.getInstance().getAudioPlayerType();
        } else {
            LogUtil.e(TAG, "setPlayerItem: unknown PlayerController type");
        }
        setPlayerItemsInternal(basePlayerType, playerItems, setPlayerItem);
    }

    /**
     * 校验播放类型
     * 校验播放item和列表的合法性
     *
     * @param playerType    预播放的基础播放类型
     * @param playerItems   播放项目集合
     * @param setPlayerItem 单个播放项目
     */
    private void setPlayerItemsInternal(int playerType, List<PlayerItem> playerItems, PlayerItem setPlayerItem) {
        if (!hasPlayerController()) {
            LogUtil.e(TAG, "setPlayerItems: mPlayerController == null");
            notifyBizException(new BizErrorException(1, "BaseBizPlayerManager setPlayerItems: !isPlayerControllerNotNull()"));
            return;
        }
        if (playerItems == null || playerItems.size() == 0 || playerItems.indexOf(setPlayerItem) < 0) {
            LogUtil.e(TAG, "setPlayerController: playerItems null");
            notifyBizException(new BizErrorException(1, "BaseBizPlayerManager setPlayerItems: setPlayerController: playerItems null"));
            return;
        }
        tmpPlayerItems = new ArrayList<>();
        tmpPlayerItems.addAll(playerItems);
        playerController.setPlayerItemList(playerItems);
        playerController.onPlayerFocus(true);
        playerController.createPlayer(setPlayerItem, playerType);
    }


    protected void switchToSystemPlayer(int playerType) {
        if (tmpPlayerItems == null || tmpPlayerItems.size() == 0 || playerController == null) {
            LogUtil.e(TAG, "setSystemPlayer: tmpSetPlayerItems == null || tmpSetPlayerItems.size() == 0 || mPlayerController == null");
            return;
        }
        PlayerItem playerItem = playerController.getPlayerItem();
        List<PlayerItem> playerItems = applyStudyPositions(tmpPlayerItems);
        // 设置系统播放器
        setPlayerItemsInternal(playerType, playerItems, playerItem);
    }

    /**
     * 取消播放地址请求，
     * 释放学习时间记录服务，
     * 释放播放控制器，
     * 重置播放地址加载器，
     * 清除回调监听器，
     * 恢复试卷初始化状态，
     * 销毁试卷管理器，
     * 启动学习记录服务
     */
    public void destroy() {
        LogUtil.d(TAG, "onDestroy: ");
        if (playUrlDisposable != null && !playUrlDisposable.isDisposed()) {
            playUrlDisposable.dispose();
        }
        if (studyRecorder != null) {
            studyRecorder.release();
            studyRecorder = null;
        }
        PlayerItem lastItem = hasPlayerController() ? playerController.getPlayerItem() : null;
        if (hasPlayerController()) {
            playerController.release();
            playerController = null;
        }
        if (playUrlLoader != null) {
            playUrlLoader.resetPlayUrl();
            playUrlLoader = null;
        }
        if (screenModeListener != null) {
            screenModeListener = null;
        }
        if (eventListener != null) {
            eventListener = null;
        }
        paperDirty = false;
        if (paperItems != null) {
            for (PaperViewCallback paper : paperItems) {
                paper.reset();
            }
            paperItems = null;
        }
        if (paperManager != null) {
            paperManager.release();
            paperManager = null;
        }
        if (AppContext.getContext() != null) {
            Intent intent = new Intent(AppContext.getContext(), DLStudyRecordIntentService.class);
            DLStudyRecordIntentService.enqueue(AppContext.getContext(), intent);
            if (lastItem != null && !TextUtils.isEmpty(lastItem.getUid())) {
                AppContext.getContext().startService(new Intent(AppContext.getContext(), DLPlayRecordIntentService.class).putExtra("uid", lastItem.getUid()));
            }
        }
    }

    protected void handleException(Exception e) {
        if (e instanceof PlayUrlException) {
            faultTolerant((PlayUrlException) e);
        } else if (e instanceof PlayerErrorException) {
            handlePlayerError((PlayerErrorException) e);
        } else if (e instanceof BizErrorException) {
            showErrorMessage("" + ((BizErrorException) e).getErrorCode());
            LogUtil.e(TAG, e.toString());
        } else {
            notifyBizException(e == null ? new Exception("unknown") : e);
        }
    }

    @Override
    public void onRequestPlay() {
        if (!hasPlayerController()) {
            LogUtil.e(TAG, "retryPlay: mPlayerController == null");
            return;
        }
        PlayerItem playerItem = playerController.getPlayerItem();
        if (playerItem == null) {
            LogUtil.e(TAG, "retryPlay: playerItem == null");
            notifyBizException(new BizErrorException(1, "BaseBizPlayerManager retryPlay: playerItem == null"));
            return;
        }
        if (playerItem.getSourceType() == 8) {
            playerController.startPlay();
        } else {
            if (playerItem.getSourceType() <= 5) {
                playerItem.setSourceType(1);
                playerItem.setTargetSourceType(1);
            }
            playerItem.setLastPosition(RecordDbManager.getInstance().getLastPlayPosition(playerItem.getUserId(), playerItem.getCwId(), playerItem.getCwareId(), playerItem.getVideoId()));

            playerController.setPlayerItem(playerItem);
            playerItem.setPlayUrl(playerItem.getDefaultPlayUrl());
            loadPlayUrl(playerItem);
        }
    }

    private void faultTolerant(PlayUrlException e) {
        // 出错消息
        int errorCode = e.getErrorCode();
        LogUtil.i(TAG, "faultTolerant: " + e.toString());
        if (errorCode > 1000) {
            if (errorCode == 1002) {
                showErrorMessage("");
                return;
            }
            showErrorMessage("" + errorCode);
            return;
        }

        switch (errorCode) {
            case 1:
                LogUtil.i(TAG, "playerUrlFaultTolerant: get hls url error, try online proxy");
                loadPlayUrl(setPlayerItemSourceType(4));
                break;
            case 2:
                LogUtil.i(TAG, "playerUrlFaultTolerant: hls ip play error, try domain hls");
                loadPlayUrl(setPlayerItemSourceType(2));
                break;
            case 3:
                LogUtil.i(TAG, "playerUrlFaultTolerant: hls domain play error, try sec ip");
                loadPlayUrl(setPlayerItemSourceType(3));
                break;
            case 4:
                LogUtil.i(TAG, "playerUrlFaultTolerant: hls domain play error, try sec ip");
                loadPlayUrl(setPlayerItemSourceType(4));
                break;
            case 5:

                LogUtil.i(TAG, "playerUrlFaultTolerant: online proxy domain play error,try online proxy ip");
                loadPlayUrl(setPlayerItemSourceType(5));
                break;
            case 6:
                showErrorMessage(R.string.dlplayer_net_not_detect_available);
                break;
            default:
                showErrorMessage("" + errorCode + "" + e.getMessage() + "");
                break;
        }
    }

    public void showErrorMessage(int messageId) {
        if (!hasPlayerController()) {
            LogUtil.e(TAG, "playerUrlFaultTolerant: mPlayerController == null");
            return;
        }
        if (playerController instanceof BaseVideoPlayerViewHelp) {
            ((BaseVideoPlayerViewHelp) playerController).setErrorMsg(messageId);
        } else if (playerController instanceof BaseAudioPlayerViewController) {
            ((BaseAudioPlayerViewController) playerController).sendMessage(AppContext.getContext().getResources().getString(messageId));
        }
    }

    public void showErrorMessage(String message) {
        if (!hasPlayerController()) {
            LogUtil.e(TAG, "playerUrlFaultTolerant: mPlayerController == null");
            return;
        }
        if (playerController instanceof BaseVideoPlayerViewHelp) {
            ((BaseVideoPlayerViewHelp) playerController).setErrorMsg(message);
        } else if (playerController instanceof BaseAudioPlayerViewController) {
            ((BaseAudioPlayerViewController) playerController).sendMessage(message);
        }
    }

    protected void notifyBizException(Exception e) {
        LogUtil.e(TAG, "throwBizException: " + e.toString());
        if (e instanceof PaperException) {
            return;
        }
        showErrorMessage(e.getMessage());
    }

    private PlayerItem setPlayerItemSourceType(int sourceType) {
        PlayerItem playerItem = null;
        if (hasPlayerController()) {
            playerItem = playerController.getPlayerItem();
            if (playerItem != null) {
                playerItem.setTargetSourceType(sourceType);
            } else {
                notifyBizException(new BizErrorException(1, "BaseBizPlayerManager setPlayerItemTargetSourceType: playerItem == null"));
            }
        } else {
            notifyBizException(new BizErrorException(1, "BaseBizPlayerManager setPlayerItemTargetSourceType: !isPlayerControllerNotNull()"));
        }
        return playerItem;
    }


    /**
     * 每次获取播放进度时，以当前播放位置回调
     *
     * @param position 当前播放位置
     */
    public abstract void onPositionUpdate(int position);

}
