/*
 * Drives one underlying player through a small integer state machine: 0 idle, 1 preparing, 2
 * playing, 3 paused, 4 completed and -1 error. Within this class, playerState is written only
 * through setPlayerState, so the listener sees every change. createPlayer builds the player
 * through MediaPlayerFactory and then either hands control to the listener or calls clickPlay.
 * clickPlay picks preparedMedia, play or pause from the current state, and the player callbacks
 * onPrepared, onCompletion and onError move the state on. Each play call registers the audio
 * focus, media button, orientation and phone state managers; release removes them and the network
 * receiver that init registers.
 */
package com.obdera.dlplayer.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.obdera.framework.app.AppContext;
import com.obdera.base.common.util.ClickDebounce;
import com.obdera.dlplayer.base.audio.NotificationStatusBarReceiver;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.listener.PlayerListener;
import com.obdera.dlplayer.util.ActivityUtil;
import com.obdera.dlplayer.util.AudioFocusManager;
import com.obdera.dlplayer.util.NetWorkStateReceiver;
import com.obdera.dlplayer.util.OrientationSensorManager;
import com.obdera.dlplayer.util.PhoneStateManager;
import com.obdera.dlplayer.util.PlayerListManager;
import com.obdera.dlplayer.PlayerSettings;
import com.obdera.player.MediaPlayerFactory;
import com.obdera.player.playback.BasePlayer;
import com.obdera.player.playback.MediaPlayer2;
import com.obdera.player.playback.PlayerCallback;
import com.obdera.base.common.log.LogUtil;

import java.util.List;

/**
 * <pre>
 *     desc  : 播放器基础控制类
 *     revise: 提供播放器状态更高层次的抽象，可以实现更人性化的播放功能
 * </pre>
 */
