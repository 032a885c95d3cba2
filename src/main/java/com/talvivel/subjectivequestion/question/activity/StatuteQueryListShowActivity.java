/*
 * Lists all law terms of one course, 20 rows at a time, under a header of hot search keys.
 * initListeners makes the first law-terms request with an empty search string and also asks for
 * the hot keys. showLawTerms replaces or appends rows according to loadType, the same way
 * StatuteQueryActivity does. showHotSearch fills the header grid, and tapping a key opens
 * StatuteQueryActivity with that key, which makes it search at once. Tapping the search bar opens
 * StatuteQueryActivity with empty text, so it waits for the user to search.
 */
package com.talvivel.subjectivequestion.question.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.baseui.widget.DLGridLayoutManager;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.ItemClickListener;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.question.view.CourseTermView;
import com.talvivel.subjectivequestion.question.adapter.QuestionQueryListShowHeadViewAdapter;
import com.talvivel.subjectivequestion.question.adapter.StatuteQueryRecyclerAdapter;
import com.talvivel.subjectivequestion.question.presenter.CourseTermPresenter;
import com.talvivel.subjectivequestion.question.model.entity.GetCourseListForTerm;
import com.talvivel.subjectivequestion.question.model.entity.GetLawTermsListData;

import java.util.ArrayList;
import java.util.List;

public class StatuteQueryListShowActivity extends BaseMvpActivity implements View.OnClickListener, CourseTermView {

    private AppModelTitleView titleView;
    private LRecyclerView recyclerView;
    private StatuteQueryRecyclerAdapter queryAdapter;
    /**
     * Feeds the two-column grid of hot search keys inside the list header.
     */
    private QuestionQueryListShowHeadViewAdapter headViewAdapter;
    /**
     * Shown or hidden by showHotSearch depending on whether the hot-key request succeeded.
     */
    private LinearLayout hotListLayout;
    private TextView titleNameTv;

    private String courseId;
    private String courseName;

    /**
     * Row window of the current request; refresh and load-more move it the same way
     * StatuteQueryActivity does.
     */
    private int startRow = 1;
    private int endRow = 20;
    private List<GetLawTermsListData.DataBean> dataList = new ArrayList<>();
    private int loadType = 1;//1：刷新数据  2：加载更多

    @Override
    protected Presenter createPresenter() {
        return createStatutePresenter();
    }

    protected CourseTermPresenter createStatutePresenter(){
        return new CourseTermPresenter();
    }

    @Override
    protected void applyImmersionBar(int colorRes) {
        // Ignores colorRes and always uses color_727aec, the same color as the title bar.
        super.applyImmersionBar(R.color.color_727aec);
    }

    @Override
    public BaseTitleView createTitleView() {
        return titleView = new AppModelTitleView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statute_query_list_show_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (getIntent() != null){
            // The keys must match the ones start writes.
            courseId = getIntent().getStringExtra("courseID");
            courseName = getIntent().getStringExtra("courseName");
        }
    }

    @Override
    protected void setupViews() {
        // Both this search area and searchTv go to the same case in onClick.
        RelativeLayout searchLayout = findViewById(R.id.question_statute_query_list_show_layout);
        titleNameTv = findViewById(R.id.question_statute_query_list_show_title_name_tv);
        recyclerView = (LRecyclerView) findViewById(R.id.statute_query_list_show_recyclerView);
        TextView searchTv = (TextView) findViewById(R.id.question_statute_search_tv);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(this));
        queryAdapter = new StatuteQueryRecyclerAdapter();
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(queryAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);

        // The hot-search block is a header of the LRecyclerViewAdapter, so it scrolls above the
        // law-term rows. hotListLayout is shown or hidden in showHotSearch.
        View headView = LayoutInflater.from(this).inflate(R.layout.statute_query_list_show_hot_query_head_view_layout, recyclerView, false);
        hotListLayout = headView.findViewById(R.id.question_query_list_show_head_hot_list_layout);
        RecyclerView headViewRecyclerView = headView.findViewById(R.id.question_query_list_show_head_RecyclerView);
        // Hot keys are laid out in 2 columns.
        DLGridLayoutManager layoutManager = new DLGridLayoutManager(this , 2);
        headViewRecyclerView.setLayoutManager(layoutManager);
        headViewAdapter = new QuestionQueryListShowHeadViewAdapter();
        headViewRecyclerView.setAdapter(headViewAdapter);
        lRecyclerViewAdapter.addHeaderView(headView);

