/*
 * Abstract video player view built on BaseVideoPlayerViewController. It inflates a subclass
 * layout, binds the standard controls, and turns clicks, seek-bar drags and touch gestures into
 * controller calls such as seekTo, clickPlay, switchWindowMode and playNextMediaFile. Every state
 * change passes through setPlayerState, which records currentState and screenMode, calls the
 * subclass hooks in a fixed order and toggles the buffering view. In state 2 it also starts a
 * one-second progress refresh and a five-second auto-hide of the controls on a main-thread
 * handler. Gestures are handled only in full screen (mode 11) or when tinyGesture is set, and
 * never while locked.
 */
package com.obdera.dlplayer.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.video.BaseVideoTopBar;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.domain.PlayerViewShow;
import com.obdera.dlplayer.util.ActivityUtil;
import com.obdera.dlplayer.util.PlayerListManager;
import com.obdera.dlplayer.util.TimeUtil;
import com.obdera.dlplayer.util.TouchGestureHandler;
import com.obdera.player.playback.MediaPlayer2;
import com.obdera.player.view.RenderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频播放器界面：布局、控制栏、手势、进度刷新；子类给出布局和各个钩子。
 * 屏幕模式 10 竖屏小窗，11 全屏。
 */
public abstract class BaseVideoPlayerViewHelp extends BaseVideoPlayerViewController implements View.OnClickListener,
        TouchGestureHandler.GestureListener {

    /**
     * 错误/重试按钮的点击
     */
    public interface OnButtonClickListener {
        void onClick();
    }

    /**
     * 截图与切换音频的回调
     */
    public interface ViewCallback {
        void onCapture(Bitmap bitmap);

        void onSwitch();
    }

    /**
     * Handler message codes: one for the progress refresh, one for the control auto-hide.
     */
    private static final int MSG_PROGRESS = 1001;
    private static final int MSG_HIDE_CONTROLS = 2001;

    /**
     * Views that showOnly hides unless they are named. The list starts empty, so only views a
     * subclass adds are affected.
     */
    protected List<View> allViews = new ArrayList<>();
    protected View contentView, titleView, lastRecordView, playEndView, bufferView, speedView, replayView, stateView,
            topControlView, bottomControlView;
    public View chapterView;
    protected ImageView lockButton, playButton, fullscreenButton, nextButton;
    protected TextView itemTitle, lastRecordTime, playSoonText;
    private SeekBar progressBar;
    private TextView currentTimeView, totalTimeView, errorView;
    private View captureView, audioView;

    /**
     * Starts in 10, the portrait small-window mode; 11 is full screen.
     */
    protected int screenMode = 10;
    protected int countDown;
    protected int position;
    /**
     * Copy of the last state passed to setPlayerState.
     */
    public int currentState;
    protected boolean locked, hideFullscreen, showEnd, playSoonPending;
    protected boolean seekable = true;
    protected int seekDuration;
    protected boolean autoPlay = true;
    private boolean tinyGesture;

    protected RenderView renderer;
    protected ViewCallback playerCallback;
    protected PlayerListManager playlistManager = PlayerListManager.getInstance();
    protected PlayerSettings settings = PlayerSettings.getInstance();
    protected PlayerViewShow viewConfig = new PlayerViewShow();
    protected PlayerItem currentItem;
    protected BaseVideoTopBar topBar;
    private OnButtonClickListener buttonClickListener;
    private AlertDialog netDialog;
    private TouchGestureHandler gestureHandler;
    private int gestureStartPosition, gestureStartVolume;
    private float gestureStartBrightness;

    /**
     * Both messages act only while playerState is 2. The progress message reschedules itself every
     * second and stops once playback leaves state 2. The hide message does nothing if playback has
     * paused by the time it fires.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                updateProgressViews();
                if (playerState == 2) {
                    sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
                }
            } else if (msg.what == MSG_HIDE_CONTROLS) {
                if (playerState == 2) {
                    hideAllControls(playerState, 0);
                }
            }
        }
    };

    public BaseVideoPlayerViewHelp(Context context) {
        this(context, null);
    }

    public BaseVideoPlayerViewHelp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before bindViews, which looks up every control inside contentView. The
     * gesture handler reports back to this view.
     */
    public BaseVideoPlayerViewHelp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
        bindViews(context);
        gestureHandler = new TouchGestureHandler(this);
    }

    protected abstract int getLayoutId();

    protected void initLayout(Context context) {
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
        addView(contentView);
    }

    protected void bindViews(Context context) {
        titleView = contentView.findViewById(R.id.dlplayer_video_title);
        lastRecordView = contentView.findViewById(R.id.dlplayer_video_last_record);
        itemTitle = contentView.findViewById(R.id.dlplayer_video_last_record_title);
        lastRecordTime = contentView.findViewById(R.id.dlplayer_video_last_record_time);
        playEndView = contentView.findViewById(R.id.dlplayer_video_play_end_view);
        bufferView = contentView.findViewById(R.id.dlplayer_video_buffer);
        speedView = contentView.findViewById(R.id.dlplayer_video_speed);
        replayView = contentView.findViewById(R.id.dlplayer_video_replay);
        stateView = contentView.findViewById(R.id.dlplayer_video_state);
        topControlView = contentView.findViewById(R.id.dlplayer_video_top_layout);
        bottomControlView = contentView.findViewById(R.id.dlplayer_video_bottom_layout);
        lockButton = contentView.findViewById(R.id.dlplayer_video_lock);
        playButton = contentView.findViewById(R.id.dlplayer_video_play);
        fullscreenButton = contentView.findViewById(R.id.dlplayer_video_fullscreen);
        nextButton = contentView.findViewById(R.id.dlplayer_video_next);
        playSoonText = contentView.findViewById(R.id.dlplayer_video_play_soon);
        progressBar = contentView.findViewById(R.id.dlplayer_video_progress);
        currentTimeView = contentView.findViewById(R.id.dlplayer_video_current_time);
        totalTimeView = contentView.findViewById(R.id.dlplayer_video_total_time);
        errorView = contentView.findViewById(R.id.dlplayer_video_error_msg);
        captureView = contentView.findViewById(R.id.dlplayer_video_capture);
        chapterView = contentView.findViewById(R.id.dlplayer_video_top_chapter);
        audioView = contentView.findViewById(R.id.dlplayer_video_audio);
        setClick(playButton, fullscreenButton, nextButton, lockButton, replayView, stateView, errorView, captureView, speedView,
                audioView);
        // While dragging, only the time text follows the thumb; the seek itself is issued once,
        // when the finger lifts.
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && currentTimeView != null) {
                        // Progress is in milliseconds and is shown in whole seconds.
                        currentTimeView.setText(TimeUtil.formatTime(progress / 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seekTo(seekBar.getProgress());
                }
            });
        }
    }

    protected void initControlPanel() {
    }

    protected void initSpeedPopup() {
    }

    /**
     * 倍速按钮：子类打开倍速面板
     */
    protected void onSpeedViewClick(View speedView) {
    }

    public void setPlayerViewShow(PlayerViewShow playerViewConfig) {
        // A null config keeps the current one, including its autoPlay value.
        if (playerViewConfig == null) {
            return;
        }
        viewConfig = playerViewConfig;
        autoPlay = playerViewConfig.isAutoPlay();
        if (nextButton != null) {
            nextButton.setVisibility(playerViewConfig.isShowNext() ? VISIBLE : GONE);
        }
        if (audioView != null) {
            audioView.setVisibility(playerViewConfig.isShowChangeAudio() ? VISIBLE : GONE);
        }
        if (topBar != null) {
            topBar.setConfig(playerViewConfig);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setPlayerCallback(ViewCallback callback) {
        this.playerCallback = callback;
    }

    /**
     * 播放单个条目（本地视频）
     */
    public void setUp(PlayerItem item, int playerType) {
        currentItem = item;
        // The single item is wrapped as a one-element, mutable playlist before the player is
        // created for it.
        setPlayerItemList(new ArrayList<>(Collections.singletonList(item)));
        createPlayer(item, playerType);
    }

    /**
     * 正在播放时换一个地址，不重新取地址
     */
    public void playItem(PlayerItem item) {
        setPlayerItem(item);
        // currentItem follows the controller's item, so getCurrentItem reports what is about to be
        // prepared.
        currentItem = item;
        preparedMedia();
    }

    @Override
    public void createPlayer(PlayerItem item, int model) {
        currentItem = item;
        // The top bar gets the item and its title before the controller creates the player.
        if (topBar != null) {
            topBar.playerItem = item;
            if (topBar.titleView != null && item != null) {
                topBar.titleView.setText(item.getTitle());
            }
        }
        super.createPlayer(item, model);
    }

    public void reset() {
        // Pending progress and auto-hide messages are dropped first, so neither fires after the
        // player is released.
        uiHandler.removeCallbacksAndMessages(null);
        if (basePlayer != null) {
            basePlayer.release();
        }
        // State 0 goes through setPlayerState, so subclass hooks see the reset before onResetState
        // runs.
        setPlayerState(0, windowMode);
        onResetState();
    }

    /**
     * 讲义里点了某一段：跳到该段的开始位置（毫秒）
     */
    public void onPageClick(int position) {
        seekTo(position);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setTinyGesture(boolean tinyGesture) {
        this.tinyGesture = tinyGesture;
    }

    public void setShowLockIv(boolean show) {
        if (lockButton != null) {
            lockButton.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setShowCaptureIv(boolean show) {
        if (captureView != null) {
            captureView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void pausePlayer() {
        pause();
    }

    public void stopPlayer() {
        stop();
        // State 0 is set explicitly after stop, so the hooks and the loading view update.
        setPlayerState(0, windowMode);
    }

    public void setErrorMsg(int resId) {
        setErrorMsg(getResources().getString(resId));
    }

    public void setErrorMsg(String msg) {
        // An error ends loading, so the buffering view is hidden before the message shows.
        setLoadingVisible(false);
        if (errorView != null) {
            errorView.setText(msg);
            errorView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void preparedMedia() {
        // A new preparation clears any earlier error text.
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        super.preparedMedia();
        // 续播提示：准备播放时显示“上次学到”，开始播放后由控制栏替换
        if (isShowLastRecord() && playerState == 1) {
            showLastRecord(playerItem);
        }
    }

    @Override
    public void onPrepared(MediaPlayer2 mp) {
        // seekDuration is captured at prepare time. onPlayerReady then sizes the bar and the
        // total-time text before the controller's own onPrepared runs.
        seekDuration = getDuration();
        onPlayerReady(mp);
        super.onPrepared(mp);
    }

    public void showLastRecord(PlayerItem playerItem) {
    }

    protected void onPlayerReady(MediaPlayer2 mediaPlayer) {
        if (totalTimeView != null) {
            totalTimeView.setText(TimeUtil.formatTime(getDuration() / 1000));
        }
        if (progressBar != null) {
            progressBar.setMax(getDuration());
        }
    }

    @Override
    protected void setPlayerState(int state, int windowMode) {
        // Order is controller state, then the local copies, then onStateChanged,
        // onPlayerStateChanged and onPaperModeChanged, so every hook already sees the new
        // currentState and screenMode.
        super.setPlayerState(state, windowMode);
        currentState = state;
        screenMode = windowMode;
        onStateChanged(state, windowMode);
        onPlayerStateChanged(state, windowMode);
        onPaperModeChanged(state, windowMode);
        if (topBar != null) {
            // While locked, the top bar hides its buttons instead of recomputing their visibility.
            if (locked) {
                topBar.hideButtons();
            } else {
                topBar.updateVisibility();
            }
        }
        // The buffering view shows only in state 1.
        setLoadingVisible(state == 1);
        if (state == 2) {
            // The progress chain is restarted (remove, then send) so repeated state-2 calls do not
            // run parallel chains. The controls hide after 5000 ms unless showToolbar restarts
            // that timer.
            uiHandler.removeMessages(MSG_PROGRESS);
            uiHandler.sendEmptyMessage(MSG_PROGRESS);
            sendDelayedMessage(MSG_HIDE_CONTROLS, 5000);
        }
    }

    private void updateProgressViews() {
        // Caches the polled position in the position field, which subclasses can read.
        position = getPosition();
        if (progressBar != null) {
            progressBar.setMax(getDuration());
            progressBar.setProgress(position);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(TimeUtil.formatTime(position / 1000));
        }
    }

    public boolean onProgressUpdate() {
        return false;
    }

    public boolean onPlayToggled() {
        startPlayback();
        // The default toggle delegates to the controller's clickPlay and reports it as handled.
        return true;
    }

    protected abstract void onStateChanged(int state, int screenMode);

    protected void onPlayerStateChanged(int playerState, int screenMode) {
    }

    protected void onPaperModeChanged(int state, int screenMode) {
    }

    protected void hideAllControls(int state, int timeout) {
    }

    public void setLoadingVisible(boolean visible) {
        if (bufferView != null) {
            bufferView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 移动网络且不允许非 Wi-Fi 播放时拦下播放并提示，确认后允许并继续播放
     */
    @Override
    public boolean interceptPlay() {
        // A null result means play goes on; otherwise the dialog is kept so release can dismiss
        // it.
        AlertDialog asked = ActivityUtil.askOnMobileData(getContext(), netDialog, new Runnable() {
            @Override
            public void run() {
                // 播放中切到移动网络时播放器已停下：从停下处重新准备播放
                if (isPlayerActive()) {
                    // The current position is stored on the item as its last position before the
                    // media is prepared again.
                    playerItem.setLastPosition(getPosition());
                }
                preparedMedia();
            }
        });
        if (asked == null) {
            return false;
        }
        netDialog = asked;
        return true;
    }

    protected boolean showSeekDialog(int progress, int toPosition, int diffMs) {
        return false;
    }

    protected boolean dismissSeekDialog() {
        return false;
    }

    protected boolean showBrightnessDialog(int brightnessPct, int pct) {
        return false;
    }

    protected boolean dismissBrightnessDialog() {
        return false;
    }

    protected boolean showVolumeDialog(int volumePct, int max) {
        return false;
    }

    protected boolean dismissVolumeDialog() {
        return false;
    }

    public void hideNote() {
    }

    public void showNoteIfAllowed() {
    }

    public void showToolbar() {
        // 全屏时锁屏、倍速按钮随控制栏一起显示
        showViews(topControlView, bottomControlView, screenMode == 11 ? lockButton : null, screenMode == 11 ? speedView : null);
        // Each showing restarts the five-second auto-hide, which hides the controls only while
        // playing.
        sendDelayedMessage(MSG_HIDE_CONTROLS, 5000);
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    public void onReleaseView() {
    }

    public void onNoteEnabled() {
    }

    public void onNoteDisabled() {
    }

    public void onResetState() {
    }

    @Override
    public void release() {
        uiHandler.removeCallbacksAndMessages(null);
        if (netDialog != null && netDialog.isShowing()) {
            netDialog.dismiss();
        }
        super.release();
        onReleaseView();
    }

    @Override
    protected void onBackPressed() {
        if (shouldInterceptBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The central play button and the state view both toggle play.
        if (v == playButton || v == stateView) {
            onPlayToggled();
        } else if (v == replayView) {
            // Replay seeks back to 0 instead of recreating the player.
            seekTo(0);
        } else if (v == fullscreenButton) {
            // Going to full screen always requests landscape orientation.
            switchWindowMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
        } else if (v == nextButton) {
            playNextMediaFile();
        } else if (v == lockButton) {
            // The lock is kept in three places (this view, the controller's lockScreen and the
            // persisted settings). onStateChanged then redraws the controls for it.
            locked = !locked;
            lockScreen = locked;
            PlayerSettings.getInstance().setLocked(locked);
            onStateChanged(playerState, screenMode);
        } else if (v == errorView) {
            if (buttonClickListener != null) {
                buttonClickListener.onClick();
            }
        } else if (v == speedView) {
            // the popup opens in step with the player (speed, position, the item's options)
            onProgressUpdate();
            onSpeedViewClick(v);
        } else if (v == audioView) {
            if (playerCallback != null) {
                playerCallback.onSwitch();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When locked, or outside full screen without tinyGesture, touches are consumed and only a
        // finger lift shows the toolbar. Otherwise they go to the gesture handler. Both paths
        // return true, so the event is consumed either way.
        if (locked || (!tinyGesture && screenMode != 11)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showToolbar();
            }
            return true;
        }
        gestureHandler.handleTouch(this, event);
        return true;
    }

    @Override
    public void onGestureStart(int gestureMode) {
        // Start values are taken once per gesture, so progress is applied relative to them rather
        // than accumulated.
        gestureStartPosition = getPosition();
        gestureStartVolume = getStreamVolume(AudioManager.STREAM_MUSIC);
        Activity activity = ActivityUtil.getActivity(getContext());
        float brightness = activity == null ? -1 : activity.getWindow().getAttributes().screenBrightness;
        // A negative window brightness (the system default) or a missing activity makes 0.5 the
        // starting point.
        gestureStartBrightness = brightness < 0 ? 0.5f : brightness;
    }

    @Override
    public void onGestureProgress(int gestureMode, float progress) {
        // Mode 1 seeks by a fraction of the duration. With start 60000, duration 600000 and
        // progress 0.1, the target is 120000, shown as 20 percent with a step of +60000. The
        // target is clamped to 0..duration, and a zero duration shows 0 percent.
        if (gestureMode == 1 && seekable) {
            int duration = getDuration();
            int target = clamp(gestureStartPosition + (int) (progress * duration), duration);
            showSeekDialog(duration == 0 ? 0 : target * 100 / duration, target, target - gestureStartPosition);
        } else if (gestureMode == 2) {
            // Mode 2 clamps brightness to 0.01..1 and writes it to this window only.
            float brightness = Math.max(0.01f, Math.min(1f, gestureStartBrightness + progress));
            Activity activity = ActivityUtil.getActivity(getContext());
            if (activity != null) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = brightness;
                activity.getWindow().setAttributes(lp);
            }
            showBrightnessDialog((int) (brightness * 100), 100);
        } else if (gestureMode == 3) {
            int max = getMaxVolume(AudioManager.STREAM_MUSIC);
            // Mode 3 scales progress by the stream's max volume: start 5, max 15 and progress 0.2
            // give 8, clamped to 0..max.
            int volume = clamp(gestureStartVolume + (int) (progress * max), max);
            setVolume(AudioManager.STREAM_MUSIC, volume, 0);
            showVolumeDialog(volume, max);
        }
    }

    @Override
    public void onGestureEnd(int gestureMode, float progress) {
        // Only the end of a seek gesture actually seeks; during the drag only the overlay changes.
        if (gestureMode == 1 && seekable) {
            int duration = getDuration();
            seekTo(clamp(gestureStartPosition + (int) (progress * duration), duration));
            dismissSeekDialog();
        } else if (gestureMode == 2) {
            dismissBrightnessDialog();
        } else if (gestureMode == 3) {
            dismissVolumeDialog();
        } else if (gestureMode == 4) {
            // Mode 4 toggles play; mode 5 toggles the controls, using the top bar's visibility as
            // the current state.
            onPlayToggled();
        } else if (gestureMode == 5) {
            if (topControlView != null && topControlView.getVisibility() == VISIBLE) {
                hideAllControls(playerState, 0);
            } else {
                showToolbar();
            }
        }
    }

    private static int clamp(int value, int max) {
        // For example, clamp(-300, 1000) is 0 and clamp(1500, 1000) is 1000.
        return Math.max(0, Math.min(max, value));
    }

    protected void updateScreenMode(int state, int mode) {
        screenMode = mode;
        onStateChanged(state, mode);
    }

    protected void showViews(View... views) {
        showOnly(views);
    }

    protected void showOnly(View[] views) {
        // Views passed in are shown; every other view in allViews is hidden. Nulls are skipped in
        // both loops.
        List<View> shown = new ArrayList<>();
        for (View v : views) {
            if (v != null) {
                shown.add(v);
                v.setVisibility(VISIBLE);
            }
        }
        for (View v : allViews) {
            if (v != null && !shown.contains(v)) {
                v.setVisibility(GONE);
            }
        }
    }

    protected void hideControls() {
        if (lockButton != null) {
            lockButton.setVisibility(GONE);
        }
        if (speedView != null) {
            speedView.setVisibility(GONE);
        }
    }

    protected boolean isEndShowing() {
        return playEndView != null && playEndView.getVisibility() == VISIBLE;
    }

    protected boolean isLastItem() {
        return playlistManager.isLastItem(playerItem);
    }

    protected void startPlayback() {
        clickPlay();
    }

    protected void updateLayoutParams() {
        requestLayout();
    }

    protected void setClick(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    protected boolean isFloating() {
        return false;
    }

    protected void sendDelayedMessage(int what, long delayMillis) {
        // A pending message with the same code is dropped first, so the delay restarts instead of
        // stacking.
        uiHandler.removeMessages(what);
        uiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public PlayerItem getCurrentItem() {
        return currentItem;
    }
}
