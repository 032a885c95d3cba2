/*
 * Lists the finished downloads of one courseware and media type, and lets the user play one or
 * select several and delete them. handleIntent reads the ids, initData asks
 * DownloadStatusPresenter to load the list, and deliver(List) stores it in videos and hands it to
 * the adapter on the main thread. A Video given to deliver(Object) is checked or unchecked in edit
 * mode and opened in a player otherwise. Deletion runs on a worker thread, then reloads through
 * initData and posts message 101 to redraw. An EventBus subscription, held between onCreate and
 * onDestroy, updates an item when its download event arrives.
 */
package com.talvivel.subjectivequestion.download.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.framework.core.util.DeviceUtil;
import com.obdera.framework.common.util.FileUtil;
import com.obdera.base.common.util.ListUtil;
import com.obdera.base.common.util.StringUtil;
import com.obdera.framework.common.util.ToastUtil;
import com.obdera.framework.common.util.HandlerWrapper;
import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.obdera.baseui.widget.ProgressDialogUtil;
import com.obdera.dlbizplayer.studyrecord.RecordDbManager;
import com.obdera.dlplayer.domain.PlayerItem;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.ModelApplication;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.download.adapter.DownloadCompleteAdapter;
import com.talvivel.subjectivequestion.download.view.ListCallback;
import com.talvivel.subjectivequestion.download.callback.ObjectCallback;
import com.talvivel.subjectivequestion.download.common.DownloadEvent;
import com.talvivel.subjectivequestion.download.common.DownloadManager;
import com.talvivel.subjectivequestion.download.presenter.DownloadStatusPresenter;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.download.task.VideoDownloadHelper;
import com.talvivel.subjectivequestion.study.activity.CourseAudioActivity;
import com.talvivel.subjectivequestion.study.activity.DownloadPlayerActivity;
import com.talvivel.subjectivequestion.study.model.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The adapter is built with this activity as both arguments; deliver(List) and deliver(Object) are
 * the two callback entry points that change videos and the selection.
 */
public class DownloadCompleteActivity extends BaseMvpActivity implements View.OnClickListener, ListCallback, ObjectCallback {
    private AppModelTitleView titleView;
    private RecyclerView recyclerView;
    private DownloadCompleteAdapter adapter;
    private LinearLayout editLayout;
    private TextView selectAllTv;
    private TextView deleteTv;
    /**
     * 是否编辑模式
     */
    private boolean editMode = false;
    /**
     * 是否全选
     */
    private boolean allSelected = false;
    /**
     * 是否正在删除
     */
    private boolean deleting = false;
    /**
     * Shared by the main thread and the deletion thread and replaced whole by deliver(List). That
     * method assigns it before its null check, so it can hold null; deleteSelected tests for that
     * before use.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Filters the list load and incoming events, and is passed as a string to the download
     * database calls.
     */
    private int mediaType;
    private String cwId;
    private String cwareId;
    private String courseName;

    @Override
    protected Presenter createPresenter() {
        return createDownloadPresenter();
    }

    /**
     * initData casts the presenter field to DownloadStatusPresenter, so an override of this method
     * supplies the object that loads the list.
     */
    protected DownloadStatusPresenter createDownloadPresenter() {
        return new DownloadStatusPresenter();
    }

    /**
     * The extra keys must match the ones handleIntent reads.
     */
    public static void start(Context context, int mediaType, String cwId, String cwareId, String courseName) {
        Intent intent = new Intent(context, DownloadCompleteActivity.class);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("cwId", cwId);
        intent.putExtra("cwareId", cwareId);
        intent.putExtra("courseName", courseName);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void handleIntent(Intent data) {
        // With no intent, mediaType stays 0 and the three ids stay null.
        if (data == null) {
            return;
        }
        // mediaType defaults to 0 when missing. deliver opens 0 in DownloadPlayerActivity and
        // any other value in CourseAudioActivity.
        mediaType = data.getIntExtra("mediaType", 0);
        cwId = data.getStringExtra("cwId");
        cwareId = data.getStringExtra("cwareId");
        courseName = data.getStringExtra("courseName");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_complet;
    }

    @Override
    public BaseTitleView createTitleView() {
        titleView = new AppModelTitleView(this);
        // The right text works as the edit-mode toggle handled in onClick.
        titleView.getRightTv().setVisibility(View.VISIBLE);
        titleView.getRightTv().setText(R.string.download_center_edit);
        titleView.getRightTv().setTextColor(getResources().getColor(R.color.color_1677ff));
        return titleView;
    }

    @Override
    protected void initListeners() {
        titleView.setTitle(courseName);
        recyclerView = findViewById(R.id.download_complete_recycler);
        adapter = new DownloadCompleteAdapter(this, this);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        selectAllTv = findViewById(R.id.tv_complete_select_all);
        deleteTv = findViewById(R.id.tv_complete_select_delete);
        editLayout = findViewById(R.id.download_complete_edit_ll);
        selectAllTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        titleView.getLeftButton().setOnClickListener(this);
        titleView.getRightTv().setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((DownloadStatusPresenter) presenter).loadVideoList(cwId, PageExtra.getUid(), mediaType);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e_study_left_iv:
                finish();
                break;
            case R.id.study_title_right_tv:
                // Switching mode keeps every checked flag and allSelected as they were; the
                // deliver(videos) call below re-pushes the list so the adapter's selectable state
                // follows editMode.
                if (editMode) {
                    editMode = false;
                    editLayout.setVisibility(View.GONE);
                    titleView.getRightTv().setText(R.string.download_center_edit);
                } else {
                    editMode = true;
                    editLayout.setVisibility(View.VISIBLE);
                    titleView.getRightTv().setText(R.string.dlupdate_cancel);
                }
                deliver(videos);
                break;
            case R.id.tv_complete_select_all://全选
                toggleSelectAll();
                break;
            case R.id.tv_complete_select_delete://删除
                deleteSelected();
                break;

        }
    }

