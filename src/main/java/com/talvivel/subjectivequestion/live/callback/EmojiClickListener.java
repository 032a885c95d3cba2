package com.talvivel.subjectivequestion.live.callback;

public interface EmojiClickListener {

	/**
	 * Passes the index of the clicked emoji to the listener.
	 */
	void onEmojiClick(int index);

}
