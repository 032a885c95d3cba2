/*
 * Shows a small overlay button above other apps that pauses or resumes audio through
 * AudioManager2. show inflates the layout once and adds it to the window manager, and hide removes
 * it. The showing flag keeps add and remove paired, so the same view is never added twice. The
 * playing flag is fed by setPlaying or updateState. It both chooses the button icon and decides
 * whether a tap pauses or plays.
 */
package com.obdera.dlplayer.base.audio.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.audio.AudioManager2;

/**
 * 音频悬浮窗：离开音频界面后仍在播放时浮在其他界面上，点一下暂停或继续。
 * 需要悬浮窗权限，没有权限时不显示。
 */
public class AudioFloatView implements View.OnClickListener {

    private final Context context;
    private final WindowManager windowManager;
    private View view;
    private ImageView playView;
    private boolean showing;
    private boolean playing;

    public AudioFloatView(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        // Without overlay permission nothing is added and showing stays false, so a later hide
        // does nothing.
        if (showing || windowManager == null || !Settings.canDrawOverlays(context)) {
            return;
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dlplayer_audio_float_layout, null, false);
            playView = view.findViewById(R.id.dlplayer_audio_float_play);
            view.setOnClickListener(this);
        }
        // The window type depends on the API level: TYPE_APPLICATION_OVERLAY from Android O,
        // TYPE_PHONE before it. FLAG_NOT_FOCUSABLE leaves key input to whatever is underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        windowManager.addView(view, params);
        showing = true;
        // The icon is refreshed after adding because setPlaying may have run before the view
        // existed, when updatePlayView had no ImageView to change.
        updatePlayView();
    }

    public void hide() {
        if (showing && windowManager != null) {
            windowManager.removeView(view);
        }
        showing = false;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        updatePlayView();
    }

    /**
     * 播放器状态：2 播放中
     */
    public void updateState(int state, int screenMode) {
        setPlaying(state == 2);
    }

    private void updatePlayView() {
        if (playView != null) {
            playView.setImageResource(playing ? R.drawable.dlplayer_audio_pause_selector : R.drawable.dlplayer_audio_start_selector);
        }
    }

    @Override
    public void onClick(View v) {
        if (playing) {
            AudioManager2.getInstance().pause();
        } else {
            AudioManager2.getInstance().play();
        }
    }
}
