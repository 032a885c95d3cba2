/*
 * Shows a list screen whose RecyclerView is filled with course entries loaded through a
 * CourseTermPresenter. The base activity gets the presenter from createPresenter and the title
 * view from createTitleView. initListeners builds the adapter, and initData styles the title bar
 * and asks the presenter to load. The presenter answers through the CourseTermView callbacks,
 * where showCourseList hands the list to the adapter. initData needs titleView to be set, and
 * showCourseList needs the adapter to exist, so createTitleView and initListeners must have run
 * before them.
 */
package com.talvivel.subjectivequestion.question.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.question.view.CourseTermView;
import com.talvivel.subjectivequestion.question.adapter.StatuteTypeListRecyclerAdapter;
import com.talvivel.subjectivequestion.question.presenter.CourseTermPresenter;
import com.talvivel.subjectivequestion.question.model.entity.GetCourseListForTerm;
import com.talvivel.subjectivequestion.question.model.entity.GetLawTermsListData;

import java.util.List;

/**
 * @Description 法条分类列表
 */
public class StatuteTypeListActivity extends BaseMvpActivity implements CourseTermView {

    /**
     * The title view is kept because initData sets its colour, icon and click listener through
     * this field, so createTitleView must already have run.
     */
    private AppModelTitleView titleView;
    /**
     * Created in initListeners and filled only by showCourseList, so a course list can be shown
     * only after initListeners has run.
     */
    private StatuteTypeListRecyclerAdapter adapter;

    @Override
    protected Presenter createPresenter() {
        // Delegates to createStatutePresenter, which a subclass may override; whatever it returns
        // must be a CourseTermPresenter, because initData casts presenter to that type before
        // loading.
        return createStatutePresenter();
    }

    protected CourseTermPresenter createStatutePresenter() {
        return new CourseTermPresenter();
    }

    @Override
    public BaseTitleView createTitleView() {
        titleView = new AppModelTitleView(this);
        return titleView;
    }

    @Override
    protected void applyImmersionBar(int color) {
        // The passed colour is ignored, so the bar always uses the fixed colour that initData also
        // gives the title view.
        super.applyImmersionBar(R.color.color_727aec);
    }

    @Override
    protected void initListeners() {
        LRecyclerView recyclerView = (LRecyclerView) findViewById(R.id.statute_type_list_recyclerView);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(this));
        adapter = new StatuteTypeListRecyclerAdapter();
        // The LRecyclerView takes the LRecyclerViewAdapter wrapper, while the inner adapter is
        // kept in the field so showCourseList can give data straight to it.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
    }

    @Override
    protected void initData() {
        // Same fixed colour that applyImmersionBar forces, so the title bar and the status bar
        // match.
        titleView.setTitleViewBackColor(R.color.color_727aec);
        titleView.getLeftButton().setImageResource(R.mipmap.titlebar_back_white);
        ((CourseTermPresenter) presenter).loadCourseTerms();
        // The back arrow only finishes this screen.
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showLoading() {
        // errorView also serves as the loading indicator: showLoading shows it and showContent
        // hides it.
        errorView.showView();
    }

    @Override
    public void showContent() {
        errorView.hideView();
    }

    @Override
    public void showError(String message) {
        // An error only raises a toast; the error view keeps whatever visibility it had.
        ToastUtil.show(this, message);
    }

    /**
     * Adds no extras, which matches handleIntent reading nothing.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StatuteTypeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void showCourseList(List<GetCourseListForTerm.DataBean> list) {
        // The only CourseTermView callback that changes this screen; showHotSearch and
        // showLawTerms are empty here.
        adapter.setCourses(list);
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void showHotSearch(boolean succeed, List<String> keywords) {

    }

    @Override
    public void showLawTerms(List<GetLawTermsListData.DataBean> list) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statute_type_list_layout;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
