package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * 只是View的标记，本身不包含方法
 */
public interface SimpleView extends ContentView {
}
