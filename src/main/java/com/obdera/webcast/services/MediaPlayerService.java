/*
 * An Android service that only offers static helpers: start launches it with startService,
 * getPlayer returns a static player, and onBind returns null, so clients cannot bind to it.
 */
package com.obdera.webcast.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {
	
	/**
	 * Static, so every caller of getPlayer sees the same instance.
	 */
	private static IMediaPlayer player;
	
	public static Intent createIntent(Context context) {
		return new Intent(context, MediaPlayerService.class);
	}

	public static void start(Context context) {
		context.startService(createIntent(context));
	}
	
	public static IMediaPlayer getPlayer() {
		return player;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

}
