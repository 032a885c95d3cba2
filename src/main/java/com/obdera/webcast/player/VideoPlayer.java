/*
 * Wraps one android MediaPlayer at a time for file or stream playback. play releases any earlier
 * player, creates a new one for the path after UrlConfig.mapHost, and prepares it synchronously;
 * on success it registers prepared, completion and error listeners. Completion, error and a failed
 * prepare each release the player and call the listener's onPlaybackEnded. setDisplay must be
 * called before the prepared callback runs for the surface to be used when mode is 1.
 */
package com.obdera.webcast.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 视频播放器
 *
 */
public class VideoPlayer {

    // 媒体播放器
    private MediaPlayer mediaPlayer;

    // 显示的view
    private SurfaceHolder display;

    // 监听播放结束事件
    private PlayerListener listener;

    public interface PlayerListener {
        void onPlaybackEnded();
    }

    public VideoPlayer(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * 开始播放
     *
     * @param path
     * @param mode 为1时在准备就绪后设置显示的surface
     */
    public void play(final String path, final int mode) {
        // 先停止当前在播放的
        release();
        // A fresh MediaPlayer per call, so no state carries over from the previous source.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Only prepare can set this; a setDataSource failure leaves the player in its idle state,
        // so prepare then throws IllegalStateException and the flag stays false.
        boolean prepared = false;
        try {
            mediaPlayer.setDataSource(com.obdera.framework.app.config.UrlConfig.mapHost(path));
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            mediaPlayer.prepare();
            prepared = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed prepare releases the player and notifies the listener synchronously, before
        // play returns to its caller.
        if (!prepared) {
            release();
            listener.onPlaybackEnded();
            return;
        }
        // 准备就绪监听器
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The display is applied only in mode 1, and start is called only from this
                // listener, which is registered after the synchronous prepare returns.
                if (mode == 1) {
                    mediaPlayer.setDisplay(display);
                }
                System.out.println("播放！");
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 停止播放并释放资源
                release();
                listener.onPlaybackEnded();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The player is stopped and released before the listener is told playback ended.
                mp.stop();
                release();
                listener.onPlaybackEnded();
                return false;
            }
        });
    }

    /**
     * Safe to call repeatedly; the null check and the reset to null make a second call do nothing.
     */
    public void release() {
        // 关闭mediaPlayer
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only stored here; the holder reaches MediaPlayer in the prepared callback when mode is 1.
     */
    public void setDisplay(SurfaceHolder display) {
        this.display = display;
    }
}
