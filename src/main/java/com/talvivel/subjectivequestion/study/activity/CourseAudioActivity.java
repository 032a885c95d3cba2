/*
 * Plays a list of course items as audio on a screen driven by an AudioPresenter. start puts the
 * item list and the chosen index into the Intent, and handleIntent reads them back. initData gives
 * the presenter a playback listener and the lifecycle, then binds DLAudioService through the
 * AudioManager2 singleton. When the service connects, the presenter gets its interface and starts
 * the list at the chosen index; on disconnect the interface is cleared. onDestroy unbinds and
 * stops the service and clears AudioManager2's listener.
 */
package com.talvivel.subjectivequestion.study.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleRegistry;

import com.obdera.dlbizplayer.audio.DLAudioService;
import com.obdera.dlplayer.IAudioService;
import com.obdera.dlplayer.base.audio.AudioManager2;
import com.obdera.dlplayer.base.audio.AudioPlayerView;
import com.obdera.dlplayer.base.audio.PlaybackListener;
import com.obdera.dlplayer.domain.PlayerItem;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.MvpView;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.download.activity.DownloadSmallScreenActivity;
import com.talvivel.subjectivequestion.study.player.AudioPresenter;

import java.util.ArrayList;
import java.util.List;

public class CourseAudioActivity extends BaseMvpActivity
        implements ServiceConnection, MvpView {

    /**
     * Replaced in handleIntent by the Intent's list, which is null when the extra is missing.
     */
    protected List<PlayerItem> playerItems = new ArrayList<>();

    /**
     * Position in playerItems where playback starts; it stays 0 when the Intent carries no index.
     */
    private int chapterIndex = 0;
    String cwareId;
    String videoId;

    private AudioPlayerView audioView;

    /**
     * Subclasses may override this to supply an AudioPresenter subtype; every cast of presenter in
     * this class expects that type.
     */
    protected AudioPresenter newPresenter() {
        return new AudioPresenter();
    }

    @Override
    protected Presenter createPresenter() {

        return newPresenter();
    }

    /**
     * The extra keys written here must match the ones handleIntent reads.
     */
    public static void start(Context context, ArrayList<PlayerItem> playerItems, int chapterIndex) {
        Intent intent = new Intent(context, CourseAudioActivity.class);
        intent.putExtra("EXTRA_KEY_CHAPTER_BEAN_INDEX", chapterIndex);
        intent.putParcelableArrayListExtra("EXTRA_KEY_CHAPTER_BEAN_LIST", playerItems);
        CommonUtils.startActivitySafely(context, intent, true);
    }

    /**
     * Runs after bindService in initData. The service interface is set first, then the list and
     * index from handleIntent are played through it.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ((AudioPresenter) presenter).setAudioCallback(IAudioService.Stub.asInterface(iBinder));
        ((AudioPresenter) presenter).playAudioList(playerItems, chapterIndex);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ((AudioPresenter) presenter).setAudioCallback(null);
    }

    @Override
    public int getLayoutId() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT) on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4 以上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return R.layout.activity_audio_player_layout;
    }

    @Override
    protected void handleIntent(Intent startIntent) {
        cwareId = startIntent.getStringExtra("cwareId");
        videoId = startIntent.getStringExtra("videoId");
        chapterIndex = getIntent().getIntExtra("EXTRA_KEY_CHAPTER_BEAN_INDEX", 0);
        playerItems = getIntent().getParcelableArrayListExtra("EXTRA_KEY_CHAPTER_BEAN_LIST");
    }

    @Override
    protected void initListeners() {
        audioView = (AudioPlayerView) findViewById(R.id.player_audio_view);
    }

    @Override
    protected void initData() {

        ((AudioPresenter) presenter).bindAudioPlayer(playbackListener, ((LifecycleRegistry) getLifecycle()));

        // The listener and lifecycle reach the presenter before this bind, so they are in place
        // when onServiceConnected later starts playback.
        AudioManager2.getInstance().bindService(this, this, DLAudioService.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player AudioManager2 holds whenever the screen leaves the foreground.
        AudioManager2.getInstance().releaseAll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioManager2.getInstance().play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is unbound before it is stopped, and the listener field on the shared
        // AudioManager2 singleton is nulled so it no longer refers to this screen's callbacks.
        AudioManager2.getInstance().unbindService(this);
        AudioManager2.getInstance().stopAudioService(this);
        AudioManager2.getInstance().listener = null;
    }

    /**
     * The audio service's callbacks. A listener of its own, because the screen's onStart and
     * onPause are its lifecycle methods.
     */
    private final PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onPlayItem(PlayerItem item) {

        }

        @Override
        public void onItemPrepared(PlayerItem item) {

        }

        @Override
        public void onItemStopped(PlayerItem item) {

        }

        @Override
        public void onSeek(int progress) {

        }

        @Override
        public void onItemChanged(PlayerItem item) {

        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onItemError(PlayerItem item) {

        }

        @Override
        public void onCourseClick(PlayerItem item) {
            // Opens the video course page using the clicked item's two course ids.
            CoursePlayerActivity.start(CourseAudioActivity.this, item.getCwId(), item.getCwareId());
        }

        /**
         * The app has no course note screen.
         */
        @Override
        public void onNoteClick(PlayerItem item) {

        }

        @Override
        public void onDownloadClick() {
            // Uses the cwareId of the item AudioManager2 is playing now, not of any clicked item.
            DownloadSmallScreenActivity.start(CourseAudioActivity.this, AudioManager2.getInstance().getPlayerItem().getCwareId());
        }
    };

    @Override
    public void showToast(String msg) {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
