/*
 * Extends ContentView with one method that hands the implementer the list of study type entries to
 * display.
 */
package com.talvivel.subjectivequestion.app.view;

import com.talvivel.subjectivequestion.app.model.entity.StudyTypeListBean;
import com.talvivel.subjectivequestion.common.view.ContentView;

import java.util.List;

public interface StudyTypeView extends ContentView {
    /**
     * Receives the study type entries for display.
     */
    void showStudyTypes(List<StudyTypeListBean.DataBean> studyTypes);
}
