/*
 * Client-side control point for a bound audio playback service. bindService starts the service
 * class named by the caller, as a foreground service from Android O on, and binds to it through
 * ServiceConnectionProxy. That proxy stores the IAudioService proxy in the static service field
 * and registers this instance's PlayerCallbackStub, so service events reach playerView and
 * listener. Each playback and query method forwards to that static proxy when it is non-null,
 * prints any RemoteException and otherwise returns a fixed default. Calls made before the
 * connection arrives or after it drops therefore do nothing. unbindService undoes the binding and
 * releases the attached player view.
 */
package com.obdera.dlplayer.base.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.obdera.framework.app.AppContext;
import com.obdera.dlplayer.IAudioService;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.base.common.log.LogUtil;

import java.util.List;

/**
 * 功能：音频播放管理类
 */
public class AudioManager2<T extends BaseAudioService> {
    /**
     * Set by ServiceConnectionProxy on connect and cleared on disconnect; while it is null, every
     * forwarding method below is a no-op or returns its default.
     */
    public static IAudioService service;

    private AudioManager2() {
    }

    public static AudioManager2 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Created by bindService and registered with the service in
     * ServiceConnectionProxy.onServiceConnected; each bindService call replaces it with a new
     * object.
     */
    private PlayerCallbackStub stub;
    /**
     * Receives the service's pause event through PlayerCallbackStub.onPause; set through
     * setListener.
     */
    public PlaybackListener listener;
    /**
     * Result of the last bindService call; unbindService returns early while it is false, so a
     * failed bind or a second unbind never reaches Context.unbindService.
     */
    private boolean bound;
    /**
     * Kept so that unbindService passes the same ServiceConnection object that was bound, because
     * Android matches connections by instance.
     */
    private ServiceConnectionProxy connectionProxy;
    /**
     * Target for most service callbacks (start, state changes, buffering, messages, speed
     * queries); it is released and cleared on unbind.
     */
    public AudioPlayerView playerView;

