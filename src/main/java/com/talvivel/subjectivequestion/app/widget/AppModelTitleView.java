/*
 * Title bar built on BaseTitleBar. initView inflates the layout, caches the five child views and
 * assigns the title view to the base class's title_text field. Each getter, and both setters, call
 * get_view before they use a cached field.
 */
package com.talvivel.subjectivequestion.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdera.baseui.activity.views.BaseTitleBar;
import com.talvivel.subjectivequestion.R;

/**
 * 通用标题栏: 返回、关闭、标题、右侧图标与右侧文字; 关闭与右侧控件默认隐藏
 */
public class AppModelTitleView extends BaseTitleBar {

    private View rootView;
    private ImageView leftButton;
    private ImageView leftCloseButton;
    private TextView titleText;
    private ImageView rightView;
    private TextView rightTv;

    public AppModelTitleView(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // 带上布局中的高度, 标题栏加入容器时不会占满整屏
        rootView = LayoutInflater.from(_context).inflate(R.layout.app_model_title_view_layout, new FrameLayout(_context), false);
        leftButton = rootView.findViewById(R.id.e_study_left_iv);
        leftCloseButton = rootView.findViewById(R.id.app_model_title_close_iv);
        titleText = rootView.findViewById(R.id.app_model_title_tv);
        title_text = titleText;
        rightView = rootView.findViewById(R.id.app_model_title_right_iv);
        rightTv = rootView.findViewById(R.id.study_title_right_tv);
        return rootView;
    }

    public ImageView getLeftButton() {
        // Called only for its side effect; its return value is ignored here.
        get_view();
        return leftButton;
    }

    public ImageView getLeftCloseButton() {
        get_view();
        return leftCloseButton;
    }

    public TextView getTitleText() {
        get_view();
        return titleText;
    }

    public void setTitle(String title) {
        // Goes through getTitleText, so the same get_view call happens before setText.
        getTitleText().setText(title);
    }

    public ImageView getRightView() {
        get_view();
        return rightView;
    }

    public TextView getRightTv() {
        get_view();
        return rightTv;
    }

    public void setTitleViewBackColor(int colorRes) {
        // colorRes is a color resource id; ContextCompat resolves it before it is applied to the
        // root returned by get_view.
        get_view().setBackgroundColor(ContextCompat.getColor(_context, colorRes));
    }
}
