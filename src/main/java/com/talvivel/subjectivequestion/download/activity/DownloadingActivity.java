/*
 * Shows the in-progress video downloads of one course and media type, with start or pause per item
 * and for the whole list, and an edit mode for selecting and deleting videos. initData asks the
 * DownloadStatusPresenter for the videos, and deliver(List) stores them in videoList, hands them
 * to the adapter and posts message 102 so the handler refreshes the rows and the start/pause-all
 * button. Download events from the EventBus update the matching Video in videoList and post to the
 * same handler. Completion events and deletes call initData again. Item clicks arrive in
 * deliver(Object), and editMode decides whether a click toggles a check or starts or pauses that
 * download.
 */
package com.talvivel.subjectivequestion.download.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.obdera.baseui.widget.ProgressDialogUtil;
import com.obdera.dldownload.download.DownloadSettings;
import com.obdera.dldownload.download.util.DownloadPathUtil;
import com.obdera.download.model.DownloadIndex;
import com.obdera.framework.app.AppContext;
import com.obdera.framework.common.util.HandlerWrapper;
import com.obdera.framework.common.util.FileUtil;
import com.obdera.base.common.util.ListUtil;
import com.obdera.framework.common.util.NetUtil;
import com.obdera.base.common.util.StringUtil;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.download.adapter.DownloadingAdapter;
import com.talvivel.subjectivequestion.download.callback.ObjectCallback;
import com.talvivel.subjectivequestion.download.common.DownloadEvent;
import com.talvivel.subjectivequestion.download.common.DownloadManager;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.download.presenter.DownloadStatusPresenter;
import com.talvivel.subjectivequestion.download.task.VideoDownloadHelper;
import com.talvivel.subjectivequestion.download.view.ListCallback;
import com.talvivel.subjectivequestion.study.model.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 自定义课件下载中的页面
 */
public class DownloadingActivity extends BaseMvpActivity implements View.OnClickListener, ListCallback, ObjectCallback {

    private AppModelTitleView titleView;
    private RecyclerView recyclerView;
    private LinearLayout editLayout;
    private RelativeLayout operateLayout;
    /**
     * Bottom-bar buttons; their labels and styles are changed by toggleSelectAll, deliver(Object)
     * and handler message 102.
     */
    private TextView selectAllTv, deleteTv, downloadAllTv;
    private DownloadingAdapter adapter;
    // 是否是编辑状态
    private boolean editMode = false;
    // 是否已经进行全选
    private boolean isAllSelect = false;
    // 是否正在删除中
    private boolean isDeleting = false;

    /**
     * Read from the "cwId" extra; used to load the list, delete database rows and look up a
     * finished video's path.
     */
    private String courseId;
    // 当前视频课件 id
    private String courseWareId;
    /*课程名称*/
    private String courseName;
    /**
     * Read from the "mediaType" extra with default 0; events for videos of another media type are
     * ignored, and the value is passed as text to the database calls.
     */
    private int mediaType;

    /**
     * Delegates to createDownloadingPresenter so a subclass can supply its own presenter; initData
     * casts the presenter to DownloadStatusPresenter, so an override must return that type.
     */
    @Override
    protected Presenter createPresenter() {
        return createDownloadingPresenter();
    }

    /**
     * Holds whatever list was last passed to deliver(List), null included; the Video objects in it
     * carry the checked flags and download status that every other method reads and changes.
     */
    private List<Video> videoList = new ArrayList<>();

    protected DownloadStatusPresenter createDownloadingPresenter() {
        return new DownloadStatusPresenter();
    }

