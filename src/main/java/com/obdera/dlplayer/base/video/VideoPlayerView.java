/*
 * Builds the video player's overlay on top of BaseVideoPlayerViewHelp. initViews looks up the top,
 * bottom, loading, cover and end views and collects them with inherited views in allViews. It then
 * creates a PlayerController and a SpeedPopup and gives each this view as its listener, so their
 * choices come back through the PlayerViewListener and ProgressListener methods. onStateChanged
 * picks which views and controls are visible for each state and screen mode, then refreshes the
 * button images. The seek, brightness and volume dialogs are created on first use and dropped
 * again in release.
 */
package com.obdera.dlplayer.base.video;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.base.common.util.ClickDebounce;
import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.BaseVideoPlayerViewHelp;
import com.obdera.dlplayer.base.video.dialog.BrightnessDialog;
import com.obdera.dlplayer.base.video.dialog.SeekDialog;
import com.obdera.dlplayer.base.video.dialog.VolumeDialog;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.domain.PlayerViewShow;
import com.obdera.dlplayer.util.ActivityUtil;
import com.obdera.dlplayer.util.TimeUtil;
import com.obdera.player.playback.MediaPlayer2;
import com.obdera.base.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the system-UI listener so it can shift the top bar's margin, and both listener
 * interfaces so the controller and speed popup can call back into it.
 */
