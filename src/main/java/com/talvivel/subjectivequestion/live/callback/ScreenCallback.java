/*
 * Reports player ready and completed, and toggles keeping the screen on.
 */
package com.talvivel.subjectivequestion.live.callback;

public interface ScreenCallback {

	void onPlayerReady();
	void onPlayerCompleted();
	void setKeepScreen(boolean keepScreen);	// 设置屏幕不息屏

}
