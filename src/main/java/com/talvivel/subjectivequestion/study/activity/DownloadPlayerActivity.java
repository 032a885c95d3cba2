/*
 * Plays one downloaded Video full screen through a SingleVideoPresenter. start puts the Video in
 * the Intent, handleIntent reads it back as a Serializable, and initData hands it, the lifecycle
 * and the player view to the presenter. initData then registers this screen for player events. The
 * player is paused on pause and on stop, and is stopped, released and dropped on destroy. The
 * chapter, audio and playlist callbacks do nothing here.
 */
package com.talvivel.subjectivequestion.study.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleRegistry;

import com.obdera.dlbizplayer.video.BizVideoPlayerView;
import com.obdera.dlbizplayer.video.PlayerEventListener;
import com.obdera.dlplayer.domain.PlayerItem;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.study.model.entity.Video;
import com.talvivel.subjectivequestion.study.player.SingleVideoPresenter;
import com.talvivel.subjectivequestion.study.view.ChapterListener;
import com.talvivel.subjectivequestion.study.view.DownloadView;

public class DownloadPlayerActivity extends BaseMvpActivity implements PlayerEventListener,
        DownloadView, ChapterListener {

    private BizVideoPlayerView playerView;

    /**
     * Null when the Intent has no "video" extra, and it is passed to the presenter even then.
     */
    private Video courseVideo;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }


    public static void start(Context context, Video video) {
        Intent intent = new Intent(context, DownloadPlayerActivity.class);
        intent.putExtra("video", video);
        context.startActivity(intent);
    }

    protected SingleVideoPresenter newPresenter() {
        return new SingleVideoPresenter();
    }

    @Override
    public int getLayoutId() {
        // Android accepts requestWindowFeature only before content is added, so this has to run
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_download_player_layout;
    }

    @Override
    protected void handleIntent(Intent startIntent) {
        if (getIntent() != null) {
            // The cast needs the extra to be a Video; start writes it under the same key.
            courseVideo = (Video) getIntent().getSerializableExtra("video");
        }
    }

    @Override
    protected void initListeners() {
        setStatusBarColor(R.color.transparent);
        titleBarView.hideView();
        playerView = findViewById(R.id.player_view);
    }

    @Override
    protected void initData() {
        ((SingleVideoPresenter) presenter).initPlayer(courseVideo,
                (LifecycleRegistry) getLifecycle(),
                playerView);
        ((SingleVideoPresenter) presenter).setPlayerListener(this);
    }

    @Override
    public void showLoading() {
        errorView.showView();
    }

    @Override
    public void showContent() {
        errorView.hideView();
    }

    @Override
    protected void onPause() {
        // Playback is paused before the base class handles pause; onStop does the same.
        if (playerView != null) {
            playerView.pausePlayer();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (playerView != null) {
            playerView.pausePlayer();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            // Stops playback before releasing the view, then nulls the field so the null checks in
            // later callbacks skip it.
            playerView.stopPlayer();
            playerView.onReleaseView();
            playerView = null;
        }
    }

    @Override
    public void onScreenModeChanged(int screenMode) {

    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {

    }

    @Override
    public void playAudio(PlayerItem nextPlayerItem) {

    }

    @Override
    public void updatePlayerItem(PlayerItem videoEntity) {

    }

    @Override
    public void onItemChanged(PlayerItem item) {

    }

    @Override
    public void onTitleChanged(String videoTitle) {

    }

    @Override
    public void onSubtitleChanged(String videoSubtitle) {

    }

    @Override
    public void onItemStarted(PlayerItem item) {

    }

    @Override
    public void onItemPaused(PlayerItem item) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Passes the multi-window state on to the player view.
        if (playerView != null) {
            playerView.setMultiWidowShow(isInMultiWindowMode);
        }
    }
}
