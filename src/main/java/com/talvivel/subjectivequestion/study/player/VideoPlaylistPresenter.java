/*
 * Builds a chapter playlist for a course on the shared BizVideoPlayerManager and chooses where
 * playback resumes. loadCourseInfo checks, decodes and parses the response into CoursePlayerInfo
 * for the view. buildVideoParts turns its chapters into VideoPart and Video records, keeps them in
 * the videoParts field and saves them to VideoDownloadDb. initPlayer builds one PlayerItem per
 * non-null video and hands the list to the controller and to VideoDataCache. loadNextBeginTime
 * sorts the server history by update time and asks the view to show the latest matching item,
 * falling back to item 0; the view must be a CoursePlayerView.
 */
package com.talvivel.subjectivequestion.study.player;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleRegistry;

import com.obdera.framework.gson.GsonHolder;
import com.obdera.dlbizplayer.PlayerCallbacks;
import com.obdera.dlbizplayer.paper.entity.PaperItem;
import com.obdera.dlbizplayer.studyrecord.RecordDbManager;
import com.obdera.dlbizplayer.video.BizVideoPlayerManager;
import com.obdera.dlbizplayer.video.BizVideoPlayerView;
import com.obdera.dlbizplayer.video.VideoEventListener;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.domain.PlayerViewConfig;
import com.obdera.framework.crypto.DataDecoder;
import com.obdera.base.common.util.ListUtil;
import com.obdera.base.common.log.LogUtil;
import com.obdera.framework.core.util.DeviceUtil;
import com.talvivel.subjectivequestion.app.activity.ModelApplication;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.constant.AppConstants;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.study.model.StudyDataLoader;
import com.talvivel.subjectivequestion.study.model.VideoDataCache;
import com.talvivel.subjectivequestion.study.model.request.StudyRequestFactory;
import com.talvivel.subjectivequestion.study.model.entity.CoursePlayerInfo;
import com.talvivel.subjectivequestion.study.model.entity.NextBeginTimeInfo;
import com.talvivel.subjectivequestion.study.model.entity.Video;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;
import com.talvivel.subjectivequestion.study.view.CoursePlayerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlaylistPresenter extends BasePresenter implements PlayerCallbacks, PlayerCallbacks.Listener {
    /**
     * Shared with all other callers of BizVideoPlayerManager.getInstance; initPlayer, playItemAt,
     * playItem and playAt all drive this one manager.
     */
    private BizVideoPlayerManager playerManager = BizVideoPlayerManager.getInstance();
    private List<PlayerItem> playerItems;
    /**
     * Filled only by buildVideoParts and never cleared here, so each call of that method adds more
     * parts to it.
     */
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
     * Puts four zeros in front and keeps the last four characters. "7" becomes "00007" and then
     * "0007", and "123" becomes "0123". A longer input such as "12345" keeps only "2345", and null
     * becomes "0000null", which yields "null".
     */
    public static String padWithZeros(String string) {
        string = "0000" + string;
        return string.substring(string.length() - 4);
    }

    /**
     * 初始化player
     */
    public void initPlayer(List<CoursePlayerInfo.ChapterlistBean> chapterListBeans, String courseId,
                           LifecycleRegistry lifecycleRegistry, BizVideoPlayerView videoPlayerView, String cwareId, int nodeId) {
        // A missing manager stops at once. A null lifecycle is only logged, while a null view
        // returns after the lifecycle observer has been added.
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
        // setPlayerController must run before getPlayerController is used, because the
        // controller config below depends on the bound view.
        playerManager.setPlayerController(videoPlayerView);


        // The display config and the hidden last-record prompt are applied only when a controller
        // is bound.
        if (playerManager.getPlayerController() != null)
        {
            PlayerViewConfig config = createPlayerConfig();
            playerManager.getPlayerController().setPlayerViewShow(config);
            playerManager.getPlayerController().setShowLastRecord(false);
        }
        //设置回调
        playerManager.setEventListener(this);
        // The courseId argument becomes the cwId of each built item.
        playerItems = buildPlayerItems(chapterListBeans, courseId, cwareId);
        playerManager.getPlayerController().setPlayerItemList(playerItems);
        // Stores the built items and the current videoParts in the VideoDataCache singleton.
        VideoDataCache.getInstance().setPlayerItems(playerItems);
        VideoDataCache.getInstance().setVideoParts(videoParts);
    }

    public void playItemAt(int index) {
        // Does nothing until the items are built, or when index is not below the item count.
        if (playerItems != null && playerItems.size() > index) {
            playerManager.setPlayerItems(playerItems, playerItems.get(index));
        }
    }

    /**
     * The item is passed as the one to start with inside the current playerItems list; it is not
     * checked to be one of those items.
     */
    public void playItem(PlayerItem playerItem) {
        if (playerItem != null) {
            playerManager.setPlayerItems(playerItems, playerItem);
        }
    }


    private PlayerViewConfig createPlayerConfig() {
        PlayerViewConfig config = new PlayerViewConfig();//用来控制控件显示的类型
        config.setAutoPlay(false);//自动播放
        config.setShowNote(false);
        config.setShowNoteSetting(false);
        config.setShowChapter(true);
        config.setShowChangeAudio(true);
        // 分享、更多在课程播放页无事可做，不显示
        config.setShowShare(false);
        config.setShowMore(false);
        return config;
    }


    /**
     * 设置player items
     */
    public List<PlayerItem> buildPlayerItems(List<CoursePlayerInfo.ChapterlistBean> chapterlistBeans, String cwId, String cwareId) {
        // Flattens the chapters into one list, in chapter order and then video order within each
        // chapter, skipping null chapters and null videos. For example, chapters with 2 and 3
        // videos give 5 items, indices 0 to 1 and then 2 to 4. Empty input returns before
        // applyChapters runs.
        List<PlayerItem> playerItems = new ArrayList<>();
        if (ListUtil.isEmpty(chapterlistBeans)) {
            return playerItems;
        }
        for (CoursePlayerInfo.ChapterlistBean chapterListBean : chapterlistBeans) {
            if (chapterListBean == null) {
                continue;
            }
            for (CoursePlayerInfo.ChapterlistBean.VideoChapterListBean videoChapterList : chapterListBean.getVideoChapterList()) {
                if (videoChapterList == null) {
                    continue;
                }
                playerItems.add(buildPlayerItem(videoChapterList, cwId, cwareId));
            }
        }
        // Sends videoParts, which only buildVideoParts fills, so the chapters are empty unless
        // that method ran first.
        applyChapters();
        return playerItems;
    }

    /**
     * 跳转播放item
     */
    public void playAt(int index) {
        // Only emptiness is checked here; index itself is not range-checked.
        if (playerItems != null && playerItems.size() > 0) {
            playerManager.setPlayerItems(playerItems, playerItems.get(index));
        }
    }


    @Override
    public void onPrepared() {

    }

    @Override
    public void onItemStarted(PlayerItem playerItem, int myIndex) {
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
        if (view != null) {
            ((CoursePlayerView) view).onScreenModeChanged(state);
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

    /**
     * 初始化课程章节目录，下载章节目录用
     */
    public void loadCourseInfo(String courseId) {
        ((StudyDataLoader) model).load(StudyRequestFactory.buildVideoChapterRequest(courseId))
                .subscribe(createCourseInfoObserver());
    }

    /**
     * Subscribing registers the disposable with the presenter and shows loading, and completion or
     * error switches the view back to content. Only a successful, decodable response reaches
     * showCoursePlayerInfo.
     */
    private Observer<String> createCourseInfoObserver() {
        return new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((CoursePlayerView) view).showLoading();
            }

            @Override
            public void onNext(String result) {
                parseCourseInfo(result);
            }

            public void parseCourseInfo(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String code = resultJson.optString("code");
                    // Only a response whose code equals SUCCESS_CODE is used. Any other response
                    // is dropped without telling the view.
                    if (!TextUtils.equals(AppConstants.SUCCESS_CODE, code)) {
                        return;
                    }

                    // The payload sits encoded under "data". It is decoded with DataDecoder and
                    // then parsed as a JSONObject, so a result that is not a JSON object fails
                    // with JSONException before Gson sees it.
                    String decodeStr = resultJson.optString("data");
                    if (TextUtils.isEmpty(decodeStr)) {
                        return;
                    }

                    decodeStr = DataDecoder.decode(decodeStr);
                    JSONObject decodeJson = new JSONObject(decodeStr);
                    CoursePlayerInfo coursePlayerInfo = GsonHolder.getInstance().fromJson(CoursePlayerInfo.class, decodeJson.toString());

                    ((CoursePlayerView) view).showCoursePlayerInfo(coursePlayerInfo);
                } catch (JSONException e) {
                    // Any parse or decode failure is only printed, and the view gets no course
                    // info.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                ((CoursePlayerView) view).showContent();
            }

            @Override
            public void onComplete() {
                ((CoursePlayerView) view).showContent();
            }
        };
    }

    /**
     * @param videoChapterList 每节课的数据基础类
     * @return 每一节课的播放工具类
     */
    private PlayerItem buildPlayerItem(CoursePlayerInfo.ChapterlistBean.VideoChapterListBean videoChapterList,
                                       String courseId, String cwareId) {
        // Returns null for a null video, but both callers skip null videos first, so no null item
        // comes from here.
        if (videoChapterList == null) {
            return null;
        }

        // The item's video id is the chapter node id, while its cw id and cware id come from the
        // caller; one video URL serves as play, source and backup URL.
        PlayerItem item = new PlayerItem(videoChapterList.getVideourl());
        item.setCwareId(cwareId);
        item.setCwId(courseId);
        item.setPlayType(1);
        item.setMediaType(1);
        item.setPlayUrl(videoChapterList.getVideourl());
        item.setName(videoChapterList.getVideoname());
        item.setMediaFormat("flash_g");
        item.setVideoId(videoChapterList.getNodeID());
        item.setUid(PageExtra.getUid());
        item.setMaxProgress(100);
        item.setRecordEnabled(true);
        item.setSourceUrl(videoChapterList.getVideourl());
        item.setBackupUrl(videoChapterList.getVideourl());

        item.setTitle(videoChapterList.getVideoname());
        item.setPurchased(true);
        item.setDeviceId(DeviceUtil.getDeviceId(ModelApplication.getContext()));
        if (TextUtils.isEmpty(item.getCourseId())) {
            item.setCourseId(courseId);
        }
        // Must run after all ids are set, because the saved position is looked up by user id,
        // video id and cware id.
        item.setLastPosition(RecordDbManager.getInstance().getLastPlayPosition(item.getUid(), item.getCwId(), item.getCwareId(), item.getVideoId()));
        return item;
    }

    /**
     * Called only from buildPlayerItems, after the playlist is built.
     */
    private void applyChapters() {
        playerManager.setChapters(videoParts);
    }

    public List<VideoPart> buildVideoParts(List<CoursePlayerInfo.ChapterlistBean> chapterlistBeans, String courseId, String cwareId, String cwareTitle) {
        // Each non-null chapter becomes one VideoPart with a Video for each non-null lesson. Each
        // Video carries its own PlayerItem built by a new buildPlayerItem call, so these are
        // different objects from the entries of playerItems.
        for (CoursePlayerInfo.ChapterlistBean chapterListBean : chapterlistBeans) {
            if (chapterListBean == null) {
                continue;
            }
            VideoPart videoPart = new VideoPart();
            videoPart.setCwareID(cwareId);
            videoPart.setCwID(courseId);
            videoPart.setPartID(chapterListBean.getChapterid());
            videoPart.setPartName(chapterListBean.getChaptertname());
            videoPart.setSelCourseTitle(cwareTitle);
            ArrayList<Video> videoList = new ArrayList<>();
            for (CoursePlayerInfo.ChapterlistBean.VideoChapterListBean video : chapterListBean.getVideoChapterList()) {
                if (video == null) {
                    continue;
                }
                Video video1 = new Video();
                video1.setVideoID(video.getNodeID());//id
                video1.setCwID(courseId);
                video1.setCwareID(cwareId);
                video1.setChapterID(video.getChapterid());
                // TextUtils.isEmpty treats null and "" alike, so either one falls back to the
                // title.
                if (TextUtils.isEmpty(video.getVideoname())) {
                    video1.setVideoName(video.getTitle());
                } else {
                    video1.setVideoName(video.getVideoname());
                }
                video1.setAudioUrl(video.getAudiourl());
                video1.setVideoUrl(video.getVideourl());
                video1.setVideoHDUrl(video.getVideoHDurl());
                video1.setVideoOrder(video.getVideoOrder());
                video1.setZipAudioUrl(video.getAudiozipurl());
                video1.setZipVideoUrl(video.getVideozipurl());
                video1.setZipVideoHDUrl(video.getVideoHDzipurl());
                video1.setDemotype(video.getDemotype());
                video1.setVideoType(video.getVideotype());
                video1.setPlayerItem(buildPlayerItem(video, courseId, cwareId));
                videoList.add(video1);
            }
            videoPart.setVideoList(videoList);
            videoParts.add(videoPart);
        }
        // Saves the whole videoParts list, including parts added by earlier calls, and returns
        // that same list.
        VideoDownloadDb.saveChapters(videoParts);
        return videoParts;
    }


    /**
     * 获取下次开始时间
     */
    public void loadNextBeginTime(String couserId) {
        ((StudyDataLoader) model).load(StudyRequestFactory.buildNextBeginTimeRequest(couserId))
                .subscribe(createNextBeginTimeObserver());
    }

    /**
     * Subscribing registers the disposable and shows loading. A result is turned into an item to
     * resume, an error shows content and starts item 0, and both paths need playerItems to be
     * built already.
     */
    private Observer<NextBeginTimeInfo> createNextBeginTimeObserver() {
        return new Observer<NextBeginTimeInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((CoursePlayerView) view).showLoading();
            }

            @Override
            public void onNext(NextBeginTimeInfo nextBeginTimeInfo) {
                applyNextBeginTime(nextBeginTimeInfo);
            }

            public void applyNextBeginTime(NextBeginTimeInfo nextBeginTimeInfo) {
                try {
                    // Missing info, data or history, or an empty history, starts item 0. So does
                    // any exception while sorting, matching or showing, through the catch below.
                    if (nextBeginTimeInfo != null && nextBeginTimeInfo.getData() != null
                            && nextBeginTimeInfo.getData().getHistory() != null && nextBeginTimeInfo.getData().getHistory().size() > 0) {
                        // Sorts the history in place, ascending by newUpdateTime, so the last
                        // entry is the one whose time string sorts highest. For example, of three
                        // entries the one with the highest time string is matched.
                        Collections.sort(nextBeginTimeInfo.getData().getHistory(), new Comparator<NextBeginTimeInfo.DataBean.HistoryBean>() {
                            private int index = 0;

                            @Override
                            public int compare(NextBeginTimeInfo.DataBean.HistoryBean o1, NextBeginTimeInfo.DataBean.HistoryBean o2) {
                                return compareByUpdateTime(o1, o2);
                            }


                            //按最近更新时间升序
                            public int compareByUpdateTime(NextBeginTimeInfo.DataBean.HistoryBean lhs, NextBeginTimeInfo.DataBean.HistoryBean rhs) {
                                // The Collator compares the time strings as text, so this order
                                // follows time order only when all strings share one fixed-width
                                // layout.
                                return Collator.getInstance(Locale.CHINA).compare(lhs.getNewUpdateTime(), rhs.getNewUpdateTime());
                            }
                        });

                        // The matched item's playlist index is played; with no match, item 0.
                        PlayerItem lastItem = findPlayerItem(nextBeginTimeInfo.getData().getHistory().get(nextBeginTimeInfo.getData().getHistory().size() - 1));
                        ((CoursePlayerView) view).showPlayerItem(Math.max(playerItems.indexOf(lastItem), 0), lastItem);
                    } else {
                        ((CoursePlayerView) view).showPlayerItem(0, playerItems.get(0));
                    }
                } catch (Exception e) {
                    ((CoursePlayerView) view).showPlayerItem(0, playerItems.get(0));
                }

            }

            @Override
            public void onError(Throwable e) {
                ((CoursePlayerView) view).showContent();
                ((CoursePlayerView) view).showPlayerItem(0, playerItems.get(0));
            }

            @Override
            public void onComplete() {
                ((CoursePlayerView) view).showContent();
            }
        };
    }

    /**
     * Pads the history video id to four characters and compares it with each item's cware id; the
     * first match wins, and null means no match. For example, video id "12" becomes "0012" and
     * matches an item whose cware id is "0012".
     */
    private PlayerItem findPlayerItem(NextBeginTimeInfo.DataBean.HistoryBean historyBean) {
        for (PlayerItem playerItem : playerItems) {
            if (playerItem.getCwareId().equals(padWithZeros(historyBean.getVideoid()))) {
                return playerItem;
            }
        }
        return null;
    }

}
