package com.obdera.player.playback;

import android.content.Context;
import android.view.Surface;

import com.obdera.base.common.log.LogUtil;

/**
 * Shared state for all players; a non-null listener is required, so subclasses call it without
 * checking.
 */
public abstract class BasePlayer implements MediaPlayer2 {

    protected String tag = "BasePlayer";

    protected Context context;

    protected PlayerCallback listener;

    protected boolean prepared;

    /**
     * Set by stop(): a stopped engine still answers its position and duration.
     */
    protected boolean stopped;

    protected Surface surface;

    /**
     * The type the factory was asked for (1, 3 or a settings type), as the controller compares it.
     */
    protected int playerType;

    public BasePlayer(Context context, PlayerCallback listener) {
        LogUtil.debug("BasePlayer", "BasePlayer");
        this.context = context;
        this.listener = listener;
        // The fields are assigned before the check, but a null listener still makes construction
        // throw IllegalArgumentException.
        if (this.listener == null) {
            throw new IllegalArgumentException();
        }
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }
}
