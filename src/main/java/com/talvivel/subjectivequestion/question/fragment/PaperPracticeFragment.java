/*
 * Lists the paper views of the category passed in the arguments and opens the question screen for
 * the paper that is tapped. A tap writes the paper view and center IDs into the shared
 * DoQuestionStateHolder parameter and sets screen index 2, then starts the activity. A missing
 * category or an empty list shows the base fragment's empty view instead.
 */
package com.talvivel.subjectivequestion.question.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.ItemClickListener;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.question.view.SimpleView;
import com.talvivel.subjectivequestion.question.adapter.PaperPracticeFragmentRecyclerAdapter;
import com.talvivel.subjectivequestion.question.presenter.PaperPracticePresenter;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;
import com.talvivel.subjectivequestion.question.store.DoQuestionHelper;
import com.talvivel.subjectivequestion.question.model.entity.DoQuestionParameter;
import com.talvivel.subjectivequestion.question.model.entity.QzCenterListBean;

import java.util.List;

/**
 * description ：试卷练习fragment
 */
public class PaperPracticeFragment extends BasePresenterFragment implements SimpleView {

    /**
     * Read in initViews from the "dataBean" argument; initView treats null as no data.
     */
    private QzCenterListBean.DataBean dataBean;

    private Context context;


    private PaperPracticeFragmentRecyclerAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity, used for the layout manager, the toast and starting the question
        // screen.
        this.context = getActivity();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //添加视图
        initBaseLayout(R.layout.fragment_paper_practice_layout);
        initView();
    }

    /**
     * description 初始化控件
     */
    private void initView() {

        // The adapter is attached before the data checks, so the list has one even when the empty
        // view is shown.
        RecyclerView recyclerView = (RecyclerView) findView(R.id.paper_practice_fragment_recyclerView);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(context));
        adapter = new PaperPracticeFragmentRecyclerAdapter();
        recyclerView.setAdapter(adapter);

        if (dataBean == null) {
            showEmpty("暂无数据");
            return;
        }
        List<QzCenterListBean.DataBean.PaperViewsBean> paperViews = dataBean.getPaperViews();

        if (paperViews == null || paperViews.size() == 0) {
            showEmpty("暂无数据");
        } else {
            // Data is present, so the base fragment's error view is hidden.
            errorView.hideView();

            //适配数据
            adapter.setData(paperViews, new ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // The shared parameter is read, updated and set back, and its other fields are
                    // left as the holder had them. String.valueOf turns an ID such as 42 into
                    // "42".
                    DoQuestionParameter questionParameter = DoQuestionStateHolder.getInstance().getDoQuestionParameter();
                    questionParameter.setPaperViewID(String.valueOf(paperViews.get(position).getPaperViewID()));
                    questionParameter.setCenterID(String.valueOf(paperViews.get(position).getCenterID()));
                    DoQuestionStateHolder.getInstance().setDoQuestionParameter(questionParameter);
                    //试卷练习，标识设置为2
                    DoQuestionStateHolder.getInstance().setScreenIndex(2);
                    DoQuestionHelper.startDoQuestionActivity(context);
                }
            });
        }
    }

    @Override
    protected void initViews() {

        // getArguments is null unless the fragment was built through newInstance.
        dataBean = (QzCenterListBean.DataBean) getArguments().getSerializable("dataBean");
    }

    protected PaperPracticePresenter newPresenter() {
        return new PaperPracticePresenter();
    }

    public static PaperPracticeFragment newInstance(QzCenterListBean.DataBean dataBean){
        PaperPracticeFragment paperPracticeFragment = new PaperPracticeFragment();
        Bundle bundle = new Bundle();
        // Must match the "dataBean" key that initViews reads.
        bundle.putSerializable("dataBean",dataBean);
        paperPracticeFragment.setArguments(bundle);
        return paperPracticeFragment;
    }

    @Override
    public void showLoading() {
        //显示加载页面
        loadingView.showView();
    }

    @Override
    public void showContent() {
        //展示内容
        loadingView.hideView();
    }

    /**
     * Errors only raise a toast; the loading view is left as it is.
     */
    @Override
    public void showError(String errorMsg) {
        //提示错误信息
        ToastUtil.showMessage(context, errorMsg);
    }
}
