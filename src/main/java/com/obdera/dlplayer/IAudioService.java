/*
 * Declares the operations a client uses to drive the audio player service: setting a playlist and
 * start index, transport controls, speed and play mode, progress and state queries, and callback
 * registration. The nested Stub is a Binder that registers itself as the local implementation
 * under a fixed descriptor. asInterface recovers an implementation only through
 * queryLocalInterface, so a binder from another process yields null rather than a proxy.
 * Implementations extend Stub and fill in the methods below.
 */
package com.obdera.dlplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.obdera.dlplayer.domain.PlayerItem;

import java.util.List;

/**
 * Binder interface of the audio service. The service runs in the app's process, so the stub is
 * handed out directly and no proxy is needed.
 */
public interface IAudioService extends IInterface {

    abstract class Stub extends Binder implements IAudioService {

        private static final String DESCRIPTOR = "com.obdera.dlplayer.IAudioService";

        public Stub() {
            // attachInterface makes queryLocalInterface on this binder return this object for the
            // descriptor, which asInterface relies on.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAudioService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Only a binder living in this process has a local interface; for any other binder
            // this returns null, and so does asInterface.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAudioService) {
                return (IAudioService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so the same object serves as both the interface and the
            // transport.
            return this;
        }
    }

    void setPlayerItems(List<PlayerItem> playerItems, int index) throws RemoteException;

    void prepare() throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void seekTo(int position) throws RemoteException;

    void stop() throws RemoteException;

    void playNext() throws RemoteException;

    void release() throws RemoteException;

    boolean changePlayState(boolean playState) throws RemoteException;

    float getSpeed() throws RemoteException;

    void setSpeed(float speed) throws RemoteException;

    void stopPlayer() throws RemoteException;

    void finishPlayer() throws RemoteException;

    void resumePlayer() throws RemoteException;

    void setCompleteStatus(boolean completeStatus) throws RemoteException;

    void setTempPostion(int position) throws RemoteException;

    int getTempPostion() throws RemoteException;

    void playPrevious() throws RemoteException;

    PlayerItem getPlayerItem() throws RemoteException;

    int getPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    boolean isCompleted() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void registerCallback(AudioCallback callback) throws RemoteException;

    void unregisterCallback(AudioCallback callback) throws RemoteException;

    int getItemPlayStatus(int index) throws RemoteException;

    int getItemPlayerType(int index) throws RemoteException;

    void setPlayMode(int playMode, int singleCycleMode, int allCycleMode) throws RemoteException;

    int getPlayStatus() throws RemoteException;

    int getBasePlayerType() throws RemoteException;

    void playFromStart() throws RemoteException;

    void releaseAll() throws RemoteException;
}
