/*
 * Hosts replay playback. It reads the document-mode extra, sets up the replay view and registers
 * itself with the shared replay player manager, both as the controller's view and as the state
 * callback. Lifecycle calls pause and resume that manager. Player pause, resume and stop events
 * upload the last play position through the presenter. Finishing releases the manager, the player
 * helper and the view.
 */
package com.talvivel.subjectivequestion.live.activity;

import android.content.Context;
import android.view.KeyEvent;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BaseNoSteepPresenterFragmentActivity;
import com.talvivel.subjectivequestion.live.callback.ReplayView;
import com.talvivel.subjectivequestion.live.presenter.ReplayPresenter;
import com.talvivel.subjectivequestion.live.controller.LiveReplayView;
import com.talvivel.subjectivequestion.live.controller.ReplayPlayerManager;
import com.talvivel.subjectivequestion.live.model.callback.LiveStateListener;
import com.talvivel.subjectivequestion.live.player.PlayerHelper;

/**
 * 描述：回放view
 */
public class LiveReplayActivity extends BaseNoSteepPresenterFragmentActivity<ReplayPresenter> implements ReplayView, LiveStateListener {

    /**
     * Document mode string from the intent; null when the extra is absent.
     */
    private String isShowDoc;

    private LiveReplayView replayView;

    @Override
    protected ReplayPresenter createPresenter() {
        return new ReplayPresenter();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_live_replay_layout);
        if (getIntent() != null) {
            isShowDoc = getIntent().getStringExtra("isShowDoc");
        }
    }

    @Override
    protected void initViews() {
        titleBar.hideView();
        replayView = findViewById(R.id.living_replay_view);
        replayView.setIsShowDocView(isShowDoc);
        // 开始初始化界面
        replayView.initReplayController();
        // Registers this activity with the singleton manager's controller as its view and with the
        // manager as its state callback, so player events reach the methods below.
        ReplayPlayerManager.getInstance().getReplayController().setReplayView(this);
        ReplayPlayerManager.getInstance().setCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //继续播放
        ReplayPlayerManager.getInstance().resumePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停播放
        ReplayPlayerManager.getInstance().pausePlayback();
    }

    @Override
    public void finish() {
        // 释放回放
        ReplayPlayerManager.getInstance().release();
        PlayerHelper.getInstance().release();
        if (replayView != null) {
            // 释放界面
            replayView.release();
            // Cleared so that onKeyDown skips exitReplay once the view is released.
            replayView = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackClick() {
        // Only asks the presenter to show a close confirmation; this method does not close the
        // screen itself.
        presenter.showFinishDialog("是否关闭录播?");
    }


    @Override
    public void onReplayEnd() {
        finish();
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
    public void onPlayerStart() {

    }

    /**
     * Pause, resume and stop each record the current position through the presenter, so progress
     * is saved at every playback transition.
     */
    @Override
    public void onPlayerPause() {
        uploadLastPlayPosition();
    }

    @Override
    public void onPlayerResume() {
        uploadLastPlayPosition();
    }

    @Override
    public void onPlayerStop() {
        uploadLastPlayPosition();
    }

    @Override
    public void onFinish() {
        // On the finish event, the presenter uploads records with both flags set to true.
        presenter.uploadRecords(true, true);
    }

    public void uploadLastPlayPosition() {
        presenter.uploadLastPlayPosition();
    }

    @Override
    public void onKickOut(int code) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed to exitReplay, so the key never closes the screen
        // directly. If the view is already released, the key is simply swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (replayView != null)
                replayView.exitReplay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
