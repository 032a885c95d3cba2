/*
 * Hosts the video render surface inside the player view and reacts to playback, orientation,
 * phone-call, audio-focus and window-focus events. init puts a black container inside the
 * inherited frameLayout, and preparedMedia adds a SurfaceRenderView to it. That view's
 * renderCallback hands the surface to basePlayer and keeps the screen on while the surface exists.
 * Changes between window modes 10 and 11 go through setPlayerState and are driven by
 * switchWindowMode, which orientation changes, back presses and leaving multi-window all call.
 * Playback pauses on lost focus, a ringing call or state saving, and resumes only through the
 * focus checks.
 */
package com.obdera.dlplayer.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.base.audio.AudioManager2;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.listener.PlayerListener;
import com.obdera.dlplayer.util.ActivityUtil;
import com.obdera.base.common.log.LogUtil;
import com.obdera.player.playback.MediaPlayer2;
import com.obdera.player.view.RenderView;
import com.obdera.player.view.RenderView.RenderCallback;
import com.obdera.player.view.SurfaceRenderView;
import com.obdera.player.view.TextureRenderView;

/**
 * 播放器媒体模块
 */
public class BaseVideoPlayerViewController extends BasePlayerController {

    private static final String TAG = "BaseVideoPlayerViewController";

    public BaseVideoPlayerViewController(Context context) {
        super(context);
        // Each constructor runs init after the superclass constructor, so renderContainer exists
        // before any render view is added.
        init(context);
    }

    public BaseVideoPlayerViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseVideoPlayerViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stays null until preparedMedia runs with both an item and a player, and removeRenderView
     * sets it back to null; setAspectRatio and setVideoRotation do nothing while it is null.
     */
    protected RenderView renderView;

    /**
     * Receives only player errors, forwarded from onError.
     */
    protected PlayerListener.Callback videoStateListener;

    /**
     * Holds only the current render view's UI view; removeRenderView clears all of its children.
     */
    private FrameLayout renderContainer;

    /**
     * While true, switchWindowMode never requests portrait, and a back press in mode 11 finishes
     * the activity instead of leaving fullscreen.
     */
    protected boolean banRotate = false;// 禁止旋转
    protected boolean lockScreen = false;// 锁住屏幕
    /**
     * Set only by onWindowFocusChanged and false at first, so a player prepared before the window
     * gains focus is paused in onPrepared.
     */
    protected boolean windowFocused;// 窗口获得焦点