public class BasePlayerController extends FrameLayout implements
        AudioFocusManager.AudioFocusCallback, OrientationSensorManager.OrientationCallback, PhoneStateManager.PhoneStateCallback, PlayerCallback {

    /**
     * Reused by playNextMediaFile and playPreMediaFile, so a neighbouring item is recreated with
     * the same player type.
     */
    protected int playerType; // 最近播放的播放器类型
    protected AudioManager audioManager;

    private AudioFocusManager audioFocusManager;   // 音频焦点管理
    private OrientationSensorManager orientationSensorManager; // 屏幕方向管理
    private PhoneStateManager phoneStateManager;  // 电话状态管理

    protected FrameLayout frameLayout; // 播放器容器

    protected PlayerItem playerItem;
    /**
     * Target of the last seekTo, in ms, and reset to 0 in onPrepared; getCompleteStatus and
     * onCompletion measure the current position against it.
     */
    protected int tempPosition;
    protected PlayerListener playerStateListener; // 媒体状态回调
    protected PlayerListManager playerListManager; // 播放列表管理
    /**
     * Registered on the application context in init and unregistered in release; it stays null
     * when init returns early for an audio controller, so release then skips it.
     */
    public NetWorkStateReceiver netWorkStateReceiver = null;   // 网络变化监听
    private ComponentName receiverComponent;


    /**
     * Values used here: 0 idle, 1 preparing, 2 playing, 3 paused, 4 completed, -1 error.
     */
    public int playerState = 0; // 记录当前播放器的状态
    protected int windowMode = 10; // 窗口模式：10 普通窗口，11 全屏
    protected int bufferedBytes = 0;     // 缓存大小
    /**
     * Only the playing branch of clickPlay sets this, and every clickPlay clears it first; pauses
     * from calls or focus loss leave it false, so those can resume automatically.
     */
    protected boolean manualPause = false;
    /**
     * With no playlist these stay true, so isAtFirstItem and isAtLastItem both report true.
     */
    protected boolean atFirstItem = true;
    protected boolean atLastItem = true;

    private boolean showLastRecord = true;  // 是否显示上次观看的位置，默认显示

    private boolean isLive = false; // 直播模式
    /**
     * Set back to true on prepare and on seek complete; read together with tempPosition to decide
     * whether a completion callback counts.
     */
    protected boolean completeStatus = true;

    protected BasePlayer basePlayer;
    protected MediaPlayerFactory mediaPlayerFactory;// 基础播放器创建工厂类


    public BasePlayerController(Context context) {
        super(context);
        init(context);
    }

    public BasePlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasePlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public boolean isShowLastRecord() {
        return showLastRecord;
    }

    public void setShowLastRecord(boolean showLastRecord) {
        this.showLastRecord = showLastRecord;
    }

    public int getBasePlayerType() {
        return playerType;
    }


    public void setPlayerStateListener(PlayerListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    /**
     * 设置播放列表，用于播放上一个、下一个处理
     */
    public void setPlayerItemList(List<PlayerItem> itemList) {
        // The list manager is a shared instance, so this replaces any earlier list; release clears
        // it again.
        playerListManager = PlayerListManager.getInstance(); // 播放列表管理
        playerListManager.setPlayList(itemList);
    }

    /**
     * 初始化
     */
    protected void init(Context context) {
        // 单例模式实例化，传递参数
        PlayerManager.getInstance().setPlayerController(this);
        frameLayout = new FrameLayout(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (null == netWorkStateReceiver) {
            // For an audio controller, when ActivityUtil says to skip, init ends here and no
            // network receiver is created or registered.
            if (ActivityUtil.shouldSkipNetworkReceiver() && this instanceof BaseAudioPlayerViewController) {
                return;
            }
            netWorkStateReceiver = new NetWorkStateReceiver(this);
            // 注册网络监听
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context rather than this view's context, so it
            // outlives the view until release unregisters it on the same context.
            AppContext.getContext().registerReceiver(netWorkStateReceiver, filter);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Gives the listener a chance to store its own state before the view's saved state is
        // built.
        if (playerStateListener != null) {
            playerStateListener.onSaveState();
        }
        return super.onSaveInstanceState();
    }

    /**
     * 准备播放资源
     */
    public void createPlayer(PlayerItem playerItem, int playerType) {
        // A null item is only logged; the previous player, item and state stay as they were.
        if (playerItem == null) {
            LogUtil.warn("BasePlayerController", "createPlayer playerItem is null~");
            return;
        }
        isLive = playerItem.isLive();
        this.playerItem = playerItem;
        // The state is reset to idle before the new player exists, so a clickPlay that follows
        // takes the idle branch.
        this.playerType = playerType;
        // 重置播放状态
        setPlayerState(0, windowMode);
        // 基础播放器创建
        mediaPlayerFactory = MediaPlayerFactory.create(getContext(), this, playerType);
        basePlayer = mediaPlayerFactory.getPlayer();

        // With a listener, starting is left to it, for example through startPlay or requestPlay;
        // without one, clickPlay runs now from state 0 and prepares unless an intercept hook
        // refuses.
        if (playerStateListener != null) {
            playerStateListener.onCreatePlayer(playerItem, playerType);
        } else {
            clickPlay();
        }
    }

    /**
     * Rebuilds the player for the current item with another type; does nothing when no item is
     * set.
     */
    public void playItemWithType(int type) {
        if (playerItem == null) {
            return;
        }
        createPlayer(playerItem, type);
    }

    /**
     * True for states 2, 3 and 4 and for any other value that is not 0, 1 or -1.
     */
    public boolean isInPlaybackState() {
        return isPlayerActive();
    }

    /**
     * 取到播放地址后开始播放；正在准备（上一个地址出错未结束）时直接用新地址准备，正在播放时不动
     */
    public void startPlay() {
        // Trace: from 1 the new URL is prepared straight away; from 2 nothing happens; from 3
        // clickPlay resumes; from 0, 4 or -1 clickPlay prepares.
        if (playerState == 1) {
            preparedMedia();
        } else if (playerState != 2) {
            clickPlay();
        }
    }

    /**
     * 出错提示上的重试
     */
    public void onButtonClick() {
        // Goes through requestPlay, so a listener can fetch a new address before playback is
        // attempted again.
        requestPlay();
    }

    public void requestPlay() {
        if (playerStateListener != null) {
            playerStateListener.onRequestPlay();
        } else {
            clickPlay();
        }
    }

    public PlayerItem getPlayerItem() {
        return playerItem;
    }


    public void setCompleteStatus(boolean isReset) {
        this.completeStatus = isReset;
    }

    /**
     * Example: after seekTo(60000), position 63000 gives 3000, which is under 5000, so true;
     * position 66000 gives 6000, so false.
     */
    public boolean getCompleteStatus() {
        // 完成状态有效且距离上次跳转位置不足5s
        return this.completeStatus && getPosition() - tempPosition < 5000;
    }

    public int getTempPostion() {
        return tempPosition;
    }

    public void setTempPostion(int tempPosition) {
        this.tempPosition = tempPosition;
    }

    public void setPlayerItem(PlayerItem playerItem) {
        this.playerItem = playerItem;
    }

    /**
     * 注册或注销音频焦点监听、媒体按键广播、屏幕方向监听、电话状态监听
     */
    private void setupManagers(boolean isSetup) {
        // Runs on every play, resumes included, so focus is requested and listeners are registered
        // again each time.
        if (isSetup) {
            // 音频焦点设置 处理播放过程中的各种情况如电话、音乐播放等其他音频焦点抢占情况
            audioFocusManager = AudioFocusManager.getInstance(getContext());
            audioFocusManager.requestAudioFocus(this);
            audioManager = audioFocusManager.getAudioManager();
            // The media button receiver component is enabled through PackageManager first and then
            // registered with AudioManager; DONT_KILL_APP keeps the running process alive while
            // the setting changes.
            receiverComponent = new ComponentName(getContext().getPackageName(), NotificationStatusBarReceiver.class.getName());
            // 启用并注册媒体按键接收器
            getContext().getPackageManager().setComponentEnabledSetting(receiverComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            audioManager.registerMediaButtonEventReceiver(receiverComponent);

            //实例化传感器管理器
            orientationSensorManager = OrientationSensorManager.getInstance(getContext());
            orientationSensorManager.registerListener(this);
            LogUtil.warn("BasePlayerController", "looper" + Looper.myLooper());
            // Phone state handling is set up only on a thread that has a Looper; on other threads
            // incoming calls do not pause playback through this path.
            if (Looper.myLooper() != null) {
                phoneStateManager = PhoneStateManager.getInstance(getContext());
                phoneStateManager.registerCallback(this);
            }

        } else {
            // Each manager is released only if an earlier play created it, so a release before any
            // play is harmless here.
            if (audioFocusManager != null) {
                audioFocusManager.release();
            }
            if (orientationSensorManager != null) {
                orientationSensorManager.unregisterListener();
            }
            if (phoneStateManager != null) {
                phoneStateManager.unregister();
            }
        }
    }

    /**
     * 初始化媒体资源
     */
    public void preparedMedia() {
        // With no item or player this does nothing, and the state stays unchanged.
        if (playerItem != null && basePlayer != null) {
            String playUrl = playerItem.getPlayUrl();
            LogUtil.debug("BasePlayerController", "preparedMedia playUrl: " + playUrl);
            setPlayerState(1, windowMode); // 准备中（先于 prepare：播放器在其中报的错 -1 不被覆盖）
            // 播放器初始化必须在调用播放操作之前调用: setDataSource、prepare
            basePlayer.prepare(playUrl, null);
            // Player type 1 and the configured audio type take getAudioSpeed, which subclasses can
            // override; all others take the default speed from settings. setSpeed also tells the
            // listener.
            if (basePlayer.getPlayerType() == 1 || basePlayer.getPlayerType() == PlayerSettings.getInstance().getAudioPlayerType()) {
                setSpeed(getAudioSpeed());
            } else {
                setSpeed(PlayerSettings.getInstance().getDefaultSpeed());
            }
        }
    }


    public void play() {
        // The first and last flags are refreshed before starting, so listeners called from play
        // see current values.
        if (playerListManager != null) {
            atFirstItem = playerListManager.isFirstItem(playerItem);
            atLastItem = playerListManager.isLastItem(playerItem);
        }
        // Without a player the state stays the same, but the managers are still registered and
        // onPlay receives position 0, duration 0 and speed 1.0.
        if (basePlayer != null) {
            LogUtil.debug("BasePlayerController", "play");
            basePlayer.start();
            setPlayerState(2, windowMode); // 播放中
        }
        // 注册音频焦点、媒体按键、屏幕方向、电话状态监听（状态已是播放中：注册时送来的空闲通话状态不会再次调用 play）
        setupManagers(true);
        if (playerStateListener != null) {
            playerStateListener.onPlay(getPosition(), getDuration(), getSpeed());
        }
    }


    /**
     * manualPause is left alone here; only clickPlay marks a pause as manual. Without a player the
     * listener is still told onPause.
     */
    public void pause() {
        if (basePlayer != null) {
            LogUtil.debug("BasePlayerController", "pause");
            basePlayer.pause();
            setPlayerState(3, windowMode); // 已暂停
        }
        if (playerStateListener != null) {
            playerStateListener.onPause();
        }
    }

    /**
     * 响应返回键，由子类实现
     */
    protected void onBackPressed() {
    }

    /**
     * Stops the player only; playerState does not change and no listener is told.
     */
    public void stop() {
        LogUtil.debug("BasePlayerController", "stop");
        if (basePlayer != null) {
            basePlayer.stop();
        }
    }

    /**
     * Ignored unless the player is active. Example: completed (4), seekTo(10000) sets tempPosition
     * to 10000, then play moves the state to 2.
     */
    public void seekTo(int position) {
        if (isPlayerActive() && basePlayer != null) {
            basePlayer.seekTo(position);
            tempPosition = position;
            onPlayerFocus(true);
            if (playerState == 3 || playerState == 4) { // 暂停或播放完成
                play();
            }
        }
    }

    /**
     * Hook called on each accepted seek; empty here.
     */
    public void onPlayerFocus(boolean focus) {

    }

    protected boolean isPlayerActive() {
        // 非空闲、非准备中、非出错
        return ((playerState != 0)
                & (playerState != 1)
                & (playerState != -1));
    }


    /**
     * The order is player release, then the state set to 0 (which notifies the listener if it
     * changed), manager teardown, reset of counters and flags, playlist cleared, factory release,
     * and last the network receiver. Nulling the receiver keeps a second release from
     * unregistering it twice.
     */
    public void release() {
        LogUtil.debug("BasePlayerController", "release");
        if (basePlayer != null) {
            basePlayer.release();
        }
        setPlayerState(0, windowMode);
        setupManagers(false);
        bufferedBytes = 0;
        setShowLastRecord(false);

        if (playerListManager != null) {
            playerListManager.clearPlayList();
        }

        if (mediaPlayerFactory != null) {
            mediaPlayerFactory.release();
        }

        if (null != netWorkStateReceiver) {
            AppContext.getContext().unregisterReceiver(netWorkStateReceiver);
            netWorkStateReceiver = null;
        }
    }

    /**
     * 静音播放
     */
    public boolean setMute(boolean isOpenMute) {
        // The volume is 0 or 1 on both channels; the result is the player's own return value, or
        // false when there is no player.
        if (basePlayer == null) {
            LogUtil.warn("BasePlayerController", "setMute mBasePlayer is null, return !");
            return false;
        }
        int volume = isOpenMute ? 0 : 1;
        LogUtil.debug("BasePlayerController", "setMute isMute: " + volume);
        return basePlayer.setVolume(volume, volume);
    }


    @Override
    public void onBufferingUpdate(MediaPlayer2 mp, float percent) {
    }


    /**
     * completeStatus and tempPosition are reset so the completion check starts fresh for this
     * source.
     */
    @Override
    public void onPrepared(MediaPlayer2 mp) {
        LogUtil.debug("BasePlayerController", "onPrepared");
        completeStatus = true;
        tempPosition = 0;
        // A resume seek is made only when the player reports a positive duration; getLastPosition
        // needs both item and player, which this check ensures.
        if (playerItem != null && basePlayer != null && basePlayer.getDuration() > 0) {
            // seek to last position
            basePlayer.seekTo(getLastPosition());
        }

        // The listener's onPrepared runs while the state is still 1; play then moves it to 2.
        if (playerStateListener != null) {
            playerStateListener.onPrepared();
        }
        play();

        if (basePlayer != null) {
            LogUtil.debug("BasePlayerController", "onPrepared getCurrentPosition position: " + basePlayer.getPosition() + ",duration: " + basePlayer.getDuration());
        }
    }

    /**
     * A completion counts only when completeStatus holds and the position is under 5000 ms past
     * tempPosition. Example: seekTo(595000), then a completion at 598000 gives 3000, so the state
     * goes to 4 and auto-next may run. Otherwise the callback is passed to onError with fixed
     * codes, and the state becomes -1.
     */
    @Override
    public void onCompletion(MediaPlayer2 mp) {
        LogUtil.debug("BasePlayerController", "onCompletion");
        int duration = getDuration();
        int position = getPosition();
        LogUtil.debug("BasePlayerController", position + "...." + tempPosition + "....." + completeStatus);
        if (completeStatus && position - tempPosition < 5000) {
            LogUtil.debug("BasePlayerController", "onCompletion: duration-->" + duration + " position-->" + position);
            setPlayerState(4, windowMode); // 播放完成
            if (PlayerSettings.getInstance().isAutoPlayNext()) {
                playNextMediaFile();
            }
        } else {
            // 若播放未完成就执行了，则会默认为播放出错，所以重置监听的Player状态
            onError(mp, 5001, 5051);
        }
    }

    /**
     * completeStatus is set to true only after the listener has seen the new position and speed.
     */
    @Override
    public void onSeekComplete(MediaPlayer2 mp) {
        LogUtil.debug("BasePlayerController", "onSeekComplete");
        if (playerStateListener != null) {
            playerStateListener.onSeekComplete(getPosition(), getSpeed());
        }
        completeStatus = true;

    }

    /**
     * Only value 901 changes state: extra times 1024 goes into bufferedBytes, so extra 200 gives
     * 204800. The other cases only log.
     */
    @Override
    public void onInfo(MediaPlayer2 mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                LogUtil.debug("BasePlayerController", "onInfo MEDIA_INFO_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                LogUtil.debug("BasePlayerController", "onInfo MEDIA_INFO_BUFFERING_START buffering: " + extra + "%");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                LogUtil.debug("BasePlayerController", "onInfo MEDIA_INFO_BUFFERING_END");
                break;
            case 901:
                bufferedBytes = 0;
                bufferedBytes = extra * 1024;
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer2 mp, int videoWidth, int videoHeight) {

    }

    /**
     * Once in -1, isPlayerActive is false, so seekTo is ignored until clickPlay prepares the media
     * again.
     */
    @Override
    public void onError(MediaPlayer2 mp, int what, int extra) {
        LogUtil.debug("BasePlayerController", "onError what: " + what + ", extra: " + extra);
        setPlayerState(-1, windowMode); // 出错
        if (playerStateListener != null) {
            playerStateListener.onError(what, extra);
        }
    }

    /**
     * 获取上一次的播放位置
     *
     * @return 上次位置，距离结尾不超过5s时从0播放
     */
    private int getLastPosition() {
        int duration = basePlayer.getDuration();
        int position = playerItem.getLastPosition();
        if (Math.abs(duration - position) <= 5000) {
            position = 0;
        }
        playerItem.setLastPosition(position);
        return position;
    }

    /**
     * Returns 0 when no player exists, as getDuration does; listener callbacks rely on this before
     * creation.
     */
    public int getPosition() {
        return basePlayer == null ? 0 : basePlayer.getPosition();
    }


    public float getSpeed() {
        return basePlayer == null ? 1.0f : basePlayer.getSpeed();
    }


    /**
     * Hook for subclasses; preparedMedia uses it for player type 1 and the audio type.
     */
    protected float getAudioSpeed() {
        // 音频播放速率，默认1.0f
        return 1.0f;
    }

    public void setSpeed(float speed) {
        if (basePlayer == null) {
            LogUtil.warn("BasePlayerController", "setSpeed mBasePlayer is null, return !");
            return;
        }
        LogUtil.debug("BasePlayerController", "setSpeed speed: " + speed);
        basePlayer.setSpeed(speed);
        if (playerStateListener != null) {
            playerStateListener.onSpeedChanged(getPosition(), speed);
        }
    }

    public int getDuration() {
        return basePlayer == null ? 0 : basePlayer.getDuration();
    }

    /**
     * State 1 has no case, so clicks while preparing are ignored.
     */
    public void clickPlay() {
        LogUtil.debug("BasePlayerController", "clickPlay playerState: " + playerState);
        manualPause = false;
        switch (playerState) {
            case 0: // 空闲
                if (!isLiveItem()) {
                    // && binds tighter than ||, so interceptPrepare is asked when there is no
                    // player or when the type is neither the intercept type nor 3. interceptPlay
                    // is asked for those two types. Live items skip both hooks.
                    if (basePlayer == null || basePlayer.getPlayerType() != PlayerSettings.getInstance().getInterceptPlayerType()
                            && basePlayer.getPlayerType() != 3) {
                        if (interceptPrepare()) {
                            return;
                        }

                    } else {
                        if (interceptPlay()) {
                            return;
                        }
                    }
                }
                preparedMedia();
                break;
            case -1: // 播放出错，重新设置媒体进行播放
            case 4: // 播放完成，重新播放
                preparedMedia();
                break;
            case 3: // 已暂停
                play();
                break;
            case 2: // 播放中
                pause();
                // Marked manual after pausing, so autoPlayOnFocus and audio focus gain will not
                // resume it.
                manualPause = true;
                break;
        }
    }

    /**
     * Subclass veto before an idle prepare; returning true leaves the state at 0.
     */
    public boolean interceptPrepare() {
        return false;
    }

    /**
     * Subclass veto for the intercept player types; returning true leaves the state at 0.
     */
    public boolean interceptPlay() {
        return false;
    }

    /**
     * 播放下一个
     */
    public void playNextMediaFile() {
        // 防止快速重复点击
        if (ClickDebounce.isFastClick(500)) {
            return;
        }
        // Needs a list with at least two items; at the last item nothing happens, so there is no
        // wrap-around.
        if (playerListManager == null || playerListManager.getPlayList() == null || playerListManager.getPlayList().size() <= 1) {
            return;
        }
        if (playerListManager == null) {
            LogUtil.warn("BasePlayerController", "playNextMediaFile mPlayerListManager is null,return!");
            return;
        }
        if (playerListManager.isLastItem(playerItem)) {
            return;
        }
        playerItem = playerListManager.findNextItem(playerItem, 2);
        if (playerItem != null) {
            if (playerStateListener != null) {
                playerStateListener.onPlayNext();
            }
            // createPlayer resets the state and builds a new player for the next item; the first
            // and last flags are updated after that.
            createPlayer(playerItem, playerType);
            LogUtil.debug("BasePlayerController", "playNextMediaFile mPlayerItem: " + playerItem);
            atFirstItem = playerListManager.isFirstItem(playerItem);
            atLastItem = playerListManager.isLastItem(playerItem);
        }

    }

    /**
     * 获取下一个播放项
     */
    public PlayerItem getNextMediaFile() {
        // Same list gate as playNextMediaFile, but with no debounce and no last-item check;
        // playback and the current item do not change.
        if (playerListManager == null || playerListManager.getPlayList() == null || playerListManager.getPlayList().size() <= 1) {
            return null;
        }
        if (playerListManager == null) {
            LogUtil.warn("BasePlayerController", "playNextMediaFile mPlayerListManager is null,return!");
            return null;
        }
        return playerListManager.findNextItem(playerItem, 2);
    }

    /**
     * 播放上一个
     */
    public void playPreMediaFile() {
        // Mirrors playNextMediaFile: 500 ms debounce, list of two or more items, and no step back
        // from the first item.
        if (ClickDebounce.isFastClick(500)) {
            return;
        }
        if (playerListManager == null || playerListManager.getPlayList() == null || playerListManager.getPlayList().size() <= 1) {
            return;
        }
        if (playerListManager == null) {
            LogUtil.warn("BasePlayerController", "playPreMediaFile mPlayerListManager is null,return!");
            return;
        }
        if (playerListManager.isFirstItem(playerItem)) {
            return;
        }
        playerItem = playerListManager.findPreviousItem(playerItem, 2);
        if (playerItem != null) {
            if (playerStateListener != null) {
                playerStateListener.onPlayPrevious();
            }
            createPlayer(playerItem, playerType);
            LogUtil.debug("BasePlayerController", "playPreMediaFile mPlayerItem: " + playerItem);
            atFirstItem = playerListManager.isFirstItem(playerItem);
            atLastItem = playerListManager.isLastItem(playerItem);
        }
    }

    /**
     * Reads the current item each time, while isLive returns the value captured at the last
     * createPlayer; the two can differ after setPlayerItem.
     */
    protected boolean isLiveItem() { // 是否是直播模式
        return playerItem != null && playerItem.isLive();
    }

    /**
     * 更新播放状态和窗口模式，变化时通知监听
     *
     * @param state      播放状态
     * @param windowMode 窗口模式（10 普通窗口，11 全屏）
     */
    protected void setPlayerState(int state, int windowMode) {
        // The listener is told only about real changes. Repeating the same state does not notify
        // it again, and since callers here pass windowMode back, the window-mode callback does
        // not fire from these calls.
        int oldState = playerState;
        int oldWindowMode = this.windowMode;
        playerState = state;
        this.windowMode = windowMode;

        if (playerStateListener != null) {
            if (oldState != state) {
                playerStateListener.onPlayerStateChanged(state);
            }
            if (oldWindowMode != windowMode) {
                playerStateListener.onWindowModeChanged(windowMode);
            }
        }
    }

    /**
     * Resumes only from paused (3) and only if the pause was not manual, so pauses from calls or
     * focus loss resume here.
     */
    protected void autoPlayOnFocus(boolean hasWindowFocus) { // 界面切换重新播放
        LogUtil.debug("BasePlayerController", "autoPlayByBack onWindowFocusChanged: " + hasWindowFocus
                + ",playerState: " + playerState + ",isManualPause: " + manualPause);
        if (hasWindowFocus && !manualPause && 3 == playerState) { // 切换回来自动播放
            play();
        }

        if (hasWindowFocus && this instanceof BaseVideoPlayerViewController) {
            ActivityUtil.updateWindowFocus(getContext(), true);
        }
    }

    @Override
    public void onPhoneStateChanged(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: // 空闲，恢复播放
                autoPlayOnFocus(true);
                break;
            case TelephonyManager.CALL_STATE_RINGING: // 来电响铃
            case TelephonyManager.CALL_STATE_OFFHOOK: // 通话中
                pause();
                break;
            default:
                break;
        }
    }


    /**
     * All four play and pause keys toggle through clickPlay, so KEYCODE_MEDIA_PLAY while playing
     * pauses. Only back returns true; other keys still propagate.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 响应蓝牙播放控制
        LogUtil.debug("BasePlayerController", "onKeyDown: " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: // 播放暂停
            case KeyEvent.KEYCODE_HEADSETHOOK:  // 耳机播放暂停
            case KeyEvent.KEYCODE_MEDIA_PLAY: // 播放
            case KeyEvent.KEYCODE_MEDIA_PAUSE: // 暂停
                clickPlay();
                break;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                playNextMediaFile();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                playPreMediaFile();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Only permanent loss pauses; transient loss values reach the default case and are ignored.
     * Gain calls play from any state unless the last pause was manual.
     */
    @Override
    public void onFocusChanged(int focusChange) {
        LogUtil.debug("BasePlayerController", "onAudioFocusChange: " + focusChange);
        switch (focusChange) { // 音频焦点处理
            //播放过程中失去了焦点
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (!manualPause) { // 手动暂停不自动播放
                    play();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshed in play and after playlist navigation; true until then.
     */
    public boolean isAtFirstItem() {
        return atFirstItem;
    }

    public boolean isAtLastItem() {
        return atLastItem;
    }

    @Override
    public void onOrientationChanged(int orientation) {

    }

    /**
     * audioManager is set only once play has run setupManagers, so before that this returns 0,
     * getMaxVolume returns 100 and setVolume does nothing.
     */
    public int getStreamVolume(int streamMusic) {
        return audioManager == null ? 0 : audioManager.getStreamVolume(streamMusic);
    }

    public int getMaxVolume(int streamMusic) {
        return audioManager == null ? 100 : audioManager.getStreamMaxVolume(streamMusic);
    }

    public void setVolume(int streamMusic, int index, int flag) {
        if (audioManager == null) {
            return;
        }
        audioManager.setStreamVolume(streamMusic, index, flag);
    }

    public int getPlayStatus() {
        return playerState;
    }

    /**
     * Asks the player itself rather than playerState, so it can differ from getPlayStatus() == 2.
     */
    public boolean isPlaying() {
        return basePlayer != null && basePlayer.isPlaying();
    }

    public boolean isLive() {
        return isLive;
    }

}
