/*
 * Lists the audio courses that are downloaded or downloading, grouped by chapter, and lets the
 * user select and batch-delete them. The presenter loads chapter status for media type 1 and
 * returns the list through deliver, which replaces chapterInfos and refreshes the adapter;
 * showEmpty is called when there is nothing to show. The title's right button toggles edit mode by
 * flagging every chapter, and the select-all button's look is kept in step with the course check
 * flags by onClick and onCourseSelected. Deletion runs on a background thread and ends by
 * reloading through initData. An EventBus subscription on tag "1" is registered in onCreate and
 * unregistered in onDestroy, and it reloads the list when an event whose what is 8 arrives.
 */
package com.talvivel.subjectivequestion.download.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.views.TitleView;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.obdera.baseui.widget.ProgressDialogUtil;
import com.obdera.base.common.util.ListUtil;
import com.obdera.framework.common.util.ToastUtil;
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
 * 下载音频列表
 */
public class DownloadAudioActivity extends BaseMvpActivity implements View.OnClickListener, DownloadChapterListAdapter.ChapterListener, ListCallback {

    /**
     * Set in createTitleView. initListeners, deliver and showEmpty all dereference it, so
     * createTitleView must run before them.
     */
    private AppModelTitleView titleView; // 标题栏

    private LRecyclerView recyclerView; // 音频列表

    /**
     * Toggled by the title's right button. deliver reapplies it to newly loaded chapters, so a
     * reload during editing keeps the rows in edit mode.
     */
    private boolean editMode; // 是否是编辑状态
    /**
     * Null until the first deliver. deleteSelected checks for null, but the edit toggle,
     * select-all and hasCheckedCourse iterate it directly.
     */
    private List<DownloadStatusChapterInfo> chapterInfos; // 章节列表
    private DownloadChapterListAdapter chapterAdapter;// 配合LRecyclerView
    /**
     * Volatile because the delete thread clears it while the UI thread reads it. It stops a second
     * batch delete from starting while one is running.
     */
    private volatile boolean deleting = false; // 正在删除状态

    public TextView selectAllView;// 全选
    public TextView deleteView; // 删除
    public LinearLayout editLayout;// 编辑区域


