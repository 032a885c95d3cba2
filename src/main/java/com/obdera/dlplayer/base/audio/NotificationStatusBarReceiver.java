/*
 * Turns media-button and notification broadcasts into play/pause, next and previous actions. When
 * the current PlayerManager controller is a video controller, media-button key releases go
 * straight to it. Otherwise they go to the audio service through BaseAudioService.sendCommand, and
 * notification broadcasts always go to the service. Presses with two particular scan codes are
 * counted in the static clickCount and resolved after a 600 ms window. One, two and three presses
 * then mean play/pause, next and previous. After a broadcast is handled, it is aborted.
 */
package com.obdera.dlplayer.base.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obdera.dlplayer.base.BasePlayerController;
import com.obdera.dlplayer.base.BaseVideoPlayerViewController;
import com.obdera.dlplayer.base.PlayerManager;
import com.obdera.base.common.log.LogUtil;

public class NotificationStatusBarReceiver extends BroadcastReceiver {
    /**
     * 点击的次数
     */
    private static int clickCount = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (null == intent || TextUtils.isEmpty(intent.getAction())) {
            LogUtil.error("NotificationStatusBarReceiver", "onReceive intent is null,return!");
            return;
        }
        String intentAction = intent.getAction();
        LogUtil.info("NotificationStatusBarReceiver", "onReceive intentAction: " + intentAction);
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (null == keyEvent) {
                LogUtil.error("NotificationStatusBarReceiver", "onReceive keyEvent is null,return!");
                return;
            }

            // Only key-up events act, so one physical press triggers one action instead of one for
            // down and one for up.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                LogUtil.info("NotificationStatusBarReceiver", "onReceive keyEvent.getScanCode(): " + keyEvent.getScanCode());

                // Each press increments the count and posts its own delayed task on a Handler
                // bound to the current thread's looper. The first task to fire reads the count and
                // resets it, so later tasks see 0 and do nothing. For example, presses at 0 and
                // 200 ms give a count of 2; the first task fires at 600 ms and plays the next
                // item, and the second fires at 800 ms and finds 0. Four or more presses in one
                // window match no branch and are only reset.
                if (keyEvent.getScanCode() == 226 || keyEvent.getScanCode() == 164) {
                    // 按点击次数区分：单击播放暂停，双击下一首，三击上一首
                    clickCount++;
                    LogUtil.info("NotificationStatusBarReceiver", "handleEvent clickCount: " + clickCount);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (clickCount == 1) {
                                LogUtil.info("NotificationStatusBarReceiver", "handleEvent TOUCH_C");
                                BasePlayerController playerController = PlayerManager.getInstance().getPlayerController();
                                // A video controller is driven directly; in every other case,
                                // including when there is no controller, the command goes to the
                                // audio service.
                                if (playerController instanceof BaseVideoPlayerViewController) {
                                    playerController.clickPlay();
                                } else {
                                    BaseAudioService.sendCommand(context, "CMD_START_PAUSE");
                                }
                            } else if (clickCount == 2) {
                                LogUtil.info("NotificationStatusBarReceiver", "handleEvent TOUCH_DOUBLE_C");
                                BasePlayerController playerController = PlayerManager.getInstance().getPlayerController();
                                if (playerController instanceof BaseVideoPlayerViewController) {
                                    playerController.playNextMediaFile();
                                } else {
                                    BaseAudioService.sendCommand(context, "CMD_NEXT");
                                }
                            } else if (clickCount == 3) {
                                LogUtil.info("NotificationStatusBarReceiver", "handleEvent TOUCH_THREE_C");
                                BasePlayerController playerController = PlayerManager.getInstance().getPlayerController();
                                if (playerController instanceof BaseVideoPlayerViewController) {
                                    playerController.playPreMediaFile();
                                } else {
                                    BaseAudioService.sendCommand(context, "CMD_PRE");
                                }
                            }
                            clickCount = 0;
                        }
                    }, 600);
                } else {
                    // Other key-ups are mapped by key code. Headset hook and the play, pause and
                    // play/pause keys toggle playback, while the next and previous keys skip; any
                    // other code is ignored.
                    final int keyCode = keyEvent.getKeyCode();
                    LogUtil.info("NotificationStatusBarReceiver", "onReceive keyCode: " + keyCode);
                    // 播放暂停按钮
                    if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode || KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode || KeyEvent.KEYCODE_MEDIA_PLAY == keyCode || KeyEvent.KEYCODE_MEDIA_PAUSE == keyCode) {
                        LogUtil.info("NotificationStatusBarReceiver", "KeyEvent KEYCODE_MEDIA_PLAY_PAUSE");

                        BasePlayerController playerController = PlayerManager.getInstance().getPlayerController();
                        if (playerController instanceof BaseVideoPlayerViewController) {
                            playerController.clickPlay();
                        } else {
                            BaseAudioService.sendCommand(context, "CMD_START_PAUSE");
                        }

                    } else if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode) {
                        LogUtil.info("NotificationStatusBarReceiver", "KeyEvent KEYCODE_MEDIA_NEXT");

                        BasePlayerController playerController = PlayerManager.getInstance().getPlayerController();
                        if (playerController instanceof BaseVideoPlayerViewController) {
                            playerController.playNextMediaFile();
                        } else {
                            BaseAudioService.sendCommand(context, "CMD_NEXT");
                        }

                    } else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode) {
                        LogUtil.info("NotificationStatusBarReceiver", "KeyEvent KEYCODE_MEDIA_PREVIOUS");

                        BasePlayerController playerController = PlayerManager.getInstance().getPlayerController();
                        if (playerController instanceof BaseVideoPlayerViewController) {
                            playerController.playPreMediaFile();
                        } else {
                            BaseAudioService.sendCommand(context, "CMD_PRE");
                        }
                    }
                }
            }
        } else if ("DL_AUDIO_ACTION_STATUS_BAR".equals(intentAction)) {
            // Notification buttons carry the command in this extra and are always forwarded to the
            // audio service; unknown values are ignored.
            String actionExtra = intent.getStringExtra("NOTIFICATION_STATUS_EXTRA_KEY");

            if (TextUtils.equals(actionExtra, "CMD_START_PAUSE")) {
                BaseAudioService.sendCommand(context, "CMD_START_PAUSE");
            } else if (TextUtils.equals(actionExtra, "CMD_NEXT")) {
                BaseAudioService.sendCommand(context, "CMD_NEXT");
            } else if (TextUtils.equals(actionExtra, "CMD_PRE")) {
                BaseAudioService.sendCommand(context, "CMD_PRE");
            }
        }

        // Stops lower-priority receivers from getting this broadcast when it is ordered; the early
        // returns above skip this call.
        abortBroadcast();
    }
}
