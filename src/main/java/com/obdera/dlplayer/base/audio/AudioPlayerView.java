/*
 * Audio player screen that mirrors the shared AudioManager2 state in its controls and reacts to
 * the host lifecycle. Each constructor path runs init, which registers this view as the manager's
 * playerView and fills in the saved speed text. Player callbacks (onStateChanged,
 * onPlayingChanged) lead to button and cover updates that are posted to the UI thread. The base
 * class's gesture hooks create the seek, brightness and volume dialogs on first use and reuse them
 * afterwards. As a LifecycleObserver, the view releases all audio on resume and restarts playing
 * audio from the beginning on pause, while release dismisses and drops every dialog and the guide
 * popup.
 */
package com.obdera.dlplayer.base.audio;

import android.content.Context;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.BaseAudioPlayerViewHelp;
import com.obdera.dlplayer.base.video.dialog.BrightnessDialog;
import com.obdera.dlplayer.base.video.dialog.SeekDialog;
import com.obdera.dlplayer.base.video.dialog.VolumeDialog;
import com.obdera.base.common.log.LogUtil;

/**
 * 音频播放器控制器
 */

public class AudioPlayerView extends BaseAudioPlayerViewHelp implements LifecycleObserver {
    /**
     * Seek, brightness and volume dialogs are created on first use and then reused; release sets
     * them back to null, so the next show call builds a fresh one.
     */
    private SeekDialog seekDialog;
    private BrightnessDialog brightnessDialog;
    private VolumeDialog volumeDialog;
    /**
     * Holds the guide popup while it may be showing; dismissGuide and release clear it.
     */
    private PopupWindow guidePopup;

    public AudioPlayerView(Context context) {
        this(context, null);
        init(context);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlplayer_audio_layout;
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        updateSpeedText();
    }

    /**
     * Stores this view in the AudioManager2 singleton, so the manager refers to whichever view was
     * initialised last. The speed label is filled with a formatted string from PlayerSettings and
     * is skipped when speedTextView is null.
     */
    protected void init(Context context) {
        AudioManager2.getInstance().playerView = this;
        updateViewState(0, viewState);
        if (speedTextView != null) {
            speedTextView.setText(String.format(getResources().getString(R.string.dlplayer_audio_tab_speed), PlayerSettings.getInstance().getAudioSpeed()));
        }
    }

    @Override
    protected void onStateChanged(final int state, int screenMode) {
        updateButtons(state, screenMode);
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        changePlayingState(playing);
    }

    public void setPlaying(boolean playWhenReady) {
        changePlayingState(playWhenReady);
    }

    /**
     * Posted to the view's message queue so that image and enabled-state changes run on the UI
     * thread, whatever thread reports the state. State 2 shows the pause button with the playing
     * cover; any other state shows the start button with the paused cover.
     */
    private void updateButtons(final int state, int screenMode) {
        post(new Runnable() {
            @Override
            public void run() {
                if (playPauseButton != null) {
                    playPauseButton.setImageResource(state == 2 ? R.drawable.dlplayer_audio_pause_selector : R.drawable.dlplayer_audio_start_selector);
                }
                if (coverImageView != null) {
                    coverImageView.setImageResource(state == 2 ? R.drawable.dlplayer_audio_cover_start : R.drawable.dlplayer_audio_cover_pause);
                }
                // While the manager reports playing, Previous is disabled and dimmed to half
                // alpha; otherwise it is enabled at full alpha.
                if (prevButton != null) {
                    if (AudioManager2.getInstance().isPlaying()) {
                        prevButton.setEnabled(false);
                        prevButton.setAlpha(0.5f);
                    } else {
                        prevButton.setEnabled(true);
                        prevButton.setAlpha(1f);
                    }
                }
                // While the manager reports the item completed, Next is disabled and dimmed;
                // otherwise it is enabled at full alpha.
                if (nextButton != null) {
                    if (AudioManager2.getInstance().isCompleted()) {
                        nextButton.setEnabled(false);
                        nextButton.setAlpha(0.5f);
                    } else {
                        nextButton.setEnabled(true);
                        nextButton.setAlpha(1f);
                    }
                }
                // For state 4, the completion handler runs when continued play is switched off or
                // when the manager still reports playing. When continued play is on and nothing is
                // playing, it is skipped.
                if (state == 4) {
                    if ((!PlayerSettings.getInstance().isContinuedPlay() || AudioManager2.getInstance().isPlaying())) {
                        onPlayComplete();
                    }
                }


            }
        });
    }

