package com.talvivel.subjectivequestion.mine.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * 账号密码登录
 */
public interface AccountLoginView extends ContentView {

    void finishPage();
}
