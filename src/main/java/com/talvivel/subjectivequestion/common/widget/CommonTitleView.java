/*
 * Title bar inflated from its own layout that exposes the title text and a back view; four getters
 * return the same back view.
 */
package com.talvivel.subjectivequestion.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.talvivel.subjectivequestion.R;

/**
 * 通用标题栏: 左侧返回按钮与居中标题
 */
public class CommonTitleView extends BaseTitleView {
    private View backView;

    public CommonTitleView(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(_context).inflate(R.layout.common_title_view, new FrameLayout(_context), false);
        backView = view.findViewById(R.id.bar_left_iv);
        // title_text is inherited; setTitle reaches it through getTitle_text.
        title_text = view.findViewById(R.id.bar_title_tv);
        return view;
    }

    public void setTitle(String title) {
        getTitle_text().setText(title);
    }

    public View getBackButton() {
        // The result is dropped here; backView is assigned only in initView.
        get_view();
        return backView;
    }

    public View getLeftButton() {
        return getBackButton();
    }

    public View getBackView() {
        return getBackButton();
    }

    public View getLeftView() {
        return getBackButton();
    }
}
