/*
 * Audio service that connects the shared BizAudioPlayerManager to the service's player controller
 * when the service is created. It tears the manager down when the task is removed or the service
 * is destroyed. playItems passes the chosen item on to the manager only when a controller is
 * present and the index is in range.
 */
package com.obdera.dlbizplayer.audio;

import android.content.Intent;

import com.obdera.dlbizplayer.PlayerCallbacks;
import com.obdera.dlplayer.base.audio.BaseAudioService;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.base.common.log.LogUtil;

import java.util.List;

public class DLAudioService extends BaseAudioService implements PlayerCallbacks {

    //音频播放管理器
    public BizAudioPlayerManager audioManager;

    public DLAudioService() {
        audioManager = BizAudioPlayerManager.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("DLAudioService", "onCreate");
        audioManager.setPlayerController(playerController);
        audioManager.setScreenModeListener(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.debug("DLAudioService", "onTaskRemoved: ");
        // Releases the recorder before destroying the manager. Unlike onDestroy, this keeps the
        // field, so onDestroy will later run the teardown on the same manager again.
        if (audioManager != null) {
            LogUtil.debug("DLAudioService", "onTaskRemoved: mBizAudioPlayerManager != null");
            audioManager.releasePlayer();
            audioManager.destroy();
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        LogUtil.info("DLAudioService", "onDestroy");
        if (audioManager != null) {
            audioManager.releasePlayer();
            audioManager.destroy();
            // Clearing the field makes any later teardown skip the manager.
            audioManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void playItems(List<PlayerItem> playerItems, int pos) {
        super.playItems(playerItems, pos);
        // The base call has already run by this point. Example: with three items, pos 3 fails the
        // range check, so the manager is not given new items.
        if (!isControllerMissing() && playerItems != null && pos >= 0 && pos < playerItems.size()) {
            audioManager.setPlayerItems(playerItems, playerItems.get(pos));
        }

    }
}
