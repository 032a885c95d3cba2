/*
 * Adds audio-specific forwarding to the base player controller: each playback event goes to an
 * optional AudioCallback, to the NotificationHelper singleton and to an AudioFloatView. setService
 * must run before the float view exists; until then floatView is null and every float view call is
 * skipped. Every callback call checks for null and catches RemoteException, so a missing or dead
 * listener never stops the local playback step. Index helpers report the state and player type of
 * the list item that is currently loaded.
 */
package com.obdera.dlplayer.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdera.dlplayer.AudioCallback;
import com.obdera.dlplayer.base.audio.BaseAudioService;
import com.obdera.dlplayer.base.audio.NotificationHelper;
import com.obdera.dlplayer.base.audio.dialog.AudioFloatView;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.util.ActivityUtil;
import com.obdera.player.playback.MediaPlayer2;

import java.lang.ref.WeakReference;
import java.util.List;

public class BaseAudioPlayerViewController<T extends BaseAudioService> extends BasePlayerController {

    /**
     * Stays null until setCallback runs; all forwarding to the listener is skipped while it is
     * null.
     */
    private AudioCallback callback;
    /**
     * Defaults to 2; setPlayMode replaces it.
     */
    protected int playMode = 2;
    private T service;
    protected AudioFloatView floatView;

    public void setService(T service) {
        this.service = new WeakReference<T>(service).get();
        // Each call initialises the notification helper with this service and replaces floatView
        // with a new view.
        NotificationHelper.getInstance().init(service);
        floatView = new AudioFloatView(service);
    }


    public AudioCallback getCallback() {
        return callback;
    }


    public void setCallback(AudioCallback callback) {
        this.callback = callback;
    }

    public BaseAudioPlayerViewController(Context context) {
        super(context);
        init(context);
    }

    public BaseAudioPlayerViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseAudioPlayerViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void hideFloatView() {
        if (floatView != null) {
            floatView.hide();
        }
    }

    public void showFloatView() {
        if (floatView != null) {
            floatView.show();
        }
    }

    /**
     * 初始化控制器
     *
     * @param context
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        // Makes the inherited frameLayout fill the controller.
        addView(frameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void play() {
        super.play();
        // The notification is updated after super so it shows the item that is now current; the
        // next and previous variants below follow the same order.
        NotificationHelper.getInstance().showPlaying(service, getPlayerItem());
    }

    @Override
    public void playNextMediaFile() {
        super.playNextMediaFile();
        NotificationHelper.getInstance().showPlaying(service, getPlayerItem());
    }

    @Override
    public void playPreMediaFile() {
        super.playPreMediaFile();
        NotificationHelper.getInstance().showPlaying(service, getPlayerItem());
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        // After the base back handling, closes the activity that hosts this controller's context.
        ActivityUtil.getActivity(getContext()).finish();
    }

    @Override
    public void createPlayer(PlayerItem item, int type) {
        super.createPlayer(item, type);
        try {
            if (callback != null) {
                // The listener hears onStart only after the base controller has created the
                // player.
                callback.onStart();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (floatView != null) {
            // The float view goes back to not playing until a focus change reports playback again.
            floatView.setPlaying(false);
        }
    }

    @Override
    protected void setPlayerState(int targetState, int windowMode) {
        super.setPlayerState(targetState, windowMode);
        // The float view updates first, and each remote call has its own try, so a failed
        // onPlayerStateChanged does not stop the onPlayStateChanged that follows.
        if (floatView != null) {
            floatView.updateState(targetState, windowMode);
        }
        try {
            if (callback != null) {
                callback.onPlayerStateChanged(targetState, windowMode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            // Only state 1 also sends onPlayStateChanged(true); every other state sends only
            // onPlayerStateChanged.
            if (targetState == 1 && callback != null) {
                callback.onPlayStateChanged(true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer2 mp, float percent) {
        super.onBufferingUpdate(mp, percent);
        try {
            if (callback != null) {
                callback.onBufferingUpdate(percent);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerFocus(boolean isFoucus) {
        super.onPlayerFocus(isFoucus);

        try {
            if (callback != null) {
                // Focus is passed to the listener as the play state; for example, buffering start
                // in onInfo sends false here.
                callback.onPlayStateChanged(isFoucus);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // For live playback the float view's playing flag is left as it was.
        if (floatView != null && !isLive()) {
            floatView.setPlaying(isFoucus);
        }
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    public void sendMessage(String msg) {
        try {
            if (callback != null) {
                callback.onMessage(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean interceptPrepare() {
        // The super result is ignored. The answer is the remote shouldInterceptPrepare, or false
        // when there is no callback or the call fails.
        super.interceptPrepare();
        try {
            if (callback != null) {
                return callback.shouldInterceptPrepare();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void pause() {
        super.pause();
        // The notification switches to paused before the listener hears onPause; a remote failure
        // does not undo the local pause.
        NotificationHelper.getInstance().showPaused(service, getPlayerItem());
        try {
            if (callback != null) {
                callback.onPause();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected float getAudioSpeed() {
        try {
            if (callback != null) {
                // The listener decides the speed; with no callback, or when the call fails, the
                // method returns 1.0f.
                return callback.getAudioSpeed();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 1.0f;
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);

    }


    @Override
    public void onInfo(MediaPlayer2 mp, int what, int extra) {
        super.onInfo(mp, what, extra);
        // Only buffering start and end change focus; other codes go only to super.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            onPlayerFocus(false);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            onPlayerFocus(true);
        }
    }

    public boolean changePlayState(boolean playState) {
        if (playState) {
            play();
        } else {
            pause();
        }
        // Returns what isPlaying reports after the call, not the requested state.
        return isPlaying();
    }

    public void stopPlayer(int playerType) {
        stop();
        // playerType is set before setPlayerState(0, ...), so the listener receives state 0 with
        // the current windowMode after the type has changed.
        this.playerType = playerType;
        setPlayerState(0, windowMode);
    }

    public void finishPlayer() {
        // Releases the player first, then removes the notification.
        release();
        NotificationHelper.getInstance().cancelNotification();
    }

    public void resumePlayer() {
        // Plays only when playerState is 3; any other state leaves playback as it is.
        if (playerState == 3) {
            play();
        }
    }

    public boolean isCompleted() {
        // Completion is playerState 4.
        return playerState == 4;
    }

    public int getItemPlayStatus(int index) {
        // Any index that is not the current item reports 0.
        return isCurrentItem(index) ? playerState : 0;
    }

    public int getItemPlayerType(int index) {
        return isCurrentItem(index) ? playerType : 0;
    }

    private boolean isCurrentItem(int index) {
        List<PlayerItem> items = playerListManager == null ? null : playerListManager.getPlayList();
        // Matches by reference against playerItem. For example, index 2 in a two-item list fails
        // the bounds test and gives false, and a null manager or list also gives false.
        return items != null && index >= 0 && index < items.size() && items.get(index) == playerItem;
    }

    public void setPlayMode(int playMode, int singleCycleMode, int allCycleMode) {
        this.playMode = playMode;
    }

    /**
     * The audio screen leaves while playing: the floating view keeps the playback in reach.
     */
    public void playFromStart() {
        showFloatView();
    }

    /**
     * The audio screen (or a video player) is in front again: the floating view goes.
     */
    public void releaseAll() {
        hideFloatView();
    }
}
