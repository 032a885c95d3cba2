// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
// The replay player, on Android's MediaPlayer. DWLiveReplay opens a recording in it; once
// prepared it plays whenever DWLiveReplay asked it to, at DWLiveReplay's speed. While a seek runs
// it reports the seek's target as its position, as a device's player does.
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DWReplayPlayer implements IMediaPlayer {
    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2;

    private final MediaPlayer player = new MediaPlayer();
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnBufferingUpdateListener bufferingListener;
    private int state = IDLE;
    private boolean playWhenReady;
    private float speed = 1.0f;
    /** The position a running seek goes to, -1 when none runs. */
    private long seekTarget = -1;

    public DWReplayPlayer(Context context) {
        player.setOnPreparedListener(mp -> {
            state = PREPARED;
            if (playWhenReady) {
                play();
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        });
        player.setOnSeekCompleteListener(mp -> seekTarget = -1);
        player.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(this, what, extra));
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (errorListener != null) {
                errorListener.onError(this, what, extra);
            }
            player.reset();
            state = IDLE;
            seekTarget = -1;
            return true;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (sizeListener != null) {
                // Android's MediaPlayer gives no sample aspect ratio, so this stub always reports
                // 1:1 (square pixels); ijkplayer's own players pass the stream's sar_num and
                // sar_den here.
                sizeListener.onVideoSizeChanged(this, width, height, 1, 1);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(this, percent);
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void updateSurface(Surface surface) {
        player.setSurface(surface);
    }

    public long getCurrentPosition() {
        if (state != PREPARED) {
            return 0;
        }
        return seekTarget >= 0 ? seekTarget : player.getCurrentPosition();
    }

    public long getDuration() {
        return state == PREPARED ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return state == PREPARED && player.isPlaying();
    }

    public void seekTo(long ms) {
        if (state == PREPARED) {
            seekTarget = ms;
            player.seekTo((int) ms);
        }
    }

    /** Plays the recording at url, opening it first when it is not open yet. */
    void start(String url) {
        playWhenReady = true;
        if (state == PREPARED) {
            play();
        } else if (state == IDLE) {
            try {
                player.setDataSource(url);
                state = PREPARING;
                player.prepareAsync();
            } catch (Exception e) {
                player.reset();
                state = IDLE;
                if (errorListener != null) {
                    errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }
    }

    void pause() {
        playWhenReady = false;
        if (isPlaying()) {
            player.pause();
        }
    }

    void stop() {
        playWhenReady = false;
        player.reset();
        state = IDLE;
        seekTarget = -1;
    }

    void setSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    private void play() {
        player.start();
        if (speed != 1.0f) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }
}
