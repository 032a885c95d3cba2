/*
 * Singleton manager for audio playback that passes play and stop events to the current player
 * controller's remote callback, then hands each event to the base manager. The instance is created
 * on the first getInstance call, through the holder class. DLAudioService calls releasePlayer
 * before destroy so that the inherited studyRecorder is released first.
 */
package com.obdera.dlbizplayer.audio;

import android.os.RemoteException;

import com.obdera.dlbizplayer.BaseBizPlayerManager;
import com.obdera.dlplayer.base.BaseAudioPlayerViewController;

public class BizAudioPlayerManager extends BaseBizPlayerManager<BaseAudioPlayerViewController> {


    private static final class SingletonHolder {
        private static final BizAudioPlayerManager instance = new BizAudioPlayerManager();
    }

    public static BizAudioPlayerManager getInstance() {
        return SingletonHolder.instance;
    }

    private BizAudioPlayerManager() {

    }

    @Override
    public void onPositionUpdate(int position) {

    }

    @Override
    public void setPlayerController(BaseAudioPlayerViewController playerController) {
        super.setPlayerController(playerController);
    }

    @Override
    public void onSpeedChanged(int position, float speed) {
        super.onSpeedChanged(position, speed);

    }


    @Override
    public void onPlay(int currentPosition, int duration, float speed) {
        // The callback is notified before super.onPlay. A RemoteException is only printed, so the
        // base handling still runs when the remote side fails.
        if (hasPlayerController() && getPlayerController().getCallback() != null) {
            try {
                getPlayerController().getCallback().onProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        super.onPlay(currentPosition, duration, speed);

    }


    @Override
    public void onPlayerStop() {
        // Same order as onPlay: the remote onStop goes out first, and a RemoteException does not
        // stop super.onPlayerStop from running.
        if (hasPlayerController() && getPlayerController().getCallback() != null) {
            try {
                getPlayerController().getCallback().onStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        super.onPlayerStop();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Package-private. It releases the recorder only when one exists and leaves destroy to the
     * caller.
     */
    void releasePlayer() {
        if (studyRecorder != null) {
            studyRecorder.release();
        }
    }
}
