/*
 * While the controls are shown, a main-thread ticker reads the play speed from PlayerSettings once
 * a second and tells the listener to refresh progress. showControls starts the ticker at most
 * once. hideControls clears the flag and removes pending posts, so the loop ends.
 */
package com.obdera.dlplayer.base.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.domain.PlayerViewShow;

/**
 * 控制栏的刷新：控制栏显示时每秒取一次当前倍速并通知界面刷新进度。
 */
public class PlayerController {

    private static final long TICK_MS = 1000;

    public float speed;
    private final PlayerSettings settings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressListener listener;
    private PlayerViewShow config;
    private String title;
    private boolean showing;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Checking the flag lets a run that is already under way stop the loop instead of
            // rescheduling itself.
            if (!showing) {
                return;
            }
            speed = settings.getPlaySpeed();
            if (listener != null) {
                listener.onProgressUpdate();
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public PlayerController(Context context, PlayerSettings settings) {
        this.settings = settings;
        this.speed = settings.getPlaySpeed();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setConfig(PlayerViewShow config) {
        this.config = config;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showControls() {
        // Returning early keeps a second call from posting a second ticker, which would double the
        // refresh rate.
        if (showing) {
            return;
        }
        showing = true;
        handler.post(ticker);
    }

    public void hideControls() {
        showing = false;
        handler.removeCallbacks(ticker);
    }
}
