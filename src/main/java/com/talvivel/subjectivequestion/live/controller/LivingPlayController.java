/*
 * Provides the menu overlay for the live player: back, document/video swap, source choice,
 * portrait/landscape toggle, a barrage and emoji bar, loading and not-started views, and a danmaku
 * layer fed from chat messages. Clicks and PlaybackActions events go out through two callbacks.
 * PlaybackControl handles player, orientation and auto-hide actions, and ReplayView handles back
 * and kick-out. The danmaku choice is kept in danmakuShown and persisted through
 * saveDanmakuStatus. applyDanmakuStatus restores a stored value, and updateDanmakuVisibility
 * applies it per orientation. release nulls danmakuView, so the danmaku methods that use it
 * without a null check belong before release.
 */
package com.talvivel.subjectivequestion.live.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.live.callback.PlaybackActions;
import com.talvivel.subjectivequestion.live.callback.PlaybackControl;
import com.talvivel.subjectivequestion.live.callback.ReplayView;
import com.talvivel.subjectivequestion.live.customview.DLPlayerLoadingView;
import com.talvivel.subjectivequestion.live.customview.LiveNoStartView;
import com.talvivel.subjectivequestion.live.customview.PlaySourcePopupWindow;
import com.talvivel.subjectivequestion.live.customview.SendBarrageEmojiView;
import com.talvivel.subjectivequestion.live.model.entity.PlaySource;
import com.talvivel.subjectivequestion.live.player.DanmakuHelper;
import com.talvivel.subjectivequestion.live.player.PlayerHelper;

import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 播放控制器（菜单）
 */
public class LivingPlayController extends RelativeLayout implements View.OnClickListener, PlaybackActions {
    private Context context;
    private View menuView;
    public DanmakuView danmakuView;
    /**
     * Holds a single entry put in initView, and is passed as-is to the DanmakuHelper constructor.
     */
    private HashMap danmakuParams = new HashMap<>();
    private DanmakuHelper danmakuHelper;
    private ImageView backButton;
    private LinearLayout optionLayout;
    private TextView videoCutButton;
    private TextView circuitCutButton;
    private TextView portraitCutButton;
    private SendBarrageEmojiView barrageEmojiView;
    private DLPlayerLoadingView loadingView;
    private LiveNoStartView noStartView;
    private List<PlaySource> playSources;
    private PlaySourcePopupWindow sourceDialog;
    private String startTime;
    private PlaybackControl playerCallback;
    private ReplayView replayViewCallback;
    /**
     * danmakuShown only matters in landscape. onShowDanmaku sets it and onHideDanmaku clears it.
     */
    private boolean danmakuShown;//直播弹幕是否展示

    public LivingPlayController(Context context) {
        super(context);
        initView(context);
    }

