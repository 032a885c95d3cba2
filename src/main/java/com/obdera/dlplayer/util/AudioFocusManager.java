/*
 * Wraps the system audio service to request and give up long-lasting focus on the music stream,
 * and forwards each focus change to one callback supplied by the caller. One shared instance is
 * built from the application context. Its private listener holds only a weak reference back to the
 * manager and hands each change to dispatchFocusChange, which calls whichever callback the latest
 * requestAudioFocus stored. release abandons focus, detaches the listener and drops the shared
 * instance, so the next getInstance builds a fresh manager.
 */
package com.obdera.dlplayer.util;

import android.content.Context;
import android.media.AudioManager;

import com.obdera.base.common.log.LogUtil;

import java.lang.ref.WeakReference;

public class AudioFocusManager {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile AudioFocusManager instance;
    private AudioManager audioManager;            // 音频管理
    private AudioFocusListener focusListener;     // 音频焦点改变监听
    private AudioFocusCallback focusCallback;     // 音频焦点变化回调

    /**
     * With a null context the fields stay null, so requestAudioFocus returns false and
     * abandonAudioFocus does nothing.
     */
    private AudioFocusManager(Context context) {
        if (context == null) {
            LogUtil.error("AudioFocusManager", "AudioFocusManager context is null, return !");
            return;
        }
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.focusListener = new AudioFocusListener(this);
    }

    /**
     * 获取单例
     */
    public static AudioFocusManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    // The application context is used so the shared instance does not keep an
                    // activity alive. The context from the first caller is used; later arguments
                    // are ignored until release clears the instance.
                    instance = new AudioFocusManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    /**
     * 请求音频焦点
     */
    public boolean requestAudioFocus(AudioFocusCallback callback) {
        // The callback is stored before the null check, so it is replaced even when the request
        // cannot be made.
        this.focusCallback = callback;
        if (this.audioManager == null) {
            LogUtil.error("AudioFocusManager", "requestAudioFocus mAudioManager is null,retrun!");
            return false;
        }
        // Returns true only when the system grants focus at once; any other result gives false.
        return this.audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 放弃音频焦点
     */
    public void abandonAudioFocus() {
        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(focusListener);
        }
    }

    public void release() {
        // Focus is abandoned before the listener is cleared, because the system matches the
        // abandon call by the same listener object that was registered.
        abandonAudioFocus();
        if (focusListener != null) {
            focusListener.clearReference();
            focusListener = null;
        }
        audioManager = null;
        focusCallback = null;
        // Clearing the instance lets getInstance build a new manager. A caller still holding this
        // object gets false from requestAudioFocus, since audioManager is now null.
        instance = null;
    }

    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * The reference is weak so the listener, which the system service holds while focus is
         * requested, does not keep the manager alive.
         */
        private WeakReference<AudioFocusManager> outerRef;

        public AudioFocusListener(AudioFocusManager outer) {
            this.outerRef = new WeakReference<>(outer);
        }

        private void clearReference() {
            if (outerRef != null) {
                outerRef.clear();
                outerRef = null;
            }
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.debug("AudioFocusManager", "CustomAudioFocusChangeListener focusChange: " + focusChange);
            // After clearReference or garbage collection, a change is only logged and then
            // dropped.
            if (outerRef != null && outerRef.get() != null) {
                AudioFocusManager outer = outerRef.get();
                if (outer != null) {
                    outer.dispatchFocusChange(focusChange);
                }
            }
        }
    }

    /**
     * 音频焦点变化回调接口
     */
    public interface AudioFocusCallback {
        /**
         * focusChange - 焦点变化类型，取 AudioManager 的值：
         * AUDIOFOCUS_GAIN、AUDIOFOCUS_LOSS、
         * AUDIOFOCUS_LOSS_TRANSIENT、AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
         */
        void onFocusChanged(int focusChange);
    }

    /**
     * 分发焦点变化
     */
    private void dispatchFocusChange(int focusChange) {
        // Changes that arrive with no callback, for example after release, are dropped.
        if (focusCallback != null) {
            focusCallback.onFocusChanged(focusChange);
        }
    }

}
