// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
// The live player, on Android's MediaPlayer: DWLive opens a room's stream in it, and it tells
// DWLive when the stream has started, ended or failed.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DWLivePlayer implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private DWLive owner;
    private boolean prepared;

    public DWLivePlayer(Context context) {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
            if (owner != null) {
                owner.onStreamStarted();
            }
        });
        player.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(this, what, extra));
        player.setOnCompletionListener(mp -> {
            if (owner != null) {
                owner.onStreamEnded(true);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            if (owner != null) {
                owner.onStreamEnded(false);
            }
            return true;
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void start() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    public void reset() {
        player.reset();
        prepared = false;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /** Opens a stream; DWLive hears of its start, end or failure. */
    void open(String url, DWLive owner) {
        this.owner = owner;
        reset();
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            owner.onStreamEnded(false);
        }
    }

    void close() {
        owner = null;
        reset();
    }
}
