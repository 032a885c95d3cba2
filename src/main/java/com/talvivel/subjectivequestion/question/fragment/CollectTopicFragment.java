/*
 * Lists the courses in one favourite-question group and starts answering when one is tapped.
 * newInstance stores a GetUserQuesFavListData.DataBean, initViews reads it, and initView fills a
 * CollectTopicFragmentRecyclerAdapter, or shows "暂无数据" when the bean or its course list is missing
 * or empty. A tap writes the group's question type and the tapped course ID into the shared
 * DoQuestionStateHolder parameter. It then sets screen index 5 and opens the answering screen
 * through DoQuestionHelper.
 */
package com.talvivel.subjectivequestion.question.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.mall.view.ItemClickListener;
import com.talvivel.subjectivequestion.question.adapter.CollectTopicFragmentRecyclerAdapter;
import com.talvivel.subjectivequestion.question.model.entity.DoQuestionParameter;
import com.talvivel.subjectivequestion.question.model.entity.GetUserQuesFavListData;
import com.talvivel.subjectivequestion.question.presenter.QuestionPresenter;
import com.talvivel.subjectivequestion.question.presenter.QuestionView;
import com.talvivel.subjectivequestion.question.store.DoQuestionHelper;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;

import java.util.List;

/**
 * 收藏题目
 */

public class CollectTopicFragment extends BasePresenterFragment implements QuestionView {
    private GetUserQuesFavListData.DataBean dataBean;
    private Context context;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity is kept and used for the layout manager, for toasts and for
        // starting the answering screen.
        this.context = getActivity();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initBaseLayout(R.layout.fragment_collect_topic_layout);
        initView();
    }

    @Override
    protected void initViews() {
        dataBean = (GetUserQuesFavListData.DataBean) getArguments().getSerializable("dataBean");
    }

    private void initView() {
        RecyclerView collectRecyclerView = (RecyclerView) findView(R.id.collect_topic_fragment_recyclerView);
        DLLinearLayoutManager dlLinearLayoutManager = new DLLinearLayoutManager(context);
        collectRecyclerView.setLayoutManager(dlLinearLayoutManager);
        CollectTopicFragmentRecyclerAdapter adapter = new CollectTopicFragmentRecyclerAdapter();
        collectRecyclerView.setAdapter(adapter);
        if (dataBean == null) {
            showEmpty("暂无数据");
            return;
        }
        // Final so the click listener can index into it by position.
        final List<GetUserQuesFavListData.DataBean.CourseListBean> courses = dataBean.getCourseList();
        if (courses == null || courses.size() == 0) {
            showEmpty("暂无数据");
            return;
        }
        errorView.hideView();
        adapter.setCourses(courses);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The shared parameter object is changed in place and written back, so any other
                // fields it already holds carry over.
                DoQuestionParameter doQuestionParameter = DoQuestionStateHolder.getInstance().getDoQuestionParameter();
                // The type comes from the group, not the tapped row, and is turned into a string;
                // only the course ID depends on the tapped position.
                doQuestionParameter.setQuesViewTypeId(String.valueOf(dataBean.getQuesTypeId()));
                doQuestionParameter.setCourseID(courses.get(position).getCourseID());
                DoQuestionStateHolder.getInstance().setDoQuestionParameter(doQuestionParameter);
                // Both the parameter and screen index 5 are stored in the holder before
                // DoQuestionHelper starts the activity.
                DoQuestionStateHolder.getInstance().setScreenIndex(5);
                DoQuestionHelper.startDoQuestionActivity(context);
            }
        });
    }

    public static CollectTopicFragment newInstance(GetUserQuesFavListData.DataBean info) {
        CollectTopicFragment collectTopicFragment = new CollectTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataBean", info);
        collectTopicFragment.setArguments(args);
        return collectTopicFragment;
    }

    @Override
    public void showLoading() {

    }

    protected QuestionPresenter newPresenter() {
        return new QuestionPresenter();
    }

    @Override
    public void showContent() {

    }

    @Override
    public void showError(String s) {
        ToastUtil.show(context,s);
    }

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }


}