        searchLayout.setOnClickListener(this);
        searchTv.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        titleView.setTitleViewBackColor(R.color.color_727aec);
        titleView.getLeftButton().setImageResource(R.mipmap.titlebar_back_white);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets the window to rows 1 to 20 and always sends an empty search
                // string, so every course term is listed.
                startRow = 1;
                endRow = 20;
                loadType = 1;
                ((CourseTermPresenter) presenter).loadLawTerms(courseId , "" , String.valueOf(startRow) , String.valueOf(endRow));
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The window moves on before the request, for example from 1–20 to 21–40.
                startRow = endRow + 1;
                endRow = endRow + 20;
                loadType = 2;
                ((CourseTermPresenter) presenter).loadLawTerms(courseId , "" , String.valueOf(startRow) , String.valueOf(endRow));
            }
        });

        titleNameTv.setText(courseName);
        // The first request uses the field defaults of rows 1 to 20, because nothing has moved the
        // window yet.
        loadType = 1;
        ((CourseTermPresenter) presenter).loadLawTerms(courseId , "" , String.valueOf(startRow) , String.valueOf(endRow));
        ((CourseTermPresenter) presenter).loadHotSearch();
    }

    @Override
    public void showLoading() {
        // Only refreshes and the first load show the dialog; load-more requests run without it.
        if (loadType == 1){
            CommonUtils.showLoadingDialog(this ,getString(R.string.living_loading_text) );
        }
    }

    @Override
    public void showContent() {
        // The dialog is dismissed whatever loadType is.
        CommonUtils.dismissLoadingDialog();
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
     * 跳转到当前activity页面
     * @param context  上下文
     * @param courseName 课程名称
     * @param courseId   法律ID
     */
    public static void start(Context context , String courseName , String courseId){
        Intent intent = new Intent(context , StatuteQueryListShowActivity.class);
        intent.putExtra("courseName" , courseName);
        intent.putExtra("courseID" , courseId);
        context.startActivity(intent);
    }


    @Override
    public void showLawTerms(List<GetLawTermsListData.DataBean> terms) {
        switch (loadType){
            //刷新数据
            case 1:
                // A refresh replaces the rows; a null reply leaves the list empty.
                dataList.clear();
                if (terms != null) {
                    dataList.addAll(terms);
                }
                break;
            //加载更多
            case 2:
                // An empty or null page during load-more marks the list as having no more rows,
                // and dataList is left as it was.
                if (terms != null && terms.size() > 0){
                    dataList.addAll(terms);
                }else{
                    recyclerView.setNoMore(true);
                }
                break;
        }
        // The same dataList instance goes to the adapter each time, and the list's refresh or
        // load-more state is then ended.
        queryAdapter.setTerms(dataList);
        recyclerView.refreshComplete(0);
    }

    @Override
    public void showHotSearch(boolean succeed , List<String> searchKey) {
        // If the request failed, only the hot-key block inside the header is hidden; the header
        // itself stays in the list.
        if (!succeed){
            hotListLayout.setVisibility(View.GONE);
            return;
        }
        // The titles are set before the block is shown, so it never appears holding stale keys.
        headViewAdapter.setTitles(searchKey);
        hotListLayout.setVisibility(View.VISIBLE);
        // The listener holds on to this call's searchKey list, so taps always refer to the keys
        // last shown.
        headViewAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores positions outside the key list. A valid tap opens the query screen with
                // that key, and since the key is non-empty it searches at once.
                if (searchKey.size() > position){
                    StatuteQueryActivity.start(StatuteQueryListShowActivity.this , courseName , courseId , searchKey.get(position));
                }
            }
        });
    }

    @Override
    public void showCourseList(List<GetCourseListForTerm.DataBean> courseList) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.question_statute_query_list_show_layout:
            case R.id.question_statute_search_tv:
                // Opens the query screen with empty search text, so it shows no rows until the
                // user searches.
                StatuteQueryActivity.start(StatuteQueryListShowActivity.this , courseName , courseId ,"");
                break;
        }
    }
}
