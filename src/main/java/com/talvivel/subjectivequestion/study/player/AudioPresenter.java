/*
 * Connects a screen to the shared AudioManager2 singleton and has no model, since createModel
 * returns null. bindAudioPlayer sets the playback listener, fixes the speed at 1x and asks for
 * permissions. It then releases the singleton's current playerView and registers it on the given
 * lifecycle. playAudioList hands the singleton a list and a start index, and setAudioCallback
 * stores the service in a static field on AudioManager2.
 */
package com.talvivel.subjectivequestion.study.player;

import androidx.lifecycle.LifecycleRegistry;

import com.obdera.dlplayer.IAudioService;
import com.obdera.dlplayer.base.audio.AudioManager2;
import com.obdera.dlplayer.base.audio.PlaybackListener;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlpermison.permison.PermissionManager;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.MvpView;
import com.talvivel.subjectivequestion.common.mvp.Model;

import java.util.List;

public class AudioPresenter extends BasePresenter<Model, MvpView> {
    @Override
    public Model createModel() {
        return null;
    }

    public void bindAudioPlayer(PlaybackListener playbackListener, LifecycleRegistry lifecycleRegistry) {
        // Without a context, the listener, speed and permission steps are skipped, but the
        // playerView release and lifecycle registration below still run.
        if (context != null) {
            AudioManager2.getInstance().setListener(playbackListener);//设置回调
            AudioManager2.getInstance().setSpeed(1f);
            //请求权限
            PermissionManager.getInstance().requestPermission(context);
        }
        // A playerView already held by the singleton is released before it is registered with the
        // new lifecycle below.
        if (AudioManager2.getInstance().playerView != null) {
            AudioManager2.getInstance().playerView.release();
        }
        //注册lifecycleRegistry
        if (lifecycleRegistry != null) {
            lifecycleRegistry.addObserver(AudioManager2.getInstance().playerView);
        }
    }

    public void playAudioList(List<PlayerItem> playerItems, int position) {
        AudioManager2.getInstance().setPlayerItems(playerItems, position);
    }

    public void setAudioCallback(IAudioService audioCallback) {
        AudioManager2.service = audioCallback;
    }
}
