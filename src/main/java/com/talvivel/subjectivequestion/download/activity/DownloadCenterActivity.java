/*
 * Shows cached course downloads grouped by chapter, and lets the user open a course, jump to audio
 * downloads, or enter an edit mode to select and delete courses. The presenter's
 * loadChapterStatus(0) feeds deliver or showEmpty, which replace the shared chapterInfos list and
 * refresh the adapter on the UI thread. Edit mode, the select-all button's look and the courses'
 * checked flags are kept in step by the title button, the select-all handler and the
 * ChapterListener callbacks. Deletion runs on a worker thread, guarded by the deleting flag, and
 * reloads the data when it finishes. Download events on tag "1" can also trigger a reload.
 */
package com.talvivel.subjectivequestion.download.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.base.common.util.ListUtil;
import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.activity.views.TitleBarView;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.obdera.baseui.widget.ProgressDialogUtil;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.download.adapter.DownloadChapterListAdapter;
import com.talvivel.subjectivequestion.download.common.DownloadEvent;
import com.talvivel.subjectivequestion.download.common.DownloadManager;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.download.model.entity.DownloadStatusChapterInfo;
import com.talvivel.subjectivequestion.download.presenter.DownloadStatusPresenter;
import com.talvivel.subjectivequestion.download.task.VideoDownloadHelper;
import com.talvivel.subjectivequestion.download.view.ListCallback;
import com.talvivel.subjectivequestion.study.model.entity.CourseInfo;
import com.talvivel.subjectivequestion.study.model.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 缓存主页面
 */
