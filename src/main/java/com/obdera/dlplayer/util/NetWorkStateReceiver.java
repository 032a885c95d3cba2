/*
 * Reacts to connectivity broadcasts by checking whether the device uses mobile data without Wi-Fi
 * and, if so, calls handleMobileNetwork. That method picks a player type from the given controller
 * or from the shared AudioManager2. It then takes one of two paths. If the controller is present
 * and intercepts play, it stops the controller. Otherwise, for audio playback, it pauses and warns
 * when non-Wi-Fi use is disallowed, or else dismisses the dialog and finishes or resumes playback.
 * The network dialog is fetched once per receiver from the application context.
 */
package com.obdera.dlplayer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.obdera.framework.app.AppContext;
import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.base.BasePlayerController;
import com.obdera.dlplayer.base.audio.AudioManager2;
import com.obdera.dlplayer.base.audio.dialog.AudioNetDialog;

public class NetWorkStateReceiver extends BroadcastReceiver {
    private BasePlayerController playerController = null;
    private AudioNetDialog netDialog = AudioNetDialog.getInstance(AppContext.getContext());


    public NetWorkStateReceiver(BasePlayerController playerController) {
        this.playerController = playerController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Before Lollipop, networks are queried by type: mobile handling runs only when Wi-Fi info
        // exists and is disconnected while mobile info exists and is connected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = null;
            NetworkInfo mobileNetworkInfo = null;
            if (connectivityManager != null) {
                wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            }
            if (connectivityManager != null) {
                mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            }
            if (wifiNetworkInfo != null && mobileNetworkInfo != null
                    && !wifiNetworkInfo.isConnected() && mobileNetworkInfo.isConnected()) {
                handleMobileNetwork();
            }
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Starting from an empty array means a missing service gives a loop with no
            // iterations.
            Network[] networks = new Network[0];
            if (cm != null) {
                networks = cm.getAllNetworks();
            }
            if (networks == null) {
                return;
            }
            // Networks are checked in the order returned. A connected Wi-Fi network ends the loop,
            // but each connected mobile network listed before it has already triggered
            // handleMobileNetwork, once per network.
            for (Network network : networks) {
                NetworkInfo networkInfo = cm.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                        networkInfo.isConnected()) {
                    break;
                } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE &&
                        networkInfo.isConnected()) {
                    handleMobileNetwork();
                }
            }
        }
    }

    /**
     * 切换到移动网络时，根据播放器类型和设置暂停或继续播放
     */
    public void handleMobileNetwork() {
        // -1 marks "no known type" when neither source supplies one.
        int playerType = -1;
        if (playerController != null) {
            playerType = playerController.getBasePlayerType();
        }
        // When AudioManager2 has an instance, its type overrides the controller's type.
        if (AudioManager2.getInstance() != null) {
            playerType = AudioManager2.getInstance().getBasePlayerType();
        }
        // Any non-null controller takes this branch whatever the type. Without a controller, a
        // type equal to the configured video player type or equal to 3 also enters it, and then
        // nothing happens, because the inner check needs the controller.
        if (this.playerController != null || playerType == PlayerSettings.getInstance().getVideoPlayerType() || playerType == 3) {
            if (this.playerController != null && this.playerController.interceptPlay()) {
                this.playerController.stop();
            }
        } else {
            // On mobile data with non-Wi-Fi playback disallowed, audio is paused. For type 0 only
            // the pause happens, with no dialog and no call to the player view.
            if (!ActivityUtil.isWifiConnected(AppContext.getContext()) && !PlayerSettings.getInstance().isAllowNotWifi()) {
                // 处理音频
                if (AudioManager2.getInstance().playerView == null && playerType != 0) {
                    // 没有播放界面时弹出网络提示
                    if (netDialog != null) {
                        netDialog.showDialog();
                    }
                } else if (AudioManager2.getInstance().playerView != null && playerType != 0) {
                    AudioManager2.getInstance().playerView.interceptPrepare();
                }
                AudioManager2.getInstance().pause();
            } else {
                // Here Wi-Fi is connected or non-Wi-Fi use is allowed, so any earlier network
                // dialog is closed and the player view is told the network is usable.
                if (netDialog != null) {
                    netDialog.dismissDialog();
                }
                if (AudioManager2.getInstance().playerView != null) {
                    AudioManager2.getInstance().playerView.onNetworkAvailable();
                }
                // Play status 0 (idle) finishes the player. Any other status calls playPrevious().
                if (AudioManager2.getInstance().getPlayStatus() == 0) {
                    AudioManager2.getInstance().finishPlayer();
                } else {
                    AudioManager2.getInstance().playPrevious();
                }
            }
        }

    }
}
