/*
 * Creates the playback core for a player type and keeps the latest factory in a static field,
 * releasing it when a new one is created. Type 1 gives a surfaceless native player, the audio and
 * video types set in PlayerSettings give the two Vitamio players, and any other type gives a
 * NativePlayer.
 */
package com.obdera.player;

import android.content.Context;

import com.obdera.dlplayer.PlayerSettings;
import com.obdera.player.playback.BasePlayer;
import com.obdera.player.playback.NativePlayer;
import com.obdera.player.playback.NativeSurfacelessPlayer;
import com.obdera.player.playback.PlayerCallback;
import com.obdera.player.playback.VitamioAdvancedPlayer;
import com.obdera.player.playback.VitamioDefaultPlayer;

/**
 * 按播放器类型创建基础播放器：1 系统音频，3 系统视频，设置里的音频/视频类型为软解。
 * 新建时释放上一次创建的播放器，同一时间只有一个内核在播放。
 */
public class MediaPlayerFactory {

    private static MediaPlayerFactory last;

    private BasePlayer player;

    public static MediaPlayerFactory create(Context context, PlayerCallback callback, int playerType) {
        if (last != null) {
            last.release();
        }
        MediaPlayerFactory factory = new MediaPlayerFactory();
        if (playerType == 1) {
            factory.player = new NativeSurfacelessPlayer(context, callback);
        } else if (playerType == PlayerSettings.getInstance().getAudioPlayerType()) {
            factory.player = new VitamioDefaultPlayer(context, callback);
        } else if (playerType == PlayerSettings.getInstance().getVideoPlayerType()) {
            factory.player = new VitamioAdvancedPlayer(context, callback);
        } else {
            factory.player = new NativePlayer(context, callback);
        }
        factory.player.setPlayerType(playerType);
        last = factory;
        return factory;
    }

    public BasePlayer getPlayer() {
        return player;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (last == this) {
            last = null;
        }
    }
}