public class DownloadCenterActivity extends BaseMvpActivity implements View.OnClickListener, DownloadChapterListAdapter.ChapterListener, ListCallback {
    private TextView joinAudioView;
    public TextView selectAllView, deleteView;
    public LinearLayout editLayout;
    private LinearLayout errorLayout;
    private TextView errorText;
    private LRecyclerView recyclerView;
    /**
     * Replaced wholesale by each deliver call. The delete, select-all and selection checks all
     * read it, so it is null until the first successful load.
     */
    private List<DownloadStatusChapterInfo> chapterInfos;//章节metainfo
    private DownloadChapterListAdapter chapterAdapter;
    private AppModelTitleView titleView;//自定义Title
    public RelativeLayout joinAudioLayout;
    /**
     * Toggled only by the title's right button. deliver re-applies it to newly loaded chapters so
     * that a reload during editing keeps the rows editable.
     */
    private boolean editMode;//判断是否进入编辑
    /**
     * Set on the UI thread and cleared on the delete worker thread, hence volatile. It stops a
     * second delete from starting while one is running.
     */
    private volatile boolean deleting = false;//是否在删除中

    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Presenter createPresenter() {
        return createDownloadPresenter();
    }
    protected DownloadStatusPresenter createDownloadPresenter() {
        return new DownloadStatusPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public TitleBarView createTitleView() {
        // initListeners dereferences titleView, so it relies on this method having created it
        // first. The right text view serves as the Edit/Cancel toggle.
        titleView = new AppModelTitleView(this);
        titleView.getRightTv().setVisibility(View.VISIBLE);
        titleView.getRightTv().setText(R.string.download_center_edit);
        titleView.getRightTv().setTextColor(getResources().getColor(R.color.color_1677ff));
        return titleView;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void initListeners() {
        titleView.setTitle(getString(R.string.download_center_title));
        errorLayout = findViewById(R.id.include_error_rootView);
        errorText = findViewById(R.id.include_error_textView);
        joinAudioView = findViewById(R.id.tv_join_audio);
        recyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        // Pull-to-refresh is off. Data is reloaded instead by onResume, by the end of a delete,
        // and by download events.
        recyclerView.setPullRefreshEnabled(false);
        // 设置RecyclerView
        recyclerView.setLayoutManager(new DLLinearLayoutManager(this));
        chapterAdapter = new DownloadChapterListAdapter(this);
        LRecyclerViewAdapter viewAdapter = new LRecyclerViewAdapter(chapterAdapter);
        recyclerView.setAdapter(viewAdapter);
        // Uses the same 0 that is passed to loadChapterStatus and checked against in
        // onEventMainThread, so the list, the reloads and the event filter all cover one media
        // type.
        chapterAdapter.setMediaType(0);
        joinAudioLayout = findViewById(R.id.download_join_audio_ll);
        selectAllView = findViewById(R.id.tv_select_all);
        deleteView = findViewById(R.id.tv_select_delete);
        editLayout = findViewById(R.id.download_edit_ll);
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        joinAudioView.setOnClickListener(this);
        titleView.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击编辑按钮
                if (editMode) {
                    editMode = false;
                    titleView.getRightTv().setText(R.string.download_center_edit);
                    joinAudioLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                } else {
                    editMode = true;
                    titleView.getRightTv().setText(R.string.dlupdate_cancel);
                    joinAudioLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                }
                // The button's label and the bottom layouts switch even with no data. Only the
                // per-chapter edit flags and the redraw need a non-empty list.
                if (ListUtil.isEmpty(chapterInfos)) {
                    return;
                }
                for (DownloadStatusChapterInfo info : chapterInfos) {
                    info.setEdit(editMode);
                }
                chapterAdapter.notifyDataSetChanged();
            }
        });
        //点击返回
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void initData() {
        ((DownloadStatusPresenter) presenter).loadChapterStatus(0);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up deletions made in the completed or downloading
        // screens opened from here.
        initData();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //去音频下载
            case R.id.tv_join_audio:
                DownloadAudioActivity.start(this);
                break;
            //点击全选
            case R.id.tv_select_all:
                // A null or empty list returns early, so the button keeps its current look.
                if (chapterInfos == null||chapterInfos.size()==0){
                    return;
                }
                // The break only leaves the inner course loop, but allChecked stays false once
                // cleared, so the result is still correct. If the chapters contain no courses,
                // allChecked stays true and the branch below acts as "unselect all".
                boolean allChecked = true;
                for (DownloadStatusChapterInfo dd : chapterInfos) {
                    for (CourseInfo courseInfo : dd.getCourseInfos()) {
                        if (!courseInfo.isChecked()) {
                            allChecked = false;
                            break;
                        }
                    }
                }
                // The button shows the action the next tap performs. When everything was already
                // checked, it reverts to "select all" and the loop below clears the check flags;
                // otherwise it becomes "unselect all" and the flags are set.
                if (allChecked) {
                    selectAllView.setTextColor(getResources().getColor(R.color.color_333333));
                    selectAllView.setText(getResources().getString(R.string.download_center_select_all));
                    selectAllView.setBackgroundResource(R.drawable.common_radius_4dp_gree_shape);
                } else {
                    selectAllView.setTextColor(getResources().getColor(R.color.white));
                    selectAllView.setText(getResources().getString(R.string.download_center_unselect_all));
                    selectAllView.setBackgroundResource(R.drawable.common_radius_3dp_bule_shape);
                }
                for (DownloadStatusChapterInfo info : chapterInfos) {
                    // The check flag is set per chapter, whereas the test above reads it per
                    // course. The adapter redraw below reflects the new state.
                    info.setCheck(!allChecked);
                }
                chapterAdapter.notifyDataSetChanged();
                break;
            //从手机中删除
            case R.id.tv_select_delete:
                deleteSelected();
                break;
            default:
                break;
        }
    }

    private void deleteSelected() {
        // Ignores taps while a delete is running and before any data has loaded. hasCheckedCourse
        // below would throw on a null list, so the null check has to come first.
        if (deleting) {
            return;
        }
        if (chapterInfos == null) {
            return;
        }
        if (!hasCheckedCourse()) {
            ToastUtil.showToast(this, getString(R.string.download_delete_tip));
            return;
        }
        deleting = true;
        final ProgressDialog progressDialog = ProgressDialogUtil.create(this, getString(R.string.download_batch_delete_handling_str));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Iterates over a copy, so a deliver that swaps chapterInfos mid-delete does not change
        // the list being walked. The chapter and course objects themselves are still shared.
        final List<DownloadStatusChapterInfo> selectedChapters = new ArrayList<>(chapterInfos);
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < selectedChapters.size(); i++) {
                    List<CourseInfo> infos = selectedChapters.get(i).getCourseInfos();
                    for (int j = 0; j < infos.size(); j++) {
                        CourseInfo courseInfo = infos.get(j);
                        if (courseInfo.isChecked()) {
                            // Completed courses have their downloaded videos fetched and the
                            // others their undownloaded ones. Each video's file is then removed
                            // and its entry in DownloadManager dropped before the course row goes.
                            List<Video> videos = courseInfo.isDownloadComplate() ? VideoDownloadDb.queryDownloadedVideos("", courseInfo.getCwId(), String.valueOf(0)) : VideoDownloadDb.queryUndownloadedVideos("", courseInfo.getCwId(), String.valueOf(0));
                            for (Video vv : videos) {
                                VideoDownloadHelper.deleteVideoFile(vv);
                                DownloadManager.instance.deleteDownload(vv);
                            }
                            // The course row is deleted with "1" for a completed course and "0"
                            // otherwise, matching the query chosen above.
                            String complateStr = "0";
                            if (courseInfo.isDownloadComplate()) {
                                complateStr = "1";
                            }
                            VideoDownloadDb.deleteCourse(courseInfo.getCwId(), courseInfo.getCwareId(), complateStr, String.valueOf(0));
                        }
                    }
                }
                // This runs after every checked course has been processed. The reload's results
                // come back through deliver, which posts to the UI thread. Clearing deleting last
                // keeps the button locked until the dialog is cancelled.
                initData();
                progressDialog.cancel();
                deleting = false;
            }
        }.start();
    }

    @Override
    public void showLoading() {

    }

    /**
     * 加载数据成功回调
     */
    @Override
    public void deliver(List t) {
        // A null result is ignored and the current list stays on screen. Everything else is
        // applied on the UI thread, because this can be called from a worker thread.
        if (t == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chapterInfos = t;
                chapterAdapter.setChapters(t);
                // In edit mode, the fresh chapters get the edit flag and the select-all button
                // resets to "select all". An empty list returns early here, so the redraw and the
                // hiding of the error layout below are skipped in that case.
                if (editMode) {
                    titleView.getRightTv().setText(R.string.dlupdate_cancel);
                    joinAudioLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                    if (ListUtil.isEmpty(chapterInfos)) {
                        return;
                    }
                    for (DownloadStatusChapterInfo info : chapterInfos) {
                        info.setEdit(editMode);
                    }
                    selectAllView.setTextColor(getResources().getColor(R.color.color_333333));
                    selectAllView.setText(getResources().getString(R.string.download_center_select_all));
                    selectAllView.setBackgroundResource(R.drawable.common_radius_4dp_gree_shape);
                }
                chapterAdapter.notifyDataSetChanged();
                errorLayout.setVisibility(View.GONE);
                titleView.getRightTv().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 无数据显示的布局
     */
    @Override
    public void showEmpty(String msg) {
        // Hides the Edit button but leaves editMode and the edit layout as they are. The audio
        // entry is shown so the user can still reach audio downloads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(msg);
                titleView.getRightTv().setVisibility(View.GONE);
                joinAudioLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showContent() {

    }

    /**
     * 点击课程回调
     */
    @Override
    public void onCourseClicked(CourseInfo info, boolean complete) {
        // A null course is ignored. Both target screens receive the same media type 0 used for
        // this list, together with the course's ids and name.
        if (info == null) {
            return;
        }
        // complete true opens the completed-download screen; false opens the downloading screen.
        if (complete) {
            //已经下载完成
            DownloadCompleteActivity.start(this, 0, info.getCwId(), info.getCwareId(), info.getCourseName());
        } else {
            //正在下载
            DownloadingActivity.start(this, 0, info.getCwId(), info.getCwareId(), info.getCourseName());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_center;
    }

    @Override
    public void onCourseSelected(CourseInfo info) {
        //如果选中，需要判断所有的课程是否都一全部选中
        if (info.isChecked()) {
            boolean allChecked = true;
            for (DownloadStatusChapterInfo dd : chapterInfos) {
                for (CourseInfo courseInfo : dd.getCourseInfos()) {
                    if (!courseInfo.isChecked()) {
                        allChecked = false;
                        break;
                    }
                }
            }
            if (allChecked) {
                this.selectAllView.setTextColor(getResources().getColor(R.color.white));
                this.selectAllView.setText(getResources().getString(R.string.download_center_unselect_all));
                this.selectAllView.setBackgroundResource(R.drawable.common_radius_3dp_bule_shape);
            }
        } else {
            this.selectAllView.setTextColor(getResources().getColor(R.color.color_333333));
            this.selectAllView.setText(getResources().getString(R.string.download_center_select_all));
            this.selectAllView.setBackgroundResource(R.drawable.common_radius_4dp_gree_shape);
        }
    }

    public boolean hasCheckedCourse() {
        // Stops at the first checked course. An empty list, or chapters with no courses, yields
        // false. The list must be non-null, which deleteSelected guarantees.
        for (DownloadStatusChapterInfo info : chapterInfos) {
            for (CourseInfo courseInfo : info.getCourseInfos()) {
                if (courseInfo.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Subscriber(tag = "1")
    public void onEventMainThread(DownloadEvent event) {
        if (event == null) {
            return;
        }
        // Events whose what is 0 pass without any check on the download. Any other event needs a
        // download whose index parses to media type 0. For example, what 8 with media type "0"
        // reloads the list, while what 8 with media type "1" is dropped.
        if (event.what != 0 && (event.download == null || event.download.getDownloadIndex() == null
                || Integer.parseInt(event.download.getDownloadIndex().getMediaType()) != 0)) {
            return;
        }
        // Of the events that pass the filter, only what 8 reloads the chapter status. All others,
        // including what 0, end here without effect.
        if (event.what == 8) {
            ((DownloadStatusPresenter) presenter).loadChapterStatus(0);
        }
    }
}
