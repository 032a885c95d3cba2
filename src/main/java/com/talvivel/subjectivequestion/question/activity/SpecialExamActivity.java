/*
 * Lets the user pick a practice scope, a law type and a question count, then starts practice with
 * those choices. handleIntent reads the title and quesViewTypeId extras, and initListeners sends
 * that id to the OptionsPresenter. The reply reaches showOption, which fills two grid adapters,
 * preselects the first item of each, and keeps its id in viewTypeId or courseId. Item taps, the
 * "did not answer" toggle and the minus/plus buttons then update those fields. The start button
 * copies them into the shared DoQuestionParameter, resets the screen index and opens the question
 * screen. setupViews and initListeners both need titleView to have been set by createTitleView
 * first.
 */
package com.talvivel.subjectivequestion.question.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.baseui.widget.DLGridLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.ItemClickListener;
import com.talvivel.subjectivequestion.common.widget.CommonTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.question.view.OptionsView;
import com.talvivel.subjectivequestion.question.adapter.SpecialExamLawTypeRecyclerAdapter;
import com.talvivel.subjectivequestion.question.adapter.SpecialExamTypeRecyclerAdapter;
import com.talvivel.subjectivequestion.question.presenter.OptionsPresenter;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;
import com.talvivel.subjectivequestion.question.store.DoQuestionHelper;
import com.talvivel.subjectivequestion.question.model.entity.DoQuestionParameter;
import com.talvivel.subjectivequestion.question.model.entity.GetOptionsData;

import java.util.List;

public class SpecialExamActivity extends BaseMvpActivity implements View.OnClickListener, OptionsView {

    private String titleName;
    /**
     * Used twice: as the key for the options request and as a field of the practice parameter.
     */
    private String quesViewTypeId;
    /**
     * Stays null until showOption gets a non-empty view type list; after that it holds the
     * selected item's view type as a string.
     */
    private String viewTypeId;
    /**
     * Stays null until showOption gets a non-empty course list; after that it holds the selected
     * course's id as a string.
     */
    private String courseId;
    private CommonTitleView titleView;
    private TextView startPracticeTv;
    private ImageView didNotAnswerIv;
    private TextView countNumberTv;
    private ImageView countMinusIv, countPlusIv;
    private SpecialExamTypeRecyclerAdapter scopeAdapter;
    private SpecialExamLawTypeRecyclerAdapter lawTypeAdapter;
    /**
     * Number of questions requested; onClick keeps it between 1 and 10 inclusive.
     */
    private int count = 1;

    @Override
    protected Presenter createPresenter() {
        // Delegates to createSpecialExamPresenter, which a subclass may override; initListeners
        // casts the base presenter field back to OptionsPresenter.
        return createSpecialExamPresenter();
    }

    protected OptionsPresenter createSpecialExamPresenter(){
        return new OptionsPresenter();
    }

    @Override
    public BaseTitleView createTitleView() {
        // Keeps the created view in titleView so that setupViews can set the title and
        // initListeners can wire the back button.
        return titleView = new CommonTitleView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_special_exam_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Reads from getIntent() rather than the parameter; a missing extra leaves the matching
        // field null.
        if (getIntent() != null){
            titleName = getIntent().getStringExtra("titleName");
            quesViewTypeId = getIntent().getStringExtra("quesViewTypeId");
        }
    }

    @Override
    protected void setupViews() {
        titleView.setTitle(titleName);
        RecyclerView scopeRecyclerView = findViewById(R.id.special_exam_scope_RecyclerView);
        // Scope choices are laid out in a grid of 4 columns; law types below use 3 columns.
        DLGridLayoutManager gridLayoutManager = new DLGridLayoutManager(this , 4);
        scopeRecyclerView.setLayoutManager(gridLayoutManager);
        scopeAdapter = new SpecialExamTypeRecyclerAdapter();
        scopeRecyclerView.setAdapter(scopeAdapter);

        RecyclerView lawTypeRecyclerView = findViewById(R.id.special_exam_law_type_RecyclerView);
        DLGridLayoutManager layoutManager = new DLGridLayoutManager(this , 3);
        lawTypeRecyclerView.setLayoutManager(layoutManager);
        lawTypeAdapter = new SpecialExamLawTypeRecyclerAdapter();
        lawTypeRecyclerView.setAdapter(lawTypeAdapter);

        startPracticeTv = (TextView) findViewById(R.id.special_exam_start_practice_tv);
        didNotAnswerIv = (ImageView) findViewById(R.id.special_exam_did_not_answer_selector_iv);
        countNumberTv = (TextView) findViewById(R.id.special_exam_count_number_tv);
        countMinusIv = (ImageView) findViewById(R.id.special_exam_count_minus_iv);
        countPlusIv = (ImageView) findViewById(R.id.special_exam_count_plus_iv);
        // The "did not answer" filter starts selected, so isFirst is sent as "1" unless the user
        // turns it off.
        didNotAnswerIv.setSelected(true);
        startPracticeTv.setOnClickListener(this);
        didNotAnswerIv.setOnClickListener(this);
        countMinusIv.setOnClickListener(this);
        countPlusIv.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        titleView.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((OptionsPresenter) presenter).loadOptions(quesViewTypeId);
    }

