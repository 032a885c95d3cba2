/*
 * Wraps Android's framework MediaPlayer behind the shared player contract and turns its listener
 * callbacks into PlayerCallback events that carry the wrapper itself. Control runs prepare, then
 * asynchronous preparation, then onPrepared, which sets the inherited prepared flag. Until then,
 * start, pause, seek and play-state queries do nothing or return defaults. stop, onError and
 * release clear prepared again, and stop also sets stopped so position and duration stay readable.
 * Subclasses supply surface handling, video-size events and the type number.
 */
package com.obdera.player.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.Map;

import com.obdera.base.common.log.LogUtil;
import com.obdera.framework.app.config.UrlConfig;

public abstract class BaseNativePlayer extends BasePlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    public MediaPlayer mediaPlayer;

    public BaseNativePlayer(Context context, PlayerCallback listener) {
        super(context, listener);
        tag = getClass().getSimpleName();
        LogUtil.debug(tag, tag);
    }

    @Override
    public void prepare(String path, Map<String, String> headers) {
        try {
            // A missing context or an empty path is reported as what=1, extra=10001 through
            // onError, which notifies the listener and clears prepared; no engine is created.
            if (context == null || TextUtils.isEmpty(path)) {
                LogUtil.error(tag, "doPrepared: param is null~");
                onError(null, 1, 10001);
                return;
            }
            // Tears down any earlier engine and resets prepared, stopped and surface, so each call
            // starts fresh; the new engine is never given a surface here, so one must be attached
            // after prepare.
            release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Only content and android.resource strings go through a Uri, and only that branch
            // passes the headers; any other path goes through UrlConfig.mapHost and its headers
            // are ignored.
            if (path.startsWith("content") ||
                    path.startsWith("android.resource")) {// 利用Uri
                // The overload that takes headers needs API 14.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mediaPlayer.setDataSource(context, Uri.parse(path), headers);
                } else {
                    mediaPlayer.setDataSource(context, Uri.parse(path));
                }
            } else {// 利用路径
                mediaPlayer.setDataSource(UrlConfig.mapHost(path));
            }
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);

            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // Returns at once; prepared becomes true only in onPrepared, and failures arrive
            // through onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, 1, 10002);
        }
    }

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
        // Clearing prepared makes start, pause and seek no-ops until the next prepare, while
        // stopped keeps position and duration readable from the engine.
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
        // Gives 0 unless the engine is prepared or stopped, and also when the engine throws.
        if (!prepared && !stopped) return 0;
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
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
            return mediaPlayer.getDuration();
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
        // The non-short-circuit check rejects any channel outside 0..1, so (0.5, 1.2) returns
        // false. Valid values return true even before preparation, when they are neither applied
        // nor kept.
        if (leftVolume < 0 | rightVolume < 0 | leftVolume > 1 | rightVolume > 1) return false;
        if (prepared) this.mediaPlayer.setVolume(leftVolume, rightVolume);
        return true;
    }

    @Override
    public float getSpeed() {
        // PlaybackParams exists from API 23; below that, with no engine, or if the query throws, 1
        // is reported.
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return mediaPlayer.getPlaybackParams().getSpeed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1f;
    }

    @Override
    public void setSpeed(float speed) {
        // Ignored below API 23 or with no engine, and the speed is not kept for a later prepare.
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        prepared = false;
        stopped = false;
        surface = null;
        if (mediaPlayer != null) {
            // stop is rejected in some engine states; catching it lets reset and release still
            // run.
            try {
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
        // The listener runs while prepared is still set. Returning true marks the error as
        // handled, so the framework does not also call onCompletion.
        listener.onError(this, what, extra);
        prepared = false;
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Turns the 0 to 100 integer into a fraction, so 45 becomes 0.45.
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
