/*
 * Loads the data behind the live study screen: course detail, live room info, replay room info and
 * the last playback positions for a subject. Each load method builds a request with a factory and
 * subscribes its own anonymous observer. Course detail goes through the StudyDataLoader model and
 * reports to showLoading, showContent and showEmpty. The two room loads go through
 * LiveModel.getInstance() and report to showRoomLoading, hideRoomLoading and showError. The
 * position load makes no view calls and writes each history entry to PlayerRecordUtil under the
 * current uid. Every handler accepts a response only when it is non-null, its code is 1 and its
 * payload is non-null.
 */
package com.talvivel.subjectivequestion.study.player;

import com.obdera.base.common.log.LogUtil;
import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.live.model.LiveModel;
import com.talvivel.subjectivequestion.live.model.entity.GetPlayLastPosition;
import com.talvivel.subjectivequestion.live.model.entity.LiveReplayRoomInfo;
import com.talvivel.subjectivequestion.live.model.entity.LiveRoomInfo;
import com.talvivel.subjectivequestion.live.model.request.LiveRequestFactory;
import com.talvivel.subjectivequestion.live.a.PlayerRecordUtil;
import com.talvivel.subjectivequestion.study.model.StudyDataLoader;
import com.talvivel.subjectivequestion.study.model.entity.LiveCourseInfo;
import com.talvivel.subjectivequestion.study.model.request.StudyRequestFactory;
import com.talvivel.subjectivequestion.study.view.LiveView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class StudyLivePresenter extends BasePresenter {

    /**
     * Returns the StudyDataLoader instance, which loadCourseInfo and loadPlayLastPosition cast
     * model to.
     */
    @Override
    public Model createModel() {
        return getModel();
    }

    public StudyDataLoader getModel() {
        return StudyDataLoader.getInstance();
    }

    /**
     * 加载课程详情
     */
    public void loadCourseInfo(String productCourseId) {
        // When offline the detail request is never made and the empty state carries the network
        // message.
        if (!NetUtil.isNetworkAvailable(context)) {
            ((LiveView) view).showEmpty("请连接网络");
            return;
        }
        // The cast holds because createModel returns a StudyDataLoader.
        StudyDataLoader studyDataLoader = (StudyDataLoader) model;
        studyDataLoader.load(StudyRequestFactory.buildCourseInfoRequest(productCourseId)).subscribe(courseInfoObserver());
    }

    private Observer<LiveCourseInfo> courseInfoObserver() {
        return new Observer<LiveCourseInfo>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
                ((LiveView) view).showLoading();
            }

            @Override
            public void onNext(LiveCourseInfo liveCourseInfo) {
                handleCourseInfo(liveCourseInfo);
            }

            /**
             * 处理课程详情
             * @param liveCourseInfo
             */
            private void handleCourseInfo(LiveCourseInfo liveCourseInfo) {
                // Three checks run in order, null response, code other than 1, null data, and each
                // ends in showEmpty; only when all pass does showLiveCourse get the data.
                if(liveCourseInfo == null){
                    ((LiveView) view).showEmpty("暂无数据");
                    return;
                }
                if(liveCourseInfo.getCode() != 1){
                    ((LiveView) view).showEmpty(liveCourseInfo.getMsg());
                    return;
                }
                LiveCourseInfo.DataBean data = liveCourseInfo.getData();
                if(data == null){
                    ((LiveView) view).showEmpty("暂无数据");
                    return;
                }
                ((LiveView) view).showLiveCourse(data);
            }

            // A throwable's own message is shown; "暂无数据" is used only when the throwable itself is
            // null.
            @Override
            public void onError(Throwable t) {
                ((LiveView) view).showContent();
                ((LiveView) view).showEmpty(t == null ? "暂无数据" : t.getMessage());
            }

            @Override
            public void onComplete() {
                ((LiveView) view).showContent();
            }
        };
    }

    /**
     * 加载直播间信息
     * @param liveRoomId
     */
    public void loadLiveRoom(String liveRoomId) {
        // Live room failures go to showError, not to the empty states used for course detail.
        if (!NetUtil.isNetworkAvailable(context)) {
            ((LiveView) view).showError("请连接网络");
            return;
        }
        // Uses the LiveModel instance directly instead of the model field, so this request does
        // not depend on createModel.
        LiveModel.getInstance().load(LiveRequestFactory.getRoomInfo(liveRoomId)).subscribe(liveRoomObserver());
    }

    /**
     * Room observers use the room loading calls, so the course detail loading state is left
     * untouched.
     */
    private Observer<LiveRoomInfo> liveRoomObserver() {
        return new Observer<LiveRoomInfo>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
                ((LiveView) view).showRoomLoading();
            }

            @Override
            public void onNext(LiveRoomInfo liveRoomInfo) {
                handleLiveRoom(liveRoomInfo);
            }

            /**
             * 处理直播间信息
             * @param liveRoomInfo
             */
            private void handleLiveRoom(LiveRoomInfo liveRoomInfo) {
                // The checks mirror handleCourseInfo, but every failure goes to showError instead
                // of showEmpty.
                if(liveRoomInfo == null){
                    ((LiveView) view).showError("暂无数据");
                    return;
                }
                if(liveRoomInfo.getCode() != 1){
                    ((LiveView) view).showError(liveRoomInfo.getMsg());
                    return;
                }
                LiveRoomInfo.DataBean data = liveRoomInfo.getData();
                if(data == null){
                    ((LiveView) view).showError("暂无数据");
                    return;
                }
                ((LiveView) view).showLiveRoom(data);
            }

            // hideRoomLoading runs on both error and completion, pairing with the showRoomLoading
            // call made in onSubscribe.
            @Override
            public void onError(Throwable t) {
                ((LiveView) view).hideRoomLoading();
                ((LiveView) view).showError(t == null ? "暂无数据" : t.getMessage());
            }

            @Override
            public void onComplete() {
                ((LiveView) view).hideRoomLoading();
            }
        };
    }

    /**
     * 加载回放间信息
     * @param backRoomId
     */
    public void loadReplayRoom(String backRoomId) {
        // Same offline handling as loadLiveRoom: showError with the network message and no
        // request.
        if (!NetUtil.isNetworkAvailable(context)) {
            ((LiveView) view).showError("请连接网络");
            return;
        }
        LiveModel.getInstance().load(LiveRequestFactory.getReplayInfo(backRoomId)).subscribe(replayRoomObserver());
    }

    /**
     * Structured like liveRoomObserver, but the payload comes from getResult and null cases use a
     * replay-specific message.
     */
    private Observer<LiveReplayRoomInfo> replayRoomObserver() {
        return new Observer<LiveReplayRoomInfo>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                ((LiveView) view).showRoomLoading();
                // This runs after showRoomLoading, the reverse of the order in the live room
                // observer.
                addDisposable(disposable);
            }

            @Override
            public void onNext(LiveReplayRoomInfo liveRoomInfo) {
                handleReplayRoom(liveRoomInfo);
            }

            /**
             * 处理回放间信息
             * @param liveRoomInfo
             */
            private void handleReplayRoom(LiveReplayRoomInfo liveRoomInfo) {
                // Both the null response and the null result show the replay failure text, while a
                // code other than 1 shows the server's message.
                if(liveRoomInfo == null){
                    ((LiveView) view).showError("进入录播失败,请稍候再试!");
                    return;
                }
                if(liveRoomInfo.getCode() != 1){
                    ((LiveView) view).showError(liveRoomInfo.getMsg());
                    return;
                }
                LiveReplayRoomInfo.ResultBean data = liveRoomInfo.getResult();
                if(data == null){
                    ((LiveView) view).showError("进入录播失败,请稍候再试!");
                    return;
                }
                ((LiveView) view).showReplayRoom(data);
            }

            // A null throwable falls back to "暂无数据", not to the replay failure text used in
            // handleReplayRoom.
            @Override
            public void onError(Throwable t) {
                ((LiveView) view).hideRoomLoading();
                ((LiveView) view).showError(t == null ? "暂无数据" : t.getMessage());
            }

            @Override
            public void onComplete() {
                ((LiveView) view).hideRoomLoading();
            }
        };
    }

    /***
     * 取某个学科下最近一次学习的视频播放位置
     */
    public void loadPlayLastPosition(String eduSubjectID) {
        // There is no network check or view call here; failures are only logged through tag.
        StudyDataLoader studyDataLoader = (StudyDataLoader) model;
        studyDataLoader.load(StudyRequestFactory.buildNextBeginTimeBySubjectRequest(eduSubjectID)).subscribe(playLastPositionObserver());
    }

    private Observer<GetPlayLastPosition> playLastPositionObserver() {
        return new Observer<GetPlayLastPosition>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Only the disposable is registered, since this load shows no loading state.
                addDisposable(disposable);
            }

            @Override
            public void onNext(GetPlayLastPosition getPlayLastPosition) {
                handlePosition(getPlayLastPosition);
            }

            /**
             * 处理所有学科的最近学习视频播放位置
             * @param getPlayLastPosition
             */
            private void handlePosition(GetPlayLastPosition getPlayLastPosition) {
                // Each failed check logs a distinct message and returns, so nothing is saved
                // unless the response, code, data and a non-empty history are all present.
                if (getPlayLastPosition == null) {
                    LogUtil.e(tag,"getPlayLastPositionObserver,getPlayLastPosition == null");
                    return;
                }
                int code = getPlayLastPosition.getCode();
                if (code != 1) {
                    LogUtil.e(tag,"getPlayLastPositionObserver,code=" + code);
                    return;
                }
                GetPlayLastPosition.DataBean dataBean = getPlayLastPosition.getData();
                if (dataBean == null) {
                    LogUtil.e(tag,"getPlayLastPositionObserver,data==null");
                    return;
                }
                List<GetPlayLastPosition.DataBean.HistoryBean> historyBeans = dataBean.getHistory();
                if (historyBeans == null || historyBeans.size() == 0) {
                    LogUtil.e(tag,"getPlayLastPositionObserver,history==null");
                    return;
                }

                // progress is assigned on every pass of the loop before use, so no value carries
                // over from one entry to the next.
                int progress;
                for (int i = 0; i < historyBeans.size(); i++) {
                    GetPlayLastPosition.DataBean.HistoryBean historyBean= historyBeans.get(i);
                    // Null entries are skipped without stopping the loop, so the other entries are
                    // still saved.
                    if (historyBean == null) {
                        continue;
                    }
                    String beginTime = historyBean.getNextBeginTime();
                    // A value accepted by CommonUtils.isNumeric is parsed with Integer.parseInt;
                    // any other is saved as 0 and logged, so that entry restarts from 0.
                    if(CommonUtils.isNumeric(beginTime)){
                        progress = Integer.parseInt(beginTime);
                    }else {
                        progress = 0;
                        LogUtil.e(tag,"nextBeginTime无法转换成int类型,nextBeginTime=" + historyBean.getNextBeginTime());
                    }
                    String cwareId = historyBean.getCwareid();//课件id
                    String videoId = historyBean.getVideoid();//视频id
                    String eduSubjectID = historyBean.getEduSubjectID();//学科id
                    // The uid is read from PageExtra on every pass, so each record is stored under
                    // whichever user is current at that moment.
                    String uid = PageExtra.getUid();
                    // One save per entry, keyed by uid, courseware, video and subject; a history
                    // of three entries gives three calls.
                    PlayerRecordUtil.saveVideoProgress(uid, cwareId, videoId, progress, eduSubjectID);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and nothing is written to PlayerRecordUtil.
                LogUtil.e(tag,"getPlayLastPositionObserver,onError--msg==" + e.getMessage());
            }

            // Nothing to undo here, since onSubscribe showed no loading state.
            @Override
            public void onComplete() {
            }
        };
    }
}