    @Override
    public void showLoading() {
        // The loading state is shown through the base class's errorView, and showContent hides it
        // again.
        errorView.showView();
    }

    @Override
    public void showContent() {
        errorView.hideView();
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 跳转到当前的页面
     *
     * @param context 上下文
     */
    public static void start(Context context, String titleName, String quesViewTypeId) {
        // The extra keys here must match the ones handleIntent reads.
        Intent intent = new Intent(context, SpecialExamActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("quesViewTypeId", quesViewTypeId);
        context.startActivity(intent);
    }

    @Override
    public void showOption(GetOptionsData.DataBean optionsData) {
        List<GetOptionsData.DataBean.ViewTypeListBean> viewTypeList = optionsData.getViewTypeList();
        List<GetOptionsData.DataBean.CourseListBean> courseList = optionsData.getCourseList();
        // If the list is null or empty, no scope items are shown and viewTypeId stays null when
        // practice starts.
        if (viewTypeList != null && viewTypeList.size() > 0){
            GetOptionsData.DataBean.ViewTypeListBean viewTypeListBean = viewTypeList.get(0);
            viewTypeListBean.setSelect(true);
            viewTypeList.set(0 , viewTypeListBean);
            viewTypeId = String.valueOf(viewTypeListBean.getViewType());
            // The adapter and this listener share the same list objects, so select flags set here
            // are what the adapter draws.
            scopeAdapter.setData(viewTypeList, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Every flag is cleared before the tapped one is set, so one item stays
                    // selected. For example, tapping position 2 of 4 leaves only item 2 selected
                    // and sets viewTypeId from it.
                    for (int i = 0; i < viewTypeList.size(); i++) {
                        GetOptionsData.DataBean.ViewTypeListBean viewTypeListBean1 = viewTypeList.get(i);
                        viewTypeListBean1.setSelect(false);
                        viewTypeList.set(i , viewTypeListBean1);
                    }
                    GetOptionsData.DataBean.ViewTypeListBean viewTypeListBean2 = viewTypeList.get(position);
                    viewTypeId = String.valueOf(viewTypeListBean2.getViewType());
                    viewTypeListBean2.setSelect(true);
                    viewTypeList.set(position , viewTypeListBean2);
                    // A full redraw is needed so the cell that was selected before loses its
                    // highlight.
                    scopeAdapter.notifyDataSetChanged();
                }
            });
        }

        // Same pattern as the scope list: preselect the first course, record its id, and allow one
        // selection at a time.
        if (courseList != null && courseList.size() > 0){
            GetOptionsData.DataBean.CourseListBean courseListBean = courseList.get(0);
            courseListBean.setSelect(true);
            courseList.set(0 , courseListBean);
            courseId = String.valueOf(courseListBean.getCourseID());
            lawTypeAdapter.setData(courseList, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Clears all course flags so that only the tapped course ends up selected;
                    // courseId follows it.
                    for (int i = 0; i < courseList.size(); i++) {
                        GetOptionsData.DataBean.CourseListBean courseListBean1 = courseList.get(i);
                        courseListBean1.setSelect(false);
                        courseList.set(i , courseListBean1);
                    }
                    GetOptionsData.DataBean.CourseListBean courseListBean2 = courseList.get(position);
                    courseId = String.valueOf(courseListBean2.getCourseID());
                    courseListBean2.setSelect(true);
                    courseList.set(position , courseListBean2);
                    lawTypeAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //开始练习
            case R.id.special_exam_start_practice_tv:
                // The count becomes a string, so 3 is sent as "3".
                String qNum = String.valueOf(count);
                boolean isFirst = didNotAnswerIv.isSelected();
                // The shared parameter is changed in place and stored back; any field not set here
                // keeps its earlier value.
                DoQuestionParameter parameter = DoQuestionStateHolder.getInstance().getDoQuestionParameter();
                parameter.setQuesViewTypeId(quesViewTypeId);
                parameter.setViewType(viewTypeId);
                parameter.setCourseID(courseId);
                parameter.setqNum(qNum);
                // Selected becomes "1", and not selected becomes "0".
                parameter.setIsFirst(String.valueOf(isFirst ? 1 : 0));
                DoQuestionStateHolder.getInstance().setDoQuestionParameter(parameter);
                // The screen index is reset to 0 before the question screen opens.
                DoQuestionStateHolder.getInstance().setScreenIndex(0);
                DoQuestionHelper.startDoQuestionActivity(this);
                break;
            case R.id.special_exam_did_not_answer_selector_iv:
                // Flips the selection state on each tap.
                if (didNotAnswerIv.isSelected()){
                    didNotAnswerIv.setSelected(false);
                }else{
                    didNotAnswerIv.setSelected(true);
                }
                break;
            case R.id.special_exam_count_minus_iv:
                // Stops at 1; the text changes only when count actually drops.
                if (count > 1) {
                    count--;
                    countNumberTv.setText(String.valueOf(count));
                }
                break;
            case R.id.special_exam_count_plus_iv:
                // Stops at 10. The text is rewritten even when count is already 10 and does not
                // change.
                if (count < 10){
                    count++;
                }
                countNumberTv.setText(String.valueOf(count));
                break;
        }
    }
}
