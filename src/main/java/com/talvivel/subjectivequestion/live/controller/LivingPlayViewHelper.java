/*
 * Builds a live-class screen from a large play area, an intro and chat tab pager and a floating
 * window, and moves the shared video TextureView and DocView from LivePlayerManager between the
 * large area and that window. A host hands over the window through setDocViewHolder, then calls
 * setIsShowDocView and initPlayer; initPlayer creates the LivingPlayController and the auto-hide
 * handler that later calls use. As PlaybackControl and ChatCallback it receives chat, stream and
 * control events, tracking where video and document sit in swapState and the screen direction in
 * orientation. Tapping the large area toggles the controls, which hide themselves 5 s after being
 * shown.
 */
package com.talvivel.subjectivequestion.live.controller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.live.adapter.LiveViewPagerAdapter;
import com.talvivel.subjectivequestion.live.callback.ChatCallback;
import com.talvivel.subjectivequestion.live.callback.PlaybackControl;
import com.talvivel.subjectivequestion.live.customview.FloatingWindow;
import com.talvivel.subjectivequestion.live.customview.LiveIntroduceLayout;
import com.talvivel.subjectivequestion.live.customview.NewLiveChatLayout;
import com.talvivel.subjectivequestion.live.player.PlayerHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Hosts the large play view, the intro and chat tabs and the floating document window.
 */
