/*
 * Adds back-click, replay-end and kick-out-with-code events to ContentView.
 */
package com.talvivel.subjectivequestion.live.callback;

import com.talvivel.subjectivequestion.common.view.ContentView;

public interface ReplayView extends ContentView {

	void onBackClick();
	void onReplayEnd();
	void onKickOut(int code);

}
