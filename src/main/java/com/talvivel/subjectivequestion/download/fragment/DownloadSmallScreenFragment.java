/*
 * Shows one courseware's chapters and their videos or audios in an expandable list, and lets the
 * user download one item, download everything, or switch between the video and audio tabs. The
 * list data lives in the presenter's videoParts field: initContent and the tab clicks ask
 * VideoPartPresenter to reload it from the database, and deliverVideoParts pushes it into the
 * adapter. Every download request goes through a storage permission prompt that first prepares the
 * storage folders. Download progress arrives as EventBus events tagged "1", which update the
 * matching Video in place and then post message 102 so the handler redraws both adapters.
 */
package com.talvivel.subjectivequestion.download.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obdera.framework.app.AppContext;
import com.obdera.base.common.log.LogUtil;
import com.obdera.framework.common.util.FileUtil;
import com.obdera.base.common.util.ListUtil;
import com.obdera.framework.common.util.NetUtil;
import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.base.common.util.SdCardUtil;
import com.obdera.base.common.util.StringUtil;
import com.obdera.framework.common.util.HandlerWrapper;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.obdera.dldownload.download.DownloadSettings;
import com.obdera.dldownload.download.util.DownloadPathUtil;
import com.obdera.dlpermison.permison.callback.PermissionCallback;
import com.obdera.dlpermison.permison.util.AppPermissionUtil;
import com.obdera.framework.common.util.ToastUtil;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.download.activity.DownloadCenterActivity;
import com.talvivel.subjectivequestion.download.adapter.DownloadSmallScreenAdapter;
import com.talvivel.subjectivequestion.download.common.DownloadConstants;
import com.talvivel.subjectivequestion.download.common.DownloadEvent;
import com.talvivel.subjectivequestion.download.common.DownloadManager;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.download.presenter.VideoPartPresenter;
import com.talvivel.subjectivequestion.download.task.VideoDownloadHelper;
import com.talvivel.subjectivequestion.download.view.VideoPartCallback;
import com.talvivel.subjectivequestion.study.model.entity.Video;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;
import com.talvivel.subjectivequestion.study.view.ChapterListener;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 功能：下载列表竖屏
 */
public class DownloadSmallScreenFragment extends BasePresenterFragment implements VideoPartCallback,View.OnClickListener,ChapterListener {
    private ImageView closeButton;
    private TextView videoDownloadText;
    private TextView audioDownloadText;
    private View videoIndicator;
    private View audioIndicator;
    /**
     * Selected tab, 0 for video and 1 for audio; it is passed to every presenter load and compared
     * with each event's video so events for the other tab are dropped.
     */
    private int mediaType = 0;
    /**
     * Inner adapter holding the parts; listAdapter is the wrapper made by the expandable manager,
     * and both are notified on every refresh.
     */
    private DownloadSmallScreenAdapter downloadAdapter;
    private RecyclerViewExpandableItemManager expandableManager;
    private RecyclerView.Adapter listAdapter;
    /**
     * Read from the "cwareId" argument in initViews; stays null when no arguments were set.
     */
    private String cwareId;
    private RecyclerView videoListView;
    private TextView allDownloadText;
    private TextView lookDownloadText;

    /**
     * The bundle should carry "cwareId", which initViews reads back.
     */
    public static DownloadSmallScreenFragment newInstance(Bundle bundle) {
        DownloadSmallScreenFragment fragment = new DownloadSmallScreenFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected BasePresenter createPresenter() {

        return newPresenter();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate so the bus stops delivering download events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets onEventMainThread receive download events; it lasts until
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cwareId = bundle.getString("cwareId");
        }

    }

    protected VideoPartPresenter newPresenter() {
        return new VideoPartPresenter();
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        super.initView(saveInstanceState);
        // The layout must be inflated before initContent looks up its views.
        initBaseLayout(R.layout.fragment_download_smallscreen_layout);
        initContent();
    }