public class LivingPlayViewHelper extends FrameLayout implements View.OnClickListener,
        PlaybackControl, ChatCallback {
    private View rootView;
    private Context context;
    //两个tab
    private String[] tabTitles = new String[]{"介绍", "聊天"};
    //tab布局——包括介绍、聊天
    private XTabLayout tabLayout;
    /**
     * tabLayout takes its tabs from this pager's adapter, which is built with tabTitles.
     */
    private ViewPager viewPager;
    //聊天View
    private NewLiveChatLayout chatLayout;
    //总的播放view
    protected LivingPlayLargeScreenView largeScreenView;
    //文档浮动holder
    protected FloatingWindow docHolder;
    private View docLayoutView;
    /**
     * Last value passed to setIsShowDocView; the literal "noDoc" marks a class without a document
     * and makes onStreamStart leave the floating window closed.
     */
    private String docState;
    /**
     * True while the controls are hidden, whether by a tap or by the auto-hide task; onClick reads
     * it to choose between show and hide.
     */
    private boolean controlsHidden = false;
    /**
     * Created by initPlayer; onClick, onChatMessage, switchScreen, the auto-hide task and release
     * all call it, so those paths expect initPlayer to have run.
     */
    protected LivingPlayController playController;
    //播放操作的handler
    private ContextWeakHandler handler;
    //屏幕方向，默认竖屏，10 竖屏 / 11 横屏
    private int orientation = 10;
    /**
     * Only switchScreen flips this value. onStreamStart reads it to decide which view goes back
     * into the floating window.
     */
    private int swapState = 0; //doc到大屏，surfaceView到小屏

    public LivingPlayViewHelper(Context context) {
        super(context);
        initView(context);
    }

    public LivingPlayViewHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LivingPlayViewHelper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with attachToRoot false and added by hand, so rootView is the layout's own root
        // and not this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.living_player_view_helper_layout, this, false);
        addView(rootView);
        tabLayout = (XTabLayout) rootView.findViewById(R.id.cc_live_tabLayout);
        // Looked up from this FrameLayout rather than rootView; it still finds the pager because
        // rootView has just been added as a child.
        viewPager = (ViewPager) findViewById(R.id.cc_live_viewPager);
        // Must follow the context assignment, because setupViewPager builds its pages from that
        // context.
        setupViewPager();

        // 直播布局
        largeScreenView = (LivingPlayLargeScreenView) rootView.findViewById(R.id.living_play_Large_Screen_View);
        largeScreenView.setOnClickListener(this);
        //初始化播放器
        LivePlayerManager.getInstance().initPlayer(context);
    }

    /**
     * docView is the layout the window shows in setIsShowDocView and onStreamStart, and the
     * orientation methods reach the Activity through docViewHolder, so this call comes before
     * them.
     */
    public void setDocViewHolder(FloatingWindow docViewHolder,View docView) {
        docHolder = docViewHolder;
        docLayoutView = docView;
    }

    public void setIsShowDocView(String url) {
        docState = url;
        // Example: "noDoc" puts the video in the large area and closes the window; any other
        // value, null included, puts the document in the large area and the video in the window.
        if (TextUtils.equals(url, "noDoc")) {
            largeScreenView.addTextureView(LivePlayerManager.getInstance().getTextureView());
            if(docHolder != null){
                docHolder.dismiss();
            }
        } else {
            largeScreenView.addDocView(LivePlayerManager.getInstance().getDocView());
            if(docHolder != null && docLayoutView != null){
                // The video is added only when the window opens here, so a second call while it is
                // open does not give the TextureView a second parent; swapState is left unchanged.
                if (!docHolder.isShowing()) {
                    docHolder.show(docLayoutView);
                    docHolder.addView(LivePlayerManager.getInstance().getTextureView());
                }
            }
        }
    }

    public void initPlayer() {
        //初始化控制器类控制播放
        playController = new LivingPlayController(context);
        // Registers this helper as the controller's callback, so control actions come back through
        // the PlaybackControl methods below.
        playController.setLivingPlayerCallBack(this);
        LivePlayerManager.getInstance().setPlayController(playController);
        //大屏放入绘制控制类
        largeScreenView.setPlayController(playController);
        LivePlayerManager.getInstance().setMessageHandler(this);
        LivePlayerManager.getInstance().restartLive();
        PlayerHelper.getInstance().setPlayState(true, 10);
        // The handler must exist before scheduleAutoHide, which does nothing while it is null.
        // Handler() binds to the calling thread's Looper, so call this on the main thread.
        handler = new ContextWeakHandler(context);
        scheduleAutoHide();
    }

    /**
     * 建立View层的viewpager
     */
    private void setupViewPager() {
        // Page order fixes tab order: index 0 is the intro and index 1 the chat, matching
        // tabTitles.
        ArrayList<View> contentViews = new ArrayList<>();
        //介绍
        LiveIntroduceLayout introduceLayout = new LiveIntroduceLayout(context);
        contentViews.add(introduceLayout);
        introduceLayout.showLiveIntroduce();
        //聊天
        chatLayout = new NewLiveChatLayout(context);
        contentViews.add(chatLayout);
        LiveViewPagerAdapter viewPagerAdapter = new LiveViewPagerAdapter(contentViews, tabTitles);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Only the large play area registers this listener, in initView.
        switch (v.getId()){
            //LargeScreen_View
            case R.id.living_play_Large_Screen_View:
                // Showing the controls schedules a re-hide after 5 s; hiding them cancels that
                // pending task.
                if(controlsHidden){
                    playController.showControls();
                    controlsHidden = false;
                    scheduleAutoHide();
                } else {
                    playController.hideControls();
                    controlsHidden = true;
                    cancelAutoHide();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void saveDanmakuStatus(String status) {

    }

    @Override
    public void onChatHistory(ArrayList<ChatMessage> messages) {
        // A history batch goes to the chat page in one call and, unlike a single live message, is
        // not passed on to the controller.
        if (chatLayout != null) {
            chatLayout.addMessages(messages);
        }
    }

    @Override
    public void onChatMessage(ChatMessage message) {
        if (chatLayout != null) {
            chatLayout.addMessage(message);
            // Each live message also goes to the controller, which needs initPlayer to have run.
            playController.onChatMessage(message);
        }
    }

    @Override
    public void onStreamStart() {
        // Without a document the video stays in the large view and the window stays closed.
        if (null == docHolder || TextUtils.equals(docState, "noDoc")) {
            return;
        }
        // Shown again on each stream start, since onStreamEnd dismissed it.
        docHolder.show(docLayoutView);
        // A window that still holds a view keeps it; adding the shared view again would give it a
        // second parent, which Android rejects.
        if (docHolder.getChildCount() > 0) {
            return;
        }
        //大小屏切换时播放窗口的缩放还是使用popWindow实现的,清空时需要重新设置到popWindow
        if (swapState == 0) {            //为0，docView在大屏，textureView放入悬浮窗
            docHolder.addView(LivePlayerManager.getInstance().getTextureView());
        } else {            //为1，textureView在大屏，docView放入悬浮窗
            docHolder.addView(LivePlayerManager.getInstance().getDocView());
        }
    }

    @Override
    public void onStreamEnd(boolean isLive) {
        // Emptying the window lets the next onStreamStart add whichever view swapState calls for.
        if(docHolder != null){
            docHolder.dismiss();
            docHolder.removeAllViews();
        }
    }

    @Override
    public boolean isLandscape() {
        return orientation == 11;
    }

    @Override
    public void switchToLandscape() {
        // A repeat call in landscape does nothing, and orientation only changes when the window's
        // Activity is reachable.
        if(orientation == 11){
            return;
        }
        //竖屏下切横屏 （切换屏幕方向并设置屏幕方向锁定为横屏）
        if(docHolder.getActivity() != null) {
            orientation = 11;
            docHolder.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    @Override
    public boolean switchToPortrait() {
        // Returns true only when it actually rotated back from landscape, so a caller can tell
        // whether the request was handled here.
        if(orientation == 11 && null != docHolder.getActivity()){
            docHolder.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientation = 10;
            return true;
        }
        return false;
    }

    @Override
    public void switchScreen() {
        // Both containers are emptied so each shared view can join its new parent; this also
        // removes playController, which is added back after the video or document so it draws on
        // top.
        largeScreenView.removeAllViews();
        docHolder.removeAllViews();
        // Portrait keeps full width with a height of 220 dp; landscape fills both dimensions.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = CommonUtils.dp2px(context, 220.0F);
        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(width, height);
        // The same params object sizes both the large area and the view placed inside it.
        if (orientation == 11) {
            //如果直播横屏状态，则使用全屏
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
            relativeLayout = new RelativeLayout.LayoutParams(width, height);
        }
        //大小屏切换时播放窗口的缩放还是使用popWindow实现的
        if (swapState == 0) {            //为0，切换为textureView到大屏，docView到悬浮窗
            // Trace from swapState 0: the document goes to the window, the video to the large
            // area, and swapState becomes 1; the next call reverses this.
            docHolder.addView(LivePlayerManager.getInstance().getDocView());
            largeScreenView.setLayoutParams(relativeLayout);
            largeScreenView.addView(LivePlayerManager.getInstance().getTextureView(), relativeLayout);
            largeScreenView.addView(playController);
            swapState = 1;
        } else {            //为1，切换为docView到大屏，textureView到悬浮窗
            docHolder.addView(LivePlayerManager.getInstance().getTextureView());
            largeScreenView.setLayoutParams(relativeLayout);
            largeScreenView.addView(LivePlayerManager.getInstance().getDocView(), relativeLayout);
            largeScreenView.addView(playController);
            swapState = 0;
        }
    }

    @Override
    public void cancelAutoHide() {
        if (handler != null) {
            // A null token removes every pending task and message, so any waiting auto-hide is
            // cancelled.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void scheduleAutoHide() {
        if (handler != null) {
            // Example: a tap that shows the controls at time t posts this task for t + 5 s; a
            // hiding tap before then removes it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playController.hideControls();
                    controlsHidden = true;
                    // Empties the handler, which also drops any further auto-hide tasks posted by
                    // repeated show calls.
                    cancelAutoHide();
                }
            }, 5000);
        }
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Drops the weak context so the handler keeps nothing tied to the Context after
            // release.
            handler.clearContext();
            // Nulling the handler makes later scheduleAutoHide calls post nothing.
            handler = null;
        }
        // Needs initPlayer to have run, since playController is created there.
        playController.release();
        // The PlayerHelper audio call runs before PlayerHelper.release, keeping that order.
        PlayerHelper.getInstance().initAudio(context, false);
        PlayerHelper.getInstance().release();
    }

    /**
     * Being a static nested class, the handler holds no reference to this view and reaches the
     * Context only through a weak reference.
     */
    private static class ContextWeakHandler extends Handler {
        WeakReference<Context> contextRef;

        ContextWeakHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        private void clearContext() {
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
        }
    }


}