public class VideoPlayerView extends BaseVideoPlayerViewHelp implements
  View.OnSystemUiVisibilityChangeListener,
  PlayerViewListener,
  ProgressListener {


  /**
   * Created in initControlPanel, so it is null until then; the methods below check it for null
   * before use.
   */
  public PlayerController controller;

  protected ViewGroup topLayout;
  private ViewGroup bottomLayout;
  private ViewGroup loadingLayout;
  private ImageView coverView;
  /**
   * Set to null by release, which is why the popup's own listeners and onSpeedViewClick check it
   * for null.
   */
  protected SpeedPopup speedPopup;// 倍速面板
  private TextView playEndText;
  /**
   * Each dialog is built on its first show call and set back to null in release, so a later show
   * builds a new one.
   */
  private SeekDialog seekDialog;
  private BrightnessDialog brightnessDialog;
  private VolumeDialog volumeDialog;


  public VideoPlayerView(Context context) {
    this(context, null);

  }

  public VideoPlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * initViews looks up child views by id and reads inherited fields, so it runs after the base
   * constructor.
   */
  public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
      initViews();
  }

  @Override protected int getLayoutId() {
    return R.layout.dlplayer_video_layout;
  }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int viewId = v.getId();
        // Debounced so fast repeated taps take only one screenshot.
        if (viewId == R.id.dlplayer_video_capture){// 截图
            if(ClickDebounce.isFastClick())
                return;
            // Captures only when the renderer's view is a TextureView and a callback is set; the
            // bitmap goes through ActivityUtil.processBitmap before onCapture receives it.
            if (renderer != null && renderer.getView() instanceof TextureView
                    && playerCallback != null)
                playerCallback.onCapture(ActivityUtil.processBitmap(getContext(), ((TextureView)renderer).getBitmap()));
        }
    }

    private void initViews() {
        topLayout = findViewById(R.id.dlplayer_video_top_layout);
        bottomLayout = findViewById(R.id.dlplayer_video_bottom_layout);
        loadingLayout =  findViewById(R.id.dlplayer_video_loading_container);
        coverView = findViewById(R.id.dlplayer_video_cover);
        playEndText = findViewById(R.id.dlplayer_video_play_end);

        // Collects the overlay views found above together with the inherited ones into the shared
        // allViews list.
        allViews = new ArrayList<>();
        allViews.add(topLayout);
        allViews.add(bottomLayout);
        allViews.add(loadingLayout);
        allViews.add(titleView);
        allViews.add(coverView);
        allViews.add(playEndText);
        allViews.add(lastRecordView);
        allViews.add(playEndView);
        allViews.add(bufferView);
        allViews.add(lockButton);
        allViews.add(speedView);
        allViews.add(replayView);
        allViews.add(stateView);

        // Applies the current screenMode now that the views have been found.
        updateScreenMode(0, screenMode);

        setOnSystemUiVisibilityChangeListener(VideoPlayerView.this);

        initControlPanel();
        initSpeedPopup();
    }

    protected void initSpeedPopup(){
        speedPopup = new SpeedPopup(getContext());
        speedPopup.setListener(this);
        // When the popup closes, this also calls ActivityUtil.setFullScreen with false.
        speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (speedPopup != null){
                    speedPopup.dismiss();
                }
                ActivityUtil.setFullScreen(getContext(), false);
            }
        });
        // Each change of the popup's progress bar passes the view's current position and the new
        // progress to the popup; the start and stop tracking events do nothing.
        speedPopup.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (speedPopup != null){
                    speedPopup.updateProgress(VideoPlayerView.this.position, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onSpeedViewClick(View speedView) {
        // The popup is anchored to the tapped speed view; after release it is null, so the tap
        // does nothing.
        if (speedPopup != null) speedPopup.show(speedView);
    }

    protected void initControlPanel() {
        // The controller starts from the current settings and viewConfig; setPlayerViewShow passes
        // later config changes on to it.
        controller = new PlayerController(getContext(), settings);
        controller.setListener(this);
        controller.setConfig(viewConfig);
    }

    @Override
    public void setPlayerViewShow(PlayerViewShow playerViewConfig) {
        super.setPlayerViewShow(playerViewConfig);

        // The null check covers calls made before initControlPanel has created the controller.
        if (controller != null){
            controller.setConfig(viewConfig);
        }
    }

    @Override
    public void onPlayerReady(MediaPlayer2 mediaPlayer) {
        super.onPlayerReady(mediaPlayer);
        // Without a current item, neither the title nor the countdown is set.
        if (playerItem == null){
            return;
        }
        if (controller != null) {
            controller.setTitle(playerItem.getTitle());
            // Resets the countdown to 10, writes it into playSoonText through the format string
            // resource, and clears the pending flag, but only when a controller exists.
            countDown = 10;
            playSoonText.setText(String.format(getResources().getString(R.string.dlplayer_video_play_soon_time), countDown));
            playSoonPending = false;
        }
    }

    /**
     * screenMode is compared with 11 and is also passed on to updateButtonImages.
     */
    @Override protected void onStateChanged(int state, int screenMode) {
      // States 2, 3 and 4 share one branch, and only state 4 can ask for the end text. For
      // example, with continued play on and showEnd false it stays hidden; with continued play
      // off, or with showEnd true, it is shown.
      switch (state) {
        case 2:
        case 3:
        case 4:
          boolean showEndView = false;
        if (state == 4){
            if (PlayerSettings.getInstance().isContinuedPlay() && !showEnd){
                showEndView = false;
            } else {
                showEndView = true;
            }
        }
          updateControlViews(showEndView);
          break;
        // findViewById may return null, so the error text is set only when the view exists.
        case -1:
          TextView errorView = (TextView) findViewById(R.id.dlplayer_video_error_msg);
          if (errorView != null) errorView.setText(R.string.dlplayer_video_failure);
          break;
        case 1:
          showViews(loadingLayout, topLayout);
          // Returning here when the controller is null also skips the updateButtonImages call at
          // the end.
          if (controller == null) {
            return;
          }
          // In screen mode 11 the controller's controls are shown; otherwise the controls are
          // hidden and the speed popup is closed.
          if (screenMode == 11) controller.showControls();
          else hideControlPanel();
          break;
        case 0:
          showViews(coverView, topLayout);
          if (controller == null) {
            return;
          }
          if (screenMode == 11) controller.showControls();
          else hideControlPanel();
      }
        // Reached for every state except 0 and 1 when the controller is null.
        updateButtonImages(state, screenMode);
    }

    /**
     * Hides the controller's controls and closes the speed popup if it is open.
     */
    protected void hideControlPanel(){
        if (controller != null) {
            controller.hideControls();
        }
        if (speedPopup != null && speedPopup.isShowing()){
            speedPopup.dismiss();
        }
    }

    /**
     * A null item is logged and ignored; otherwise the last-record view and the top bar are shown
     * with the item's title.
     */
    public void showLastRecord(PlayerItem playerItem){
        if (playerItem == null){
            LogUtil.warning("VideoPlayerView", "showLastRecord is fail");
            return;
        }

        showViews(lastRecordView,topLayout);
        itemTitle.setText(playerItem.getTitle());
        // A last position of zero or less hides the time line.
        if(playerItem.getLastPosition() <= 0){

            lastRecordTime.setVisibility(GONE);
            return;
        }
        lastRecordTime.setVisibility(VISIBLE);
        // The position is divided by 1000 before formatting; for example, 65000 is passed to
        // formatTime as 65.
        lastRecordTime.setText("上次学到:" + TimeUtil.formatTime(playerItem.getLastPosition() / 1000));

    }

    public void showPlayEndView(){
        playEndView.setVisibility(VISIBLE);
    }

    /**
     * In screen mode 11 the controller's controls are shown. When locked, only the lock button
     * appears; otherwise the bars, lock, speed view and, when asked for, the end text appear. Both
     * paths call setFullScreen with false and then update the layout params.
     */
    private void updateControlViews(boolean showEndTxt){
      if (screenMode == 11) {
          if (controller != null) controller.showControls();
          if(locked){
              ActivityUtil.setFullScreen(getContext(), false);
              showViews(lockButton);
          } else {
              // A null entry stands for leaving the end text out of the views to show.
              TextView endTxtView = showEndTxt ? playEndText : null;
              showViews(bottomLayout, topLayout, lockButton,speedView, endTxtView);
              ActivityUtil.setFullScreen(getContext(), false);
          }
          updateLayoutParams();
      } else {
          // In other screen modes the control panel and speed popup are closed, and only the bars
          // and optional end text are shown.
          hideControlPanel();
          TextView endTxtView = showEndTxt ? playEndText : null;
          showViews(bottomLayout, topLayout, endTxtView);
          hideControls();
          // Resets the top margin to 0 dp, undoing the 20 dp margin that
          // onSystemUiVisibilityChange can set in screen mode 11.
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
          layoutParams.topMargin = ActivityUtil.dpToPx(getContext(), 0.0F);
          topLayout.setLayoutParams(layoutParams);
      }
    }

    @Override
    protected void hideAllControls(int state, int timeout) {
        if (screenMode == 11) {
            ActivityUtil.setFullScreen(getContext(), false);
        }
        bottomLayout.setVisibility(View.INVISIBLE);
        topLayout.setVisibility(View.INVISIBLE);
        if(state != 4){
            lastRecordView.setVisibility(View.INVISIBLE);
        }
        stateView.setVisibility(View.INVISIBLE);
        lockButton.setVisibility(View.INVISIBLE);
        speedView.setVisibility(View.GONE);
        replayView.setVisibility(View.VISIBLE);
    }

  @Override public void setLoadingVisible(boolean visible) {
        // While the end view is showing, calls to change the loading layout are ignored so they
        // cannot cover it.
        if (isEndShowing())
            return;
        if (loadingLayout != null)
            loadingLayout.setVisibility(visible ? VISIBLE : GONE);
  }

    /**
     * Syncs the buttons with the state. The play button shows the pause image only in state 2, and
     * the lock image follows locked. The fullscreen button follows hideFullscreen and screen mode
     * 11, and the next button is disabled at half opacity on the last item.
     */
    private void updateButtonImages(int state, int screenMode) {
        if (playButton != null) {
            playButton.setImageResource(state == 2 ? R.drawable.dlplayer_video_bottom_pause
                : R.drawable.dlplayer_video_bottom_start);
        }

        if (lockButton != null) {
            lockButton.setImageResource(locked ? R.drawable.dlplayer_video_lock_selector : R.drawable.dlplayer_video_unlock_selector);
        }
        if (fullscreenButton != null) {
            if (!hideFullscreen) {
                fullscreenButton.setVisibility(View.VISIBLE);
            } else {
                fullscreenButton.setVisibility(View.GONE);
            }
            fullscreenButton.setImageResource(
                screenMode == 11 ? R.drawable.dlplayer_video_fullscreen : R.drawable.dlplayer_video_smallscreen);
        }
        if (nextButton != null){
            if (isLastItem()) {
                nextButton.setEnabled(false);
                nextButton.setAlpha(0.5f);
            } else {
                nextButton.setEnabled(true);
                nextButton.setAlpha(1.0f);
            }
        }
    }

    public ImageView getCoverImageView() {
    return coverView;
  }

    /**
     * Builds the seek dialog on first use, shows it with the seekable flag and seek duration, and
     * returns true in every case.
     */
    @Override protected boolean showSeekDialog(int progress, int toPosition, int diffMs) {
        if (seekDialog == null) {
            seekDialog = new SeekDialog(getContext());
        }
        seekDialog.show(seekable, seekDuration, progress, toPosition, diffMs);
        return true;
    }

    /**
     * Returns true whether or not a dialog exists.
     */
    @Override protected boolean dismissSeekDialog() {
        if (seekDialog != null) {
            seekDialog.dismiss();
        }
        return true;
    }

    /**
     * Builds the brightness dialog on first use and returns true in every case.
     */
    @Override protected boolean showBrightnessDialog(int brightnessPct, int pct) {
        if (brightnessDialog == null) {
            brightnessDialog = new BrightnessDialog(getContext());
        }
        brightnessDialog.show(brightnessPct, pct);
        return true;
    }

    @Override protected boolean dismissBrightnessDialog() {
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
        }
        return true;
    }

    /**
     * Builds the volume dialog on first use and returns true in every case.
     */
    @Override protected boolean showVolumeDialog(int volumePct, int timeout) {
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(getContext());
        }
        volumeDialog.show(volumePct, timeout);
        return true;
    }

    @Override protected boolean dismissVolumeDialog() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
        return true;
    }


  /**
   * Runs the base release first, then closes each dialog and the speed popup and sets them to
   * null. Later show calls rebuild the dialogs, but nothing here rebuilds the speed popup.
   */
  @Override public void release() {
    super.release();

      LogUtil.info("VideoPlayerView", "release");
      if (seekDialog != null) {
          seekDialog.dismiss();
          seekDialog = null;
      }

      if (brightnessDialog != null){
          brightnessDialog.dismiss();
          brightnessDialog = null;
      }

      if (volumeDialog != null){
          volumeDialog.dismiss();
          volumeDialog = null;
      }

      if (speedPopup != null){
          speedPopup.dismiss();
          speedPopup = null;
      }
  }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (topLayout == null)
            return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // Only screen mode 11 changes the margin: visibility 6 gives 0 dp and any other value
        // gives 20 dp. In other modes the existing params are set again unchanged.
        if (screenMode == 11) {
            if (visibility == 6) {
                layoutParams.topMargin = ActivityUtil.dpToPx(getContext(), 0.0F);
            } else {
                layoutParams.topMargin = ActivityUtil.dpToPx(getContext(), 20.0F);
            }
        }
        topLayout.setLayoutParams(layoutParams);
    }


    /**
     * A null view is logged and left unchanged.
     */
    public void setTinyVideoParams(View videoView) {
        if (videoView == null){
            LogUtil.warning("VideoPlayerView", "setVideoParams videoView null, return!");
            return;
        }
        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        videoParams.width = FrameLayout.LayoutParams.MATCH_PARENT;// 宽度铺满，高度按16:9计算
        // Integer arithmetic; for example, a display 1080 px wide gives 1080 * 9 / 16 = 607 px.
        videoParams.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        videoView.setLayoutParams(videoParams);
    }

    public void onConfigurationChangedVideo(Configuration newConfig, View videoView, View logoView){
        // A missing configuration or video view is logged and nothing changes.
        if (newConfig == null || videoView == null){
            LogUtil.warning("VideoPlayerView", "onConfigurationChangedVideo videoView null, return!");
            return;
        }
        // 顶部栏按新方向显示按钮（切全屏时它在方向变化之前已更新过）
        if (topBar != null && !locked) {
            topBar.updateVisibility();
        }
        // Any orientation other than portrait, not just landscape, fills the parent and hides the
        // logo.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            // 切换为横屏
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(params);
            if (logoView != null){
                logoView.setVisibility(View.GONE);
            }
        } else {
            // Portrait goes back to the full-width 16:9 size and shows the logo again.
            setTinyVideoParams(videoView);
            if (logoView != null){
                logoView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onProgressUpdate() {
        if (speedPopup != null){
            if(controller != null){
                speedPopup.setSpeedValue(controller.speed);
                if (speedPopup.progressBar != null)
                    speedPopup.progressBar.setProgress(speedPopup.progressOf(position));
                if (speedPopup.speedBar != null) {
                    speedPopup.speedBar.setProgress(speedPopup.getSpeedProgress());
                }
            }
        }
        return false;
    }

    @Override
    public boolean onPlayToggled() {
        // With the audio-switch setting on, the toggle goes to the callback's onSwitch instead of
        // starting playback.
        if(PlayerSettings.getInstance().isSwitchAudioStatus()){
            if (playerCallback != null)
                playerCallback.onSwitch();
        }else{
            startPlayback();
        }
        return true;
    }

    @Override
    public boolean onPlayPlaylist() {
        // Rebuilds the player with player type 3 from the current playlist.
        setPlayer(3);
        return true;
    }

    /**
     * Copies the playlist manager's items into a new list and sets it before createPlayer builds a
     * player for the current item with the given type.
     */
    protected void setPlayer(int playerType){
        List<PlayerItem> list = new ArrayList<>();
        list.addAll(playlistManager.getPlayList());
        setPlayerItemList(list);
        createPlayer(playerItem, playerType);
    }

    @Override
    public boolean onPlayerSwitched() {
        // The type comes from the video player type stored in settings.
        int playerType = PlayerSettings.getInstance().getVideoPlayerType();
        setPlayer(playerType);
        return false;
    }

    @Override
    public boolean onSpeedSelected(float speed) {
        // Applies the chosen speed and returns false.
        setSpeed(speed);
        return false;
    }

    @Override
    public boolean onAspectRatioSelected(int aspectRatio) {
        LogUtil.debug("VideoPlayerView", "onAspectRatioSetCallback: " + aspectRatio);
        // Logs and applies the chosen aspect ratio, then returns true.
        setAspectRatio(aspectRatio);
        return true;
    }
}
