package com.obdera.dlplayer.listener;

import com.obdera.dlplayer.domain.PlayerItem;

/**
 * 播放监听
 */

public interface PlayerListener {


    /**
     * The controller calls these; the ones without a default body must be implemented.
     */
    void onSaveState();


    void onCreatePlayer(PlayerItem item, int type);


    void onSpeedChanged(int position, float speed);


    void onSeekComplete(int position, float speed);


    void onPlay(int position, int duration, float speed);


    default void onPause() {
    }


    void onPlayerStateChanged(int targetState);


    void onRequestPlay();


    void onPrepared();


    void onWindowModeChanged(int windowMode);


    void onError(int what, int extra);


    default void onPlayNext() {
    }


    default void onPlayPrevious() {
    }

    /**
     * Kept for the business manager; the controller does not call them.
     */
    default void onPlayerSeek() {
    }


    default void onPlayerStop() {
    }


    default void onPlayerDestroy() {
    }

    interface Callback {

        void onPlayerError(int what, int extra);

        void onMessage(String msg);

        void onClose();
    }
}
