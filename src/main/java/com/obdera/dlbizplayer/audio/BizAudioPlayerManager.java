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
    public void applyPlayerType(int playerType) {

    }

    @Override
    public void setPlayerController(BaseAudioPlayerViewController playerController) {
        super.setPlayerController(playerController);
    }

    @Override
    public void onBufferUpdate(int percent, float speed) {
        super.onBufferUpdate(percent, speed);

    }


    @Override
    public void onProgressUpdate(int currentPosition, int duration, float speed) {
        if (hasPlayerController() && getPlayerController().getCallback() != null) {
            try {
                getPlayerController().getCallback().onProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        super.onProgressUpdate(currentPosition, duration, speed);

    }


    @Override
    public void onStop2() {
        if (hasPlayerController() && getPlayerController().getCallback() != null) {
            try {
                getPlayerController().getCallback().onStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        super.onStop2();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    void releasePlayer() {
        if (studyRecorder != null) {
            studyRecorder.release();
        }
    }
}
