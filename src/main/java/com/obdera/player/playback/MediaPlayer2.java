/*
 * Common interface over the playback cores: preparing a path with request headers, transport
 * controls, seeking in milliseconds, duration, volume, speed, and attaching output through a
 * Surface or a SurfaceHolder.
 */
package com.obdera.player.playback;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

/**
 * 播放器内核接口
 */
public interface MediaPlayer2 {

    void prepare(String path, Map<String, String> headers);

    void start();

    void pause();

    void stop();

    void seekTo(int msec);

    int getPosition();

    int getDuration();

    boolean isPlaying();

    boolean setVolume(float leftVolume, float rightVolume);

    float getSpeed();

    void setSpeed(float speed);

    void release();

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder holder);

    int getType();
}
