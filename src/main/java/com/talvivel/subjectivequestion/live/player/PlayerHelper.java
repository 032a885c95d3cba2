/*
 * Process-wide helper for the replay screen. It covers full-screen flags, time formatting, a
 * one-second timer that mirrors the playback position into a label and SeekBar, play/pause through
 * ReplayPlayerManager, and lazily created seek, brightness and volume popups. The play flag, play
 * state, mode and screen lock live in the single instance and feed canShowControls and
 * hasCustomMode. Timer ticks run on a background thread and post view changes through
 * runOnUiThread. release drops the instance, the popups and the timer, so the next getInstance
 * starts fresh.
 */
package com.talvivel.subjectivequestion.live.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvivel.subjectivequestion.live.controller.ReplayPlayerManager;
import com.talvivel.subjectivequestion.live.customview.BrightnessDialog;
import com.talvivel.subjectivequestion.live.customview.SeekProgressDialog;
import com.talvivel.subjectivequestion.live.customview.VolumeDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerHelper {
    private static PlayerHelper instance;//单例
    protected AudioManager audioManager;
    protected int mode = 0;
    protected int state = 10;
    protected BrightnessDialog brightnessDialog;
    protected PowerManager powerManager;
    protected VolumeDialog volumeDialog;
    protected boolean screenLocked = false;//屏幕未锁定
    private Timer progressTimer;
    private TimerTask progressTask;
    private SeekProgressDialog progressDialog;
    private boolean isPlaying = false;//正在播放
    private PlayerHelper() {}

    /**
     * Double-checked creation under the class lock. The private constructor makes this the only
     * way to get an instance.
     */
    public static PlayerHelper getInstance() {
        if (instance == null) {
            synchronized (PlayerHelper.class) {
                if (instance == null) {
                    instance = new PlayerHelper();
                }
            }
        }
        return instance;
    }

    public static void setFullScreen(Context context) {
        if (context == null) {
            return;
        }

        if (context != null && getActivity(context) != null) {
            (getActivity(context)).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    /**
     * Walks base contexts until an Activity is found, so a wrapper around an Activity still
     * resolves. Returns null if the chain ends elsewhere.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return (Activity)context;
        } else {
            return context instanceof ContextWrapper ? getActivity(((ContextWrapper)context).getBaseContext()) : null;
        }
    }

    /**
     * Clears the same window flag that setFullScreen sets. Does nothing when the context has no
     * Activity.
     */
    public static void clearFullScreen(Context context) {
        if (context == null) {
            return;
        }

        if (context != null && getActivity(context) != null) {
            (getActivity(context)).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }
    /**
     * Treats time as elapsed milliseconds. Formatting in GMT+0 stops the local zone from shifting
     * the hours, so 3725000 gives 01:02:05. The HH field only runs from 00 to 23.
     */
    public static String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format.format(time);
    }
    /*ProgressBar进度随着视频播放而变化*/
    public void startProgressUpdate(final Context c, final ImageView beginIv, final TextView currentTime, final SeekBar mProgressSb) {

        // Cancels any earlier timer so that only one task updates the views.
        stopProgressUpdate();

        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (ReplayPlayerManager.getInstance().getReplayPlayer() != null && c != null) {
                    if (c instanceof Activity) {
                        final Activity activity = (Activity)c;
                        // Playback counts as finished when it is paused within 500 ms of the end.
                        // The label and SeekBar then jump to the full duration and the play button
                        // is deselected.
                        if ( !ReplayPlayerManager.getInstance().getReplayPlayer().isPlaying() && ReplayPlayerManager.getInstance().getReplayPlayer().getDuration() - ReplayPlayerManager.getInstance().getReplayPlayer().getCurrentPosition() < 500) {
                            updateProgressUi(activity, ReplayPlayerManager.getInstance().getReplayPlayer().getDuration(),currentTime,mProgressSb);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    beginIv.setSelected(false);
                                }
                            });

                            return;
                        }
                        updateProgressUi(activity, ReplayPlayerManager.getInstance().getReplayPlayer().getCurrentPosition(),currentTime,mProgressSb);
                    }

                }
            }
        };
        // The first tick runs at once, then every 1000 ms on the Timer's own thread. If the
        // context is not an Activity, every tick does nothing.
        progressTimer.schedule(progressTask, 0, 1000);
    }



    public void updateProgressUi(Activity c, final long currentPosition,final TextView currentTime, final SeekBar mProgressSb) {
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rounds to the nearest whole second in ms: 12499 gives 12000 and 12500 gives
                // 13000. The label and SeekBar therefore move in one-second steps, and the SeekBar
                // value is in ms.
                long temp = Math.round((double)currentPosition / 1000D) * 1000;
                currentTime.setText(PlayerHelper.formatTime(temp));
                mProgressSb.setProgress((int) temp);
            }
        });

    }
    public void stopProgressUpdate() {
        if (progressTask != null) {
            progressTask.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }
    public boolean canShowControls() {
        // The ternary binds last. The result is false when not playing and state is not 11,
        // otherwise it is the opposite of screenLocked. With the initial values (not playing,
        // state 10) it returns false.
        return !isPlaying & state != 11 ?  false : !screenLocked;
    }
    public void setPlayState(boolean playState, int replayplaystate) {
        this.isPlaying = playState;
        state = replayplaystate;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean hasCustomMode() {
        // True for every mode except -1, 0 and 1, so the default 0 gives false and 2 gives true.
        return (mode != 0 & mode != 1 & mode != -1);
    }
    public void initAudio(Context context, boolean isUseVoice) {
        if (context == null) {
            return;
        }

        // Without voice both managers are cleared, so getAudioManager returns null.
        if (isUseVoice) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        } else {
            audioManager = null;
            powerManager = null;
        }
    }
    public AudioManager getAudioManager() {
        return audioManager;
    }
    public int getCurrentPosition() {
        return ReplayPlayerManager.getInstance().getReplayPlayer() != null ? (int) ReplayPlayerManager.getInstance().getReplayPlayer().getCurrentPosition() : 0;
    }

    //---弹窗
    public boolean showProgressDialog(RelativeLayout currentPlayPosition, SeekBar mProgressSb, int progress, int currentPosition, int duration, Context c) {
        if (progressDialog == null && c != null) {
            progressDialog = new SeekProgressDialog(c);
        }
        // The arguments go in the order updateProgress reads them: anchor, SeekBar, progress as
        // the offset in ms, start position and duration. The popup is built with the first context
        // seen and is reused after that.
        progressDialog.updateProgress(currentPlayPosition,mProgressSb,progress,currentPosition,duration);
        return true;
    }

    public boolean showBrightnessDialog(int brightness, final int MaxBrightness, Context c) {
        if (c == null) {
            return false;
        }

        // Built once and reused, so later contexts are ignored until release.
        if (brightnessDialog == null) {
            brightnessDialog = new BrightnessDialog(c);
        }
        brightnessDialog.showBrightness(brightness, MaxBrightness);
        return true;
    }

    public boolean showVolumeDialog(int current, int max, Context c) {
        if (c == null) {
            return false;
        }
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(c);
        }
        volumeDialog.updateVolume(current, max);
        return true;
    }

    public boolean dismissProgressDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        return true;
    }

    public boolean dismissBrightnessDialog() {
        if (null != brightnessDialog) {
            brightnessDialog.dismiss();
        }
        return true;
    }

    public boolean dismissVolumeDialog() {
        if (null != volumeDialog) {
            volumeDialog.dismiss();
        }
        return true;
    }


    public int getDuration() {
        return ReplayPlayerManager.getInstance().getReplayPlayer() != null ? (int)ReplayPlayerManager.getInstance().getReplayPlayer().getDuration() : 0;
    }

    public void togglePlay(ImageView beginIv) {
        if(ReplayPlayerManager.getInstance().getReplayPlayer() != null){
            // The button's selected state follows the new state: selected while playing.
            if(ReplayPlayerManager.getInstance().getReplayPlayer().isPlaying()){
                setPlaying(false);
                beginIv.setSelected(false);
            } else {
                setPlaying(true);
                beginIv.setSelected(true);
            }
        }
    }

    public void setPlaying(boolean playing) {
        if(ReplayPlayerManager.getInstance().getReplayPlayer() != null){
            if (playing) {
                ReplayPlayerManager.getInstance().resumePlayback();
            } else {
                ReplayPlayerManager.getInstance().pausePlayback();
            }
        }
    }
    /**
     * Clears the static instance, so the next getInstance builds a new helper, while this object's
     * own fields are reset below. The timer and task are cancelled as in stopProgressUpdate.
     */
    public void release() {
        if (instance != null) {
            instance = null;
        }
        if (volumeDialog != null) {
            volumeDialog = null;
        }
        if (brightnessDialog != null) {
            brightnessDialog = null;
        }
        if (progressDialog != null) {
            progressDialog = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }
}