    public void setIVideoStateListener(PlayerListener.Callback l){
        this.videoStateListener = l;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // Releases AudioManager2 playback and stops its service before the video view is built;
        // createPlayer repeats this for each new item.
        AudioManager2.getInstance().releaseAll();
        AudioManager2.getInstance().stopAudioService(context);

        renderContainer = new FrameLayout(context);
        renderContainer.setBackgroundColor(Color.BLACK);
        // frameLayout is inherited; the container fills it, and frameLayout in turn fills this
        // view.
        frameLayout.addView(renderContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void createPlayer(PlayerItem item, int model) {
        super.createPlayer(item, model);

        AudioManager2.getInstance().releaseAll();
        AudioManager2.getInstance().stopAudioService(getContext());

        // renderView is normally still null here because it is created only in preparedMedia, so
        // this call just logs; addRenderView applies the ratio again later.
        setAspectRatio(PlayerSettings.getInstance().getAspectRatio());
    }

    public void setMultiWidowShow(boolean multiWidowShow) {
        // When leaving multi-window in mode 11, switchWindowMode is called as a non-manual change,
        // so it has an effect only when system auto-rotate is on.
        if (!multiWidowShow) {
            // 退出小窗口（11 为全屏模式）
            if (windowMode == 11) {
                switchWindowMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false);
            }
            setAspectRatio(PlayerSettings.getInstance().getAspectRatio());
        } else {
            // 进入窗口小窗模式
            ActivityUtil.adaptMultiWindow(getContext());
            if (renderView != null) {
                // Setting ratio 2 directly on renderView, rather than through setAspectRatio,
                // leaves the saved setting untouched, and exiting multi-window restores that saved
                // setting.
                renderView.setAspectRatio(2);
            }
        }
    }

    private void addRenderView(Context context) {
        LogUtil.i(TAG, "addRenderView");
        // Removing the old view first keeps repeated preparedMedia calls from stacking several
        // surfaces in the container.
        removeRenderView();
        renderView = new SurfaceRenderView(context);
        // The callback is attached before the view joins the hierarchy, so onSurfaceCreated
        // reaches it.
        renderView.setRenderCallback(renderCallback);
        View renderUIView = renderView.getView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        renderContainer.addView(renderUIView, params);
        // Now that renderView is non-null, the saved ratio can actually be applied.
        setAspectRatio(PlayerSettings.getInstance().getAspectRatio());
    }

    private void removeRenderView() {
        LogUtil.i(TAG, "removeRenderView");
        // Views are detached first, then callbacks are cleared so a destroyed surface no longer
        // calls back into this controller.
        renderContainer.removeAllViews();
        if (renderView != null) {
            renderView.clearRenderCallback();
            renderView.releaseHolder();
            renderView = null;
        }
    }

    @Override
    public void preparedMedia() {
        super.preparedMedia();

        // No render view is created unless both an item and a player exist.
        if (playerItem != null && basePlayer != null) {
            addRenderView(getContext());
        }
    }

    @Override
    public void onPrepared(MediaPlayer2 mp) {
        super.onPrepared(mp);
        // Keeps a player prepared in the background from playing until the window has focus.
        if (!windowFocused) {
            pause();
        }
    }

    @Override
    public void onError(MediaPlayer2 mp, int what, int extra) {
        super.onError(mp, what, extra);
        if (videoStateListener != null) {
            videoStateListener.onPlayerError(what, extra);
        }
    }

    @Override
    public void release() {
        super.release();
        // The render view is removed only after the superclass release has run.
        removeRenderView();
    }

    // 10 为普通窗口模式，11 为全屏模式
    public void enterWindowFullscreen() {
        LogUtil.i(TAG, "enterWindowFullscreen");
        // Runs only from mode 10; any other mode, including 11, just logs. setPlayerState keeps
        // the current playerState and changes only the window mode.
        if (windowMode != 10) {
            LogUtil.w(TAG, "enterWindowFullscreen no need do fullscreen!");
            return;
        }
        setPlayerState(playerState, 11);
    }

    public void quitWindowFullscreen() {
        LogUtil.i(TAG, "quitWindowFullscreen");
        // Proceeds from any mode other than 10.
        if (windowMode == 10) {
            LogUtil.w(TAG, "quitWindowFullscreen no need quit fullscreen!");
            return;
        }
        setPlayerState(playerState, 10);
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        // The check follows super.onBackPressed, so the superclass handling runs even when the
        // screen is locked.
        if (lockScreen) {
            return;
        }
        // Example: in mode 11 with rotation allowed, switchWindowMode(LANDSCAPE, true) turns the
        // manual request into PORTRAIT, then requests portrait and quits fullscreen. Every other
        // case finishes the activity.
        if (windowMode == 11 && !banRotate) {
            switchWindowMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
        } else {
        	ActivityUtil.getActivity(getContext()).finish();
        }
    }

    protected void switchWindowMode(int orientation, boolean isManualchange) {
        LogUtil.i(TAG, "switchWindowMode");
        if (lockScreen) {
            LogUtil.i(TAG, "switchWindowMode !isReadyTouch() or lockscreen~");
            return;
        }
        Context context = getContext();
        // The non-short-circuit | evaluates both sides; a manual change proceeds even when
        // auto-rotate is off.
        if (ActivityUtil.isAutoRotateOn(context) | isManualchange) {
            if (isManualchange) {
                // A manual change outside mode 11 becomes landscape; in mode 11 it becomes
                // portrait unless banRotate is set, in which case the passed orientation is kept.
                if (windowMode != 11) {
                    LogUtil.i(TAG, "SCREEN_ORIENTATION_SENSOR_LANDSCAPE");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    LogUtil.i(TAG, "SCREEN_ORIENTATION_PORTRAIT");
                    if (!banRotate) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                }
            }
            // Portrait is ignored while banRotate is set. SENSOR_LANDSCAPE is requested as plain
            // landscape. Any value matching none of these four constants changes nothing.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !banRotate) {
                ActivityUtil.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                quitWindowFullscreen();
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                ActivityUtil.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                enterWindowFullscreen();
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ActivityUtil.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                enterWindowFullscreen();
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                ActivityUtil.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                enterWindowFullscreen();
            }
        } else {
            LogUtil.i(TAG, "switchWindowMode !isAutoRotateOn()");
        }
    }


