/*
 * Extends ContentView with a callback that delivers one question's data, and a finishLoading
 * signal that marks when loading ends.
 */
package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.question.model.entity.InfoByQuestionID;

public interface QuestionInfoView extends ContentView {

    void showQuestionInfo(InfoByQuestionID.DataBean dataBean);

    /**
     * 结束
     */
    void finishLoading();
}
