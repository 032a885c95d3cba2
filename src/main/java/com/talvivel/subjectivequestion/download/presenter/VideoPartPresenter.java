/*
 * Loads one courseware's chapter parts for a media type from VideoDownloadDb and keeps them in the
 * public videoParts field, which the fragment reads directly for bulk downloads and event
 * matching.
 */
package com.talvivel.subjectivequestion.download.presenter;

import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.download.model.DownloadDataModel;
import com.talvivel.subjectivequestion.download.view.VideoPartCallback;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;

import java.util.List;

public class VideoPartPresenter extends BasePresenter {
    public List<VideoPart> videoParts;
    @Override
    public Model createModel() {
        return getModel();
    }


    public DownloadDataModel getModel() {
        return DownloadDataModel.getInstance();
    }


    public void loadVideoParts(String cwareId, int mediaType) {
        // videoParts is replaced before delivery, so the view receives the same list this field
        // holds.
        videoParts = VideoDownloadDb.queryChapters(cwareId, mediaType);
        ((VideoPartCallback) view).deliverVideoParts(videoParts);
    }

}
