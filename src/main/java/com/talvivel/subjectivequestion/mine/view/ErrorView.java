package com.talvivel.subjectivequestion.mine.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * 问题反馈
 */
public interface ErrorView extends ContentView {

    void onFeedbackSuccess(String msg);
}