    /**
     * The extra keys must match those read in handleIntent: cwId becomes courseId and cwareId
     * becomes courseWareId.
     */
    public static void start(Context context, int mediaType, String cwId, String cwareId, String courseName) {
        Intent i = new Intent(context, DownloadingActivity.class);
        i.putExtra("mediaType", mediaType);
        i.putExtra("cwId", cwId);
        i.putExtra("cwareId", cwareId);
        i.putExtra("courseName", courseName);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration here and unregistering in onDestroy limit onEventMainThread to the
        // activity's lifetime.
        super.onCreate(savedInstanceState);
        //注册用于刷新视频下载进度的 eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to, and holding, a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_ing;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // With no intent every field keeps its default: mediaType 0 and null ids and name.
        if (intent == null) {
            return;
        }
        mediaType = intent.getIntExtra("mediaType", 0);
        courseId = intent.getStringExtra("cwId");
        courseWareId = intent.getStringExtra("cwareId");
        courseName = intent.getStringExtra("courseName");
    }

    @Override
    public BaseTitleBar createTitleView() {
        // The right text view is the edit/cancel toggle handled by the study_title_right_tv case
        // in onClick.
        titleView = new AppModelTitleView(this);
        titleView.getRightTv().setVisibility(View.VISIBLE);
        titleView.getRightTv().setText(R.string.download_center_edit);
        titleView.getRightTv().setTextColor(getResources().getColor(R.color.color_1677ff));
        return titleView;
    }

    @Override
    protected void initListeners() {
        // Besides listeners, this sets up the title from courseName and builds the list and
        // bottom-bar views.
        titleView.setTitle(courseName);
        recyclerView = (RecyclerView) findViewById(R.id.download_ing_recycler);
        adapter = new DownloadingAdapter(this, this);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        selectAllTv = (TextView) findViewById(R.id.tv_ing_select_all);
        deleteTv = (TextView) findViewById(R.id.tv_ing_select_delete);

        editLayout = (LinearLayout) findViewById(R.id.download_ing_edit_ll);//编辑的布局
        operateLayout = (RelativeLayout) findViewById(R.id.ll_downloading_opereate);//全部下载的布局

        downloadAllTv = (TextView) findViewById(R.id.tv_downloading_opereate);

        // All five clickable views share onClick, which dispatches on the view id.
        selectAllTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        titleView.getLeftButton().setOnClickListener(this);
        titleView.getRightTv().setOnClickListener(this);
        downloadAllTv.setOnClickListener(this);
    }

    /**
     * Loads by course id, current user id and media type; it runs again after leaving edit mode,
     * after a delete and after events 5 and 8 so the list is refreshed.
     */
    @Override
    protected void initData() {
        ((DownloadStatusPresenter) presenter).loadVideoListByStatus(courseId, PageExtra.getUid(), mediaType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e_study_left_iv:
                this.finish();
                break;
            case R.id.study_title_right_tv:
                // Leaving edit mode clears select-all, reloads the list and swaps the delete bar
                // back for the start/pause-all bar.
                if (editMode) {
                    editMode = false;
                    // The reload brings unchecked videos, so the select-all state starts over.
                    if (isAllSelect) {
                        toggleSelectAll();
                    }
                    initData();
                    editLayout.setVisibility(View.GONE);
                    titleView.getRightTv().setText(R.string.download_center_edit);
                    operateLayout.setVisibility(View.VISIBLE);
                } else {
                    editMode = true;
                    editLayout.setVisibility(View.VISIBLE);
                    titleView.getRightTv().setText(R.string.dlupdate_cancel);
                    operateLayout.setVisibility(View.GONE);
                }
                // Re-delivering the current list makes the adapter pick up the new editMode right
                // away, before any reload arrives.
                deliver(videoList);
                break;
            case R.id.tv_downloading_opereate:
                //全部开始或者全部暂停
                if (VideoDownloadHelper.hasActiveDownload(videoList)) {
                    stopAll();
                } else {
                    //全部开始需要检查网络
                    if (!VideoDownloadHelper.checkNetworkForDownload(AppContext.getInstance())) {
                        return;
                    }
                    downloadAll();
                }

                break;
            case R.id.tv_ing_select_all:
                toggleSelectAll();
                break;
            case R.id.tv_ing_select_delete:
                deleteSelected();
                break;
        }
    }


