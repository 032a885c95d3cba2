/*
 * Shows one answer-record group as a vertical list. newInstance packs a serialized
 * AnswerTheRecordInfo.DataBean into the arguments, initViews reads it back, and initView sets up a
 * RecyclerView with AnswerTheRecordRecyclerAdapter. It then either hands the adapter the group's
 * type id and records, or shows an empty state with "暂无数据" when there is no bean or no record. A
 * QuestionPresenter is created for the QuestionView contract, but of its callbacks only showError
 * does anything, as a toast.
 */
package com.talvivel.subjectivequestion.question.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.question.adapter.AnswerTheRecordRecyclerAdapter;
import com.talvivel.subjectivequestion.question.model.entity.AnswerTheRecordInfo;
import com.talvivel.subjectivequestion.question.presenter.QuestionPresenter;
import com.talvivel.subjectivequestion.question.presenter.QuestionView;

import java.util.List;

/**
 * 答题记录
 */

public class AnswerTheRecordFragment extends BasePresenterFragment implements QuestionView {

    private AnswerTheRecordInfo.DataBean dataBean;
    private Context context;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity is kept, not the context passed in; the layout manager and toasts
        // use it, and it is null until the fragment is attached.
        this.context = getActivity();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The same layout is used by the favourites list, and it has to be inflated before
        // findView can return the RecyclerView.
        initBaseLayout(R.layout.fragment_collect_topic_layout);
        initView();
    }

    @Override
    protected void initViews() {
        dataBean = (AnswerTheRecordInfo.DataBean) getArguments().getSerializable("dataBean");
    }

    private void initView() {
        RecyclerView collectRecyclerView = (RecyclerView) findView(R.id.collect_topic_fragment_recyclerView);
        DLLinearLayoutManager dlLinearLayoutManager = new DLLinearLayoutManager(context);
        collectRecyclerView.setLayoutManager(dlLinearLayoutManager);
        AnswerTheRecordRecyclerAdapter adapter = new AnswerTheRecordRecyclerAdapter();
        collectRecyclerView.setAdapter(adapter);
        // The adapter is attached before the checks, so the list is set up even when the empty
        // state is shown instead.
        if (dataBean == null) {
            showEmpty("暂无数据");
            return;
        }
        List<AnswerTheRecordInfo.DataBean.RecordListBean> recordList = dataBean.getRecordList();
        if (recordList == null || recordList.size()==0) {
            showEmpty("暂无数据");
            return;
        }
        // Records exist, so the error/empty view is hidden and the adapter gets both the group's
        // type id and its records.
        errorView.hideView();
        adapter.setRecords(dataBean.getTypeId(),recordList);
    }

    public static AnswerTheRecordFragment newInstance(AnswerTheRecordInfo.DataBean info) {
        AnswerTheRecordFragment answerTheRecordFragment = new AnswerTheRecordFragment();
        Bundle args = new Bundle();
        // This key has to match the one initViews reads, or dataBean stays null and only the empty
        // state appears.
        args.putSerializable("dataBean", info);
        answerTheRecordFragment.setArguments(args);
        return answerTheRecordFragment;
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
