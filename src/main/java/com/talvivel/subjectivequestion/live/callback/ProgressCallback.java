package com.talvivel.subjectivequestion.live.callback;

public interface ProgressCallback {

	/**
	 * Passes a new progress value to the listener.
	 */
	void onProgressChanged(int progress);

}
