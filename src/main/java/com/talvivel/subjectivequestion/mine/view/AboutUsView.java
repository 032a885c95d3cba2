package com.talvivel.subjectivequestion.mine.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * 设置
 */
public interface AboutUsView extends ContentView {
}
