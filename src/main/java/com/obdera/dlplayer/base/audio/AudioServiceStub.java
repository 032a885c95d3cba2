/*
 * Service-side implementation of the IAudioService binder interface, built around a
 * BaseAudioService subclass. Each remote call reads the service's playerController afresh and
 * forwards to it, so a controller created, replaced or cleared on the service takes effect on the
 * next call. setPlayerItems alone goes to the service's playItems. When the service or its
 * controller is null, commands are dropped after an error log and queries return fixed defaults.
 * registerCallback hands a single AudioCallback to the controller, so the latest registration wins
 * and any unregister clears it.
 */
package com.obdera.dlplayer.base.audio;

import com.obdera.dlplayer.AudioCallback;
import com.obdera.dlplayer.IAudioService;
import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.base.BaseAudioPlayerViewController;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.base.common.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 功能：音频播放服务端的具体实现类
 */
public class AudioServiceStub<T extends BaseAudioService> extends IAudioService.Stub {
    private WeakReference<T> serviceRef;
    private T service;

    public AudioServiceStub(T service) {
        this.serviceRef = new WeakReference(service);
        // isServiceGone checks this field, not serviceRef.
        this.service = this.serviceRef.get();
    }

    /**
     * Goes to the service rather than to the controller, so a playlist can be handed over before
     * any controller exists. With no service, the call is dropped without a log.
     */
    @Override
    public void setPlayerItems(List<PlayerItem> playerItems, int index) {
        if (this.service != null) {
            this.service.playItems(playerItems, index);
        }
    }

    @Override
    public void prepare() {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().preparedMedia();
        }

    }

    @Override
    public void play() {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().play();
        }

    }

    @Override
    public void pause() {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().pause();
        }

    }

    @Override
    public void seekTo(int position) {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().seekTo(position);
        }

    }

    @Override
    public void stop() {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().stop();
        }

    }

    /**
     * Maps to playNextMediaFile; playPrevious below maps to playPreMediaFile.
     */
    @Override
    public void playNext() {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().playNextMediaFile();
        }

    }

    @Override
    public void release() {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().release();
        }

    }

    /**
     * Returns false when no controller is available, otherwise whatever the controller reports.
     */
    @Override
    public boolean changePlayState(boolean playState) {
        return !this.isControllerUnavailable() ? this.getPlayerController().changePlayState(playState) : false;
    }

    /**
     * Returns 1.0 without a controller, matching the client-side default in
     * AudioManager2.getSpeed.
     */
    @Override
    public float getSpeed() {
        return !this.isControllerUnavailable() ? this.getPlayerController().getSpeed() : 1.0F;
    }

    @Override
    public void setSpeed(float speed) {
        LogUtil.debug("IAudioServiceStub", "setSpeed: speed - " + speed);
        if (this.isControllerUnavailable()) {
            return;
        }

        getPlayerController().setSpeed(speed);

    }

    /**
     * The player type comes from the PlayerSettings singleton in this process, not from the
     * caller.
     */
    @Override
    public void stopPlayer() {
        if (this.isControllerUnavailable()) {
            return;
        }

        this.getPlayerController().stopPlayer(PlayerSettings.getInstance().getAudioPlayerType());

    }

    @Override
    public void finishPlayer() {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().finishPlayer();
        }

    }

    @Override
    public void resumePlayer() {
        if (this.isControllerUnavailable()) {
            return;
        }

        this.getPlayerController().resumePlayer();

    }

    @Override
    public void setCompleteStatus(boolean completeStatus) {
        if (this.isControllerUnavailable()) {
            return;
        }

        this.getPlayerController().setCompleteStatus(completeStatus);
    }

    @Override
    public void setTempPostion(int position) {
        if (this.isControllerUnavailable()) {
            return;
        }

        this.getPlayerController().setTempPostion(position);

    }

    /**
     * Returns 0 without a controller.
     */
    @Override
    public int getTempPostion() {
        if (this.isControllerUnavailable()) {
            return 0;
        }
        return this.getPlayerController().getTempPostion();
    }

    @Override
    public void playPrevious() {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().playPreMediaFile();
        }

    }

    @Override
    public PlayerItem getPlayerItem() {
        return !this.isControllerUnavailable() ? this.getPlayerController().getPlayerItem() : null;
    }

    @Override
    public int getPosition() {
        return !this.isControllerUnavailable() ? this.getPlayerController().getPosition() : 0;
    }

    @Override
    public int getDuration() {

        if (!this.isControllerUnavailable()) {
            return this.getPlayerController().getDuration();
        }
        return 0;
    }

    @Override
    public boolean isCompleted() {
        return !this.isControllerUnavailable() ? this.getPlayerController().isCompleted() : true;
    }

    @Override
    public boolean isPlaying() {
        return !this.isControllerUnavailable() ? this.getPlayerController().isPlaying() : true;
    }

    /**
     * The controller holds one callback, so a later registration replaces the earlier one.
     */
    @Override
    public void registerCallback(AudioCallback callback) {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().setCallback(callback);
        }

    }

    /**
     * Clears the controller's callback whatever callback is passed, so an unregister from one
     * client also detaches a callback registered by another.
     */
    @Override
    public void unregisterCallback(AudioCallback callback) {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().setCallback(null);
        }

    }

    @Override
    public int getItemPlayStatus(int index) {
        return !this.isControllerUnavailable() ? this.getPlayerController().getItemPlayStatus(index) : 0;
    }

    @Override
    public int getItemPlayerType(int index) {
        return !this.isControllerUnavailable() ? this.getPlayerController().getItemPlayerType(index) : 0;
    }

    @Override
    public void setPlayMode(int playMode, int singleCycleMode, int allCycleMode) {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().setPlayMode(playMode, singleCycleMode, allCycleMode);
        }

    }

    @Override
    public int getPlayStatus() {
        return !this.isControllerUnavailable() ? this.getPlayerController().getPlayStatus() : 0;
    }

    @Override
    public int getBasePlayerType() {
        return !this.isControllerUnavailable() ? this.getPlayerController().getBasePlayerType() : 0;
    }

    @Override
    public void playFromStart() {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().playFromStart();
        }

    }

    @Override
    public void releaseAll() {
        if (!this.isControllerUnavailable()) {
            this.getPlayerController().releaseAll();
        }

    }

    /**
     * Returns null when the service or its controller is missing; every command and query goes
     * through here.
     */
    private BaseAudioPlayerViewController getPlayerController() {
        return !this.isServiceGone() && this.service.playerController != null ? this.service.playerController : null;
    }

    /**
     * Logs an error on each call while the controller is missing, so a client polling position or
     * duration produces one log line per poll.
     */
    private boolean isControllerUnavailable() {
        BaseAudioPlayerViewController controller = this.getPlayerController();
        if (controller == null) {
            LogUtil.error("IAudioServiceStub", "isBasePlayerControllerNull getBasePlayerController is null~");
            return true;
        } else {
            return false;
        }
    }

    private boolean isServiceGone() {
        return this.service == null;
    }
}