    /**
     * Loading, content, error and toast callbacks do nothing here; only showEmpty has a visible
     * effect.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showEmpty(final String emptyMsg) {
        // Posted to the UI thread because it changes views; emptyView is inherited from the base
        // activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setTipText(emptyMsg);
                emptyView.setButtonVisible(false);
                emptyView.showView();
            }
        });

    }

    @Override
    public void showToast(String msg) {

    }

    /**
     * Message codes: 101 and 103 re-deliver videoList to the adapter, and 102 redraws the rows and
     * sets the start/pause-all button from the current download states.
     */
    protected HandlerWrapper handler = new HandlerWrapper(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                case 103://刷新已完成的视频列表
                    deliver(videoList);
                    break;
                case 102://刷新视频状态
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Example: if any video in the list is active the button reads stop-all on the
                    // grey shape, otherwise start-all on the blue shape.
                    if (VideoDownloadHelper.hasActiveDownload(videoList)) {
                        downloadAllTv.setText(R.string.download_all_stop);
                        downloadAllTv.setTextColor(getResources().getColor(R.color.color_333333));
                        downloadAllTv.setBackgroundResource(R.drawable.common_radius_4dp_gree_shape);
                    } else {
                        downloadAllTv.setText(R.string.download_all_start);
                        downloadAllTv.setTextColor(getResources().getColor(R.color.white));
                        downloadAllTv.setBackgroundResource(R.drawable.common_radius_4dp_bule_shape);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 接收下载的数据
     *
     * @param obj
     */
    @Override
    public void deliver(final List obj) {
        // The field is assigned before the null check, so a null delivery also clears videoList
        // for later readers.
        videoList = obj;
        if (obj == null) {
            return;
        }
        // Adapter updates run on the UI thread; message 102 then brings the bottom button in line
        // with the new list.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setVideos(videoList);
                adapter.setSelectable(editMode);
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(102);
            }
        });
    }

    /**
     * 全部开始
     */
    private void downloadAll() {
        // Enqueues each video that DownloadManager reports as downloadable, into the default
        // download path.
        handler.execute(new Runnable() {
            @Override
            public void run() {
                // The loop checks each entry's type and skips anything that is not a Video.
                for (int i = 0; i < videoList.size(); i++) {
                    Object obj = videoList.get(i);
                    if (obj instanceof Video) {
                        Video video = (Video) obj;
                        if (DownloadManager.instance.isDownloadable(video)) {
                            String path = DownloadPathUtil.getDefaultPath(AppContext.getInstance());
                            // A failed network check returns from the whole task, so later videos
                            // are not enqueued and message 102 is not sent.
                            if (!VideoDownloadHelper.checkNetworkForDownload(AppContext.getInstance())) {
                                return;
                            }
                            VideoDownloadHelper.enqueueVideo(video, path, mediaType);
                        }
                    }
                }
                // Refreshes the rows and flips the bottom button to stop-all once something is
                // active.
                handler.sendEmptyMessage(102);
            }
        });

    }

    /**
     * 全部暂停
     */
    private void stopAll() {
        // With nothing to pause no task is scheduled and the button is not refreshed.
        if (ListUtil.isEmpty(videoList)) {
            return;
        }
        handler.execute(new Runnable() {
            @Override
            public void run() {
                VideoDownloadHelper.pauseVideos(videoList);
                handler.sendEmptyMessage(102);
            }
        });
    }

    /**
     * Flips isAllSelect and sets every video's checked flag to the new value. Example: three
     * videos with one checked and isAllSelect false, so all three become checked and the button
     * switches to unselect-all on the blue shape.
     */
    private void toggleSelectAll() {
        if (isAllSelect) {
            isAllSelect = false;
            for (Video video : videoList) {
                if (video.isChecked()) {
                    video.setChecked(false);
                }
            }
            selectAllTv.setText(R.string.download_center_select_all);
            selectAllTv.setTextColor(getResources().getColor(R.color.color_333333));
            selectAllTv.setBackgroundResource(R.drawable.common_radius_4dp_gree_shape);
        } else {
            isAllSelect = true;
            for (Video video : videoList) {
                if (!video.isChecked()) {
                    video.setChecked(true);
                }
            }
            selectAllTv.setText(R.string.download_center_unselect_all);
            selectAllTv.setTextColor(getResources().getColor(R.color.white));
            selectAllTv.setBackgroundResource(R.drawable.common_radius_4dp_bule_shape);
        }
        // The adapter is null until initListeners runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The isDeleting flag stops a second tap from starting another worker thread while one is
     * still deleting.
     */
    private void deleteSelected() {
        if (isDeleting) {
            return;
        }
        if (videoList == null) {
            return;
        }
        // With no checked video a toast is shown and nothing is deleted.
        if (!hasCheckedVideos()) {
            ToastUtil.show(this, getString(R.string.download_delete_tip));
            return;
        }
        isDeleting = true;
        // The dialog cannot be dismissed by the user; the worker thread cancels it once the
        // deletes are done.
        final ProgressDialog dialog = ProgressDialogUtil.create(this, getString(R.string.download_batch_delete_handling_str));
        dialog.setCancelable(false);
        dialog.show();
        // Runs the per-video cleanup off the UI thread because it touches the download manager,
        // the database and files.
        new Thread() {
            @Override
            public void run() {
                for (Video video : videoList) {
                    if (video.isChecked()) {
                        // Each checked video is paused first, then removed from DownloadManager,
                        // its database row and its file.
                        VideoDownloadHelper.pauseVideo(video);
                        DownloadManager.instance.deleteDownload(video);
                        VideoDownloadDb.deleteDownloadVideo(courseId, video.getVideoID(), String.valueOf(mediaType));
                        //下载路径可能是空字符串，所以删除之前需要判断
                        if (StringUtil.isNotEmpty(video.getDownloadPath())) {
                            FileUtil.delete(video.getDownloadPath());
                        }
                    }
                }
                // Reloads the list, then message 101 re-delivers the current list so the adapter
                // redraws.
                initData();
                handler.sendEmptyMessage(101);
                dialog.cancel();
                // Cleared only after the loop and the reload, so the guard covers the whole batch.
                isDeleting = false;
            }
        }.start();
    }

    /**
     * Returns true on the first checked video and false for an empty list.
     */
    public boolean hasCheckedVideos() {
        for (Video video : videoList) {
            if (video.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives only DownloadEvents posted with tag "1".
     */
    @Subscriber(tag = "1")
    public void onEventMainThread(DownloadEvent event) {
        // In edit mode events are dropped so checks and the list are not disturbed; leaving edit
        // mode reloads the list and picks up the current state.
        if (editMode) {
            return;
        }
        if (event == null) {
            return;
        }
        Video currentVideo = null;
        // Code 0 applies to the whole list and needs no video; every other code must name a
        // download whose video is in this list with this activity's media type.
        if (event.what != 0) {
            if (event.download == null || event.download.getDownloadIndex() == null || ListUtil.isEmpty(videoList)) {
                return;
            }
            currentVideo = VideoDownloadHelper.findVideoInList(videoList, event.download.getDownloadIndex());
            if (currentVideo == null) {
                return;
            }
            if (currentVideo.getMediaType() != mediaType) {
                return;
            }
        }

        // Codes -1 and 4 set status 4, 0 pauses every unfinished video, 5, 6 and 8 copy size, file
        // size and percent and set status 2, 6 or 1, and any other code is ignored.
        switch (event.what) {
            case -1:
            case 4:
                currentVideo.setDownloadStatus(4);
                handler.sendEmptyMessage(102);
                break;
            case 0:
                markUnfinishedPaused();
                break;
            case 5:
                currentVideo.setDownloadSize(event.download.getDownloadSize());
                currentVideo.setFileSize(event.download.getFileSize());
                currentVideo.setPercent(event.download.getPercent());
                currentVideo.setDownloadStatus(2);
                // Codes 5 and 8 also reload the list and post 103, so the list shown is rebuilt
                // from the presenter.
                initData();
                handler.sendEmptyMessage(103);
                break;
            case 6:
                currentVideo.setDownloadSize(event.download.getDownloadSize());
                currentVideo.setFileSize(event.download.getFileSize());
                currentVideo.setPercent(event.download.getPercent());
                currentVideo.setDownloadStatus(6);
                handler.sendEmptyMessage(102);
                break;
            case 8:
                currentVideo.setDownloadSize(event.download.getDownloadSize());
                currentVideo.setFileSize(event.download.getFileSize());
                currentVideo.setPercent(event.download.getPercent());
                currentVideo.setDownloadStatus(1);
                // The path is read back from the database so that a later deleteSelected can
                // remove the finished file.
                currentVideo.setDownloadPath(VideoDownloadDb.queryVideoPath(courseId, currentVideo.getVideoID(), "" + mediaType));
                initData();
                handler.sendEmptyMessage(103);
                break;
        }
    }


    /**
     * 将所有未完成的视频标记为暂停
     */

    private void markUnfinishedPaused() {
        // Only videos with a status above 1 change. Example: statuses 1, 2 and 6 become 1, 4 and
        // 4.
        if (videoList == null) {
            return;
        }
        for (int i = 0; i < videoList.size(); i++) {
            Object obj = videoList.get(i);
            if (obj instanceof Video) {
                Video v = (Video) obj;
                if (v.getDownloadStatus() > 1) {
                    v.setDownloadStatus(4);
                }
            }
        }
        // Redraws the rows and resets the bottom button to start-all when nothing is left active.
        handler.sendEmptyMessage(102);
    }

    /**
     * 接收item 点击的数据
     *
     * @param obj
     */
    @Override
    public void deliver(Object obj) {
        // In edit mode a click toggles that video's check and keeps the select-all button in step;
        // otherwise it starts or pauses that one download.
        if (obj instanceof Video) {
            Video video = (Video) obj;
            if (editMode) {
                if (!video.isChecked()) {
                    video.setChecked(true);
                    // Scans whether this check completes the set. Example: three videos with two
                    // checked; checking the third leaves none unchecked, so isAllSelect becomes
                    // true.
                    boolean allSelect = true;
                    for (Video v : videoList) {
                        if (!v.isChecked()) {
                            allSelect = false;
                            break;
                        }
                    }
                    if (allSelect) {
                        isAllSelect = true;
                        selectAllTv.setText(R.string.download_center_unselect_all);
                        selectAllTv.setTextColor(getResources().getColor(R.color.white));
                        selectAllTv.setBackgroundResource(R.drawable.common_radius_4dp_bule_shape);
                    }
                } else {
                    // Unchecking any one video always clears select-all.
                    video.setChecked(false);
                    isAllSelect = false;
                    selectAllTv.setText(R.string.download_center_select_all);
                    selectAllTv.setTextColor(getResources().getColor(R.color.color_333333));
                    selectAllTv.setBackgroundResource(R.drawable.common_radius_4dp_gree_shape);
                }
            } else {
                // Makes sure the video has a DownloadIndex before it is read for the
                // containsDownload lookup.
                VideoDownloadHelper.ensureDownloadIndex(video);
                DownloadIndex downloadIndex = video.getDownloadIndex();
                // A download the manager already holds is paused unless its status is 4; a video
                // in any other state is started.
                if (DownloadManager.instance.containsDownload(downloadIndex)
                        && video.getDownloadStatus() != 4) {
                    VideoDownloadHelper.pauseVideo(video);
                } else {
                    if (NetUtil.isConnected(this)) {
                        // Wi-Fi-only is turned off before enqueueing, and checkNetworkForDownload
                        // still runs afterward.
                        DownloadSettings.getInstance().setWifiOnly(false);
                        String path = DownloadPathUtil.getDownloadPath(this);
                        // With an empty download path nothing is enqueued and no message is shown.
                        if (StringUtil.isNotEmpty(path)) {
                            if (!VideoDownloadHelper.checkNetworkForDownload(AppContext.getInstance())) {
                                return;
                            }
                            VideoDownloadHelper.enqueueVideo(video, path, mediaType);
                        }
                    } else {
                        ToastUtil.showResource(this, R.string.download_network_error);
                    }
                }
            }
            // Redraws the rows for the changed check or download state.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
