/*
 * Drives the Vitamio library's MediaPlayer through the same contract and callback routing as the
 * framework-based wrapper. prepare builds a fresh engine, preparation completes asynchronously in
 * onPrepared, and the inherited prepared and stopped flags gate every control and query. Unlike
 * that wrapper, it also attaches surfaces and displays itself and keeps the playback speed in its
 * own field. Subclasses supply video-size events and the type number.
 */
package com.obdera.player.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.util.Map;

import com.obdera.base.common.log.LogUtil;
import com.obdera.framework.app.config.UrlConfig;

public abstract class BaseSoftPlayer extends BasePlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * The last speed handed to an engine. It is 0 until setSpeed runs with an engine present, and
     * it survives release and prepare without being reapplied to the new engine.
     */
    private float speed;

    public MediaPlayer mediaPlayer;

    public BaseSoftPlayer(Context context, PlayerCallback listener) {
        super(context, listener);
        LogUtil.debug(tag, "BaseSoftPlayer");
    }

    @Override
    public void prepare(String path, Map<String, String> headers) {
        try {
            if (context == null || TextUtils.isEmpty(path)) {
                LogUtil.error(tag, "doPrepared: param is null~");
                onError(null, 1, 10001);
                return;
            }
            // Called with the context before any engine exists; its boolean result is not checked,
            // so preparation goes on either way.
            Vitamio.isInitialized(context);
            // Resets the flags and drops the stored surface; the new engine is not given one here,
            // so a surface must be attached after prepare.
            release();
            mediaPlayer = new MediaPlayer(context);

            // Only content and android.resource strings use a Uri and the headers; any other path
            // goes through UrlConfig.mapHost without headers.
            if (path.startsWith("content") ||
                    path.startsWith("android.resource")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mediaPlayer.setDataSource(context, Uri.parse(path), headers);
                } else {
                    mediaPlayer.setDataSource(context, Uri.parse(path));
                }
            } else {
                mediaPlayer.setDataSource(UrlConfig.mapHost(path));
            }

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // Returns at once; prepared is set later in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, "doPrepared: " + e.toString());
            onError(mediaPlayer, 1, 10002);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is remembered even with no engine yet, but the next prepare clears it;
        // attach failures are reported as extra=10003.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
            this.surface = surface;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, "setSurface: " + e.toString());
            onError(mediaPlayer, 1, 10003);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
            // A null holder is still passed to the engine but leaves the stored surface unchanged;
            // failures are reported as extra=10004.
            if (holder != null) {
                this.surface = holder.getSurface();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, "setDisplay: " + e.toString());
            onError(mediaPlayer, 1, 10004);
        }
    }

    /**
     * 播放
     */
    @Override
    public void start() {
        if (!prepared) return;
        mediaPlayer.start();
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        if (!prepared) return;
        mediaPlayer.pause();
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        // Afterwards start, pause and seek are ignored until the next prepare, while position and
        // duration can still be read.
        if (!prepared) return;
        mediaPlayer.stop();
        prepared = false;
        stopped = true;
    }

    /**
     * 跳转到指定位置
     */
    @Override
    public void seekTo(int msec) {
        if (prepared && msec >= 0) {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * 获取当前播放位置
     */
    @Override
    public int getPosition() {
        if (!prepared && !stopped) return 0;
        try {
            if (mediaPlayer != null) {
                // Vitamio returns long milliseconds, narrowed here to int. The method gives 0 when
                // the engine is neither prepared nor stopped, when there is no engine, or when the
                // engine throws.
                return (int) mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (!prepared && !stopped) return 0;
        try {
            if (mediaPlayer != null) {
                return (int) mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (!prepared) return false;
        return mediaPlayer.isPlaying();
    }

    @Override
    public boolean setVolume(float leftVolume, float rightVolume) {
        // Each channel must lie in 0..1, so (1, 0) passes and (-0.1, 1) returns false. Before
        // preparation, valid values return true but are not applied.
        if (leftVolume < 0 | rightVolume < 0 | leftVolume > 1 | rightVolume > 1) return false;
        if (prepared) this.mediaPlayer.setVolume(leftVolume, rightVolume);
        return true;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(float speed) {
        // With no engine the call is dropped and the cached speed stays as it was.
        if (mediaPlayer != null) {
            this.speed = speed;
            mediaPlayer.setPlaybackSpeed(speed);
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        prepared = false;
        stopped = false;
        surface = null;
        if (mediaPlayer != null) {
            try {
                // Caught so that reset and release still run when the engine rejects stop in its
                // current state.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            LogUtil.debug(tag, "release");
        }
        mediaPlayer = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        listener.onPrepared(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        listener.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The listener runs while prepared is still set; true marks the error as handled.
        listener.onError(this, what, extra);
        prepared = false;
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The 0 to 100 value becomes a fraction, so 80 becomes 0.8.
        listener.onBufferingUpdate(this, percent / 100f);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        listener.onInfo(this, what, extra);
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        listener.onSeekComplete(this);
    }
}
