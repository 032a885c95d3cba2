/*
 * Shows one law term passed in by start() as a serializable extra. handleIntent reads the term
 * back, and initListeners fills its content text and shows the video-analysis row only when the
 * term has a video URL; tapping that row opens VideoAnalysisActivity. The title's back button only
 * finishes the activity.
 */
package com.talvivel.subjectivequestion.question.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.question.view.ToastView;
import com.talvivel.subjectivequestion.question.presenter.QuestionCardPresenter;
import com.talvivel.subjectivequestion.question.model.entity.InfoByQuestionID;

/**
 * 功    能：法律术语详情页
 */

public class LawTermDetailsActivity extends BaseMvpActivity implements ToastView {

    /**
     * Null when the activity is opened without the "termListBean" extra; initListeners then leaves
     * the content text and the video row as the layout sets them.
     */
    private InfoByQuestionID.DataBean.LawTermListBean lawTermBean;
    /**
     * Created in createTitleView; initListeners and initData both dereference it.
     */
    private AppModelTitleView titleView;


    @Override
    protected Presenter createPresenter() {
        return createLawTermPresenter();
    }

    /**
     * A protected factory, so a subclass can supply a different QuestionCardPresenter.
     */
    protected QuestionCardPresenter createLawTermPresenter() {
        return new QuestionCardPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_law_term_details_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Reads the activity's own intent with the same key that start() writes.
        if (getIntent() != null) {
            lawTermBean = (InfoByQuestionID.DataBean.LawTermListBean) getIntent().getSerializableExtra("termListBean");
        }
    }

    @Override
    public BaseTitleView createTitleView() {
        titleView = new AppModelTitleView(this);
        return titleView;
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void initListeners() {
        // Needs titleView from createTitleView, and lawTermBean from handleIntent, to be set
        // already.
        titleView.setTitle(getString(R.string.law_term_details));
        TextView textView = (TextView) findViewById(R.id.question_statute_query_recycler_item_title_tv);
        //视频解析
        RelativeLayout resolution_rl = (RelativeLayout) findViewById(R.id.question_statute_query_recycler_item_video_resolution_layout);
        // The row is hidden, not removed, when the term has no video URL, so the click listener
        // below is still attached but cannot be tapped while it is gone.
        if (lawTermBean != null) {
            textView.setText(lawTermBean.getTermsContent());
            if (TextUtils.isEmpty(lawTermBean.getTermsVideoUrl())) {
                resolution_rl.setVisibility(View.GONE);
            } else {
                resolution_rl.setVisibility(View.VISIBLE);
            }
            //视频解析点击
            resolution_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the URL again when the row is tapped, so an empty one never launches
                    // the video screen.
                    if (!TextUtils.isEmpty(lawTermBean.getTermsVideoUrl())) {
                        VideoAnalysisActivity.start(LawTermDetailsActivity.this, lawTermBean.getTermsVideoUrl());
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showError(String toast) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showContent() {

    }

    /**
     * The "termListBean" key must match the one handleIntent reads; the bean is sent as a
     * Serializable extra and restored by a cast.
     */
    public static void start(Context context, InfoByQuestionID.DataBean.LawTermListBean bean) {
        Intent intent = new Intent(context, LawTermDetailsActivity.class);
        intent.putExtra("termListBean", bean);
        context.startActivity(intent);
    }

}
