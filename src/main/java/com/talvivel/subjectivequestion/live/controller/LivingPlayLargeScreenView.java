/*
 * Hosts the video texture, the document view and a controller overlay, and turns drags on itself
 * into seek, brightness, volume and play/pause actions. Every touch goes to SlideGestureListener.
 * It calls onDirectionLocked when a drag direction is fixed, onProgressChanged while the finger
 * moves and onGestureEnd at the end, each with a direction code and a percent. Start values are
 * captured on lock. Each move then computes an absolute value as start plus percent times the full
 * range. Brightness and volume are applied during the move, while a seek is applied only at the
 * end, through ReplayPlayerManager. All three callbacks return at once while
 * PlayerHelper.canShowControls() is false.
 */
package com.talvivel.subjectivequestion.live.controller;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bokecc.sdk.mobile.live.widget.DocView;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.live.player.PlayerHelper;
import com.talvivel.subjectivequestion.live.player.SlideGestureListener;

/**
 * 播放控制器（控制面板之外的界面）（回放界面UI与直播界面UI共用）
 */
public class LivingPlayLargeScreenView extends RelativeLayout implements SlideGestureListener.GestureCallback {
    private Context context;
    private Activity activity;
    private SlideGestureListener gestureHandler;//手势处理器
    private ImageView playButton;
    private SeekBar seekBar;
    /**
     * Uses the same unit as PlayerHelper's getCurrentPosition and getDuration. It is reset to 0
     * after each seek.
     */
    private int seekStartPosition;//回放拖拽进度时的初始位置
    /**
     * Kept on a 0 to 255 scale, so moves can add percent × 255 to it.
     */
    private int startBrightness;//滑动开始时的亮度
    private int startVolume;//滑动开始时的音量
    /**
     * True from direction lock until gesture end.
     */
    boolean gestureInProgress = false;

    public LivingPlayLargeScreenView(Context context) {
        super(context);
        initView(context);
    }

