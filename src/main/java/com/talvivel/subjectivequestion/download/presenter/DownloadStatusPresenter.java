/*
 * Builds lists for the download-status screens from the shared DownloadDataModel and hands them to
 * a ListCallback view, or sends the view an empty-state text. loadChapterStatus groups courses
 * into an in-progress section and a downloaded section; the two video loaders return one course's
 * videos, either the plain list or the status-filtered one.
 */
package com.talvivel.subjectivequestion.download.presenter;

import com.obdera.base.common.util.ListUtil;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.download.model.DownloadDataModel;
import com.talvivel.subjectivequestion.download.model.entity.DownloadStatusChapterInfo;
import com.talvivel.subjectivequestion.download.view.ListCallback;
import com.talvivel.subjectivequestion.study.model.entity.Video;

import java.util.ArrayList;
import java.util.List;

public class DownloadStatusPresenter extends BasePresenter  {
    @Override
    public Model createModel() { return getModel(); }
    public DownloadDataModel getModel() {
        return DownloadDataModel.getInstance();
    }
    public void loadChapterStatus(int mediaType) {
        List<DownloadStatusChapterInfo> chapterTypes = new ArrayList<>();
        // Each section is added only when its model list is non-empty, so the view gets zero, one
        // or two sections, in-progress first; the model is queried up to three times per section.
        if (((DownloadDataModel) model).getCourseInfosByStatus(mediaType) != null && ((DownloadDataModel) model).getCourseInfosByStatus(mediaType).size() > 0) {
            chapterTypes.add(new DownloadStatusChapterInfo("正在缓存", false, ((DownloadDataModel) model).getCourseInfosByStatus(mediaType)));
        }
        if (((DownloadDataModel) model).getCourseInfos(mediaType) != null && ((DownloadDataModel) model).getCourseInfos(mediaType).size() > 0) {
            chapterTypes.add(new DownloadStatusChapterInfo("已下载", true, ((DownloadDataModel) model).getCourseInfos(mediaType)));
        }
        if (!ListUtil.isEmpty(chapterTypes)) {
            ((ListCallback) view).deliver(chapterTypes);
        } else {
            ((ListCallback) view).showEmpty("暂无数据");
        }
    }
    /**
     * A null or empty result sends the placeholder text instead of an empty list.
     */
    public void loadVideoList(String cwId, String uid, int mediaType) {
        ArrayList<Video> videos = ((DownloadDataModel) model).getVideos(cwId, uid, mediaType);
        if (!ListUtil.isEmpty(videos)) {
            ((ListCallback) view).deliver(videos);
        } else {
            ((ListCallback) view).showEmpty("暂无数据");
        }
    }
    /**
     * Same flow as loadVideoList but reads getVideosByStatus.
     */
    public void loadVideoListByStatus(String cwId, String uid, int mediaType) {
        ArrayList<Video> videos = ((DownloadDataModel) model).getVideosByStatus(cwId, uid, mediaType);
        if (!ListUtil.isEmpty(videos)) {
            ((ListCallback) view).deliver(videos);
        } else {
            ((ListCallback) view).showEmpty("暂无数据");
        }
    }
}
