/*
 * Hosts a live stream. It reads the document mode and start time from the intent, builds the
 * player view with a floating window for the document and hands it the activity's content view.
 * The shared live player manager is started in onResume and stopped in onPause. Its controller
 * gets this activity as its view, plus the same document flag. Closing is confirmed through the
 * presenter, while a kick-out finishes at once.
 */
package com.talvivel.subjectivequestion.live.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BaseNoSteepPresenterFragmentActivity;
import com.talvivel.subjectivequestion.live.callback.ReplayView;
import com.talvivel.subjectivequestion.live.presenter.ReplayPresenter;
import com.talvivel.subjectivequestion.live.controller.LivePlayerManager;
import com.talvivel.subjectivequestion.live.controller.LivingPlayView;
import com.talvivel.subjectivequestion.live.customview.FloatingWindow;

/**
 * 描述：直播
 */
public class LivingPlayerActivity extends BaseNoSteepPresenterFragmentActivity<ReplayPresenter> implements ReplayView {

    private LivingPlayView playView;

    /**
     * Document mode string from the intent, given both to the view and to the controller; null
     * when absent.
     */
    private String isShowDoc;

    /**
     * Floating window created in initViews and handed to the player view along with the content
     * view.
     */
    private FloatingWindow docHolder;

    /**
     * Start time string forwarded unchanged to initPlayerState.
     */
    private String startTime;

    @Override
    protected ReplayPresenter createPresenter() {
        return new ReplayPresenter();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_living_player_layout);
        if (getIntent() != null) {
            isShowDoc = getIntent().getStringExtra("isShowDoc");
            startTime = getIntent().getStringExtra("startTime");
        }
    }

    @Override
    protected void initViews() {
        titleBar.hideView();
        playView = findViewById(R.id.living_player_view);
        docHolder  = new FloatingWindow(this);
        // android.R.id.content is the container holding the layout set in initContentView; the
        // player view receives it alongside the floating window.
        View contentView =  getWindow().getDecorView().findViewById(android.R.id.content);
        playView.setDocViewHolder(docHolder, contentView);
        //是否显示文档和聊天室
        playView.setIsShowDocView(isShowDoc);
        // 初始化界面
        playView.initPlayer();
        // Runs after initPlayer and receives this activity and the start time.
        playView.initPlayerState(this, startTime);
        LivePlayerManager.getInstance().getPlayController().setReplayView(this);
        // The controller gets the same mode string as the view, so both work from one document
        // setting.
        LivePlayerManager.getInstance().getPlayController().setIsShowDoc(isShowDoc);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Live is started on every resume and stopped on every pause, so the stream runs only
        // while the screen is in the foreground.
        LivePlayerManager.getInstance().startLive();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LivePlayerManager.getInstance().stopLive();
    }

    @Override
    public void onBackClick() {
        // Only asks the presenter for a confirmation; whether the screen closes depends on that
        // dialog.
        presenter.showFinishDialog("是否关闭直播?");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onReplayEnd() {
        finish();
    }

    /**
     * Shows the living_kick_out message and closes.
     */
    @Override
    public void onKickOut(int code) {
        ToastUtil.show(this, getString(R.string.living_kick_out));
        finish();
    }

    /**
     * 判断是否点击Back键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed to exitLiving, so it never closes the screen
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (playView != null)
                playView.exitLiving();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Relies on docHolder and playView set in initViews. The manager is stopped before release,
     * and the view is released last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        docHolder.dismiss();
        LivePlayerManager.getInstance().stopLive();
        LivePlayerManager.getInstance().release();
        playView.release();
    }
}
