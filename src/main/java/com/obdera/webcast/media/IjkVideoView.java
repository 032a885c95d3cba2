/*
 * Plays a stream through the platform MediaPlayer on a SurfaceView child and reports progress to
 * the Handler given to setHandler. start creates the player lazily and prepares it asynchronously.
 * The prepared flag gates calls into the player, since MediaPlayer throws IllegalStateException
 * for most calls before preparation. Surface and player arrive independently, so whichever comes
 * second attaches the display. setVideoPath with a new path releases the old player, and the next
 * start builds a fresh one.
 */
package com.obdera.webcast.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TableLayout;

/**
 * 直播画面: 用系统 MediaPlayer 播放地址, 并把状态发给 setHandler 的 Handler:
 * 10 加载完成, 11 缓冲中, 12 打开失败, 13 打开成功, 15 播放异常.
 * 失败消息延迟 1 秒发出, 接收方据此重试.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback, MediaController.MediaPlayerControl {

	public static final int MSG_LOAD_FINISHED = 10;
	public static final int MSG_LOAD_UNFINISHED = 11;
	public static final int MSG_OPEN_ERROR = 12;
	public static final int MSG_OPEN_OK = 13;
	public static final int MSG_PLAYER_EXCEPTION = 15;
	private static final int RETRY_DELAY = 1000;

	private final SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private String path;
	private Handler handler;
	/**
	 * True from onPrepared until release; guards start, pause, seek and the getters.
	 */
	private boolean prepared;
	private AndroidMediaController mediaController;

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(this);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** true: 文档模式下的小窗口, 画面在其他控件之上 */
	public void setMode(boolean classVideo) {
		// setZOrderMediaOverlay puts this surface above other surfaces in the window; it takes
		// effect only if set before the view is attached to its window.
		surfaceView.setZOrderMediaOverlay(classVideo);
	}

	/** 轻触画面时显示的暂停/播放控制条 */
	public void setMediaController(AndroidMediaController controller) {
		// The old controller is hidden first so it is not left on screen after being replaced.
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		controller.setMediaPlayer(this);
		controller.setAnchorView(this);
		// Disabled until prepared; onPrepared enables it once the stream is ready.
		controller.setEnabled(prepared);
	}

	/** 系统播放器没有 ijkplayer 的调试信息, 不显示 */
	public void setHudView(TableLayout hud) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Toggles the bar on each finger-down once playable; returning false means later events of
		// the same gesture are not sent here and the touch falls through.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && prepared && mediaController != null) {
			if (mediaController.isShowing()) {
				mediaController.hide();
			} else {
				mediaController.show();
			}
		}
		return false;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setVideoPath(String path) {
		// The same path keeps the current player, so calling this again while playing does not
		// restart the stream; path must be non-null because equals is called on it.
		if (!path.equals(this.path)) {
			release();
		}
		this.path = path;
	}

	public void start() {
		// An existing player is only resumed, and only when prepared; while preparation is pending
		// this does nothing, and onPrepared starts playback itself.
		if (mediaPlayer != null) {
			if (prepared) {
				mediaPlayer.start();
			}
			return;
		}
		if (path == null) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		prepared = false;
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (mediaController != null) {
					mediaController.setEnabled(true);
				}
				// OK is queued before start and LOAD_FINISHED after it, so the receiver sees the
				// open succeed before loading ends.
				send(MSG_OPEN_OK, 0);
				mp.start();
				send(MSG_LOAD_FINISHED, 0);
			}
		});
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Buffering start and end map to 11 and 10, and the first rendered frame also
				// counts as loaded; other info codes are ignored but reported as handled.
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					send(MSG_LOAD_UNFINISHED, 0);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
						|| what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
					send(MSG_LOAD_FINISHED, 0);
				}
				return true;
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// An error before onPrepared is an open failure and one after it a playback
				// failure; returning true stops MediaPlayer from also calling a completion
				// listener.
				send(prepared ? MSG_PLAYER_EXCEPTION : MSG_OPEN_ERROR, RETRY_DELAY);
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(path);
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// setDataSource throws at once on a bad path or I/O problem; this is reported like an
			// asynchronous open error, with the same one-second delay.
			send(MSG_OPEN_ERROR, RETRY_DELAY);
		}
	}

	public void pause() {
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
	}

	@Override
	public int getDuration() {
		return prepared ? mediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		if (prepared) {
			mediaPlayer.seekTo(pos);
		}
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	/** 直播不能拖动 */
	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		// Both seek directions report false, which MediaController uses to disable its rewind and
		// fast-forward buttons.
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getAudioSessionId() {
		return prepared ? mediaPlayer.getAudioSessionId() : 0;
	}

	public void stopPlayback() {
		// Public name for release; afterwards start builds a new player for the same path.
		release();
	}

	private void release() {
		if (mediaController != null) {
			mediaController.hide();
		}
		if (mediaPlayer != null) {
			// reset before release stops the stream; clearing the field and flag lets the next
			// start rebuild.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			prepared = false;
		}
	}

	private void send(int what, int delay) {
		if (handler != null) {
			// Messages are handled on the handler's own thread; with no handler set they are
			// dropped.
			handler.sendEmptyMessageDelayed(what, delay);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stored so that a player created later in start can draw on it.
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaching keeps the player from drawing into a surface that no longer exists;
		// surfaceCreated reattaches it.
		surfaceHolder = null;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
