/*
 * Loads one course's chapter catalog through StudyLivePresenter, using the course id from the
 * launching intent, and shows it in an expandable RecyclerView where expanding a chapter collapses
 * the others. The presenter answers through the LiveView callbacks. showLiveCourse fills the list,
 * title, floor-plan image and live banner, while showLiveRoom and showReplayRoom pass room
 * credentials to LiveNavigator. Lesson taps arrive from the catalog adapter as group and child
 * positions, are resolved against the stored chapterList, and become loadLiveRoom or
 * loadReplayRoom requests. The replay courseware id is held in a field between the tap and the
 * replay room response, which then uses it to request the last playback position.
 */
package com.talvivel.subjectivequestion.study.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.activity.views.LoadingView;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.common.util.GlideUtil;
import com.talvivel.subjectivequestion.live.model.entity.LiveReplayRoomInfo;
import com.talvivel.subjectivequestion.live.model.entity.LiveRoomInfo;
import com.talvivel.subjectivequestion.live.model.entity.RePlayRecordDataInfo;
import com.talvivel.subjectivequestion.live.player.LiveNavigator;
import com.talvivel.subjectivequestion.study.player.StudyLivePresenter;
import com.talvivel.subjectivequestion.study.view.LiveView;
import com.talvivel.subjectivequestion.study.view.LiveLessonListener;
import com.talvivel.subjectivequestion.study.adapter.LiveChapterCatalogRecyclerViewAdapter;
import com.talvivel.subjectivequestion.study.model.entity.LiveCourseInfo;

import java.util.List;

/**
 * Shows the chapters of one live course as an expandable list. Tapping a lesson opens its live
 * room or its replay, depending on which lesson callback the adapter fires.
 */
