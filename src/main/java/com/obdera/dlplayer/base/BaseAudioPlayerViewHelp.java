/*
 * Abstract audio player view. It inflates a subclass layout plus an optional child layout, and
 * wires play/pause, previous, next, speed and the seek bar, forwarding every action to the
 * AudioManager2 singleton. State from the service arrives through onPlayStart,
 * onPlayerStateChanged, onPlayStateChanged and onBufferingUpdate. While the state is 2, these
 * drive a one-second progress ticker on the main thread, and they leave hooks for subclasses. A
 * mobile-data prompt can hold back play or prepare until the user confirms. release stops the
 * ticker and closes the prompt and the guide.
 */
package com.obdera.dlplayer.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.audio.AudioManager2;
import com.obdera.dlplayer.util.ActivityUtil;
import com.obdera.dlplayer.util.TimeUtil;

/**
 * 音频播放界面：播放/暂停、上一个/下一个、进度条、倍速；播放服务的状态经 PlayerCallbackStub 回到这里。
 * 操作都经 AudioManager2 交给播放服务。
 */
public abstract class BaseAudioPlayerViewHelp extends FrameLayout implements View.OnClickListener {

    /**
     * The current setting is matched by exact float equality, so a stored speed not in this list
     * leaves no item checked in the dialog.
     */
    private static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    protected int viewState;
    protected TextView speedTextView;
    protected ImageView playPauseButton, coverImageView;
    protected View prevButton, nextButton, guideAnchorView;
    protected SeekBar progressView;
    protected AlertDialog speedDialog;
    private TextView currentTimeView, totalTimeView;
    private AlertDialog netDialog;
    /**
     * True while the user drags the seek bar. updateProgress skips its writes during a drag so the
     * thumb does not jump back to the playing position.
     */
    private boolean tracking;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself every second. updateViewState removes it before posting, so at most one
     * chain runs.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 1000);
        }
    };

    public BaseAudioPlayerViewHelp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot false and then added, so the layout root becomes a direct
        // child of this FrameLayout.
        View content = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
        addView(content);
        ViewGroup children = content.findViewById(R.id.dlplayer_audio_children);
        // A subclass returning 0 from getChildrenLayoutId, or a layout without the children
        // container, gets no bottom area.
        if (children != null && getChildrenLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getChildrenLayoutId(), children, true);
        }
        speedTextView = findViewById(R.id.dlplayer_audio_speed);
        playPauseButton = findViewById(R.id.dlplayer_audio_play);
        coverImageView = findViewById(R.id.dlplayer_audio_cover);
        prevButton = findViewById(R.id.dlplayer_audio_pre);
        nextButton = findViewById(R.id.dlplayer_audio_next);
        progressView = findViewById(R.id.dlplayer_audio_progress);
        currentTimeView = findViewById(R.id.dlplayer_audio_current_time);
        totalTimeView = findViewById(R.id.dlplayer_audio_total_time);
        // The first-run guide is anchored to the speed label unless a subclass replaces
        // guideAnchorView.
        guideAnchorView = speedTextView;
        setClick(playPauseButton, prevButton, nextButton, speedTextView);
        if (progressView != null) {
            progressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Only user drags reach the seek hook. The step is the target minus the
                        // current position: dragging to 90000 while at 60000 passes +30000, along
                        // with the bar max.
                        showSeekDialog(progress, progress - AudioManager2.getInstance().getPosition(), seekBar.getMax());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    tracking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    tracking = false;
                    dismissSeekDialog();
                    // The seek is sent once, on release, rather than on every drag step.
                    AudioManager2.getInstance().seekTo(seekBar.getProgress());
                }
            });
        }
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initializers and constructor body.
        onViewReady();
    }

    protected abstract int getLayoutId();

    /**
     * 底部区域的布局，放进 dlplayer_audio_children
     */
    public int getChildrenLayoutId() {
        return 0;
    }

    /**
     * 控件都已找到；第一次打开时显示操作引导
     */
    public void onViewReady() {
        PlayerSettings settings = PlayerSettings.getInstance();
        if (settings.isVideoShowGuide() && !settings.isVideoGuideShown() && guideAnchorView != null) {
            // The flag is set before posting, so the guide is offered once only. If the anchor has
            // no window by the time the runnable runs, the guide is skipped for good.
            settings.setVideoGuideShown(true);
            post(new Runnable() {
                @Override
                public void run() {
                    if (guideAnchorView.getWindowToken() != null) {
                        showGuide();
                    }
                }
            });
        }
    }

    protected void setClick(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click first closes the guide.
        dismissGuide();
        if (v == playPauseButton) {
            // When not playing, interceptPrepare may show the mobile-data prompt. Starting
            // playback is then left to the prompt's confirm action.
            if (AudioManager2.getInstance().isPlaying()) {
                AudioManager2.getInstance().pause();
            } else if (!interceptPrepare()) {
                AudioManager2.getInstance().play();
            }
        } else if (v == prevButton) {
            AudioManager2.getInstance().playPrevious();
        } else if (v == nextButton) {
            AudioManager2.getInstance().playNext();
        } else if (v == speedTextView) {
            showSpeedDialog();
        }
    }

    private void showSpeedDialog() {
        String[] labels = new String[SPEEDS.length];
        // -1 leaves no choice selected when the current speed is not in SPEEDS.
        int checked = -1;
        float current = PlayerSettings.getInstance().getAudioSpeed();
        for (int i = 0; i < SPEEDS.length; i++) {
            // Labels come from float-to-string concatenation, for example 1.25X or 1.0X.
            labels[i] = SPEEDS[i] + "X";
            if (SPEEDS[i] == current) {
                checked = i;
            }
        }
        speedDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        float speed = SPEEDS[which];
                        // Saved in settings and sent to the service together, so the stored speed
                        // and the playing item stay in step.
                        PlayerSettings.getInstance().setAudioSpeed(speed);
                        AudioManager2.getInstance().setSpeed(speed);
                        if (speedTextView != null) {
                            speedTextView.setText(String.format(getResources().getString(R.string.dlplayer_audio_tab_speed), speed));
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        speedDialog.show();
    }

    /**
     * 服务通知状态变化：state 1 加载中、2 播放中、3 暂停、4 完成、0 空闲、-1 出错
     */
    protected void updateViewState(int state, int screenMode) {
        viewState = state;
        // State 2 restarts the ticker (remove, then post, so only one chain exists). Any other
        // state stops it and writes one final progress snapshot.
        if (state == 2) {
            handler.removeCallbacks(progressTicker);
            handler.post(progressTicker);
        } else {
            handler.removeCallbacks(progressTicker);
            updateProgress();
        }
        onStateChanged(state, screenMode);
    }

    protected abstract void onStateChanged(int state, int screenMode);

    private void updateProgress() {
        // Skipped while dragging so the user's thumb position is not overwritten.
        if (progressView == null || tracking) {
            return;
        }
        int duration = AudioManager2.getInstance().getDuration();
        int position = AudioManager2.getInstance().getPosition();
        // The max is reset on every tick, so a changed duration is picked up. Times are in
        // milliseconds and shown in whole seconds: 95500 ms is passed to TimeUtil as 95.
        progressView.setMax(duration);
        progressView.setProgress(position);
        if (currentTimeView != null) {
            currentTimeView.setText(TimeUtil.formatTime(position / 1000));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(TimeUtil.formatTime(duration / 1000));
        }
    }

    public void onPlayingChanged(boolean playing) {
    }

    protected void changePlayingState(boolean playing) {
        if (playPauseButton != null) {
            playPauseButton.setSelected(playing);
        }
    }

    protected void onPlayComplete() {
        handler.removeCallbacks(progressTicker);
        if (progressView != null) {
            // The ticker has already stopped, so the bar is pinned to its max instead of staying
            // at the last polled position.
            progressView.setProgress(progressView.getMax());
        }
    }

    // 以下由 PlayerCallbackStub 调用

    public void onPlayStart() {
        // A new start is shown as state 1 (loading) in screen mode 10.
        updateViewState(1, 10);
    }

    public void onPlayerStateChanged(int state, int screenMode) {
        updateViewState(state, screenMode);
    }

    public void onPlayStateChanged(boolean playState) {
        onPlayingChanged(playState);
    }

    /**
     * 服务准备播放前询问：移动网络下且不允许非 Wi-Fi 播放时拦下
     */
    public boolean shouldInterceptPrepare() {
        return interceptPrepare();
    }

    /**
     * 缓冲百分比
     */
    public void onBufferingUpdate(float percent) {
        if (progressView != null) {
            // percent is taken as a share of 100 of the bar's max: 40 on a max of 200000 gives a
            // secondary progress of 80000.
            progressView.setSecondaryProgress((int) (progressView.getMax() * percent / 100));
        }
    }

    public void onMessage(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public float getAudioSpeed() {
        return PlayerSettings.getInstance().getAudioSpeed();
    }

    /**
     * 移动网络且不允许非 Wi-Fi 播放：提示用户，确认后允许并继续播放
     */
    public boolean interceptPrepare() {
        // A null result means nothing was held back, so playback may go on. Otherwise the returned
        // dialog is kept so onNetworkAvailable and release can dismiss it.
        AlertDialog asked = ActivityUtil.askOnMobileData(getContext(), netDialog, new Runnable() {
            @Override
            public void run() {
                // 暂停的接着播；还没准备好的（服务在准备前问的）先准备，准备好后自动播放
                if (viewState == 3) {
                    AudioManager2.getInstance().play();
                } else {
                    AudioManager2.getInstance().prepare();
                }
            }
        });
        if (asked == null) {
            return false;
        }
        netDialog = asked;
        return true;
    }

    public void onNetworkAvailable() {
        // Used both when the network changes and from release to close a prompt that is still
        // open.
        if (netDialog != null && netDialog.isShowing()) {
            netDialog.dismiss();
        }
    }

    /**
     * This hook and the ones below return false by default; subclasses that draw seek, brightness
     * or volume overlays override them.
     */
    protected boolean showSeekDialog(int seek, int step, int time) {
        return false;
    }

    protected boolean dismissSeekDialog() {
        return false;
    }

    protected boolean showBrightnessDialog(int brightness, int orientation) {
        return false;
    }

    protected boolean dismissBrightnessDialog() {
        return false;
    }

    protected boolean showVolumeDialog(int count, int step) {
        return false;
    }

    protected boolean dismissVolumeDialog() {
        return false;
    }

    protected void showGuide() {
    }

    protected void dismissGuide() {
    }

    public void release() {
        // Drops any pending progress tick, so the ticker stops touching the views.
        handler.removeCallbacksAndMessages(null);
        onNetworkAvailable();
        dismissGuide();
    }
}
