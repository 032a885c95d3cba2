/*
 * Client-side AudioCallback binder that AudioManager2.bindService creates and the connection proxy
 * registers with the service. Each event is routed to AudioManager2's current playerView, except
 * onPause, which goes to listener. Both targets are looked up on every call, so attaching or
 * clearing them needs no re-registration. Events with no target are dropped.
 */
package com.obdera.dlplayer.base.audio;

import android.os.RemoteException;

public class PlayerCallbackStub extends com.obdera.dlplayer.AudioCallback.Stub {

    @Override
    public void onStart() throws RemoteException {
        // The start event goes to the view's onPlayStart; the listener's onStart is not called
        // here.
        if (!isPlayerViewMissing()) {
            AudioManager2.getInstance().playerView.onPlayStart();
        }
    }

    @Override
    public void onPause() throws RemoteException {
        // This is the only event routed to the listener rather than to the view.
        if (!isListenerMissing()) {
            AudioManager2.getInstance().listener.onPause();
        }
    }

    @Override
    public void onPlayerStateChanged(int state, int windowMode) throws RemoteException {
        if (!isPlayerViewMissing()) {
            AudioManager2.getInstance().playerView.onPlayerStateChanged(state,windowMode);
        }
    }

    @Override
    public void onPlayStateChanged(boolean playState) throws RemoteException {
        if (!isPlayerViewMissing()) {
            AudioManager2.getInstance().playerView.onPlayStateChanged(playState);
        }
    }

    /**
     * Answers the service with defaults when no view is attached: no interception, and speed 1.0
     * below.
     */
    @Override
    public boolean shouldInterceptPrepare() {
        if (!isPlayerViewMissing()) {
            return AudioManager2.getInstance().playerView.shouldInterceptPrepare();
        }
        return false;
    }


    @Override
    public void onBufferingUpdate(float percent) throws RemoteException {
        if (!isPlayerViewMissing()) {
            AudioManager2.getInstance().playerView.onBufferingUpdate(percent);
        }
    }


    @Override
    public void onMessage(String s) throws RemoteException {
        if (!isPlayerViewMissing()) {
            AudioManager2.getInstance().playerView.onMessage(s);
        }
    }

    @Override
    public float getAudioSpeed() throws RemoteException {
        if (!isPlayerViewMissing()) {
            return AudioManager2.getInstance().playerView.getAudioSpeed();
        }
        return 1.0f;
    }

    /**
     * Checked on each event, so once AudioManager2.unbindService clears playerView, late callbacks
     * from the service are ignored.
     */
    private boolean isPlayerViewMissing() {
        return AudioManager2.getInstance() == null || AudioManager2.getInstance().playerView == null;
    }

    private boolean isListenerMissing() {
        return AudioManager2.getInstance() == null || AudioManager2.getInstance().listener == null;
    }
}