    /**
     * Delegates to newPresenter, so a subclass can supply another DownloadStatusPresenter.
     * initData and the event handler cast the presenter to that type.
     */
    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadAudioActivity.class));
    }

    protected DownloadStatusPresenter newPresenter() {
        return new DownloadStatusPresenter();
    }


    /**
     * Registers for bus events. The matching unregister in onDestroy stops delivery to a destroyed
     * activity.
     */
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
    protected void handleIntent(Intent intent) {
    }


    /**
     * The right text starts visible and labelled edit. showEmpty hides it and deliver shows it
     * again.
     */
    @Override
    public TitleView createTitleView() {
        titleView = new AppModelTitleView(this);
        titleView.getRightTv().setVisibility(View.VISIBLE);
        titleView.getRightTv().setText(R.string.download_center_edit);
        titleView.getRightTv().setTextColor(getResources().getColor(R.color.color_1677ff));
        return titleView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_audio_layout;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void initListeners() {
        titleView.setTitle(getString(R.string.download_audio_title));
        // 控件初始化
        recyclerView = (LRecyclerView) findViewById(R.id.download_audio_lRecyclerView);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(this));
        chapterAdapter = new DownloadChapterListAdapter(this);
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(chapterAdapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // Media type 1 matches the value used by loadChapterStatus, the DB queries, the child
        // activities and the event filter in this class.
        chapterAdapter.setMediaType(1);

        selectAllView = (TextView) findViewById(R.id.download_audio_tv_select_all);// 全选
        deleteView = (TextView) findViewById(R.id.download_audio_tv_select_delete); // 删除
        editLayout = (LinearLayout) findViewById(R.id.download_audio_edit_layout);// 编辑区域

        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // Flips between edit and normal mode, swapping the label and the edit bar, then marks
        // every chapter so the adapter redraws its rows accordingly.
        titleView.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    editMode = false;
                    titleView.getRightTv().setText(R.string.download_center_edit);
                    editLayout.setVisibility(View.GONE);
                } else {
                    editMode = true;
                    titleView.getRightTv().setText(R.string.dlupdate_cancel);
                    editLayout.setVisibility(View.VISIBLE);
                }
                for (DownloadStatusChapterInfo chapterInfo : chapterInfos) {
                    chapterInfo.setEdit(editMode);
                }
                chapterAdapter.notifyDataSetChanged();
            }
        });

        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Asks the presenter for media type 1 chapters. The result comes back through deliver or
     * showEmpty. The delete thread also calls this to refresh after removing courses.
     */
    @Override
    protected void initData() {
        ((DownloadStatusPresenter) presenter).loadChapterStatus(1);
    }

    /**
     * 显示错误信息
     *
     * @param errorMessage
     */
    @Override
    public void showError(String errorMessage) {

    }

    /**
     * 显示吐司toast消息
     *
     * @param message
     */
    @Override
    public void showToast(String message) {

    }

    /**
     * 直接显示内容
     */
    @Override
    public void showContent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_audio_tv_select_all:
                // Starts true and turns false on an unchecked course. With no chapters or no
                // courses it stays true, so the button switches to its select-all look and
                // unchecks everything.
                boolean allCheck = true;
                // 判断是不是全选状态
                for (DownloadStatusChapterInfo chapterInfo : chapterInfos) {
                    List<CourseInfo> courseInfos = chapterInfo.getCourseInfos();
                    for (CourseInfo courseInfo : courseInfos) {
                        if (!courseInfo.isChecked()) {
                            allCheck = false;
                            break;
                        }
                    }
                }
                // If everything was checked, the button shows "select all" and everything is
                // cleared; otherwise it shows "unselect all" and everything is checked.
                if (allCheck) {
                    selectAllView.setTextColor(getResources().getColor(R.color.color_333333));
                    selectAllView.setText(getResources().getString(R.string.download_center_select_all));
                    selectAllView.setBackgroundResource(R.drawable.common_radius_4dp_gree_shape);
                } else {
                    selectAllView.setTextColor(getResources().getColor(R.color.white));
                    selectAllView.setText(getResources().getString(R.string.download_center_unselect_all));
                    selectAllView.setBackgroundResource(R.drawable.common_radius_3dp_bule_shape);
                }
                for (DownloadStatusChapterInfo chapterInfo : chapterInfos) {
                    // The new state is the inverse of allCheck. For example, with 3 of 4 courses
                    // checked, allCheck is false and every chapter gets setCheck(true).
                    chapterInfo.setCheck(!allCheck);
                }

                chapterAdapter.notifyDataSetChanged();

                break;
            case R.id.download_audio_tv_select_delete: // 删除
                deleteSelected();
                break;
        }
    }

    /**
     * listener call back
     *
     * @param list
     */
    @Override
    public void deliver(final List list) {
        // A null list is ignored and leaves the current data. An empty list still replaces it.
        if (list == null)
            return;
        // View work is posted to the UI thread so deliver can be invoked from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chapterInfos = list;
                chapterAdapter.setChapters(chapterInfos);
                // In edit mode the new chapters must receive the edit flag again, and the
                // select-all button is reset to its select-all look.
                if (editMode) {
                    titleView.getRightTv().setText(R.string.dlupdate_cancel);
                    editLayout.setVisibility(View.VISIBLE);
                    // With an empty list this returns early, skipping notifyDataSetChanged, hiding
                    // the empty view and showing the title button.
                    if (ListUtil.isEmpty(chapterInfos)) {
                        return;
                    }
                    for (DownloadStatusChapterInfo chapterInfo : chapterInfos) {
                        chapterInfo.setEdit(editMode);
                    }
                    selectAllView.setTextColor(getResources().getColor(R.color.color_333333));
                    selectAllView.setText(getResources().getString(R.string.download_center_select_all));
                    selectAllView.setBackgroundResource(R.drawable.common_radius_4dp_gree_shape);

                }
                chapterAdapter.notifyDataSetChanged();
                emptyView.hideView();
                titleView.getRightTv().setVisibility(View.VISIBLE);

            }
        });

    }

    @Override
    public void showEmpty(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setErrorText(message);
                emptyView.setRetryVisible(false);
                emptyView.showView();
                titleView.getRightTv().setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void showLoading() {

    }

    /**
     * 章节 item 点击
     *
     * @param info     课程信息
     * @param complete true 已下载完成 false 下载中
     */
    @Override
    public void onCourseClicked(CourseInfo info, boolean complete) {
        if (info == null)
            return;
        // complete picks the completed-download screen, otherwise the in-progress screen. Both
        // receive media type 1 plus the course's two ids and its name.
        if (complete) {
            DownloadCompleteActivity.start(this, 1, info.getCwId(), info.getCwareId(), info.getCourseName());
        } else {
            DownloadingActivity.start(this, 1, info.getCwId(), info.getCwareId(), info.getCourseName());
        }
    }

    /**
     * 单个视频选中处理
     *
     * @param info
     */
    @Override
    public void onCourseSelected(CourseInfo info) {
        // After a check, all courses are scanned, and the labelled break leaves both loops at the
        // first unchecked one. The button turns to "unselect all" only when every course is
        // checked. Unchecking any single course resets it to "select all".
        if (info.isChecked()) {
            // 判断是不是全选状态
            boolean allCheck = true;
            ok:
            for (DownloadStatusChapterInfo chapterInfo : chapterInfos) {
                List<CourseInfo> courseInfos = chapterInfo.getCourseInfos();
                for (CourseInfo courseInfo : courseInfos) {
                    if (!courseInfo.isChecked()) {
                        allCheck = false;
                        break ok;
                    }
                }
            }
            if (allCheck) {
                selectAllView.setTextColor(getResources().getColor(R.color.white));
                selectAllView.setText(getResources().getString(R.string.download_center_unselect_all));
                selectAllView.setBackgroundResource(R.drawable.common_radius_3dp_bule_shape);
            }
        } else {
            selectAllView.setTextColor(getResources().getColor(R.color.color_333333));
            selectAllView.setText(getResources().getString(R.string.download_center_select_all));
            selectAllView.setBackgroundResource(R.drawable.common_radius_4dp_gree_shape);
        }

    }

    /**
     * 删除选中课程
     */
    private void deleteSelected() {
        // Returns silently while a delete is running or before any list has arrived. With no
        // checked course it shows a hint toast instead.
        if (deleting) {
            return;
        }
        if (chapterInfos == null) {
            return;
        }
        if (!hasCheckedCourse()) {
            ToastUtil.show(this, getString(R.string.download_delete_tip));
            return;
        }
        deleting = true;
        final ProgressDialog dialog = ProgressDialogUtil.createProgressDialog(this, getString(R.string.download_batch_delete_handling_str));
        dialog.setCancelable(false);
        dialog.show();
        // Only the outer list is copied, so a deliver that replaces chapterInfos mid-delete does
        // not change what is walked. The chapter and course objects are still shared.
        final List<DownloadStatusChapterInfo> selectedChapters = new ArrayList<>(chapterInfos);
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < selectedChapters.size(); i++) {
                    List<CourseInfo> courseInfos = selectedChapters.get(i).getCourseInfos();
                    for (int k = 0; k < courseInfos.size(); k++) {
                        CourseInfo courseInfo = courseInfos.get(k);
                        if (courseInfo.isChecked()) {
                            // Completed courses use the downloaded-video query, others the
                            // undownloaded one. Each video's file is removed and its download task
                            // is deleted before the course row goes.
                            List<Video> videos = courseInfo.isDownloadComplate() ? VideoDownloadDb.queryDownloadedVideos("", courseInfo.getCwId(), String.valueOf(1)) : VideoDownloadDb.queryUndownloadedVideos("", courseInfo.getCwId(), String.valueOf(1));
                            for (Video download : videos) {
                                VideoDownloadHelper.deleteVideoFile(download);
                                DownloadManager.instance.deleteDownload(download);
                            }
                            // The download state is passed as "1" for complete and "0" otherwise,
                            // so only the row of the matching state is deleted.
                            String downDatabaseType = courseInfo.isDownloadComplate() ? "1" : "0";
                            VideoDownloadDb.deleteCourse(courseInfo.getCwId(), courseInfo.getCwareId(), downDatabaseType, String.valueOf(1));
                        }
                    }
                }
                // Reloads so the list shows what remains. deleting is cleared last, after the
                // reload has been requested and the dialog cancelled.
                initData();
                dialog.cancel();
                deleting = false;
            }
        }.start();
    }

    /**
     * 判断course是否有选中
     *
     * @return
     */
    public boolean hasCheckedCourse() {
        boolean flag = false;
        ok:
        for (DownloadStatusChapterInfo info : chapterInfos) {
            List<CourseInfo> courseInfos = info.getCourseInfos();
            for (CourseInfo courseInfo : courseInfos) {
                if (courseInfo.isChecked()) {
                    flag = true;
                    break ok;
                }
            }
        }
        return flag;
    }

    @Subscriber(tag = "1")
    public void onEventMainThread(DownloadEvent downloadEvent) {
        if (downloadEvent == null) {
            return;
        }
        // Events with what 0 always pass this filter. Any other event needs a download whose index
        // media type parses to 1. For example, an event with what 8 and media type "2" is dropped
        // here.
        if (downloadEvent.what != 0 && (downloadEvent.download == null || downloadEvent.download.getDownloadIndex() == null || 1 != Integer.parseInt(downloadEvent.download.getDownloadIndex().getMediaType()))) {
            return;
        }

        //更新缓存状态
        if (downloadEvent.what == 8) {
            ((DownloadStatusPresenter) presenter).loadChapterStatus(1);
        }
    }

}
