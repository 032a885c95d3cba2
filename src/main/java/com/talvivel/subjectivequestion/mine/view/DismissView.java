package com.talvivel.subjectivequestion.mine.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * 提交成功后关闭的页面
 */
public interface DismissView extends ContentView {

    void onCompleted();
}
