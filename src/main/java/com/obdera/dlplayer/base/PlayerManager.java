package com.obdera.dlplayer.base;

/**
 * Holds the player controller created last, for callers without a view of their own.
 */
public class PlayerManager {

    private static final PlayerManager INSTANCE = new PlayerManager();

    private BasePlayerController playerController;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public void setPlayerController(BasePlayerController playerController) {
        this.playerController = playerController;
    }

    public BasePlayerController getPlayerController() {
        return playerController;
    }
}
