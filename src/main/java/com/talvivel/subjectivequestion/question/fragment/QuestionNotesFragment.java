/*
 * Lists the courses of one question-type category passed in the arguments and, on a tap, opens the
 * screen that DoQuestionHelper.startAnswerToParseActivity starts. A tap writes the category's type
 * ID and the tapped course's ID into the shared DoQuestionStateHolder parameter and sets screen
 * index 6. A missing category or an empty course list shows the base fragment's empty view. The
 * loading and content callbacks do nothing, so only errors give feedback, as a toast.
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
import com.talvivel.subjectivequestion.question.adapter.QuestionNotesFragmentRecyclerAdapter;
import com.talvivel.subjectivequestion.question.presenter.QuestionNotesPresenter;
import com.talvivel.subjectivequestion.question.presenter.QuestionView;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;
import com.talvivel.subjectivequestion.question.store.DoQuestionHelper;
import com.talvivel.subjectivequestion.question.model.entity.DoQuestionParameter;
import com.talvivel.subjectivequestion.question.model.entity.QuestionNotesInfo;

import java.util.List;

/**
 * description ：题目笔记fragment
 */
public class QuestionNotesFragment extends BasePresenterFragment implements QuestionView {

    private Context context;

    /**
     * Read from the "dataBean" argument; its type ID is the same for every course row.
     */
    private QuestionNotesInfo.DataBean dataBean;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity, used for the layout manager, the toast and starting the next screen.
        this.context = getActivity();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //初始化视图
        initBaseLayout(R.layout.fragment_collect_topic_layout);
        initView();
    }

    @Override
    protected void initViews() {

        // getArguments is null unless the fragment was built through newInstance.
        dataBean = (QuestionNotesInfo.DataBean) getArguments().getSerializable("dataBean");
    }

    /**
     * description 初始化控件
     */
    private void initView() {

        // The adapter is attached before the data checks, so the list has one even when the empty
        // view is shown.
        RecyclerView recyclerView = (RecyclerView) findView(R.id.collect_topic_fragment_recyclerView);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(context));
        QuestionNotesFragmentRecyclerAdapter adapter = new QuestionNotesFragmentRecyclerAdapter();
        recyclerView.setAdapter(adapter);

        // With no category the empty view is shown and no click listener is set.
        if (dataBean == null) {
            showEmpty("暂无数据");
            return;
        }

        List<QuestionNotesInfo.DataBean.CourseListBean> courses = dataBean.getCourseList();
        if (courses == null || courses.size() == 0) {
            showEmpty("暂无数据");
        } else {
            // Data is present, so the base fragment's error view is hidden.
            errorView.hideView();
            //数据适配
            adapter.setCourses(courses);

            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Every row writes the same type ID from dataBean; only the course ID depends
                    // on the tapped position. The screen index and the parameter both reach the
                    // holder before the activity starts, and null is passed as its second
                    // argument.
                    DoQuestionParameter questionParameter = DoQuestionStateHolder.getInstance().getDoQuestionParameter();
                    questionParameter.setQuesViewTypeId(String.valueOf(dataBean.getQuesTypeId()));
                    questionParameter.setCourseID(String.valueOf(courses.get(position).getCourseID()));
                    DoQuestionStateHolder.getInstance().setScreenIndex(6);
                    DoQuestionStateHolder.getInstance().setDoQuestionParameter(questionParameter);
                    DoQuestionHelper.startAnswerToParseActivity(context,null);
                }
            });
        }
    }

    @Override
    protected boolean isImmersionEnabled() {
        // Returns false, which switches off the base fragment's immersion option for this
        // fragment.
        return false;
    }

    public static QuestionNotesFragment newInstance(QuestionNotesInfo.DataBean dataBean){
        QuestionNotesFragment questionNotesFragment = new QuestionNotesFragment();
        Bundle bundle = new Bundle();
        // Must match the "dataBean" key that initViews reads.
        bundle.putSerializable("dataBean",dataBean);
        questionNotesFragment.setArguments(bundle);
        return questionNotesFragment;
    }

    protected QuestionNotesPresenter newPresenter() {
        return new QuestionNotesPresenter();
    }

    /**
     * Deliberately empty, as is showContent: loading and content states change nothing on screen.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showError(String errorMsg) {
        //提示错误信息
        ToastUtil.showMessage(context, errorMsg);
    }
}
