/*
 * Lists the courses of one study type page by page through CourseListPresenter. loadCourses
 * records the kind of load and the requested page, then the presenter answers through
 * showCourseList or showCourseResult. Those callbacks merge the data, commit the page and end the
 * refresh or footer state. page advances only when a page arrives, so a failed load-more asks for
 * the same page again. Login changes and the error view's button restart at page 0, and
 * resultState from the last result decides whether that button asks for login or reloads.
 */
package com.talvivel.subjectivequestion.study.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.obdera.baseui.activity.views.ErrorView;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.mine.model.entity.LoginAndLogoutEvent;
import com.talvivel.subjectivequestion.mine.support.LoginManager;
import com.talvivel.subjectivequestion.study.adapter.StudyVideoRecyclerAdapter;
import com.talvivel.subjectivequestion.study.model.entity.GetCourseListData;
import com.talvivel.subjectivequestion.study.player.CourseListPresenter;
import com.talvivel.subjectivequestion.study.view.CourseListView;

import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习页中一个学习类型的课程列表: 下拉刷新, 上拉加载下一页.
 * 未登录时 (类型"1"以外) 提示登录, 无网络时提示重试.
 */
public class StudyVideoFragment extends BasePresenterFragment implements CourseListView {
    /**
     * This is the typeId argument, sent with every request and passed to the adapter.
     */
    private String type;
    private StudyVideoRecyclerAdapter courseAdapter;
    private LRecyclerView recyclerView;
    // 页码从 0 开始
    private int page = 0;
    // 正在请求的页码, 加载成功后才更新 page
    private int requestPage = 0;
    /**
     * Also the no-more threshold: a page shorter than this ends load-more.
     */
    private int pageSize = 10;
    // 0: 首次加载, 1: 下拉刷新, 2: 加载更多
    private int loadType = 0;
    // showCourseResult 的结果码: 1 需要登录, 2 重试
    private int resultState;
    /**
     * Holds the pages loaded so far and is handed to the adapter after each result. It is cleared
     * unless the load was a load-more.
     */
    private List<GetCourseListData.DataBean> courses = new ArrayList<>();

    /**
     * Arguments are kept by the framework when the fragment is recreated, so the type goes in a
     * Bundle; initViews reads it back under the same "typeId" key.
     */
    public static StudyVideoFragment newInstance(String typeId) {
        StudyVideoFragment fragment = new StudyVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new CourseListPresenter();
    }

    @Override
    protected void initViews() {
        // Precondition: the fragment must be created through newInstance so that its arguments
        // exist.
        type = getArguments().getString("typeId");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initBaseLayout(R.layout.fragment_study_video_layout);
        recyclerView = (LRecyclerView) findView(R.id.study_video_fragment_recyclerView);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(activity));
        courseAdapter = new StudyVideoRecyclerAdapter();
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(courseAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        View footerView = LayoutInflater.from(activity).inflate(R.layout.layout_study_video_fragment_foot_view, recyclerView, false);
        lRecyclerViewAdapter.addFooterView(footerView);
        recyclerView.setFooterViewColor(R.color.color_1677ff, R.color.color_1677ff, R.color.white);
        // The three footer texts are for loading, everything loaded and network failure, in that
        // order.
        recyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0 with loadType 1, so the result replaces the list.
                loadCourses(1, 0);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one that arrived; with page 2 loaded it
                // requests 3, and the result is appended.
                loadCourses(2, page + 1);
            }
        });
        loadingView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resultState 1 means the last result asked for login, so the button opens login;
                // any other state reloads from page 0.
                if (resultState == 1) {
                    LoginManager.requireLogin(activity);
                } else {
                    loadCourses(0, 0);
                }
            }
        });
        loadCourses(0, 0);
    }

    private void loadCourses(int loadType, int page) {
        // Both values are saved before the request because the callbacks read them to decide
        // whether to clear the list and which page to commit. A new call before the previous
        // answer overwrites them.
        this.loadType = loadType;
        this.requestPage = page;
        ((CourseListPresenter) presenter).loadCourseList(type, String.valueOf(page), String.valueOf(pageSize));
    }

    /**
     * 登录或退出后重新加载
     */
    @Subscriber(tag = "tag_login_and_logout")
    public void onLoginChanged(LoginAndLogoutEvent event) {
        // Any login or logout reloads from page 0 as a first load, so the list is rebuilt for the
        // current user.
        loadCourses(0, 0);
    }

    @Override
    public void showCourseResult(String msg, boolean isSet, int executeResult) {
        // Saved for the error view's button; the presenter fills the empty state from msg, isSet
        // and executeResult.
        resultState = executeResult;
        ((CourseListPresenter) presenter).showEmptyState((ErrorView) loadingView, msg, isSet, executeResult);
        // Ends a pull-to-refresh or load-more in progress with no new items.
        recyclerView.refreshComplete(0);
    }

    @Override
    public void showCourseList(List<GetCourseListData.DataBean> datas) {
        // The requested page is committed only on success, so after a failure the next load-more
        // requests the same page.
        page = requestPage;
        // First load (0) and refresh (1) replace the list; only load-more (2) keeps the earlier
        // pages.
        if (loadType != 2) {
            courses.clear();
        }
        if (datas != null) {
            courses.addAll(datas);
        }
        courseAdapter.setCourses(courses, type);
        // With pageSize 10, a page of 10 items keeps load-more open, while 7 items or null mark
        // the end.
        recyclerView.setNoMore(datas == null || datas.size() < pageSize);
        // An empty merged list shows the empty state with code 0, which also resets resultState to
        // 0 so the button reloads.
        if (courses.isEmpty()) {
            showCourseResult("暂无数据", false, 0);
        } else {
            loadingView.hideView();
        }
        // Reports how many items just arrived, 0 when datas is null, to end the refresh state.
        recyclerView.refreshComplete(datas == null ? 0 : datas.size());
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showContent() {
        // Only stops the refresh indicator; the list itself is shown by showCourseList.
        recyclerView.refreshComplete(0);
    }
}
