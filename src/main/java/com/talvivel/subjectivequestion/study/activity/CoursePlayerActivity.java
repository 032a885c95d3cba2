/*
 * Shows a video course page with a player, the teacher's name and career, and an expandable
 * chapter catalog whose groups are video parts. initData asks the VideoPlaylistPresenter to load
 * the course by cwId. showCoursePlayerInfo then fills the header, builds the parts, feeds the
 * catalog and starts the player, and later presenter callbacks move the playlist and the catalog
 * highlight together. A child tap becomes a flat playlist index, and playAudio hands the whole
 * flattened catalog to CourseAudioActivity. Rotation and multi-window changes are passed on to the
 * player view.
 */
package com.talvivel.subjectivequestion.study.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.obdera.dlbizplayer.video.BizVideoPlayerView;
import com.obdera.dlbizplayer.video.PlayerEventListener;
import com.obdera.dlplayer.domain.PlayerItem;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.download.activity.DownloadSmallScreenActivity;
import com.talvivel.subjectivequestion.study.adapter.CoursePlayerCatalogRecyclerViewAdapter;
import com.talvivel.subjectivequestion.study.model.entity.CoursePlayerInfo;
import com.talvivel.subjectivequestion.study.model.entity.Video;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;
import com.talvivel.subjectivequestion.study.player.VideoPlaylistPresenter;
import com.talvivel.subjectivequestion.study.view.ChapterListener;
import com.talvivel.subjectivequestion.study.view.CoursePlayerView;

import java.util.ArrayList;
import java.util.List;