    /**
     * Binds the views, wires the expandable list and the click listeners, then triggers the first
     * load with mediaType 0, so the video tab is shown first and its data arrives through
     * deliverVideoParts.
     */
    private void initContent() {
        closeButton = (ImageView) findView(R.id.iv_close);
        videoDownloadText = (TextView) findView(R.id.tv_video_download);
        audioDownloadText = (TextView) findView(R.id.tv_audio_download);
        videoIndicator = findView(R.id.v_video_download);
        audioIndicator = findView(R.id.v_audio_download);
        allDownloadText = (TextView) findView(R.id.tv_all_download);
        lookDownloadText = (TextView) findView(R.id.tv_look_download);
        videoListView = (RecyclerView) findView(R.id.rv_video_list);

        expandableManager = new RecyclerViewExpandableItemManager(null);
        videoListView.setLayoutManager(new DLLinearLayoutManager(getActivity()));
        // Change animations are turned off just below, so the frequent notifyDataSetChanged calls
        // during downloads redraw rows without playing a change animation.
        downloadAdapter = new DownloadSmallScreenAdapter();
        ((SimpleItemAnimator)videoListView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The RecyclerView shows the wrapped adapter, not downloadAdapter, which is why refreshes
        // notify both.
        listAdapter = expandableManager.createWrappedAdapter(downloadAdapter);
        videoListView.setAdapter(listAdapter);
        expandableManager.attachRecyclerView(videoListView);
        expandableManager.setOnGroupExpandListener(new RecyclerViewExpandableItemManager.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition, boolean expand, Object payload) {
                // Accordion behaviour: expanding group 1 of 3 collapses groups 0 and 2.
                for (int i = 0; i < expandableManager.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        expandableManager.collapseGroup(i);
                    }
                }
            }
        });
        // Row clicks come back through onChildClick.
        downloadAdapter.setListener(this);
        closeButton.setOnClickListener(this);
        videoDownloadText.setOnClickListener(this);
        audioDownloadText.setOnClickListener(this);
        allDownloadText.setOnClickListener(this);
        lookDownloadText.setOnClickListener(this);
        ((VideoPartPresenter) presenter).loadVideoParts(cwareId, mediaType);

    }

    @Override
    public void deliverVideoParts(List<VideoPart> videoParts) {
        // Called straight from loadVideoParts with the presenter's own list, so the adapter and
        // the presenter share one list and later in-place status changes only need a redraw.
        downloadAdapter.setParts(videoParts);
        downloadAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showLoading() {

    }
    @Override
    public void showError(String errMsg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_video_download:
                videoDownloadText.setTextColor(getResources().getColor(R.color.main_color));//设置视频标题颜色
                videoIndicator.setBackgroundColor(getResources().getColor(R.color.main_color));
                videoIndicator.setVisibility(View.VISIBLE);
                audioDownloadText.setTextColor(getResources().getColor(R.color.color_333333));
                audioIndicator.setVisibility(View.GONE);
                // mediaType is set before the reload because both the load and later event
                // filtering read it; the audio case mirrors this with 1.
                mediaType = 0;
                ((VideoPartPresenter) presenter).loadVideoParts(cwareId, mediaType);
                break;
            case R.id.tv_audio_download:
                videoDownloadText.setTextColor(getResources().getColor(R.color.color_333333));
                videoIndicator.setVisibility(View.GONE);
                audioDownloadText.setTextColor(getResources().getColor(R.color.main_color));
                audioIndicator.setVisibility(View.VISIBLE);
                audioIndicator.setBackgroundColor(getResources().getColor(R.color.main_color));
                mediaType = 1;
                ((VideoPartPresenter) presenter).loadVideoParts(cwareId, mediaType);
                break;
            case R.id.tv_all_download:
                // Bulk download: once storage permission is granted, prepare the folders, clear
                // the global pause flag and resolve the save path; an empty path ends it with no
                // message.
                AppPermissionUtil.requestPermission(getActivity(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        prepareStorage();
                        DownloadSettings.getInstance().setPaused(false);
                        final String savePath = DownloadPathUtil.getDownloadPath(getActivity());
                        if (!StringUtil.isNotEmpty(savePath)) {
                            return;
                        }
                        if (((VideoPartPresenter) presenter).videoParts != null) {
                            // The network check and the queueing of all parts run on a worker
                            // thread; the list refresh is requested through message 102 instead of
                            // touching the adapters here, and only when downloadParts returns
                            // true.
                            new Thread() {
                                @Override
                                public void run() {
                                    if (!VideoDownloadHelper.checkNetworkForDownload(AppContext.getContext())) {
                                        return;
                                    }
                                    if (VideoDownloadHelper.downloadParts(((VideoPartPresenter) presenter).videoParts, null, savePath)) {
                                        handler.sendEmptyMessage(102);//实时更新UI
                                    }
                                }
                            }.start();
                        }
                    }

                    @Override
                    public void onDenied() {
                        // Denial only shows a toast; nothing is queued.
                        ToastUtil.showShort(activity, R.string.request_storage_fail);
                    }
                }, getString(R.string.request_storage_title_hint), getString(R.string.request_storage_hint), DownloadConstants.PERMISSIONS);
                break;
            case R.id.iv_close:
                getActivity().finish();
                break;
            case R.id.tv_look_download:
                //查看下载跳转下载中心
                DownloadCenterActivity.start(getActivity());
                // Finishing after starting the download center removes this screen from the back
                // stack.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
    /**
     * 接收下载状态广播并刷新列表
     */
    @Subscriber(tag = "1")
    public void onEventMainThread(DownloadEvent event) {
        if (event == null) {
            return;
        }
        Video video = null;
        // Events with what 0 apply to every download, so they skip the per-video lookup; any other
        // event must carry a download index that matches a Video in the loaded parts and belongs
        // to the open tab, or it is dropped.
        if (event.what != 0) {
            if (event.download == null || event.download.getDownloadIndex() == null) {
                return;
            }
            if (ListUtil.isEmpty(((VideoPartPresenter) presenter).videoParts)) {
                return;
            }
            // The lookup searches only the presenter's current list, which holds the parts loaded
            // for the open tab.
            video = VideoDownloadHelper.findVideoByIndex(((VideoPartPresenter) presenter).videoParts, event.download.getDownloadIndex());
            if (video == null) {
                return;
            }
            //比较广播类型是否匹配
            if (video.getMediaType() != mediaType) {
                return;
            }

        }

        switch (event.what) {
            case 0:
                // Only marks statuses in memory; nothing here stops a download.
                pauseAllDownloads();
                LogUtil.log(tag, "接收广播取消和暂停所有课件下载队列");
                break;
            case -1:
                handler.sendEmptyMessage(102);//实时更新UI
                break;
            case 8://下载完成
                // Updates the Video in place; the stored path is queried with mediaType as a
                // string, e.g. "1" on the audio tab, and the status becomes 1 before the redraw.
                String videoPath = VideoDownloadDb.queryVideoPath(video.getCwID(), video.getVideoID(), mediaType + "");
                video.setDownloadPath(videoPath);
                video.setDownloadStatus(1);
                handler.sendEmptyMessage(102);//实时更新UI
                break;
            case 5:
                handler.sendEmptyMessage(102);//实时更新UI
                break;
            case 4:
                video.setDownloadStatus(4);
                handler.sendEmptyMessage(102);//实时更新UI
                break;

            default:
                break;
        }

    }

    @Override
    public void onChildClick(final int groupPosition, final int childPosition) {

        AppPermissionUtil.requestPermission(getActivity(), new PermissionCallback() {
            @Override
            public void onGranted() {
                prepareStorage();
                // Guards against a row click before the parts are loaded or on a part without a
                // video list.
                if (((VideoPartPresenter) presenter).videoParts == null) {
                    return;
                }
                if (((VideoPartPresenter) presenter).videoParts.get(groupPosition) == null) {
                    return;
                }
                if (((VideoPartPresenter) presenter).videoParts.get(groupPosition).getVideoList() == null) {
                    return;
                }
                // Clears the global pause flag before queueing, as the bulk path does.
                DownloadSettings.getInstance().setPaused(false);
                String savePath = DownloadPathUtil.getDownloadPath(getActivity());

                if (!StringUtil.isNotEmpty(savePath)) {
                    return;
                }
                Video video = ((VideoPartPresenter) presenter).videoParts.get(groupPosition).getVideoList().get(childPosition);
                // Done before the downloadable and downloading checks, which decide what the click
                // does.
                VideoDownloadHelper.ensureDownloadIndex(video);
                // The click toggles: a downloadable video is queued and shown with status 3, a
                // downloading one is paused; any other state does nothing.
                if (DownloadManager.instance.isDownloadable(video)) {
                    // Plain connectivity is checked first so an offline user gets a toast;
                    // checkNetworkForDownload then applies its own rule and may end the click with
                    // no message.
                    if (NetUtil.isConnected(getActivity())) {
                        if (!VideoDownloadHelper.checkNetworkForDownload(AppContext.getContext())) {
                            return;
                        }
                        VideoDownloadHelper.enqueueVideo(video, savePath, mediaType);
                        video.setDownloadStatus(3);//等待中
                        handler.sendEmptyMessage(102);//实时更新UI
                    } else {
                        ToastUtil.showLong(getActivity(), R.string.download_network_error);
                    }
                } else if (DownloadManager.instance.isDownloading(video)) {
                    VideoDownloadHelper.pauseVideo(video);
                    handler.sendEmptyMessage(102);//实时更新UI
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.showShort(activity, R.string.request_storage_fail);
            }
        }, getString(R.string.request_storage_title_hint), getString(R.string.request_storage_hint), DownloadConstants.PERMISSIONS);

    }

    /**
     * Handles message 102 by hiding the loading view and redrawing both adapters; other codes are
     * ignored. Returning false lets the underlying Handler process the message as well.
     */
    protected HandlerWrapper handler = new HandlerWrapper(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            if (msg.what == 102) {
                hideLoadingView();
                // Skips the redraw if initContent has not created the adapter yet.
                if (downloadAdapter == null) {
                    return false;
                }
                downloadAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
            }
            return false;
        }

    });
    /**
     * 暂停所有下载任务
     */
    private void pauseAllDownloads() {
        // Marks every loaded video whose status is above 1 as status 4, across all parts; statuses
        // 0 and 1 stay as they are, and parts with a null or empty list are skipped.
        if (((VideoPartPresenter) presenter).videoParts == null || ((VideoPartPresenter) presenter).videoParts.isEmpty()) {
            return;
        }
        int size = ((VideoPartPresenter) presenter).videoParts.size();
        for (int i = 0; i < size; i++) {
            List<Video> videos = ((VideoPartPresenter) presenter).videoParts.get(i).getVideoList();
            if (videos == null || videos.isEmpty()) {
                continue;
            }
            int videoSize = videos.size();
            for (int j = 0; j < videoSize; j++) {
                Video video = videos.get(j);
                if (video.getDownloadStatus() > 1) {
                    video.setDownloadStatus(4);
                }
            }
        }
    }
    /**
     * 准备储存文件夹
     */
    private void prepareStorage() {
        // Loads the properties file that names the folders; dbpath and downloadpath are then
        // created under the external storage root, only while the SD card is mounted.
        PropertiesUtil.getInstance().load(getAppContext(), "@chinaacc.com.properties");
        if (SdCardUtil.isMounted()) {
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Properties properties = PropertiesUtil.getInstance().getProperties();
            // 创建dbpath文件夹
            createDirectory(rootPath, properties.getProperty("dbpath"));
            // 创建downloadpath文件夹
            createDirectory(rootPath, properties.getProperty("downloadpath"));
        }
    }
    /**
     * 创建文件夹
     */
    private void createDirectory(String rootPath, String path) {
        // The path is the root joined with the relative value by a separator, e.g. root + "/" +
        // the downloadpath value; a toast appears only when createDir returns true.
        if (FileUtil.createDir(rootPath + File.separator + path)) {
            ToastUtil.showShort(activity, R.string.request_storage_create_success);

        }

    }

}
