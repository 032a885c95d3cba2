/*
 * Background service that owns a BaseAudioPlayerViewController and carries out playback commands
 * on it. Callers use the static sendCommand, which resolves the service action (AudioManager2's
 * jump service, or else defaultServiceAction), makes the intent explicit and starts the service
 * with a command extra. onStartCommand then maps that extra to a controller call, and playItems
 * loads a list into the controller and starts one item. onCreate builds the controller and
 * initialises the shared NotificationHelper, which onDestroy cancels.
 */
package com.obdera.dlplayer.base.audio;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.base.BaseAudioPlayerViewController;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.base.common.log.LogUtil;

import java.util.List;

/**
 * 音频后台播放服务
 */

public class BaseAudioService extends Service {
    private NotificationHelper notifier;
    protected BaseAudioPlayerViewController playerController;
    private AudioServiceStub binder = new AudioServiceStub(this);
    /**
     * Action used when AudioManager2 supplies no jump service; sendCommand and closeService share
     * this fallback.
     */
    public static String defaultServiceAction = "cdel.audio_service";

    /**
     * Any exception from resolving or starting the service is logged and swallowed, so callers get
     * no sign of failure. A null result from createExplicitIntent likewise ends the call after
     * logging.
     */
    public static void sendCommand(Context context, String action) {
        try {
            String str = TextUtils.isEmpty(AudioManager2.getJumpService()) ? defaultServiceAction : AudioManager2.getJumpService();
            Intent intent = new Intent(str);
            intent = ServiceIntentHelper.createExplicitIntent(context, intent);
            if (intent == null) {
                LogUtil.error("BaseAudioService", "startCommand is fail because intent==null");
                return;
            }
            intent.putExtra("cmd_audio_service", action);
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.error("BaseAudioService", "startCommand is fail because  " + e.toString());
        }
    }

    /**
     * Resolves the same explicit intent as sendCommand, so it stops whichever service that method
     * would start.
     */
    public static void closeService(Context context) {
        try {
            String str = TextUtils.isEmpty(AudioManager2.getJumpService()) ? defaultServiceAction : AudioManager2.getJumpService();
            Intent stopIntent = new Intent(str);
            stopIntent = ServiceIntentHelper.createExplicitIntent(context, stopIntent);
            if (stopIntent == null) {
                LogUtil.error("BaseAudioService", "closeService is fail because intent==null");
                return;
            }
            context.stopService(stopIntent);
        } catch (Exception e) {
            LogUtil.error("BaseAudioService", "closeService is fail because  " + e.toString());
        }
    }

    public BaseAudioService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("BaseAudioService", "onCreate");
        // The controller gets the service both through its constructor and through setService,
        // before any command reaches it.
        playerController = new BaseAudioPlayerViewController(this);
        playerController.setService(this);
        notifier = NotificationHelper.getInstance();
        notifier.init(this);
        try {
            // From API 26 on, the service is put in the foreground with an empty notification
            // under a fixed id. If that fails, the stack trace is printed and the service carries
            // on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(10010, new Notification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.info("BaseAudioService", "onBind");
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info("BaseAudioService", "onStartCommand");
        // Commands are dropped when the controller is missing or the intent has no action.
        // START_NOT_STICKY means the system will not recreate the service to redeliver a command
        // after killing it.
        if (isControllerMissing() || intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        String cmd = intent.getStringExtra("cmd_audio_service");
        // Only the three command strings below have an effect; any other value falls through and
        // does nothing.
        switch (cmd) {
            case "CMD_START_PAUSE":
                playerController.clickPlay();
                break;
            case "CMD_NEXT":
                playerController.playNextMediaFile();
                break;
            case "CMD_PRE":
                playerController.playPreMediaFile();
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * 播放控制控件是否丢失
     */
    protected boolean isControllerMissing() {
        return playerController == null;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        LogUtil.info("BaseAudioService", "unbindService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("BaseAudioService", "onDestroy");
        NotificationHelper.getInstance().cancelNotification();
        // The notification is cancelled once through the singleton and again through the field
        // before the field is cleared.
        stopSelf();
        if (notifier != null) {
            notifier.cancelNotification();
            notifier = null;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        LogUtil.warn("BaseAudioService", "onTaskRemoved: ");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 播放音频集合
     */
    public void playItems(List<PlayerItem> playerItems, int startPos) {
        // startPos must lie in [0, size). With three items, a startPos of 3 or -1 returns silently
        // and nothing plays.
        if (isControllerMissing() || playerItems == null || startPos < 0 || startPos >= playerItems.size()) {
            return;
        }
        // The list is set and player focus is taken before the player is created for the chosen
        // item.
        playerController.setPlayerItemList(playerItems);
        playerController.onPlayerFocus(true);
        // Player type 1 is forced when isDlPlayerType is set; otherwise the configured audio
        // player type is used.
        int type = !PlayerSettings.getInstance().isDlPlayerType() ? PlayerSettings.getInstance().getAudioPlayerType() : 1;
        playerController.createPlayer(playerItems.get(startPos), type);
    }

}