    public LivingPlayLargeScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LivingPlayLargeScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        if (this.context instanceof Activity) {
            activity = (Activity) this.context;
        }
        gestureHandler = new SlideGestureListener(this);
        //设置触摸侦听器
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureHandler.onTouch(v, event);
            }
        });

        // Prepares PlayerHelper's audio, which the volume gesture reads through getAudioManager.
        PlayerHelper.getInstance().initAudio(this.context, true);
    }

    public void addTextureView(TextureView textureView) {
        // The child takes this view's own layout params, so this view must already have params
        // when it is called.
        textureView.setLayoutParams(getLayoutParams());
        addView(textureView);
    }

    public void addDocView(DocView docView) {
        docView.setLayoutParams(getLayoutParams());
        addView(docView);
    }

    public void setPlayController(LivingPlayController controller) {
        addView(controller);
    }

    public void setRePlayController(LiveReplayController controller) {
        // The play button and seek bar are kept for the tap toggle and the seek dialog. Gestures
        // before this call pass null for them.
        playButton = controller.getIvPlay();
        seekBar = controller.getSeekBar();
        addView(controller);
    }

    public void setFullScreenLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    public void setSmallScreenLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Matches the 220 dp portrait height that switchScreen uses for the main area.
        params.height = CommonUtils.dp2px(getContext(), 220.0F);// 竖屏播放
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    @Override
    public void onDirectionLocked(int direction) {
        if (!PlayerHelper.getInstance().canShowControls()) return;
        gestureInProgress = true;
        //进度
        if (direction == 1 & PlayerHelper.getInstance().hasCustomMode()) {
            seekStartPosition = PlayerHelper.getInstance().getCurrentPosition();
        }
        //亮度
        if (direction == 2) {
            if (activity != null) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // A window that does not override brightness reports a negative screenBrightness
                // (-1), which gives -255 here. The check below then falls back to the system
                // setting, which is also on a 0 to 255 scale. Without an Activity, the previous
                // startBrightness is kept.
                startBrightness = (int) (params.screenBrightness * 255.0F);//获取当前亮度
            }
            if (startBrightness < 0) {
                try {
                    if (activity != null) {
                        startBrightness = Settings.System.getInt(activity.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    startBrightness = 0;
                }
            }
        }
        //音量
        if (direction == 3) {
            startVolume = PlayerHelper.getInstance().getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onProgressChanged(int direction, float percent) {
        if (!PlayerHelper.getInstance().canShowControls()) return;
        adjustProgress(direction, percent);
        adjustBrightness(direction, percent);
        adjustVolume(direction, percent);
    }

    @Override
    public void onGestureEnd(int direction, float percent) {
        if (!PlayerHelper.getInstance().canShowControls()) return;
        gestureInProgress = false;
        //播放暂停
        if (direction == 4) {
            PlayerHelper.getInstance().togglePlay(playButton);
        }
        //进度
        if (direction == 1 & PlayerHelper.getInstance().hasCustomMode()) {
            // The position is only applied when the length is known and the progress dialog
            // reports it was dismissed. Otherwise seekStartPosition keeps its value.
            int duration = PlayerHelper.getInstance().getDuration();
            if (duration <= 0) return;// 还没开始获取视频长度
            if (!PlayerHelper.getInstance().dismissProgressDialog()) return;
            // Example: start 60000, duration 600000, percent 0.1 adds 60000, giving 120000. The
            // result is clamped to the range 0 to duration before seeking.
            seekStartPosition += (int) (percent * duration);
            if (seekStartPosition > duration) seekStartPosition = duration;
            if (seekStartPosition < 0) seekStartPosition = 0;
            if (ReplayPlayerManager.getInstance() != null) {
                ReplayPlayerManager.getInstance().seekTo(seekStartPosition);
            }
            seekStartPosition = 0;
        }
        //亮度
        if (direction == 2) {
            PlayerHelper.getInstance().dismissBrightnessDialog();
        }
        //音量
        if (direction == 3) {
            PlayerHelper.getInstance().dismissVolumeDialog();
        }
    }

    /**
     * 视频跳转
     *
     * @param direction 手势类型
     * @param percent 滑动比例
     */
    private void adjustProgress(int direction, float percent) {
        if (direction == 1 & PlayerHelper.getInstance().hasCustomMode()) {
            int duration = PlayerHelper.getInstance().getDuration();
            if (duration <= 1) return;
            // delta is clamped so that start + delta stays between 0 and duration. Example: start
            // 100, duration 600, percent -0.5 gives -300, which is clamped to -100, so the dialog
            // shows position 0.
            int delta = (int) (percent * duration);
            if (delta < -seekStartPosition) {
                delta = -seekStartPosition;
            } else if (delta > duration - seekStartPosition) {
                delta = duration - seekStartPosition;
            }
            PlayerHelper.getInstance().showProgressDialog(this, seekBar, delta,
                    seekStartPosition, duration, getContext());
        }
    }

    /**
     * 亮度调节
     */
    private void adjustBrightness(int direction, float percent) {
        if (direction == 2) {
            WindowManager.LayoutParams params = null;
            if (activity != null) {
                params = activity.getWindow().getAttributes();
            }
            // Example: start 128, percent 0.2 adds 51, giving 179. That becomes 0.70 as the window
            // brightness and 70 out of 100 in the dialog. The window is updated only when
            // showBrightnessDialog returns true.
            int delta = (int) (percent * 255.0F);
            int brightness = startBrightness + delta;
            if (brightness < 0) {
                brightness = 0;
            } else if (brightness > 255) {
                brightness = 255;
            }
            float systemBrightness = brightness / 255.0F;
            int systemBrightnessInt = (int) (100.0F * systemBrightness);
            if (PlayerHelper.getInstance().showBrightnessDialog(systemBrightnessInt, 100, getContext())){
                if (params != null && activity != null) {
                    params.screenBrightness = systemBrightness;
                    activity.getWindow().setAttributes(params);
                }
            }
        }
    }

    /**
     * 音量调节
     */
    private void adjustVolume(int direction, float percent) {
        if (direction == 3) {
            int maxVolume = PlayerHelper.getInstance().getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Example: max 15, start 5, percent 0.5 adds 7, giving 12, clamped to 0 to max. Flags
            // 0 sets the volume without the system volume UI, and only when the dialog call
            // returns true.
            int delta = (int) (maxVolume * percent);
            int volume = startVolume + delta;
            if (volume < 0) {
                volume = 0;
            }
            if (volume > maxVolume) {
                volume = maxVolume;
            }
            if (PlayerHelper.getInstance().showVolumeDialog(volume, maxVolume,getContext())){
                PlayerHelper.getInstance().getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC
                        , volume, 0);
            }
        }
    }
}
