/*
 * Extends the base video view with a paper panel, a paper/video toggle button, a chapter popup, a
 * custom top bar and a settings popup. bindViews builds the paper view, registers it with the
 * manager singleton, and clears the completed and closed flags in PlayerSettings. Settings choices
 * come back through PlayerControlListener: font and background changes go to each DLPaperView in
 * the manager's paper list, teacher visibility and note mode restart playback through the manager.
 * Chapter, buy, share and evaluate actions go to the manager's listener when one is set.
 */
package com.obdera.dlbizplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.framework.app.AppContext;
import com.obdera.framework.common.util.NetUtil;
import com.obdera.framework.common.util.ToastUtil;
import com.obdera.dlbizplayer.R;
import com.obdera.dlbizplayer.paper.contract.PaperViewCallback;
import com.obdera.dlbizplayer.paper.weight.DLPaperView;
import com.obdera.dlbizplayer.playurl.PlayUrlClientManager;
import com.obdera.dlbizplayer.video.chapter.ChapterDialog;
import com.obdera.dlbizplayer.video.chapter.ChapterGroup;
import com.obdera.dlbizplayer.video.chapter.ChapterItemListener;
import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.base.video.VideoPlayerView;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.util.ActivityUtil;

import java.util.List;

/**
 * 描述:视频播放器视图
 */

