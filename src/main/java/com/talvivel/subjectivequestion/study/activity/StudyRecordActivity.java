/*
 * Pages through study records in an LRecyclerView, ten at a time, through StudyRecorderPresenter.
 * recordStart and recordEnd hold the window sent with each request. loadMode records whether that
 * request was the first load (0), a pull-to-refresh (1) or a load-more (2). showRecorderInfo reads
 * loadMode to decide whether to replace the list or append to it, and showLoading reads it to skip
 * the full-page overlay during load-more. Tapping a record opens CoursePlayerActivity.
 */
package com.talvivel.subjectivequestion.study.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.baseui.activity.views.LoadingView;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.obdera.framework.common.util.ToastUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.study.view.RecorderView;
import com.talvivel.subjectivequestion.study.adapter.StudyRecorderRecyclerAdapter;
import com.talvivel.subjectivequestion.study.player.StudyRecorderPresenter;
import com.talvivel.subjectivequestion.study.model.entity.StudyRecorderInfo;

import java.util.List;

public class StudyRecordActivity extends BaseMvpActivity implements RecorderView, StudyRecorderRecyclerAdapter.RecordClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_recorder_layout;
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }


    /**
     * No extras are sent, so handleIntent has nothing to read.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StudyRecordActivity.class);
        context.startActivity(intent);
    }

    protected StudyRecorderPresenter newPresenter() {
        return new StudyRecorderPresenter();
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    private LRecyclerView recyclerView;
    private StudyRecorderRecyclerAdapter adapter;
    /**
     * The window starts at 1 to 10, and onRefresh resets it to those values.
     */
    private int recordStart = 1;
    private int recordEnd = 10;
    /**
     * Set just before each request and read when its response arrives, so it describes the latest
     * request sent.
     */
    private int loadMode = 0;
    private LoadingView progressView;

    @Override
    protected void initListeners() {
        titleBarView.getTitle_text().setText(getString(R.string.STUDY_RECORDER_TITLE));
        progressView = new LoadingView(this);
        progressView.hideView();
        ((ViewGroup) findViewById(R.id.base_content)).addView(progressView.get_view());
        recyclerView = (LRecyclerView) findViewById(R.id.study_recorder_recyclerView);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(this));
        // Colours and texts of the built-in footer that shows load-more progress, end-of-list and
        // network-error states.
        recyclerView.setFooterViewColor(R.color.color_1677ff, R.color.color_1677ff, R.color.color_fff5f6fb);
        recyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        adapter = new StudyRecorderRecyclerAdapter(this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        View footView = LayoutInflater.from(this).inflate(R.layout.layout_study_video_fragment_foot_view, recyclerView, false);
        // An extra footer view added to the wrapping adapter, so it sits after all records.
        lRecyclerViewAdapter.addFooterView(footView);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                recordStart = 1;
                recordEnd = 10;
                // Mode 1 makes the response replace the list instead of extending it.
                loadMode = 1;
                loadRecords();
            }
        });

        // move the requested range forward by ten records
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recordStart = recordStart + 10;
                // For example, from 1 to 10 the first load-more asks for 11 to 20 and the second
                // for 21 to 30.
                recordEnd = recordEnd + 10;
                loadMode = 2;
                loadRecords();
            }
        });

        titleBarView.get_view().findViewById(R.id.bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Same window as a refresh, but mode 0, so showLoading shows the full-page overlay.
        recordStart = 1;
        recordEnd = 10;
        loadMode = 0;
        loadRecords();
    }

    /**
     * Shared by the initial load, refresh and load-more; it sends whatever window the caller has
     * just set.
     */
    private void loadRecords() {
        ((StudyRecorderPresenter) presenter).loadStudyRecords(recordStart, recordEnd);
    }

    @Override
    public void showRecorderInfo(StudyRecorderInfo.DataBean dataBean) {
        List<StudyRecorderInfo.DataBean.RecordListBean> recordList = dataBean.getRecordList();
        switch (loadMode) {
            case 0:
            case 1:
                // An empty first or refreshed page shows the empty view, which ends the refresh.
                if (recordList == null || recordList.size() == 0) {
                    showEmpty("暂无数据");
                    return;
                } else {
                    adapter.setRecords(recordList);
                }
                break;
            case 2:
                // An empty load-more page leaves the list unchanged and still passes 0 to
                // recyclerView.refreshComplete.
                if (recordList == null || recordList.size() == 0) {
                } else {
                    adapter.addRecords(recordList);
                }
                break;
        }
        // The count passed is the number of records received, or 0 when the list is null, which
        // ends the list's refresh or load-more state.
        recyclerView.refreshComplete(recordList == null ? 0 : recordList.size());
    }

    @Override
    public void showLoading() {
        // A load-more keeps the page visible and relies on the list footer instead of the overlay.
        if (loadMode != 2) {
            progressView.showView();
        }
    }

    @Override
    public void showContent() {
        progressView.hideView();
    }

    @Override
    public void showError(String errorMessage) {
        ToastUtil.show(this, errorMessage);
    }

    @Override
    public void showEmpty(String msg) {
        // The base empty view is shown first, then the list's pending refresh state is cleared
        // with a count of 0.
        super.showEmpty(msg);
        recyclerView.refreshComplete(0);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 课程回看
     */
    @Override
    public void onRecordClick(StudyRecorderInfo.DataBean.RecordListBean recordListBean) {
        // cwId is passed as it is, while cwareId is converted to a string for the player.
        CoursePlayerActivity.start(this, recordListBean.getCwId(), String.valueOf(recordListBean.getCwareId()));
    }
}
