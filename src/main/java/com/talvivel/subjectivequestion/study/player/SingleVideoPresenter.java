/*
 * Sets up the shared BizVideoPlayerManager to play one Video. initPlayer attaches the manager to
 * the screen's lifecycle, binds the given player view and registers this presenter as screen-mode
 * and event listener. It then turns the Video into a one-item playlist and sets up the view with
 * that item and a fixed config. The item's last position comes from RecordDbManager. Screen-mode
 * changes are passed to the view, which must be a DownloadView, and a started item refreshes the
 * chapter popup; the other player callbacks do nothing.
 */
package com.talvivel.subjectivequestion.study.player;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleRegistry;

import com.obdera.dlbizplayer.PlayerCallbacks;
import com.obdera.dlbizplayer.paper.entity.PaperItem;
import com.obdera.dlbizplayer.studyrecord.RecordDbManager;
import com.obdera.dlbizplayer.video.BizVideoPlayerManager;
import com.obdera.dlbizplayer.video.BizVideoPlayerView;
import com.obdera.dlbizplayer.video.VideoEventListener;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.domain.PlayerViewConfig;
import com.obdera.base.common.log.LogUtil;
import com.obdera.framework.core.util.DeviceUtil;
import com.talvivel.subjectivequestion.app.activity.ModelApplication;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.study.model.StudyDataLoader;
import com.talvivel.subjectivequestion.study.model.entity.Video;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;
import com.talvivel.subjectivequestion.study.view.DownloadView;

import java.util.ArrayList;
import java.util.List;

public class SingleVideoPresenter extends BasePresenter implements PlayerCallbacks, PlayerCallbacks.Listener {
    /**
     * Taken from the singleton when the presenter is built, so other code calling getInstance
     * drives the same manager.
     */
    private BizVideoPlayerManager playerManager = BizVideoPlayerManager.getInstance();
    private List<PlayerItem> playerItems;
    private List<VideoPart> videoParts = new ArrayList<>();

    @Override
    public Model createModel() {
        return getModel();
    }

    public StudyDataLoader getModel() {
        return StudyDataLoader.getInstance();
    }

    public void setPlayerListener(VideoEventListener videoEventListener) {
        playerManager.setEventListener(videoEventListener);
    }

    /**
     * 初始化player
     */
    public void initPlayer(Video video, LifecycleRegistry lifecycleRegistry, BizVideoPlayerView videoPlayerView) {
        // A missing manager stops at once. A null lifecycle is only logged and setup goes on,
        // while a null view returns after the lifecycle observer has been added.
        if (playerManager == null) {
            LogUtil.w(tag, "initBizPlayerManager: mDlBizPlayerManager is null");
            return;
        }

        if (lifecycleRegistry != null) {
            lifecycleRegistry.addObserver(playerManager);
        } else {
            LogUtil.w(tag, "initBizPlayerManager: mLifecycleRegistry is null!");
        }

        if (videoPlayerView == null) {
            LogUtil.w(tag, "initBizPlayerManager: videoPlayerView == null");
            return;
        }

        playerManager.setScreenModeListener(this);
        // setPlayerController must come before getPlayerController is used on the following lines.
        playerManager.setPlayerController(videoPlayerView);
        //设置回调
        playerManager.setEventListener(this);
        //是否显示续播提示
        playerManager.getPlayerController().setShowLastRecord(false);
        // For a null video this is an empty list, so the size check below skips setupPlayerView.
        playerItems = buildPlayerItems(video);
        videoPlayerView.setBanRotate(true);
        if (playerItems != null && playerItems.size() > 0) {
            // The seven flags are passed by position; the three setters that follow also turn off
            // the more, next and audio-switch controls.
            PlayerViewConfig config = new PlayerViewConfig(false, false,
                    false, false,
                    false, false, true);
            config.setShowMore(false);
            config.setShowNext(false);
            config.setShowChangeAudio(false);
            playerManager.setupPlayerView(videoPlayerView, playerItems.get(0), config);
        }
    }


    /**
     * 设置player items
     */
    public List<PlayerItem> buildPlayerItems(Video video) {
        // Returns a new list and never null: empty for a null video, otherwise exactly one
        // non-null item.
        List<PlayerItem> playerItems = new ArrayList<>();
        if (video == null) {
            return playerItems;
        }

        playerItems.add(buildPlayerItem(video));

        return playerItems;
    }


    /**
     * 设置播放数据
     */
    private PlayerItem buildPlayerItem(Video video) {
        if (video == null) {
            return null;
        }

        // The zip video URL goes to the constructor, while the plain video URL is used as play,
        // source and backup URL.
        PlayerItem item = new PlayerItem(video.getZipVideoUrl());
        item.setCwareId(video.getCwareID());
        item.setCwId(video.getCwID());
        item.setPlayType(6);
        item.setMediaType(6);
        item.setPlayUrl(video.getVideoUrl());
        item.setName(video.getVideoName());
        item.setMediaFormat("flash_g");
        item.setVideoId(video.getVideoID());
        item.setUid(PageExtra.getUid());
        item.setMaxProgress(100);
        item.setRecordEnabled(true);
        item.setSourceUrl(video.getVideoUrl());
        item.setBackupUrl(video.getVideoUrl());
        item.setDownloadPath(video.getDownloadPath());
        item.setTitle(video.getVideoName());
        item.setPurchased(true);
        item.setDeviceId(DeviceUtil.getDeviceId(ModelApplication.getContext()));
        // The video's cware id is used as course id only when the new item has no course id yet.
        if (TextUtils.isEmpty(item.getCourseId())) {
            item.setCourseId(video.getCwareID());
        }
        // Needs the user, video and cware ids to be set first, because they form the lookup key.
        item.setLastPosition(RecordDbManager.getInstance().getLastPlayPosition(item.getUid(), item.getCwId(), item.getCwareId(), item.getVideoId()));
        return item;
    }


    @Override
    public void onPrepared() {

    }

    @Override
    public void onItemStarted(PlayerItem playerItem, int myIndex) {
        // Reads the controller from the singleton, not from a field; the popup is refreshed only
        // when the chapter view and the popup both exist.
        BizVideoPlayerView playerView = BizVideoPlayerManager.getInstance().getPlayerController();
        if (playerView != null && playerView.chapterView != null && playerView.chapterPopup != null) {
            playerView.chapterPopup.refresh();
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onReleased() {

    }

    @Override
    public void onStateChanged(int state) {
        // The cast needs the attached view to implement DownloadView; before a view is attached,
        // nothing is forwarded.
        if (view != null) {
            ((DownloadView) view).onScreenModeChanged(state);
        }
    }

    @Override
    public void onItemChanged(PlayerItem playerItem) {

    }

    @Override
    public void onPaperListLoaded(List<PaperItem> papers) {

    }

    @Override
    public void onProgressChanged(int position) {

    }


}