public class CoursePlayerActivity extends BaseMvpActivity implements PlayerEventListener,
        CoursePlayerView, ChapterListener {
    private BizVideoPlayerView playerView;

    /**
     * Course ids from the start Intent; cwId loads the course, and both go to the presenter and
     * cwareId to the download screen.
     */
    private String cwId;
    private String cwareId;

    private LinearLayout bottomLayout;
    private RecyclerView chapterRecyclerView;
    private ImageView teacherDescButton;
    private TextView teacherNameView;
    private TextView teacherDescView;

    private RecyclerViewExpandableItemManager expandableManager;
    /**
     * The wrapped adapter built by expandableManager; the RecyclerView holds this one, while data
     * goes to catalogAdapter.
     */
    private RecyclerView.Adapter adapter;
    private CoursePlayerCatalogRecyclerViewAdapter catalogAdapter;
    /**
     * Set in showCoursePlayerInfo; onChildClick and playAudio read it, so they run only usefully
     * after course data has arrived.
     */
    private List<VideoPart> videoParts;
    private ImageView downloadButton;
    private List<CoursePlayerInfo.ChapterlistBean> chapterList;


    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    protected VideoPlaylistPresenter newPresenter() {
        return new VideoPlaylistPresenter();
    }

    @Override
    protected void handleIntent(Intent startIntent) {
        // The keys must match those start writes, including the capitalised "cwareID".
        if (getIntent() != null) {
            cwId = getIntent().getStringExtra("cwId");
            cwareId = getIntent().getStringExtra("cwareID");
        }
    }


    @Override
    protected void initListeners() {
        setStatusBarColor(R.color.transparent);
        titleBarView.hideView();
        playerView = findViewById(R.id.player_view);
        downloadButton = findViewById(R.id.course_player_download_btn);
        bottomLayout = findViewById(R.id.course_player_bottom_layout);
        teacherNameView = findViewById(R.id.course_player_teacher_name_tv);
        chapterRecyclerView = findViewById(R.id.course_player_chapter_recyclerView);
        teacherDescButton = findViewById(R.id.course_player_teacher_description_btn);
        teacherDescView = findViewById(R.id.course_player_teacher_description);

        // Null means the manager has no saved state to restore.
        expandableManager = new RecyclerViewExpandableItemManager(null);
        chapterRecyclerView.setLayoutManager(new DLLinearLayoutManager(this));
        catalogAdapter = new CoursePlayerCatalogRecyclerViewAdapter();
        ((SimpleItemAnimator) chapterRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The RecyclerView gets the wrapped adapter, which maps flat rows onto catalogAdapter's
        // groups and children.
        adapter = expandableManager.createWrappedAdapter(catalogAdapter);
        chapterRecyclerView.setAdapter(adapter);
        expandableManager.attachRecyclerView(chapterRecyclerView);

        // Keep only one group expanded at a time
        expandableManager.setOnGroupExpandListener(new RecyclerViewExpandableItemManager.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPos, boolean expand, Object payload) {
                // For groups 0 to 3 with group 2 expanding, groups 0, 1 and 3 are collapsed.
                for (int i = 0; i < expandableManager.getGroupCount(); i++) {
                    if (i != groupPos) {
                        expandableManager.collapseGroup(i);
                    }
                }
            }
        });

        // Child taps in the catalog come back to onChildClick.
        catalogAdapter.setListener(this);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadSmallScreenActivity.start(CoursePlayerActivity.this, cwareId);
            }
        });
        teacherDescButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only GONE counts as folded, so VISIBLE and INVISIBLE both take the hide branch.
                if (teacherDescView.getVisibility() == View.GONE) {
                    teacherDescView.setVisibility(View.VISIBLE);
                    teacherDescButton.setImageResource(R.mipmap.study_icon_fold);
                } else {
                    teacherDescView.setVisibility(View.GONE);
                    teacherDescButton.setImageResource(R.mipmap.study_icon_unfold);

                }
            }
        });
    }

    @Override
    protected void initData() {
        ((VideoPlaylistPresenter) presenter).loadCourseInfo(cwId);
    }

    @Override
    public void showLoading() {
        // errorView serves as the loading indicator here, and showContent hides it again.
        errorView.showView();
    }

    @Override
    public void showContent() {
        errorView.hideView();
    }

    /**
     * Started with the Context as given, so a caller that is not an Activity would need
     * FLAG_ACTIVITY_NEW_TASK, which is not set here.
     */
    public static void start(final Context context, final String cwId, String cwareId) {
        Intent intent = new Intent(context, CoursePlayerActivity.class);
        intent.putExtra("cwId", cwId);
        intent.putExtra("cwareID", cwareId);
        context.startActivity(intent);

    }

    @Override
    public void showCoursePlayerInfo(CoursePlayerInfo coursePlayerInfo) {
        // Stays empty when the course has no usable first info entry, and is then passed on as the
        // subject.
        String subject = "";
        List<CoursePlayerInfo.CourseInfoBean> courseInfoBean = coursePlayerInfo.getCourseInfo();
        // Only the first entry is read; a null or empty list, or a null first entry, leaves the
        // teacher views unchanged.
        if (courseInfoBean != null && !courseInfoBean.isEmpty() && courseInfoBean.get(0) != null) {
            String preTxt = getString(R.string.STUDY_TEACHER_PRE_TIP);
            String teacherName = courseInfoBean.get(0).getTName();
            teacherNameView.setText(preTxt + teacherName);
            teacherDescView.setText(courseInfoBean.get(0).getTCareer());
            subject = courseInfoBean.get(0).getSelCourseTitle();
        }
        chapterList = coursePlayerInfo.getChapterlist();
        videoParts = ((VideoPlaylistPresenter) presenter).buildVideoParts(chapterList, cwId, cwareId, subject);
        catalogAdapter.setVideoParts(videoParts);
        // Runs only after the adapter holds the parts, so the first chapter group opens as the
        // catalog loads.
        expandableManager.expandGroup(0);
        ((VideoPlaylistPresenter) presenter).initPlayer(chapterList, cwId, (LifecycleRegistry) getLifecycle(), playerView, cwareId, 0);
        ((VideoPlaylistPresenter) presenter).setPlayerListener(this);

        ((VideoPlaylistPresenter) presenter).loadNextBeginTime(cwId);
    }

    @Override
    public void showPlayerItem(int index, PlayerItem item) {
        ((VideoPlaylistPresenter) presenter).playAt(index);
        // playAt has already moved playback; the catalog highlight changes only when an item is
        // given.
        if (item != null) {
            catalogAdapter.setPlayerItem(item);
        }
    }

    @Override
    public void onScreenModeChanged(int screenMode) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (playerView != null) {
            // The player view resizes itself and bottomLayout before super runs.
            playerView.onConfigurationChangedVideo(configuration, playerView, bottomLayout);
        }
        super.onConfigurationChanged(configuration);
        // Portrait clears fullscreen and landscape sets it, so the status bar shows only in
        // portrait.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            //横屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (playerView != null) {
            // Passes the multi-window state on to the player view.
            playerView.setMultiWidowShow(isInMultiWindowMode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before initListeners has set playerView.
        if (playerView != null) {
            playerView.onReleaseView();
        }
    }

    /**
     * The flat playlist index is the number of videos in all earlier groups plus the child
     * position. For example, groups of 2, 3 and 2 videos with group 2 and child 1 give 2 + 3 + 1 = 6.
     */
    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        int flatIndex = childPosition;
        for (int i = 0; i < groupPosition; i++) {
            List<Video> videos = videoParts.get(i).getVideoList();
            // A part with a null video list counts as 0 videos.
            if (videos != null) {
                flatIndex += videos.size();
            }
        }
        ((VideoPlaylistPresenter) presenter).playItemAt(flatIndex);
        catalogAdapter.selectVideo(groupPosition, childPosition);
    }

    @Override
    public void playAudio(PlayerItem nextPlayerItem) {
        // Flattens every video in catalog order and skips parts whose list is null or empty.
        ArrayList<PlayerItem> playerItems = new ArrayList<PlayerItem>();
        int chapterIndex = 0;
        for (VideoPart videoPart : videoParts) {
            if (videoPart.getVideoList() != null && videoPart.getVideoList().size() > 0) {
                for (Video video : videoPart.getVideoList()) {
                    if (TextUtils.equals(video.getVideoID(), nextPlayerItem.getVideoId())) {
                        // Taken before the add, so it is the new item's index. With parts of 2 and
                        // 3 videos and a match on the second video of part two, playerItems.size()
                        // is 3 at that point, giving 3. If nothing matches the index stays 0, and
                        // on a repeated ID the last match wins.
                        chapterIndex = playerItems.size();
                    }
                    playerItems.add(buildPlayerItem(video));
                }
            }
        }
        CourseAudioActivity.start(this, playerItems, chapterIndex);
    }

    protected PlayerItem buildPlayerItem(Video video) {
        // The Video's own PlayerItem is filled in and returned, not a new object.
        PlayerItem item = video.getPlayerItem();
        item.setVideoId(video.getVideoID());
        item.setVideoFormat("flash_y");
        item.setPlayType(1);
        item.setMediaType(1);
        item.setMaxProgress(100);
        item.setPart(false);
        item.setOpen(false);
        // The audio URL and the play URL both take the video's audio URL.
        item.setAudioUrl(video.getAudioUrl());
        item.setPlayUrl(video.getAudioUrl());
        item.setVideoName(video.getVideoName());
        // The display name comes from the item's title.
        item.setDisplayName(item.getTitle());

        // Fall back to the course id when the item has none
        if (TextUtils.isEmpty(item.getCwId())) {
            item.setCwId(cwId);
        }
        return item;
    }

    @Override
    public void updatePlayerItem(PlayerItem videoEntity) {
        ((VideoPlaylistPresenter) presenter).playItem(videoEntity);
        // Plays the given item, then moves the catalog highlight to it.
        catalogAdapter.setPlayerItem(videoEntity);
    }

    @Override
    public void onItemChanged(PlayerItem item) {

    }

    @Override
    public void onTitleChanged(String videoTitle) {

    }

    @Override
    public void onSubtitleChanged(String videoSubtitle) {

    }

    @Override
    public void onItemStarted(PlayerItem item) {

    }

    @Override
    public void onItemPaused(PlayerItem item) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_player_layout;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