public class BizVideoPlayerView extends VideoPlayerView implements ChapterItemListener,
        PlayerControlListener, TopBarListener {
    /**
     * Its visibility is what togglePaper switches and what decides whether the toolbar icon is
     * shown.
     */
    public RelativeLayout paperRoot;
    public RelativeLayout paperLayout;
    private TextView noteButton;
    private ImageView toolbarIcon;
    private DLPaperView paperView;
    /**
     * Created in initControlPanel and set to null in onReleaseView, which is why every use checks
     * it for null.
     */
    public ChapterDialog chapterPopup;

    public BizVideoPlayerView(Context context) {
        super(context);
    }

    public BizVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BizVideoPlayerView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.biz_dlplayer_video_layout;
    }

    @Override
    protected void initLayout(Context context) {
        super.initLayout(context);
    }

    @Override
    protected void bindViews(Context context) {
        super.bindViews(context);
        // Runs after super.bindViews so contentView is already inflated.
        paperRoot = (RelativeLayout) contentView.findViewById(R.id.dlplayer_paper_root);
        paperLayout = (RelativeLayout) contentView.findViewById(R.id.dlplayer_paper_layout);
        paperView = new DLPaperView(context);
        // The paper view is built in code and fills the paper layout.
        paperLayout.addView(paperView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Registering here replaces the manager's paper list, so the most recently bound view
        // receives positions and font changes.
        BizVideoPlayerManager.getInstance().setPaperView(paperView);
        noteButton = (TextView) contentView.findViewById(R.id.dlplayer_video_note);
        // Looked up on this view rather than contentView.
        toolbarIcon = (ImageView) findViewById(R.id.dlplayer_video_paper_show_toolbar);
        setClick(noteButton,toolbarIcon, contentView.findViewById(R.id.dlplayer_video_evaluate));
        // Teacher visibility is forced on unless the switch is enabled and the teacher is hidden;
        // in that case the manager keeps its earlier value.
        if (!PlayerSettings.getInstance().isTeacherSwitchEnabled() || !PlayerSettings.getInstance().isTeacherHidden()) {
            BizVideoPlayerManager.getInstance().setTeacherVisible(true);
        }
        // A newly bound view starts as neither completed nor closed.
        PlayerSettings.getInstance().setCompleted(false);
        PlayerSettings.getInstance().setClosed(false);
    }

    @Override
    protected void initControlPanel() {
        chapterPopup = new ChapterDialog(getContext());
        chapterPopup.setListener(this);
        // Closing the chapter popup also leaves immersive mode.
        chapterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chapterPopup.dismiss();
                ActivityUtil.setImmersive(getContext(), false);
            }
        });
        // The top bar reports both player-view actions and top-bar actions (chapter, buy, share,
        // evaluate) back to this view.
        topBar = new VideoTopBar(getContext(), contentView);
        topBar.setPlayerViewListener(this);
        ((VideoTopBar) topBar).setListener(this);
        topBar.setConfig(viewConfig);
    }

    @Override
    protected void onPlayerStateChanged(int playerState, int screenMode) {
        super.onPlayerStateChanged(playerState, screenMode);
        // Keeps the toolbar icon visible after a state change while the paper panel is open.
        if (paperRoot != null && paperRoot.getVisibility() == VISIBLE) {
            toolbarIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void initSpeedPopup() {
        // The speed popup is a BizVideoSettingPopup here, which the casts in this class and in
        // onProgressUpdate depend on.
        speedPopup = new BizVideoSettingPopup(getContext());
        speedPopup.setPlayerViewListener(this);
        ((BizVideoSettingPopup) speedPopup).setSettingListener(this);
        speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (speedPopup != null) {
                    speedPopup.dismiss();
                }
                ActivityUtil.setImmersive(getContext(), false);
            }
        });
        // Each progress change updates the speed shown; the start and end of a drag are ignored.
        speedPopup.speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (speedPopup != null) {
                    speedPopup.updateSpeed(speedView, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public boolean onProgressUpdate() {
        showToolbar();
        // The teacher, font and note-background rows are shown for video items and hidden for
        // audio items.
        if (speedPopup != null) {
            ((BizVideoSettingPopup) speedPopup).setTeacherVisible(!getPlayerItem().isAudio());
            ((BizVideoSettingPopup) speedPopup).setFontLayoutVisible(!getPlayerItem().isAudio());
            ((BizVideoSettingPopup) speedPopup).setNoteBgVisible(!getPlayerItem().isAudio());
        }
        return super.onProgressUpdate();
    }

    @Override
    public void hideNote() {
        super.hideNote();
        // The note button is hidden together with the base note controls.
        noteButton.setVisibility(GONE);
    }

    @Override
    public void showNoteIfAllowed() {
        super.showNoteIfAllowed();
        // The note button comes back only when the view config allows notes.
        if (viewConfig.isShowNote()) {
            noteButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showToolbar() {
        super.showToolbar();
        if (paperRoot != null && paperRoot.getVisibility() == VISIBLE) {
            toolbarIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void hideControlPanel() {
        super.hideControlPanel();
        if (chapterPopup != null && chapterPopup.isShowing()) {
            chapterPopup.dismiss();
        }
    }

    @Override
    protected void onPaperModeChanged(int state, int screenMode) {
        super.onPaperModeChanged(state, screenMode);
        // In screen mode 10 the paper area closes and the note button returns to its paper label.
        if (screenMode == 10
                && noteButton != null && paperRoot != null) {
            noteButton.setText(R.string.dlplayer_video_paper);
            paperRoot.setVisibility(GONE);
        }
    }

    public void togglePaper() {
        // Closing sets the button label to paper; opening sets it to video and forces the paper
        // view to refresh.
        if (paperRoot.getVisibility() == VISIBLE) {
            noteButton.setText(R.string.dlplayer_video_paper);
            paperRoot.setVisibility(GONE);
        } else {
            noteButton.setText(R.string.dlplayer_video_video);
            paperRoot.setVisibility(View.VISIBLE);
            if (paperView != null) {
                paperView.setForceRefresh(true);
            }
            showOnly(new View[0]);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dlplayer_video_note) {
            togglePaper();

        } else if (i == R.id.dlplayer_video_paper_show_toolbar) {
            // The toolbar icon also posts message 2001 with a 3000 ms delay before toggling.
            sendDelayedMessage(2001, 3000L);
            togglePaper();
        } else if (i == R.id.dlplayer_video_evaluate) {
            VideoEventListener listener = BizVideoPlayerManager.getInstance().listener;
            if (listener != null) {
                listener.onEvaluate(getPlayerItem());
            }
        }
        // The base click handling runs for every click, after the handling above.
        super.onClick(v);
    }

    /**
     * Takes a raw list and passes it to the typed helper; nothing happens before the chapter popup
     * exists.
     */
    public void setChapters(List chapters) {
        if (chapterPopup != null) {
            setChapterData(chapters);
        }
    }

    private <T extends ChapterGroup> void setChapterData(List<T> chapters) {
        if (chapterPopup != null) {
            chapterPopup.setChapters(chapters);
        }
    }

    public void refreshChapters() {
        if (chapterPopup != null) {
            chapterPopup.refresh();
        }
    }

    @Override
    public boolean onFontSizeSelected(int fontSize) {
        // Returning true tells the settings popup to mark the chosen size and close.
        setFontSize(fontSize);
        return true;
    }

    @Override
    public boolean onNoteBackgroundSelected(boolean isDay) {
        setStyleType(isDay);
        return true;
    }

    @Override
    public void onTeacherVisibilityChanged(boolean visible) {
        // Refused with a toast when there is no item or no network; otherwise retryPlay restarts
        // playback with the new flash type.
        if (getPlayerItem() == null) {
            ToastUtil.show(AppContext.getContext(), R.string.dlplayer_hand_fail);
            return;
        }
        if (!NetUtil.isNetworkAvailable(AppContext.getContext())) {
            ToastUtil.show(
                    AppContext.getContext(), R.string.dlplayer_connect_net_hint);
            return;
        }
        BizVideoPlayerManager.getInstance().retryPlay(visible);
    }

    private void setFontSize(int size) {
        // Only DLPaperView callbacks receive the size; a null or empty list is a no-op.
        List<PaperViewCallback> paperListeners = BizVideoPlayerManager.getInstance().getPaperListeners();
        if (paperListeners == null || paperListeners.size() == 0) {
            return;
        }
        for (PaperViewCallback callback : paperListeners) {
            if (callback instanceof DLPaperView) {
                ((DLPaperView) callback).setFontSize(size);
            }
        }
    }

    private void setStyleType(boolean isDay) {
        // Same routing as setFontSize: every DLPaperView in the manager's list gets the day or
        // night style.
        List<PaperViewCallback> paperListeners = BizVideoPlayerManager.getInstance().getPaperListeners();
        if (paperListeners == null || paperListeners.size() == 0) {
            return;
        }
        for (PaperViewCallback callback : paperListeners) {
            if (callback instanceof DLPaperView) {
                ((DLPaperView) callback).setStyleType(isDay);
            }
        }
    }

    @Override
    public void onEvaluateClick() {
        // The evaluate button opens the play-end view rather than calling the listener.
        showPlayEndView();
    }

    @Override
    public void onBuyClick(PlayerItem playerItem) {
        // The toolbar is shown again before the buy action is passed to the listener.
        showToolbar();
        VideoEventListener videoEventListener = BizVideoPlayerManager.getInstance().listener;
        if (videoEventListener != null) {
            videoEventListener.onBuy(playerItem);
        }
    }

    @Override
    public void onShareClick(PlayerItem playerItem) {
        // Same pattern as buy: show the toolbar, then forward to the listener when one is set.
        showToolbar();
        VideoEventListener listener = BizVideoPlayerManager.getInstance().listener;
        if (listener != null) {
            listener.onShare(playerItem);
        }
    }

    @Override
    public void onChapterClick(TextView view) {
        showToolbar();
        if (chapterPopup != null){
            chapterPopup.show(view);
        }
    }

    @Override
    public void onReleaseView() {
        // After this the chapter popup is null, so chapter calls do nothing until initControlPanel
        // runs again.
        super.onReleaseView();
        if (chapterPopup != null) {
            chapterPopup.dismiss();
            chapterPopup = null;
        }
    }

    @Override
    public void onItemClick(PlayerItem item) {
        // The listener hears the click first; then the title and chapter list refresh and the
        // popup closes.
        if (BizVideoPlayerManager.getInstance().listener != null) {
            BizVideoPlayerManager.getInstance().listener.onChapterItemClick(item);
        }
        updateTitle();
        if (chapterPopup != null) {
            chapterPopup.refresh();
            chapterPopup.dismiss();
        }
    }

    @Override
    public void onMoreClick() {
        if (chapterPopup != null){
            chapterPopup.dismiss();
        }
    }

    @Override
    public void onNoteEnabled() {
        super.onNoteEnabled();
        // Note mode uses type "1"; if it is already set nothing reloads, otherwise the URL is
        // fetched again with the current teacher choice.
        if (PlayUrlClientManager.type.equals("1")) {
            return;
        }
        PlayUrlClientManager.type = "1";
        BizVideoPlayerManager.getInstance().reloadPlayUrl();
    }

    @Override
    public void onNoteDisabled() {
        super.onNoteDisabled();
        // Mirrors onNoteEnabled with type "0".
        if (PlayUrlClientManager.type.equals("0")) {
            return;
        }
        PlayUrlClientManager.type = "0";
        BizVideoPlayerManager.getInstance().reloadPlayUrl();
    }

    @Override
    public void onResetState() {
        super.onResetState();
        refreshChapters();
        updateTitle();
    }

    private void updateTitle() {
        //  刷新标题
        if (topBar != null) {
            // With no current item the title is cleared to an empty string.
            String title = currentItem != null ? currentItem.getTitle() : "";
            if (topBar.titleView != null) {
                topBar.titleView.setText(title);
            }
        }
    }

}
