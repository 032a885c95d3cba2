/*
 * View contract that receives a list of answer record entries to display, on top of what
 * ContentView declares.
 */
package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.question.model.entity.AnswerTheRecordInfo;

import java.util.List;

public interface AnswerRecordView extends ContentView {

    void showAnswerRecords(List<AnswerTheRecordInfo.DataBean> dataBeans);
}