    public void setAspectRatio(int aspectRatio) {
        if (renderView == null) {
            LogUtil.w(TAG, "setAspectRatio iRenderView is null, return !");
            return;
        }
        LogUtil.i(TAG, "setAspectRatio aspectRatio: " + aspectRatio);
        // The ratio is saved to PlayerSettings only when a render view exists, so a call made
        // while renderView is null is not persisted.
        PlayerSettings.getInstance().setAspectRatio(aspectRatio);
        renderView.setAspectRatio(aspectRatio);
    }

    public void setVideoRotation(int degree) {
        if (renderView == null) {
            LogUtil.w(TAG, "setVideoRotation iRenderView is null, return !");
            return;
        }

        // The degree value is passed through unchanged.
        renderView.setVideoRotation(degree);
    }

    /**
     * 设置禁止旋转标志
     *
     * @param banRotate
     */
    public void setBanRotate(boolean banRotate) {
        this.banRotate = banRotate;
    }


    @Override
    public void onVideoSizeChanged(MediaPlayer2 mp, int width, int height) {
        super.onVideoSizeChanged(mp, width, height);
        if (renderView != null) {
            // A size reported before the render view exists is only logged and is not replayed
            // later.
            renderView.setVideoSize(width, height);
        }
        LogUtil.i(TAG, "onVideoSizeChanged size: " + width + "," + height);
    }


    @Override
    public void onBufferingUpdate(MediaPlayer2 mp, float percentage) {
        // Only delegates to the superclass.
        super.onBufferingUpdate(mp, percentage);
    }


    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);

        // Passed as a non-manual change, so it takes effect only with auto-rotate on and a value
        // matching one of the four handled orientations.
        switchWindowMode(orientation, false);
    }

    @Override
    public void onPhoneStateChanged(int phoneState) {
        // IDLE resumes through autoPlayOnFocus with the current window focus; RINGING pauses;
        // every other call state, such as off-hook, is ignored.
        switch (phoneState) {
            case TelephonyManager.CALL_STATE_IDLE:
                // 来电结束 || 挂断
                autoPlayOnFocus(windowFocused);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // 来电响铃
                pause();
                break;
        }
    }

    @Override
    public void onFocusChanged(int focusChange) {
        LogUtil.i(TAG, "onAudioFocusChange: " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Audio focus returning resumes playback only if the window is focused and the
                // user did not pause manually; full loss pauses; transient losses are not handled.
                if (windowFocused && !manualPause) {
                    // 重新获得焦点，自动播放
                    play();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                break;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The field is updated before autoPlayOnFocus, so later checks in onPrepared and
        // onFocusChanged see the current focus.
        windowFocused = hasWindowFocus;
        autoPlayOnFocus(hasWindowFocus);

    }

    private final RenderCallback renderCallback = new RenderCallback() {
        @Override
        public void onSurfaceCreated(RenderView view, int width, int height) {
            if (view instanceof SurfaceRenderView) {
                // SurfaceRenderView gets an RGBA_8888 format and TextureRenderView is made
                // non-opaque; the surface is bound only if basePlayer already exists.
                view.getSurfaceHolder().setFormat(PixelFormat.RGBA_8888);
            }
            if (view instanceof TextureRenderView) {
                ((TextureRenderView) view.getView()).setOpaque(false);
            }
            if (basePlayer != null) {
                view.setSurface(basePlayer);
            }
            ActivityUtil.keepScreenOn(getContext(), true);
        }


        @Override
        public void onSurfaceDestroyed(RenderView view) {
            if (view instanceof SurfaceRenderView && basePlayer != null) {
                // Clearing the display stops the player from drawing to the destroyed surface;
                // keep-screen-on is turned off even when basePlayer is null.
                basePlayer.setDisplay(null);
            }
            ActivityUtil.keepScreenOn(getContext(), false);
        }

        @Override
        public void onSurfaceChanged(RenderView view, int format, int width, int height) {
        }
    };

    /**
     * 保存状态前暂停正在进行的播放
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // The first result is discarded; the state is taken again after pausing, so the returned
        // state comes from the paused player.
        super.onSaveInstanceState();
        if (isPlaying()) {
            pause();
        }

        return super.onSaveInstanceState();
    }


}