    @Override
    public void deliver(final List videos) {
        // The null case returns before touching the adapter, which keeps whatever it showed.
        this.videos = videos;
        if (videos == null) {
            return;
        }
        // Posted to the main thread so the adapter is only changed there, whichever thread calls
        // deliver.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the runnable runs, so if deliver runs twice before the post
                // runs, both posts show the latest list.
                adapter.setVideos(DownloadCompleteActivity.this.videos);
                adapter.setSelectable(editMode);
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void showEmpty(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setTips(msg);
                emptyView.setRetryVisible(false);
                emptyView.showView();
            }
        });
    }

    /**
     * 点击全选与不全选按钮时的业务实现
     */
    private void toggleSelectAll() {
        // Flips allSelected and forces every item's checked flag to the new value, then restyles
        // the button. For example, with 2 of 3 items checked and allSelected false, one press
        // checks all 3 and shows the unselect-all label.
        if (allSelected) {
            allSelected = false;
            for (Video v : videos) {
                if (v.isChecked()) {
                    v.setChecked(false);
                }
            }
            selectAllTv.setText(R.string.download_center_select_all);
            selectAllTv.setTextColor(getResources().getColor(R.color.color_333333));
            selectAllTv.setBackgroundResource(R.drawable.common_radius_4dp_gree_shape);
        } else {
            allSelected = true;
            for (Video v : videos) {
                if (!v.isChecked()) {
                    v.setChecked(true);
                }
            }
            selectAllTv.setText(R.string.download_center_unselect_all);
            selectAllTv.setTextColor(getResources().getColor(R.color.white));
            selectAllTv.setBackgroundResource(R.drawable.common_radius_4dp_bule_shape);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除选中的下载数据
     */
    private void deleteSelected() {
        // deleting stays true until the worker thread finishes, so a second tap during deletion
        // does nothing.
        if (deleting) {
            return;
        }
        if (null == videos) {
            return;
        }
        // With nothing checked, only a toast is shown and no thread starts; an empty list lands
        // here too.
        if (!hasCheckedItems()) {
            ToastUtil.show(this, getString(R.string.download_delete_tip));
            return;
        }
        deleting = true;
        final ProgressDialog dialog = ProgressDialogUtil
                .create(this, getString(R.string.download_batch_delete_handling_str));
        // The dialog can't be dismissed by the user; the worker thread cancels it when done.
        dialog.setCancelable(false);
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                // For each checked item: pause its download, remove it from DownloadManager,
                // delete its database row keyed by cwId, video id and media type, then delete the
                // file when a path is stored. Unchecked items are untouched.
                for (Video v : videos) {
                    if (v.isChecked()) {
                        VideoDownloadHelper.pauseVideo(v);
                        DownloadManager.instance.deleteDownload(v);
                        VideoDownloadDb.deleteDownloadVideo(cwId, v.getVideoID(),mediaType+"");
                        if (StringUtil.isNotEmpty(v.getDownloadPath())) {
                            FileUtil.delete(v.getDownloadPath());
                        }
                    }
                }
                // Reload the list, then message 101 makes the handler call deliver with the
                // current videos to redraw. deleting is cleared last, so a new delete can start
                // only after this.
                initData();
                handler.sendEmptyMessage(101);
                dialog.cancel();
                deleting = false;
            }
        }.start();
    }

    /**
     * Messages 101 (after deletion) and 103 (after an event) re-deliver the current list; 102 only
     * refreshes the adapter. Returning false leaves the message unmarked as handled.
     */
    protected HandlerWrapper handler = new HandlerWrapper(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                case 103:
                    deliver(videos);
                    break;
                case 102:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 判断是否有选中项
     */
    public boolean hasCheckedItems() {
        // Returns true at the first checked item; an empty list gives false.
        for (Video v : videos) {
            if (v.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only events posted with tag "1" arrive. For any what other than 0, the event must carry a
     * download index that matches an item in videos with this screen's media type, or it is
     * dropped. what 0 skips that lookup and then does nothing, since only what 8 acts.
     */
    @Subscriber(tag = "1")
    public void onEventMainThread(DownloadEvent event) {
        if (event == null) {
            return;
        }
        Video vi = null;
        if (event.what != 0) {
            if (null == event.download || null == event.download.getDownloadIndex()) {
                return;
            }
            if (ListUtil.isEmpty(videos)) {
                return;
            }
            vi = VideoDownloadHelper.findVideoInList(videos, event.download.getDownloadIndex());
            if (vi == null) {
                return;
            }
            if (vi.getMediaType() != mediaType) {
                return;
            }
        }

        // For what 8, the matched item takes its sizes and percent from the event, and gets
        // download status 1 and its stored path from the database. The list is then reloaded and
        // message 103 redraws it.
        if (event.what == 8) {
            vi.setDownloadSize(event.download.getDownloadSize());
            vi.setFileSize(event.download.getFileSize());
            vi.setPercent(event.download.getPercent());
            vi.setDownloadStatus(1);
            vi.setDownloadPath(VideoDownloadDb.queryVideoPath(cwId, vi.getVideoID(), "" + mediaType));
            initData();
            handler.sendEmptyMessage(103);
        }
    }


    @Override
    public void deliver(Object data) {
        // Anything but a Video is ignored.
        if (data instanceof Video) {
            Video video = (Video) data;
            // In edit mode a press toggles the item's check. Checking the last unchecked item sets
            // allSelected and the unselect-all label, for example 3 items with 2 checked;
            // unchecking any item clears allSelected and restores the select-all label.
            if (editMode) {
                if (!video.isChecked()) {
                    video.setChecked(true);
                    boolean allChecked = true;
                    for (Video v : videos) {
                        if (!v.isChecked()) {
                            allChecked = false;
                            break;
                        }
                    }
                    if (allChecked) {
                        allSelected = true;
                        selectAllTv.setText(R.string.download_center_unselect_all);
                        selectAllTv.setTextColor(getResources().getColor(R.color.white));
                        selectAllTv.setBackgroundResource(R.drawable.common_radius_4dp_bule_shape);
                    }
                } else {
                    video.setChecked(false);
                    allSelected = false;
                    selectAllTv.setText(R.string.download_center_select_all);
                    selectAllTv.setTextColor(getResources().getColor(R.color.color_333333));
                    selectAllTv.setBackgroundResource(R.drawable.common_radius_4dp_gree_shape);
                }
            } else {
                // Outside edit mode the player is chosen by the item's own media type: 0 opens the
                // video player, and anything else the audio player with a one-item list. The play
                // state is then stored as "1" using this screen's mediaType.
                if (video.getMediaType() == 0) {
                    DownloadPlayerActivity.start(this, video);
                } else {
                    CourseAudioActivity.start(this, toPlayerItems(video), 0);
                }
                VideoDownloadDb.updatePlayState(video, mediaType, PageExtra.getUid(), "1");
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a one-item list for local audio playback. The zipped audio URL goes to the
     * constructor, and the audio URL becomes the play, audio and original URL. The download path
     * becomes the local path, with local play and downloaded set.
     */
    protected ArrayList<PlayerItem> toPlayerItems(Video video) {
        ArrayList<PlayerItem> items = new ArrayList<>();
        PlayerItem item = new PlayerItem(video.getZipAudioUrl());
        item.setCwareId(video.getCwareID());
        item.setCwId(video.getCwID());
        item.setContentType(6);
        item.setMediaType(6);
        item.setPlayUrl(video.getAudioUrl());
        item.setTitle(video.getVideoName());
        item.setDefinition("flash_y");
        item.setVideoId(video.getVideoID());
        item.setUid(PageExtra.getUid());
        item.setDuration(100);
        item.setDownloaded(true);
        item.setAudioUrl(video.getAudioUrl());
        item.setOriginalUrl(video.getAudioUrl());
        item.setLocalPath(video.getDownloadPath());
        item.setVideoName(video.getVideoName());
        item.setLocalPlay(true);
        item.setDeviceId(DeviceUtil.getDeviceId(ModelApplication.getInstance()));
        // courseId is only filled, with the cware id, when the item has none.
        if (TextUtils.isEmpty(item.getCourseId())) {
            item.setCourseId(video.getCwareID());
        }
        // Playback resumes from the last position, found by user, video and courseware id.
        int lastPlayPosition = RecordDbManager.getInstance().getLastPlayPosition(item.getUid(), item.getCwId(), item.getCwareId(), item.getVideoId());
        item.setLastPosition(lastPlayPosition);
        items.add(item);
        return items;
    }

    /**
     * The error, toast, content and loading callbacks have empty bodies, so only deliver and
     * showEmpty change what is shown.
     */
    @Override
    public void showError(String msg) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {

    }
}