    /**
     * Shows the dialog with the cover and progress views passed in. This method returns true in
     * every case, as do the other show and dismiss hooks below.
     */
    @Override
    protected boolean showSeekDialog(int seek, int step, int time) {
        if (seekDialog == null) {
            seekDialog = new SeekDialog(getContext());
        }
        seekDialog.show(coverImageView, progressView, seek, step, time);
        return true;
    }

    @Override
    protected boolean dismissSeekDialog() {
        if (seekDialog != null) seekDialog.dismiss();
        return true;
    }

    @Override
    protected boolean showBrightnessDialog(int brightness, int orientation) {
        if (brightnessDialog == null) {
            brightnessDialog = new BrightnessDialog(getContext());
        }
        brightnessDialog.show(brightness, orientation);
        return true;
    }

    @Override
    protected boolean dismissBrightnessDialog() {
        if (brightnessDialog != null) brightnessDialog.dismiss();
        return true;
    }

    @Override
    protected boolean showVolumeDialog(int count, int step) {
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(getContext());
        }
        volumeDialog.show(count, step);
        return true;
    }

    @Override
    protected boolean dismissVolumeDialog() {
        if (volumeDialog != null) volumeDialog.dismiss();
        return true;
    }

    /**
     * Colours the configured phrase inside the guide text with the main color and shows the result
     * in a popup below guideAnchorView. For example, guide "tap here to go" with phrase "here"
     * gives start 4 and end 8. When the phrase is absent, indexOf returns -1 and no popup is
     * created.
     */
    @Override
    protected void showGuide() {
        View contentView = View.inflate(getContext(), R.layout.dlplayer_audio_guide_layout, null);
        TextView guideContent = (TextView) contentView.findViewById(R.id.dlplayer_audio_guide_content);
        String guide = getContext().getString(R.string.dlplayer_audio_guide);
        String guideSelect = getContext().getString(R.string.dlplayer_audio_guide_select);
        SpannableStringBuilder builder = new SpannableStringBuilder(guide);
        ForegroundColorSpan redColor = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dlplayer_main_color));
        int start = guide.indexOf(guideSelect);
        int end = guide.indexOf(guideSelect) + guideSelect.length();
        if (start != -1 && end != -1) {
            builder.setSpan(redColor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            guideContent.setText(builder);
            // Each call builds a new popup and overwrites the field, so dismissGuide can only
            // reach the most recent one.
            guidePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            guidePopup.showAsDropDown(guideAnchorView, 0, 0);
        }
    }

    @Override
    protected void dismissGuide() {
        // The reference is cleared only when the popup was showing; a popup closed some other way
        // stays referenced.
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
            guidePopup = null;
        }
    }

    @Override
    public void release() {
        // The base release runs first. Each dialog, including speedDialog from the base class, is
        // then dismissed and nulled, so later show calls rebuild them.
        super.release();
        LogUtil.info("AudioPlayerView", "release");
        if (seekDialog != null) {
            seekDialog.dismiss();
            seekDialog = null;
        }
        if (speedDialog != null) {//播放速度调整
            speedDialog.dismiss();
            speedDialog = null;
        }
        if (brightnessDialog != null) {//音频亮度控制
            brightnessDialog.dismiss();
            brightnessDialog = null;
        }
        if (volumeDialog != null) {//音频声音控制
            volumeDialog.dismiss();
            volumeDialog = null;
        }
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
            guidePopup = null;
        }
    }

    @Override
    public int getChildrenLayoutId() {
        return R.layout.dlplayer_audio_speed;
    }

    /**
     * On resume, the manager is asked to release all audio, and then the speed label is refreshed
     * from PlayerSettings.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        AudioManager2.getInstance().releaseAll();
        updateSpeedText();
    }

    /**
     * The label is updated only when this runs on the main thread. Calls from other threads are
     * ignored rather than posted, so the label keeps its old text until a main-thread call.
     */
    private void updateSpeedText() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (speedTextView != null)
                speedTextView.setText(String.format(getResources().getString(R.string.dlplayer_audio_tab_speed), PlayerSettings.getInstance().getAudioSpeed()));
        }
    }


    /**
     * Only play status 2 (playing) is reset to the start on pause. Other statuses are left as they
     * are.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (AudioManager2.getInstance().getPlayStatus() == 2) {
            AudioManager2.getInstance().playFromStart();
        }
    }
}
