/*
 * Builds the replay screen: a large play view on top and a ViewPager with an introduction page and
 * a read-only chat page below, using video and document views from the ReplayPlayerManager
 * singleton. setIsShowDocView picks the layout: either the video alone in the main area, or the
 * document there with the video in a floating window. It then starts playback. switchScreen swaps
 * the two views between the main area and the window, and viewMode tracks which is where.
 * initReplayController must run before any tap on the play view, any switchScreen and any
 * auto-hide, since all of them use replayController.
 */
package com.talvivel.subjectivequestion.live.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.live.adapter.LiveViewPagerAdapter;
import com.talvivel.subjectivequestion.live.callback.PlayerControl;
import com.talvivel.subjectivequestion.live.callback.ReplayChatCallback;
import com.talvivel.subjectivequestion.live.customview.FloatingWindow;
import com.talvivel.subjectivequestion.live.customview.LiveIntroduceLayout;
import com.talvivel.subjectivequestion.live.customview.NewLiveChatLayout;
import com.talvivel.subjectivequestion.live.player.PlayerHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 包含直播回放的布局
 */
public class LiveReplayViewHelper extends FrameLayout implements View.OnClickListener, PlayerControl,
        ReplayChatCallback {
    /**
     * Set only by initReplayController and cleared by release. The same instance is also handed to
     * ReplayPlayerManager and added as a child of playView.
     */
    protected LiveReplayController replayController;
    protected LivingPlayLargeScreenView playView;
    private Context context;
    private Activity activity;
    private String docState;
    // 主画面与悬浮窗内容的切换标识
    private int viewMode = 0;
    // 11 表示横屏
    private int orientationMode = 10;
    private View contentView;
    private FloatingWindow floatingView;
    private NewLiveChatLayout chatLayout;
    /**
     * Carries only the delayed menu auto-hide runnable. A Handler built with the no-argument
     * constructor posts to the Looper of the thread that constructed this view.
     */
    private WeakContextHandler handler;
    /**
     * Starts false, so the first tap on the play view hides the menu rather than showing it.
     */
    private boolean menuHidden;

    public LiveReplayViewHelper(Context context) {
        super(context);
        initView(context);
    }

    public LiveReplayViewHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveReplayViewHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 设置是否显示文档
     */
    public void setIsShowDocView(String docState) {
        this.docState = docState;
        // With "noDoc" only the video goes into the main area and any floating window is closed.
        // Otherwise the document fills the main area and the video moves into the floating window
        // over the Activity content view.
        if (TextUtils.equals(docState, "noDoc")) {
            playView.addTextureView(ReplayPlayerManager.getInstance().getTextureView());
            if (floatingView != null) {
                floatingView.dismiss();
            }
        } else {
            playView.addDocView(ReplayPlayerManager.getInstance().getDocView());
            if (floatingView != null && contentView != null) {
                // The window is shown and given the video only when it is not already showing, so
                // a repeated call does not add the texture view a second time.
                if (!floatingView.isShowing()) {
                    floatingView.show(contentView);
                    // 默认显示播放视图
                    floatingView.addView(ReplayPlayerManager.getInstance().getTextureView());
                }
            }
        }
        // Both branches reach this point, so playback starts and the document view is attached
        // whether or not a document is shown.
        ReplayPlayerManager.getInstance().startPlayback();
        ReplayPlayerManager.getInstance().attachDocView();
    }

    /********************************************回放设置代码区域***************************************************/
    public void initReplayController() {
        // The order matters. The controller is given to the manager and to the play view, which
        // adds it as a child and takes its play button and seek bar for gestures. Its callbacks
        // are then registered, and this class becomes its PlayerControl, so orientation and swap
        // requests come back here.
        replayController = new LiveReplayController(context);
        ReplayPlayerManager.getInstance().setReplayController(replayController);
        playView.setRePlayController(replayController);
        replayController.registerCallback();
        replayController.setLiveRePlayerCallBack(this);
    }

    private void initView(Context context) {
        this.context = context;
        handler = new WeakContextHandler(context);

        // Inflated without attaching so its children can be looked up and wired up before addView
        // places the whole layout in this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.live_replay_view_helper_layout, this, false);
        playView = view.findViewById(R.id.live_replay_helper_playView);
        playView.setOnClickListener(this);
        ViewPager mViewPager = view.findViewById(R.id.living_replay_viewPager);
        initIntroPager(context, mViewPager);
        addView(view);

        // floatingView and contentView exist only for an Activity context. Without one,
        // switchToLandscape() and switchToPortrait() change nothing, and switchScreen cannot be
        // used.
        if (this.context instanceof Activity) {
            activity = (Activity) this.context;
            floatingView = new FloatingWindow(activity);
            // Activity 中的内容区域
            contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        // Runs after the views exist. setChatListener routes loaded replay chat to
        // onReplayChatLoaded below. The 10 passed to setPlayState is the same portrait value that
        // orientationMode starts with.
        ReplayPlayerManager.getInstance().initViews(context);
        ReplayPlayerManager.getInstance().setChatListener(this);
        PlayerHelper.getInstance().setPlayState(true, 10);
    }

    /**
     * The intro page is added before the chat page, matching the order of the titles "介绍" and "聊天"
     * given to the adapter.
     */
    private void initIntroPager(Context context, ViewPager mViewPager) {
        ArrayList<View> views = new ArrayList<>();
        LiveIntroduceLayout introduceLayout = new LiveIntroduceLayout(context);
        views.add(introduceLayout);
        introduceLayout.showReplayIntroduce();
        chatLayout = new NewLiveChatLayout(context);
        // 回放不能发言，聊天页只显示消息
        chatLayout.findViewById(R.id.chat_input_layout).setVisibility(View.GONE);
        views.add(chatLayout);
        String[] mTitles = {"介绍", "聊天"};
        mViewPager.setAdapter(new LiveViewPagerAdapter(views, mTitles));
    }

    @Override
    public void onReplayChatLoaded(TreeSet<ReplayChatMsg> chatMsgs) {
        // As with the live chat history, an empty list is not shown (the list can't scroll to it).
        if (chatMsgs == null || chatMsgs.isEmpty()) {
            return;
        }
        // Copying the TreeSet into a list keeps its sorted order for the chat layout.
        chatLayout.addMessages(new ArrayList<ChatMessage>(chatMsgs));
    }

    @Override
    public void onClick(View v) {
        // Showing the menu schedules a hide after 5 s, and hiding it drops any pending hide.
        switch (v.getId()) {
            case R.id.live_replay_helper_playView:
                // Toggle trace: the first tap hides the menu and drops any pending hide. The
                // second tap shows it and schedules a hide. If five seconds pass with no tap, the
                // runnable hides it and menuHidden becomes true again.
                if (menuHidden){
                    replayController.showMenu();
                    menuHidden = false;
                    scheduleAutoHide();
                }else{
                    replayController.hideMenu();
                    menuHidden = true;
                    cancelAutoHide();
                }
                break;
        }
    }

    /**
     * 是否处于横屏
     */
    @Override
    public boolean isLandscape() {
        // This is true only while orientationMode is 11, the landscape value set by
        // switchToLandscape(). switchToPortrait() restores 10.
        return orientationMode == 11;
    }

    @Override
    public void switchToLandscape() {
        // Already landscape, so nothing is requested again. Without an Activity the mode stays 10.
        if (orientationMode == 11) return;
        if (activity != null) {
            orientationMode = 11;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public boolean switchToPortrait() {
        if (orientationMode == 11 && activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientationMode = 10;
            return true;
        }
        return false;
    }

    /**
     * 交换主画面与悬浮窗中的视频和文档
     */
    @Override
    public void switchScreen() {
        // Clearing playView also removes replayController, which is why both branches add it back
        // last, so it stays above the video or document. The main area is 220 dp high in portrait
        // and fills its parent in landscape.
        playView.removeAllViews();
        floatingView.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 220.0F));
        if (orientationMode == 11) {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // viewMode 0 means the document is in the main area and the video is in the window, as
        // left by setIsShowDocView. Example: from 0, the document moves to the window, the video
        // fills the main area, and the mode becomes 1. The next call reverses this and sets 0.
        if (viewMode == 0) {
            floatingView.addView(ReplayPlayerManager.getInstance().getDocView());
            playView.setLayoutParams(layoutParams);
            playView.addView(ReplayPlayerManager.getInstance().getTextureView(), layoutParams);
            playView.addView(replayController);
            viewMode = 1;
        } else {
            // 交换悬浮窗与视图
            floatingView.addView(ReplayPlayerManager.getInstance().getTextureView());
            playView.setLayoutParams(layoutParams);
            playView.addView(ReplayPlayerManager.getInstance().getDocView(), layoutParams);
            playView.addView(replayController);
            viewMode = 0;
        }
    }

    /**
     * 横竖屏切换时 调整回放悬浮视图的位置
     *
     * @param newConfig 新的配置
     */
    public void setReplayFloatingViewPlace(Configuration newConfig) {
        // Only a window that is currently showing is repositioned. Without an Activity there is no
        // window, and nothing happens.
        if (floatingView != null) {
            if (floatingView.isShowing()) {
                floatingView.onOrientationChanged(newConfig);
            }
        }
    }

    /**
     * Removes every pending callback and message on this handler. Here that means only auto-hide
     * runnables.
     */
    public void cancelAutoHide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each call posts a new runnable without removing earlier ones. When the first one fires, its
     * cancelAutoHide call drops the rest, so only one hide happens.
     */
    public void scheduleAutoHide() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    replayController.hideMenu();
                    menuHidden = true;
                    cancelAutoHide();
                }
            },5000L);
        }
    }


    /**
     * After this call the handler is null, so scheduleAutoHide and cancelAutoHide do nothing, and
     * activity is null, so switchToLandscape() and switchToPortrait() do nothing.
     */
    public void release() {
        // PlayerHelper.initAudio with false here is the counterpart of the initAudio with true
        // made when LivingPlayLargeScreenView is created.
        if (replayController != null) {
            replayController = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.clearContext();
            handler = null;
        }
        if (activity != null) {
            activity = null;
        }
        PlayerHelper.getInstance().initAudio(context, false);
    }
    // 使用静态内部类持有弱引用防止内存泄漏
    private static class WeakContextHandler extends Handler {
        WeakReference<Context> contextRef;
        WeakContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }
        /**
         * Clears the weak reference and then drops it, so a second call finds null and does
         * nothing.
         */
        private void clearContext() {
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
        }
    }
}
