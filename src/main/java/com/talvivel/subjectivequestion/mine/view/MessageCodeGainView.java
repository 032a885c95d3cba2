package com.talvivel.subjectivequestion.mine.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * 验证码登录: 输入手机号
 */
public interface MessageCodeGainView extends ContentView {
}
