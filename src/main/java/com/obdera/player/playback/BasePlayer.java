package com.obdera.player.playback;

import android.content.Context;
import android.view.Surface;

import com.obdera.player.log.Logger;

/**
 * Shared state for all players; a non-null listener is required, so subclasses call it without
 * checking.
 */
public abstract class BasePlayer implements MediaPlayer2 {

    protected String tag = "BasePlayer";

    protected Context context;

    protected PlayerCallback listener;

    protected boolean prepared;

    protected Surface surface;

    public BasePlayer(Context context, PlayerCallback listener) {
        Logger.debug("BasePlayer", "BasePlayer");
        this.context = context;
        this.listener = listener;
        // The fields are assigned before the check, but a null listener still makes construction
        // throw IllegalArgumentException.
        if (this.listener == null) {
            throw new IllegalArgumentException();
        }
    }

}
