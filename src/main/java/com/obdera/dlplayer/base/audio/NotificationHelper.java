/*
 * Builds and posts the playback notification, an ongoing item drawn from a custom RemoteViews
 * layout. showPlaying and showPaused post under the same id, so each call replaces the previous
 * notification and only changes the title and the play button image. init must run first to obtain
 * the NotificationManager; until then nothing is posted. The previous, next and play/pause buttons
 * send broadcasts carrying a command key to NotificationStatusBarReceiver. Tapping the body opens
 * the activity whose action AudioManager2.getJumpPath reads from the manifest.
 */
package com.obdera.dlplayer.base.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.base.common.log.LogUtil;

/**
 * 功能：通知栏展示的管理类。提供 api 时机：通知栏 notify、cancel
 */
public class NotificationHelper {
    /**
     * On Android O and later, every notification built here is posted to this channel.
     */
    private final String channelId = "dlplayer_channel_med";
    private final String channelName = "医学播放器";
    /**
     * Null until init; the show and cancel methods check it.
     */
    private NotificationManager notificationManager;

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        this.notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showPlaying(Context context, PlayerItem item) {
        Notification notify = this.buildNotification(context, item, true);
        if (notify != null && this.notificationManager != null) {
            this.notificationManager.notify(700480, notify);
        }
    }

    public void showPaused(Context context, PlayerItem item) {
        Notification notify = this.buildNotification(context, item, false);
        if (notify != null && this.notificationManager != null) {
            this.notificationManager.notify(700480, notify);
        }
    }

    public void cancelNotification() {
        if (this.notificationManager != null) {
            // cancelAll removes every notification this app has posted, not only the player's.
            this.notificationManager.cancelAll();
        }
    }

    /**
     * Returns null when the context is null or on any failure, including missing jump-path
     * meta-data; the show methods then post nothing.
     */
    public Notification buildNotification(Context context, PlayerItem item, boolean isPlaying) {
        if(context == null){
            LogUtil.error("NotificationHelp","buildNotification context is null, return!");
            return null;
        }
        try {
            // Creating a channel whose id already exists does not change its importance, so
            // repeating this on every build only keeps the channel present.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableVibration(false);
                notificationChannel.enableLights(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Ongoing and not auto-cancelled, the notification stays in place when swiped or
            // tapped until cancelNotification removes it.
            return new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(this.buildActivityIntent(context, AudioManager2.getJumpPath()))
                    .setContent(buildRemoteViews(context, item, isPlaying))
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .build();
        } catch (Exception e) {
            LogUtil.error("NotificationHelp","buildNotification is fail, because "+e.toString());
            e.printStackTrace();
        }
        return null;
    }

    private RemoteViews buildRemoteViews(Context context, PlayerItem item, boolean isPlaying) throws PackageManager.NameNotFoundException {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.dlplayer_audio_notify_layout);
        remoteViews.setImageViewResource(R.id.dlplayer_notify_logo, R.drawable.ic_launcher);
        // A null item leaves the layout's own title text in place.
        if (item != null) {
            remoteViews.setTextViewText(R.id.dlplayer_notify_title, item.getTitle());
        }

        // While playing, the button shows the pause image, otherwise the play image; both states
        // send the same CMD_START_PAUSE toggle.
        if (isPlaying) {
            remoteViews.setImageViewResource(R.id.dlplayer_notify_play, R.drawable.dlplayer_audio_pause_selector);
        } else {
            remoteViews.setImageViewResource(R.id.dlplayer_notify_play, R.drawable.dlplayer_audio_notify_play);
        }

        // Each button needs its own request code, because PendingIntents that differ only in
        // extras count as the same one. With a shared code, FLAG_UPDATE_CURRENT would overwrite
        // the key, and all three buttons would send the last one, CMD_START_PAUSE.
        remoteViews.setOnClickPendingIntent(R.id.dlplayer_notify_pre,
                this.buildBroadcastIntent(context, "CMD_PRE", 1));
        remoteViews.setOnClickPendingIntent(R.id.dlplayer_notify_next,
                this.buildBroadcastIntent(context, "CMD_NEXT", 2));
        remoteViews.setOnClickPendingIntent(R.id.dlplayer_notify_play,
                this.buildBroadcastIntent(context, "CMD_START_PAUSE", 3));
        remoteViews.setOnClickPendingIntent(R.id.dlplayer_notify_root,
                this.buildActivityIntent(context, AudioManager2.getJumpPath()));
        return remoteViews;
    }

    /**
     * action_jump comes from manifest meta-data, so this is an implicit intent resolved by action,
     * and every launch from here carries action_jump_extra=true. NEW_TASK is required to start an
     * activity from a non-activity context.
     */
    private PendingIntent buildActivityIntent(Context context, String action_jump) {
        Intent intent = new Intent(action_jump);
        intent.putExtra("action_jump_extra", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildBroadcastIntent(Context context, String key,
                                               int requestCode) {
        // An explicit intent to the receiver: the action is fixed, and the command travels in
        // NOTIFICATION_STATUS_EXTRA_KEY.
        Intent intent = new Intent(context, NotificationStatusBarReceiver.class);
        intent.setAction("DL_AUDIO_ACTION_STATUS_BAR");
        intent.putExtra("NOTIFICATION_STATUS_EXTRA_KEY", key);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static final class SingletonHolder {
        private static final NotificationHelper instance = new NotificationHelper();

        private SingletonHolder() {
        }
    }
}
