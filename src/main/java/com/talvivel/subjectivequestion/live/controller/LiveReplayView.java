package com.talvivel.subjectivequestion.live.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.talvivel.subjectivequestion.live.player.PlayerHelper;

/**
 * 回放控制
 */
public class LiveReplayView extends LiveReplayViewHelper {

	public LiveReplayView(Context context) {
		super(context);
		initView(context);
	}

	public LiveReplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LiveReplayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Every constructor schedules the menu to hide automatically.
		scheduleAutoHide();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 横竖屏设置
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape makes playView full screen and portrait makes it small again. The two branches pass different
            // codes to setPlayState: 11 landscape, 10 portrait, as the view helpers count.
            if (playView != null) playView.setFullScreenLayout();
			PlayerHelper.getInstance().setPlayState(true, 11);
		} else {
            if (playView != null) playView.setSmallScreenLayout();
			PlayerHelper.getInstance().setPlayState(true, 10);
		}
		setReplayFloatingViewPlace(newConfig);
	}

	/** 退出回放 */
	public void exitReplay() {
		if (replayController != null) {
			// Exit goes through the same path as the back button, so in landscape it only goes
			// back to portrait.
			replayController.onBackClicked();
		}
	}

}