    public LivingPlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LivingPlayController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with no parent and then added as one child, so every control below is found
        // inside menuView rather than in this layout directly.
        menuView = View.inflate(context, R.layout.cc_live_menu_controller_layout, null);
        backButton = menuView.findViewById(R.id.cc_live_back_iv);
        loadingView = menuView.findViewById(R.id.cc_live_portrait_progressBar);
        optionLayout = menuView.findViewById(R.id.cc_live_portrait_option_layout);
        videoCutButton = menuView.findViewById(R.id.tv_portrait_video_cut);
        circuitCutButton = menuView.findViewById(R.id.tv_portrait_circuit_cut);
        portraitCutButton = menuView.findViewById(R.id.tv_portrait_portrait_cut);
        barrageEmojiView = menuView.findViewById(R.id.cc_live_send_barrage_emoji_view);
        danmakuView = menuView.findViewById(R.id.cc_live_danMaKu_view);
        noStartView = menuView.findViewById(R.id.cc_live_no_start_view);
        backButton.setOnClickListener(this);
        videoCutButton.setOnClickListener(this);
        circuitCutButton.setOnClickListener(this);
        portraitCutButton.setOnClickListener(this);
        // Routes the bar's input-focus and danmaku-toggle events to the PlaybackActions methods of
        // this class.
        barrageEmojiView.setOnISendBarrageEmojiViewCallBack(this);
        addView(menuView);
        danmakuParams.put(1, 4);
        // The helper is built after the params entry is put, and set up once per view.
        danmakuHelper = new DanmakuHelper(context, danmakuParams, danmakuView);
        danmakuHelper.setup();
    }

    public void setIsShowDoc(String docState) {
        // 设置隐藏文档切换
        if (TextUtils.equals(docState, "noDoc")) {
            videoCutButton.setVisibility(View.GONE);
        }
    }

    public void setLivingPlayerCallBack(PlaybackControl callback) {
        playerCallback = callback;
    }

    public void setReplayView(ReplayView replayView) {
        replayViewCallback = replayView;
    }

    public DLPlayerLoadingView getLoadingView() {
        return loadingView;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Also closes the emoji panel, so it is not left open while the bar is hidden.
     */
    public void hideControls() {
        optionLayout.setVisibility(View.GONE);
        barrageEmojiView.setVisibility(View.GONE);
        barrageEmojiView.hideEmojiPanel();
    }

    /**
     * The options always become visible. The barrage bar becomes visible only when a callback
     * exists and reports isLandscape.
     */
    public void showControls() {
        optionLayout.setVisibility(View.VISIBLE);
        if (playerCallback == null) return;
        if (playerCallback.isLandscape()) {
            barrageEmojiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When isLive is true, the ended message is shown with an empty second line. Otherwise, the
     * not-started message is shown with the start time appended. setStartTime should come first,
     * because string concatenation turns a null startTime into the text "null".
     */
    public void showLiveStatus(boolean isLive) {
        if (isLive) {
            noStartView.show(context.getString(R.string.living_is_end), "", true);
        } else {
            noStartView.show(context.getString(R.string.living_is_not_start), context.getString(R.string.living_start_time) + startTime, false);
        }
    }

    public void hideNoStartView() {
        noStartView.hide();
    }

    /**
     * The popup is dismissed before its own release. Only the most recently created popup is held
     * here.
     */
    public void release() {
        if (danmakuView != null) {
            danmakuView.g();
            danmakuView = null;
        }
        if (sourceDialog != null) {
            sourceDialog.dismiss();
            sourceDialog.release();
            sourceDialog = null;
        }
    }

    /**
     * PlaybackActions events are forwarded to PlaybackControl methods. Each one is a no-op while
     * no callback is set.
     */
    @Override
    public void onInputStarted() {
        // Typing in the bar stops the menu from auto-hiding. onInputEnded re-arms the hide.
        if (playerCallback != null) {
            playerCallback.cancelAutoHide();
        }
    }

    @Override
    public void onInputEnded() {
        if (playerCallback != null) {
            playerCallback.scheduleAutoHide();
        }
    }

    //显示弹幕
    @Override
    public void onShowDanmaku() {
        // The "danMuShow" and "danMuHide" strings sent through saveDanmakuStatus are what
        // LivingPlayView stores and applyDanmakuStatus reads back.
        if (danmakuView != null) {
            danmakuView.k();
            danmakuShown = true;
            if (playerCallback != null) {
                playerCallback.saveDanmakuStatus("danMuShow");
            }
        }
    }

    //隐藏弹幕
    @Override
    public void onHideDanmaku() {
        if (danmakuView != null) {
            danmakuView.l();
            danmakuShown = false;
            if (playerCallback != null) {
                playerCallback.saveDanmakuStatus("danMuHide");
            }
        }
    }

    /**
     * Trace: an empty or null status and "danMuShow" both take the shown path (k() and bar state
     * true). "danMuHide" or any other string takes the hidden path (l() and false). It does not
     * change danmakuShown, which only onShowDanmaku and onHideDanmaku set.
     */
    public void applyDanmakuStatus(String danmakuStatus) {
        if (TextUtils.isEmpty(danmakuStatus)) {
            danmakuView.k();
            barrageEmojiView.updateBarrageState(true);
        } else if (TextUtils.equals(danmakuStatus, "danMuShow")) {
            danmakuView.k();
            barrageEmojiView.updateBarrageState(true);
        } else {
            danmakuView.l();
            barrageEmojiView.updateBarrageState(false);
        }
    }

    /**
     * Portrait always takes l(). Landscape follows danmakuShown. Example: after onShowDanmaku,
     * rotating to portrait calls l(), and rotating back calls k().
     */
    public void updateDanmakuVisibility(boolean isLandscape) {
        if (!isLandscape) {
            danmakuView.l();
        } else {
            if (danmakuShown) {
                danmakuView.k();
            } else {
                danmakuView.l();
            }
        }
    }

    /**
     * Only the message text reaches the danmaku layer. Sender details are not passed on.
     */
    public void onChatMessage(ChatMessage chatMessage) {
        danmakuHelper.addDanmaku(chatMessage.getMessage(), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cc_live_back_iv:
                handleBackAction();
                break;
            case R.id.tv_portrait_circuit_cut:
                // With no sources set, the tap is ignored. Each tap builds a new popup and
                // replaces the stored reference.
                if (playSources == null || playSources.size() == 0) return;
                sourceDialog = new PlaySourcePopupWindow(getContext());
                sourceDialog.setPlaySources(playSources);
                sourceDialog.showAtView(menuView);
                break;
            case R.id.tv_portrait_portrait_cut:
                if (playerCallback == null) return;
                // Leaving landscape requests portrait before clearing full screen. Entering does
                // the reverse. The barrage bar follows the same rule as showControls and is
                // visible only in landscape.
                if (playerCallback.isLandscape()) {
                    playerCallback.switchToPortrait();
                    PlayerHelper.clearFullScreen(context);
                    barrageEmojiView.setVisibility(View.GONE);
                } else {
                    PlayerHelper.setFullScreen(context);
                    playerCallback.switchToLandscape();
                    barrageEmojiView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_portrait_video_cut:
                // 切换文档切换视图
                if (playerCallback == null) return;
                // The actual swap, including any need for a floating window, is left to the
                // PlaybackControl implementation.
                playerCallback.switchScreen();
                break;
        }
    }

    public void handleBackAction() {
        // Back first leaves landscape. Only otherwise does it reach replayViewCallback, which must
        // already be set through setReplayView.
        if (playerCallback != null && playerCallback.isLandscape()) {
            playerCallback.switchToPortrait();
            PlayerHelper.clearFullScreen(context);
            barrageEmojiView.setVisibility(View.GONE);
        } else {
            // replayViewCallback is used here without a null check, so setReplayView must have
            // been called before back is pressed outside landscape.
            replayViewCallback.onBackClick();
        }
    }

    public void setPlaySource(List<PlaySource> playSources) {
        // The list is stored, not copied, and is read each time the source button is tapped.
        this.playSources = playSources;
    }

    public void onKickOut(int code) {
        // Like back, this needs setReplayView to have been called first.
        replayViewCallback.onKickOut(code);
    }
}
