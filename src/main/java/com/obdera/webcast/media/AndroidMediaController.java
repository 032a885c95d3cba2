/*
 * Thin subclass of the platform MediaController; useFastForward is passed straight through and
 * decides whether rewind and fast-forward buttons are shown.
 */
package com.obdera.webcast.media;

import android.content.Context;
import android.widget.MediaController;

/**
 * 播放器的控制条.
 */
public class AndroidMediaController extends MediaController {

	public AndroidMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}
}
