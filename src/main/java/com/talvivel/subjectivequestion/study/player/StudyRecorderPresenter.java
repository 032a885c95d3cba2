/*
 * Fetches study records through StudyDataLoader and reports them to a RecorderView.
 * loadStudyRecords checks the network, builds a request from start and end, and subscribes an
 * observer. The observer shows loading on subscribe, the records or an empty message on next, and
 * restores content on completion or error. A response counts only when it is non-null, has code 1
 * and carries non-null data; every other case reaches showEmpty with a fallback or the server's
 * message.
 */
package com.talvivel.subjectivequestion.study.player;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.study.model.StudyDataLoader;
import com.talvivel.subjectivequestion.study.model.entity.StudyRecorderInfo;
import com.talvivel.subjectivequestion.study.model.request.StudyRequestFactory;
import com.talvivel.subjectivequestion.study.view.RecorderView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Presenter for the study record list. Records are requested by start and end, and the results
 * are shown on a RecorderView.
 */
public class StudyRecorderPresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return getModel();
    }

    public StudyDataLoader getModel() {
        return StudyDataLoader.getInstance();
    }

    /**
     * 加载学习记录
     */
    public void loadStudyRecords(int start, int end) {
        // When offline no request is made and the empty state carries the network message.
        if (!NetUtil.isNetworkAvailable(context)) {
            ((RecorderView) view).showEmpty("请连接网络");
            return;
        }
        // The cast holds because createModel returns a StudyDataLoader.
        StudyDataLoader studyDataLoader = (StudyDataLoader) model;
        // start and end are passed to the request unchanged.
        studyDataLoader.load(StudyRequestFactory.buildCourseRecordRequest(start,end)).subscribe(recorderObserver());
    }

    private Observer<StudyRecorderInfo> recorderObserver() {
        return new Observer<StudyRecorderInfo>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // The disposable is registered first, then loading is shown.
                addDisposable(disposable);
                ((RecorderView) view).showLoading();
            }

            @Override
            public void onNext(StudyRecorderInfo studyRecorderInfo) {
                handleRecorderInfo(studyRecorderInfo);
            }

            /**
             * 处理学习记录
             * @param studyRecorderInfo
             */
            private void handleRecorderInfo(StudyRecorderInfo studyRecorderInfo) {
                // A null response or null data shows "暂无数据"; only a response that passes every
                // check reaches showRecorderInfo.
                if(studyRecorderInfo == null){
                    ((RecorderView) view).showEmpty("暂无数据");
                    return;
                }
                // Any code other than 1 shows the server's msg as the empty text, for example code
                // 0 with msg "x" shows "x".
                if(studyRecorderInfo.getCode() != 1){
                    ((RecorderView) view).showEmpty(studyRecorderInfo.getMsg());
                    return;
                }
                StudyRecorderInfo.DataBean data = studyRecorderInfo.getData();
                if(data == null){
                    ((RecorderView) view).showEmpty("暂无数据");
                    return;
                }
                ((RecorderView) view).showRecorderInfo(data);
            }

            // Content is restored before the empty message is set, and a null throwable falls back
            // to "暂无数据".
            @Override
            public void onError(Throwable t) {
                ((RecorderView) view).showContent();
                ((RecorderView) view).showEmpty(t == null ? "暂无数据" : t.getMessage());
            }

            // onComplete follows onNext, so showContent runs after the records or the empty
            // message are already set.
            @Override
            public void onComplete() {
                ((RecorderView) view).showContent();
            }
        };
    }
}
