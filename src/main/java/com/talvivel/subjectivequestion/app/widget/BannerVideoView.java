/*
 * Shows a placeholder strip in one of three states, using a layout inflated in initView that
 * starts hidden. startBanner shows the spinner, showOfflineBanner shows the message instead, and
 * stopBanner or clearBanner hide the strip again. The state methods write to the views found in
 * initView, so initView must have run before any of them.
 */
package com.talvivel.subjectivequestion.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.baseui.activity.views.BaseView;
import com.talvivel.subjectivequestion.R;

/**
 * 首页资讯卡片上方的占位: 加载时显示进度, 无网络时显示提示, 加载结束后隐藏
 */
public class BannerVideoView extends BaseView {

    private ProgressBar progressBar;
    private TextView messageTv;

    public BannerVideoView(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(_context, R.layout.banner_video_view_layout, null);
        progressBar = view.findViewById(R.id.banner_video_view_progress);
        messageTv = view.findViewById(R.id.banner_video_view_message_tv);
        // Starts hidden so nothing shows until a caller picks a state.
        view.setVisibility(View.GONE);
        return view;
    }

    public BaseView getViewWrapper() {
        return this;
    }

    public void startBanner() {
        get_view().setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageTv.setVisibility(View.GONE);
    }

    /**
     * Hides only the container and leaves the children as they were; clearBanner also resets both
     * children.
     */
    public void stopBanner() {
        get_view().setVisibility(View.GONE);
    }

    public void clearBanner() {
        get_view().setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        messageTv.setVisibility(View.GONE);
    }

    public void showOfflineBanner() {
        get_view().setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        messageTv.setVisibility(View.VISIBLE);
    }
}
