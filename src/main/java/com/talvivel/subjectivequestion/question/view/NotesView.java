/*
 * Extends ContentView with one callback that receives a list of question note entries to display.
 */
package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.question.model.entity.QuestionNotesInfo;

import java.util.List;

public interface NotesView extends ContentView {


    void showNotes(List<QuestionNotesInfo.DataBean> dataBeans);
}