public class LiveChapterActivity extends BaseMvpActivity implements View.OnClickListener, LiveView, LiveLessonListener {
    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_chaptrer_layout;
    }

    private ImageView floorPlanImage;
    private ImageView closeButton;
    private TextView titleText;
    private TextView livingCourseNameText;
    private LinearLayout livingLayout;
    private RecyclerView recyclerView;
    /**
     * Null until showLiveCourse runs, so each lesson callback checks it before indexing.
     */
    private List<LiveCourseInfo.DataBean.ChapterListBean> chapterList;

    /**
     * The presenter field is cast to StudyLivePresenter throughout the class, so an override of
     * this method must return that type or a subclass of it.
     */
    protected StudyLivePresenter newPresenter() {
        return new StudyLivePresenter();
    }

    private RecyclerViewExpandableItemManager expandableManager;
    /**
     * The wrapped adapter made by expandableManager, which is the one actually set on the
     * RecyclerView; catalogAdapter stays the inner data source.
     */
    private RecyclerView.Adapter adapter;
    private LiveChapterCatalogRecyclerViewAdapter catalogAdapter;

    /**
     * Null when the launching intent carries no "courseID" extra, and is then passed unchanged to
     * loadCourseInfo.
     */
    private String courseId;
    private LoadingView progressView;

    @Override
    protected void handleIntent(Intent intent) {
        if (getIntent() != null) {
            // The key must match the one written by start.
            courseId = getIntent().getStringExtra("courseID");
        }
    }

    @Override
    protected void initListeners() {
        floorPlanImage = (ImageView) findViewById(R.id.live_chapter_floorPlan_iv);
        closeButton = (ImageView) findViewById(R.id.live_chapter_close_iv);
        titleText = (TextView) findViewById(R.id.live_chapter_top_course_title_tv);
        livingCourseNameText = (TextView) findViewById(R.id.live_chapter_living_course_name_tv);
        livingLayout = (LinearLayout) findViewById(R.id.live_chapter_living_layout);
        recyclerView = (RecyclerView) findViewById(R.id.live_chapter_recyclerView);
        closeButton.setOnClickListener(this);
        // The loading overlay is added on top of base_content and stays hidden until showLoading.
        progressView = new LoadingView(this);
        progressView.hideView();
        ((ViewGroup) findViewById(R.id.base_content)).addView(progressView.get_view());

        // No saved state is passed, so expansion state starts fresh each time the activity is
        // created.
        expandableManager = new RecyclerViewExpandableItemManager(null);

        recyclerView.setLayoutManager(new DLLinearLayoutManager(this));

        catalogAdapter = new LiveChapterCatalogRecyclerViewAdapter();
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Wrapping must happen before setAdapter, and the manager is attached only after the
        // wrapped adapter is in place.
        adapter = expandableManager.createWrappedAdapter(catalogAdapter);
        recyclerView.setAdapter(adapter);
        expandableManager.attachRecyclerView(recyclerView);
        // Lesson taps come back to onLiveClick, onReplayClick and onUnavailableClick with group
        // and child positions.
        catalogAdapter.setListener(this);

        // keep only the newly expanded group open
        expandableManager.setOnGroupExpandListener(new RecyclerViewExpandableItemManager.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
                // fromUser is ignored, so this runs for programmatic expansions too. Every index
                // except groupPosition is collapsed.
                for (int i = 0; i < expandableManager.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        expandableManager.collapseGroup(i);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        ((StudyLivePresenter) presenter).loadCourseInfo(courseId);
    }


    @Override
    public void showLoading() {
        progressView.showView();
    }

    @Override
    public void showContent() {
        progressView.hideView();
    }

    @Override
    public void showError(String errorMessage) {
        ToastUtil.show(this, errorMessage);
    }

    /**
     * Static entry point; the id travels as the "courseID" extra that handleIntent reads.
     */
    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, LiveChapterActivity.class);
        intent.putExtra("courseID", courseId);
        context.startActivity(intent);
    }

    @Override
    public void showLiveCourse(LiveCourseInfo.DataBean liveCourseDataBean) {
        // The base title bar is hidden because this layout has its own title text and close
        // button.
        titleBarView.hideView();
        LiveCourseInfo.DataBean.LiveMapBean liveMapBean = liveCourseDataBean.getLiveMap();
        // Kept so the lesson callbacks can map group and child positions back to a lesson.
        chapterList = liveCourseDataBean.getChapterList();
        catalogAdapter.setChapterList(chapterList);
        // The expand listener collapses every other group, so the first chapter becomes the only
        // open one.
        expandableManager.expandGroup(0);
        titleText.setText(liveCourseDataBean.getSelCourseTitle());
        GlideUtil.loadImageWithPlaceholder(this, floorPlanImage, liveCourseDataBean.getImageUrl(), R.mipmap.study_video_pic);

        // The live banner shows only when a live map exists and its liveFlag is 1; a null map or
        // any other flag, such as 0, hides it.
        if (liveMapBean == null) {
            livingLayout.setVisibility(View.GONE);
        } else {
            if (liveMapBean.getLiveFlag() == 1) {
                livingLayout.setVisibility(View.VISIBLE);
                livingCourseNameText.setText(liveMapBean.getLiveInfo());
            } else {
                livingLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A missing cc block only shows a toast, so no replay screen opens and no playback position is
     * requested.
     */
    @Override
    public void showReplayRoom(LiveReplayRoomInfo.ResultBean result) {
        LiveReplayRoomInfo.ResultBean.CcBean cc = result.getCc();
        if (cc == null) {
            ToastUtil.show(this, "进入录播失败,请稍候再试!");
            return;
        }
        // Replay mode passes the live and record ids from cc, then asks for the last position of
        // replayCwId, which is the courseware id saved by the most recent onReplayClick.
        LiveNavigator.startLoadingActivity(LiveChapterActivity.this, cc.getUserID(), cc.getRoomID(), PageExtra.getUid(), cc.getLiveID(), cc.getRecordID(),
                cc.getViewerCustomUA(), result.getStartTime(), cc.getViewerToken(), "isReplay");
        ((StudyLivePresenter) presenter).loadPlayLastPosition(replayCwId);
    }

    @Override
    public void showLiveRoom(LiveRoomInfo.DataBean dataBean) {
        if (dataBean.getCc() == null) {
            ToastUtil.show(this, "暂无数据");
            return;
        }
        // Live mode passes empty strings for the live and record ids that replay mode fills from
        // cc.
        LiveNavigator.startLoadingActivity(LiveChapterActivity.this, dataBean.getCc().getUserID(), dataBean.getCc().getRoomID(), PageExtra.getUid(), "", "",
                dataBean.getCc().getViewerCustomUA(), dataBean.getStartTime(), dataBean.getCc().getViewerToken(), "isLiving");
    }

    @Override
    public void showRoomLoading() {
        // A modal dialog, separate from the in-page progressView used while the catalog loads.
        CommonUtils.showLoadingDialog(this, getString(R.string.living_loading_text));
    }

    @Override
    public void hideRoomLoading() {
        CommonUtils.dismissLoadingDialog();
    }

    @Override
    public void showEmpty(String msg) {
        // Retry is hidden, so an empty catalog can only be left through the close button.
        emptyView.setMessage(msg);
        emptyView.setRetryVisible(false);
        emptyView.showView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.live_chapter_close_iv) {
            finish();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onLiveClick(int groupPosition, int childPosition) {
        // The size checks keep indexes inside the lists. Unlike onReplayClick, a null group or
        // null video list is not checked here.
        if (chapterList != null && chapterList.size() > groupPosition && chapterList.get(groupPosition).getVideoList().size() > childPosition) {
            LiveCourseInfo.DataBean.ChapterListBean.VideoListBean videoListBean = chapterList.get(groupPosition).getVideoList().get(childPosition);
            // A null lesson entry at a valid index is ignored with no feedback.
            if (videoListBean == null) return;
            ((StudyLivePresenter) presenter).loadLiveRoom(videoListBean.getLiveRoomID());
        }
    }

    @Override
    public void onReplayClick(int groupPosition, int childPosition) {
        // Every level is null-checked before indexing, from the chapter down to its video list.
        if (chapterList != null && chapterList.size() > groupPosition && chapterList.get(groupPosition) != null
                && chapterList.get(groupPosition).getVideoList() != null && chapterList.get(groupPosition).getVideoList().size() > childPosition) {
            LiveCourseInfo.DataBean.ChapterListBean.VideoListBean videoListBean = chapterList.get(groupPosition).getVideoList().get(childPosition);
            if (videoListBean == null) return;
            // State is stored before the request so that showReplayRoom and RePlayRecordDataInfo
            // both see this lesson when the response arrives; cwareID and videoID are stored as
            // strings, for example 123 becomes "123".
            replayCwId = videoListBean.getCwID();
            RePlayRecordDataInfo.getInstances().setCwareID(String.valueOf(videoListBean.getCwareID()));
            RePlayRecordDataInfo.getInstances().setVideoID(String.valueOf(videoListBean.getVideoID()));
            RePlayRecordDataInfo.getInstances().setEduSubjectId(replayCwId);
            ((StudyLivePresenter) presenter).loadReplayRoom(videoListBean.getBackRoomID());

        }
    }

    /**
     * Null until the first replay tap, and overwritten by each later one.
     */
    private String replayCwId;

    @Override
    public void onUnavailableClick(int groupPosition, int childPosition) {
        if (chapterList != null && chapterList.size() > groupPosition && chapterList.get(groupPosition).getVideoList().size() > childPosition) {
            LiveCourseInfo.DataBean.ChapterListBean.VideoListBean videoListBean = chapterList.get(groupPosition).getVideoList().get(childPosition);
            if (videoListBean != null) {
                int liveStatus = videoListBean.getLiveStatus();
                // Only status 1 and status 4 have their own message; any other status gives no
                // feedback.
                if (liveStatus == 1) {
                    ToastUtil.show(this, getResources().getString(R.string.e_study_live_course_no_open));
                } else if (liveStatus == 4) {
                    ToastUtil.show(this, getResources().getString(R.string.e_study_live_course_is_production));
                }
            }
        }
    }
}
