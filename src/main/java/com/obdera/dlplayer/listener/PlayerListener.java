package com.obdera.dlplayer.listener;

import com.obdera.dlplayer.domain.PlayerItem;

/**
 * 播放监听
 */

public interface PlayerListener {


    /**
     * Implementers must supply every method, because none has a default body.
     */
    void onStart();


    void onItemChanged(PlayerItem item, int type);


    void onSpeedChanged(int speed, float base_speed);


    void onSeekChanged(int from, int to);


    void onProgressUpdate(int target, int duration, float bufferPercent);


    void onPause2();


    void onStateChanged(int targetState);


    void onBufferUpdate(int type, float bufferPercent);


    void onStop2();


    void onTypeChanged(int playerType);


    void onComplete2();


    void onRelease();


    void onDestroy2();

    interface Callback {

        void onUpdate(int target, int duration);

        void onMessage(String msg);

        void onClose();
    }
}
