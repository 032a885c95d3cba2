/*
 * Extends ContentView with a single method that delivers the question list entries for display.
 */
package com.talvivel.subjectivequestion.app.view;

import com.talvivel.subjectivequestion.app.model.entity.QuestionHomeListData;
import com.talvivel.subjectivequestion.common.view.ContentView;

import java.util.List;

public interface QuestionHomeView extends ContentView {
    /**
     * Receives the list of question entries to show.
     */
    void showQuestionList(List<QuestionHomeListData.DataBean> dataBeans);
}
