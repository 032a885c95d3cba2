/*
 * Searches the law terms of one course and shows them 20 rows at a time. handleIntent reads
 * courseID, courseName and searchContent; if searchContent is not empty, initListeners searches at
 * once. Pull-to-refresh, load-more and the search button all call loadLawTerms with courseId,
 * searchContent and a 1-based startRow..endRow range sent as strings. Each request first sets
 * loadType, and showLawTerms reads it when the reply arrives to decide whether dataList is
 * replaced or appended to.
 */
package com.talvivel.subjectivequestion.question.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.question.view.CourseTermView;
import com.talvivel.subjectivequestion.question.adapter.StatuteQueryRecyclerAdapter;
import com.talvivel.subjectivequestion.question.presenter.CourseTermPresenter;
import com.talvivel.subjectivequestion.question.model.entity.GetCourseListForTerm;
import com.talvivel.subjectivequestion.question.model.entity.GetLawTermsListData;

import java.util.ArrayList;
import java.util.List;

public class StatuteQueryActivity extends BaseMvpActivity implements View.OnClickListener, CourseTermView {

    /**
     * Kept so initListeners can recolor the title bar and set up its back button.
     */
    private AppModelTitleView titleView;
    private LRecyclerView recyclerView;
    private StatuteQueryRecyclerAdapter queryAdapter;
    private EditText searchEt;
    private TextView titleNameTv;

    private String courseId;
    private String courseName;
    /**
     * Starts as "", but handleIntent overwrites it with the extra, which is null if the extra is
     * absent.
     */
    private String searchContent = "";

    /**
     * Row window of the current request. A refresh asks for 1 to 20, and each load-more moves the
     * window ahead by 20.
     */
    private int startRow = 1;
    private int endRow = 20;
    private List<GetLawTermsListData.DataBean> dataList = new ArrayList<>();
    /**
     * Written before each request and read in showLoading and showLawTerms.
     */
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
        // Ignores colorRes and always uses color_727aec, the same color initListeners gives the
        // title bar.
        super.applyImmersionBar(R.color.color_727aec);
    }

    @Override
    public BaseTitleView createTitleView() {
        return titleView = new AppModelTitleView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statute_query_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (getIntent() != null){
            // The key "courseID" must match the one start writes.
            courseId = getIntent().getStringExtra("courseID");
            courseName = getIntent().getStringExtra("courseName");
            searchContent = getIntent().getStringExtra("searchContent");
        }
    }

    @Override
    protected void setupViews() {
        ImageView closeIv = findViewById(R.id.question_statute_search_close_iv);
        searchEt =  findViewById(R.id.question_statute_search_et);
        titleNameTv = findViewById(R.id.question_statute_query_title_name_tv);
        TextView searchTv = findViewById(R.id.question_statute_search_tv);
        recyclerView = (LRecyclerView) findViewById(R.id.statute_query_recyclerView);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(this));
        queryAdapter = new StatuteQueryRecyclerAdapter();
        // The list adapter is wrapped in an LRecyclerViewAdapter, which LRecyclerView needs for
        // its refresh and load-more handling.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(queryAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);

        searchTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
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
                // A refresh resets the window to rows 1 to 20 and marks the reply as a
                // replacement.
                startRow = 1;
                endRow = 20;
                loadType = 1;
                ((CourseTermPresenter) presenter).loadLawTerms(courseId , searchContent , String.valueOf(startRow) , String.valueOf(endRow));
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The window moves on before the request is sent. For example, 1–20 becomes 21–40,
                // then 41–60.
                startRow = endRow + 1;
                endRow = endRow + 20;
                loadType = 2;
                ((CourseTermPresenter) presenter).loadLawTerms(courseId , searchContent , String.valueOf(startRow) , String.valueOf(endRow));
            }
        });

        titleNameTv.setText(courseName);
        // Searches right away only when a non-empty search text was passed in; otherwise the list
        // stays empty until the user searches.
        if (!TextUtils.isEmpty(searchContent)){
            searchEt.setText(searchContent);
            startRow = 1;
            endRow = 20;
            loadType = 1;
            ((CourseTermPresenter) presenter).loadLawTerms(courseId , searchContent , String.valueOf(startRow) , String.valueOf(endRow));
        }
    }

    @Override
    public void showLoading() {
        // Only refreshes and searches show the dialog; load-more requests run without it.
        if (loadType == 1){
            CommonUtils.showLoadingDialog(this ,getString(R.string.living_loading_text) );
        }
    }

    @Override
    public void showContent() {
        // The dialog is dismissed whatever loadType is, so it is safe to call after a load-more
        // too.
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
     * @param searchContent 搜索内容
     */
    public static void start(Context context , String courseName , String courseId , String searchContent){
        Intent intent = new Intent(context , StatuteQueryActivity.class);
        intent.putExtra("courseName" , courseName);
        intent.putExtra("courseID" , courseId);
        intent.putExtra("searchContent" , searchContent);
        context.startActivity(intent);
    }


    @Override
    public void showLawTerms(List<GetLawTermsListData.DataBean> terms) {
        switch (loadType){
            //刷新数据
            case 1:
                // A new search or refresh clears the no-more flag so that loading more works
                // again. A null reply leaves the list empty.
                recyclerView.setNoMore(false);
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
        // The same dataList instance is passed to the adapter each time.
        queryAdapter.setTerms(dataList);
        // Ends the pending refresh or load-more state of the list whichever case ran.
        recyclerView.refreshComplete(0);
    }

    @Override
    public void showHotSearch(boolean succeed , List<String> searchKey){}

    @Override
    public void showCourseList(List<GetCourseListForTerm.DataBean> courseList) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //关闭
            case R.id.question_statute_search_close_iv:
                // Clears the search text without reloading. The rows shown stay until the next
                // request, which will then use an empty search.
                searchEt.setText("");
                searchContent = "";
                break;
            //搜索
            case R.id.question_statute_search_tv:
                // The search text comes from the edit box; empty text is still sent, as "".
                searchContent = searchEt.getText().toString();
                startRow = 1;
                endRow = 20;
                loadType = 1;
                ((CourseTermPresenter) presenter).loadLawTerms(courseId , searchContent , String.valueOf(startRow) , String.valueOf(endRow));
                break;
        }
    }

}