    /**
     * Reads the audio_jump_path string from this app's manifest application meta-data;
     * NotificationHelper uses it as the action of the activity intent behind the notification.
     */
    public static String getJumpPath() throws PackageManager.NameNotFoundException {
        return AppContext.getContext().getPackageManager()
                .getApplicationInfo(AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("audio_jump_path");
    }

    /**
     * Same lookup, for the audio_jump_service meta-data key.
     */
    public static String getJumpService() throws PackageManager.NameNotFoundException {
        return AppContext.getContext().getPackageManager()
                .getApplicationInfo(AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("audio_jump_service");
    }

    /**
     * Returns false without starting anything when context is null. Otherwise the service is
     * started before it is bound, so it keeps running after the last client unbinds. On Android O
     * and later startForegroundService is used, which obliges the service to call startForeground
     * shortly after.
     */
    public boolean bindService(Context context, ServiceConnection con, Class<T> tClass) {
        if (context == null) {
            LogUtil.error("DLAudioManager", "bindService context is null, return!");
            return false;
        }
        Intent intent = new Intent(context, tClass);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        // Wraps the caller's connection so that the static proxy and the callback registration are
        // handled around the caller's own callbacks.
        connectionProxy = new ServiceConnectionProxy(con);
        bound = context.bindService(intent, connectionProxy, Context.BIND_AUTO_CREATE);
        // The stub is assigned after bindService returns, but onServiceConnected, which registers
        // it, is delivered asynchronously on the main thread. When binding happens from the main
        // thread, the field is therefore already set by then.
        stub = new PlayerCallbackStub();
        return bound;
    }

    public void unbindService(Context context) {
        // Does nothing unless an earlier bindService succeeded and its proxy is still held; a
        // repeated call stops at this guard.
        if (context == null || connectionProxy == null || !bound) {
            LogUtil.error("DLAudioManager", "unBindService context is null, return!");
            return;
        }
        context.unbindService(connectionProxy);
        bound = false;
        LogUtil.info("DLAudioManager", "DLAudioManager unBindService");
        // With both the flag and the proxy cleared, another unbind first needs a new bindService.
        connectionProxy = null;
        // The view is released on unbind, and PlayerCallbackStub drops events once playerView is
        // null, so the view stops receiving callbacks right away.
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
    }

    /**
     * Stopping is separate from unbinding: this delegates to BaseAudioService.closeService and
     * leaves the binding fields untouched.
     */
    public void stopAudioService(Context context) {
        if (context == null) {
            LogUtil.error("DLAudioManager", "stopAudioService context is null, return!");
            return;
        }
        BaseAudioService.closeService(context);
    }

    /**
     * Rejects null or empty lists and any index outside 0..size-1 before anything is sent to the
     * service. For a list of 3, index 2 is forwarded, while index 3 is logged and dropped.
     */
    public void setPlayerItems(List<PlayerItem> playerItems, int index) {
        if (playerItems == null || playerItems.size() == 0) {
            LogUtil.error("DLAudioManager", "setPlayerItems: playerItems null");
            return;
        }
        if (index < 0 || index >= playerItems.size()) {
            LogUtil.error("DLAudioManager", "setPlayerItems: index error");
            return;
        }
        try {
            if (service != null) {
                service.setPlayerItems(playerItems, index);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * As with every forwarding method here, a missing connection makes this a silent no-op, and a
     * RemoteException is only printed.
     */
    public void play() {
        try {
            if (service != null) {
                service.play();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void prepare() {
        try {
            if (service != null) {
                service.prepare();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (service != null) {
                service.pause();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void seekTo(int position) {
        try {
            if (service != null) {
                service.seekTo(position);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void stop() {
        try {
            if (service != null) {
                service.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void playNext() {
        try {
            if (service != null) {
                service.playNext();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * A reported speed of 0.0 is treated as unset and mapped to 1.0, the same value used with no
     * connection. For example, 1.5 is returned as is, while 0.0 becomes 1.0. The service is
     * queried twice, so the value returned comes from the second call.
     */
    public float getSpeed() {
        try {
            if (service != null) {
                return service.getSpeed() != 0.0F ? service.getSpeed() : 1.0F;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 1.0F;
    }

    public void setSpeed(float speed) {
        LogUtil.debug("DLAudioManager", "setSpeed: speed -" + speed);

        try {
            if (service != null) {
                service.setSpeed(speed);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void playPrevious() {
        try {
            if (service != null) {
                service.playPrevious();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when not connected, so callers must handle a missing item.
     */
    public PlayerItem getPlayerItem() {
        try {
            if (service != null) {
                return service.getPlayerItem();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getPosition() {
        try {
            if (service != null) {
                return service.getPosition();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int getDuration() {
        try {
            if (service != null) {
                return service.getDuration();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Defaults to true when not connected, so a caller polling for completion treats a lost
     * service as finished.
     */
    public boolean isCompleted() {
        try {
            if (service != null) {
                return service.isCompleted();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Defaults to false when not connected.
     */
    public boolean isPlaying() {
        try {
            if (service != null) {
                return service.isPlaying();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The index goes to the service unchecked; the result is 0 without a connection, here and in
     * getItemPlayerType.
     */
    public int getItemPlayStatus(int index) {
        try {
            if (service != null) {
                return service.getItemPlayStatus(index);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int getItemPlayerType(int index) {
        try {
            if (service != null) {
                return service.getItemPlayerType(index);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * The three ints go to the service unchanged.
     */
    public void setPlayMode(int playMode, int singleCycleMode, int allCycleMode) {
        try {
            if (service != null) {
                service.setPlayMode(playMode, singleCycleMode, allCycleMode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public int getPlayStatus() {
        try {
            if (service != null) {
                return service.getPlayStatus();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int getBasePlayerType() {
        try {
            if (service != null) {
                return service.getBasePlayerType();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Unlike stop, on the service side this passes the player type from PlayerSettings to the
     * controller.
     */
    public void stopPlayer() {
        try {
            if (service != null) {
                service.stopPlayer();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void playFromStart() {
        try {
            if (service != null) {
                service.playFromStart();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void releaseAll() {
        try {
            if (service != null) {
                service.releaseAll();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void finishPlayer() {
        try {
            if (service != null) {
                service.finishPlayer();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void resumePlayer() {
        try {
            if (service != null) {
                service.resumePlayer();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void setCompleteStatus(boolean pcs) {
        try {
            if (service != null) {
                service.setCompleteStatus(pcs);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards to the service's getTempPostion and returns 0 without a connection.
     */
    public int getTempPostion() {
        try {
            if (service != null) {
                return service.getTempPostion();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Maps to the service method spelled setTempPostion.
     */
    public void setTempPosition(int progress) {
        try {
            if (service != null) {
                service.setTempPostion(progress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the caller's ServiceConnection so that the static service proxy and the callback
     * registration stay in step with the connection.
     */
    public static final class ServiceConnectionProxy implements ServiceConnection {
        /**
         * May be null; each callback checks it before delegating.
         */
        private final ServiceConnection delegate;

        ServiceConnectionProxy(ServiceConnection conn) {
            this.delegate = conn;
        }

        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogUtil.info("DLAudioManager", "DLAudioManager onServiceConnected");
            // The proxy is stored before the delegate runs, so the caller's onServiceConnected can
            // already use AudioManager2's forwarding methods.
            AudioManager2.service = IAudioService.Stub.asInterface(binder);

            // Delegation and registration share one try block, so an exception from the delegate
            // also skips registerCallback and is only printed.
            try {
                if (this.delegate != null) {
                    this.delegate.onServiceConnected(name, binder);
                }

                if (AudioManager2.service != null) {
                    // Registers the stub that bindService created; AudioServiceStub hands it to
                    // its player controller, replacing any earlier callback.
                    AudioManager2.service.registerCallback(AudioManager2.getInstance().stub);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onServiceDisconnected(ComponentName name) {
            LogUtil.info("DLAudioManager", "DLAudioManager onServiceDisconnected");
            // The delegate is told first, while the service proxy is still set.
            if (this.delegate != null) {
                this.delegate.onServiceDisconnected(name);
            }

            // The binder may already be dead here, so a failing unregister is caught and the field
            // is still cleared below.
            try {
                if (AudioManager2.service != null) {
                    AudioManager2.service.unregisterCallback(AudioManager2.getInstance().stub);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // From here on, every forwarding method returns its default.
            AudioManager2.service = null;
        }
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, which lazily creates
     * the single shared instance.
     */
    private static final class SingletonHolder {
        private static final AudioManager2 instance = new AudioManager2();

        private SingletonHolder() {
        }
    }
}
