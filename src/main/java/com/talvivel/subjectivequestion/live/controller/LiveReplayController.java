/*
 * Builds the replay control bar from an inflated layout and turns its buttons and seek bar into
 * calls on the ReplayPlayerManager singleton, and into orientation calls on a PlayerControl.
 * registerCallback hands this controller to the manager as its state listener, and the
 * ScreenCallback methods use that role. onPlayerReady restores the saved position, sizes the seek
 * bar and starts progress updates, while onPlayerCompleted arms a resume for the next seek. A
 * PlayPositionRecorder started in restoreLastPosition reads the position through timeProvider
 * until release stops it. The play button's selected state is the shared record of whether
 * playback is running.
 */
package com.talvivel.subjectivequestion.live.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.obdera.framework.tool.util.DateUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.live.a.PlayerRecordUtil;
import com.talvivel.subjectivequestion.live.callback.SpeedCallback;
import com.talvivel.subjectivequestion.live.callback.PlayerControl;
import com.talvivel.subjectivequestion.live.callback.ReplayView;
import com.talvivel.subjectivequestion.live.callback.ScreenCallback;
import com.talvivel.subjectivequestion.live.callback.TimeProvider;
import com.talvivel.subjectivequestion.live.customview.DLPlayerLoadingView;
import com.talvivel.subjectivequestion.live.customview.SpeedControlView;
import com.talvivel.subjectivequestion.live.model.entity.LastPlayPosition;
import com.talvivel.subjectivequestion.live.model.entity.RePlayRecordDataInfo;
import com.talvivel.subjectivequestion.live.player.PlayPositionRecorder;
import com.talvivel.subjectivequestion.live.player.PlayerHelper;

import java.util.Date;
import java.util.List;

/**
 * Control overlay for replay. It inflates the menu, drives ReplayPlayerManager, and receives
 * player state as ScreenCallback and speed button events as SpeedCallback.
 */
public class LiveReplayController extends FrameLayout implements View.OnClickListener, ScreenCallback, SpeedCallback {
  // 播放器控制部分处理器
  private PlayerControl playerCallback;
  // 回放管理
  private DWReplayPlayer player;
  /**
   * Kept for the PlayerHelper full-screen and progress calls and for speed adjustment.
   */
  private Context context;
  // ======== 控制相关 ==============
  private RelativeLayout rootLayout;
  private ReplayView replayView;
  public DLPlayerLoadingView loadingView; // 视频loading
  private SpeedControlView speedPopup; // 倍速弹出框
  private View menuView;
  private ImageView playButton; // 播放按钮
  private TextView currentTimeView; // 当前时间控件
  private TextView totalTimeView; // 总时间控件
  private SeekBar seekBar;
  private TextView fullCutButton;  // 全屏切换
  private TextView speedButton; // 播放速率-快进显示
  private TextView portraitCutButton; // 竖屏切换
  private ImageView backButton; // 返回按钮
  // seekBar相关控制
  private boolean seeking;
  /**
   * Set when the player reports completion. The next seek resumes playback and clears it.
   */
  private boolean pendingResume;
  // 播放记录计算回调
  private PlayPositionRecorder playTimer;
  /**
   * Returns 0 when no replay player existed at construction. player is assigned only in initViews,
   * so a player created later is never seen here. Otherwise the position comes from PlayerHelper,
   * not from player itself.
   */
  private TimeProvider timeProvider = new TimeProvider() {
    @Override
    public long currentTime() {
      return player == null ? 0 : PlayerHelper.getInstance().getCurrentPosition();
    }
  };

  /**
   * Each constructor runs initViews, so every inflation path shows the loading dialog and builds
   * the menu.
   */
  public LiveReplayController(Context context) {
    super(context);
    initViews(context);
  }

  public LiveReplayController(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public LiveReplayController(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  private void initViews(Context context) {
    // The loading dialog opened here stays up until onPlayerReady dismisses it.
    CommonUtils.showLoadingDialog(context,context.getString(R.string.living_loading_text));
    // The player is read once, and every later null check on player refers to this result.
    player = ReplayPlayerManager.getInstance().getReplayPlayer();
    this.context = context;
    menuView = View.inflate(context, R.layout.live_replay_menu_controller_layout, null);
    rootLayout = menuView.findViewById(R.id.replay_menu_layout);
    loadingView = menuView.findViewById(R.id.live_replay_portrait_progressBar);
    LinearLayout speedLayout = menuView.findViewById(R.id.live_replay_speed_layout);
    // bindListeners passes this class to the popup as its speed listener, and onSpeedUp and
    // onSpeedDown route each request back into the popup's adjustSpeed.
    speedPopup = new SpeedControlView();
    speedPopup.bindLayout(speedLayout);
    playButton = menuView.findViewById(R.id.replay_on_off_iv);
    currentTimeView = menuView.findViewById(R.id.tv_replay_now_time);
    seekBar = menuView.findViewById(R.id.replay_SeekBar);
    totalTimeView = menuView.findViewById(R.id.tv_all_time);
    fullCutButton = menuView.findViewById(R.id.full_tv_video_cut);
    speedButton = menuView.findViewById(R.id.replay_speed_tv);
    portraitCutButton = menuView.findViewById(R.id.full_tv_portrait_cut);
      backButton = menuView.findViewById(R.id.live_replay_back_iv);
    // Views are found inside menuView before it is added, so bindListeners can attach to them
    // right after.
    addView(menuView);
    bindListeners();
    // The recorder is only created here. restoreLastPosition starts it.
    playTimer = new PlayPositionRecorder();
  }

  public void setReplayView(ReplayView replayView) {
    this.replayView = replayView;
  }

  /** 设置监听器 */
  private void bindListeners() {
    playButton.setOnClickListener(this);
    fullCutButton.setOnClickListener(this);
    speedButton.setOnClickListener(this);
    portraitCutButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    speedPopup.setOnSpeedListener(this);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      // Holds the latest progress so onStopTrackingTouch can seek to where the drag ended.
      int position;

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        position = progress;
        // Progress set outside a drag still updates position but leaves the time text alone.
        // During a drag the text follows the thumb, e.g. progress 65000 shows the time formatted
        // from 65000 ms.
        if (seeking) {
          currentTimeView.setText(PlayerHelper.formatTime(position));
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // seeking stays true only between touch start and touch stop.
        seeking = true;
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        // Clearing seeking first stops later progress updates from rewriting the time text.
        // Routing through setSeekPosition lets a pending resume take effect.
        setSeekPosition(position);
      }
    });
  }


  public ImageView getIvPlay(){
    return playButton;
  }

  public SeekBar getSeekBar(){
    return seekBar;
  }

  /** 切换进度 */
  public void setSeekPosition(int position) {
    // The seek always happens. The resume follows only if onPlayerCompleted set pendingResume, and
    // the flag is cleared so later seeks don't resume again.
    ReplayPlayerManager.getInstance().seekTo(position);
    if (pendingResume) {
      // 切换进度之后立即开始播放
      ReplayPlayerManager.getInstance().resumePlayback();
      pendingResume = false;
      // Keeps the button icon in step with the resumed playback, matching the play branch of
      // onClick.
      playButton.setSelected(true);
    }
  }

  /** 注册回调接口 */
  public void registerCallback() {
    // onPlayerReady is what closes the loading dialog shown in initViews.
    ReplayPlayerManager.getInstance().setStateListener(this);
  }

  /** 设置直播控制处理器 */
  public void setLiveRePlayerCallBack(PlayerControl playerCallback) {
    this.playerCallback = playerCallback;
  }

  /** 隐藏菜单 */
  public void hideMenu() {
    // INVISIBLE keeps the menu's space in the layout, unlike GONE.
    rootLayout.setVisibility(View.INVISIBLE);
  }

  /** 展示菜单 */
  public void showMenu() {
    rootLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.replay_on_off_iv: // 播放暂停
        // A selected button means playing, so pressing it pauses, and otherwise it resumes. The
        // icon flips even when player is null, and then no call reaches the manager.
        if (playButton.isSelected()) {
          playButton.setSelected(false);
          if (player != null) {
            ReplayPlayerManager.getInstance().pausePlayback();
          }
        } else {
          playButton.setSelected(true);
          if (player != null) {
            ReplayPlayerManager.getInstance().resumePlayback();
          }
        }
        break;
      case R.id.full_tv_video_cut: // 点击屏幕切换：全屏、小屏
        // Switching screens needs both a control handler and a player. Without either one, the
        // click is ignored.
        if (playerCallback == null || player == null) return;
        playerCallback.switchScreen();
        break;
      case R.id.replay_speed_tv: // 点击播放速率切换显示与否
        // Each press toggles the popup: shown becomes hidden, hidden becomes shown.
        if (speedPopup == null) return;
        if (speedPopup.isShowing()) {
          speedPopup.hide();
        } else {
          speedPopup.show();
        }
        break;
      // This button toggles landscape and portrait through playerCallback. Full screen follows
      // the new orientation.
      case R.id.full_tv_portrait_cut:
        if (playerCallback == null) return;
        // Leaving landscape rotates first and then clears full screen, while entering landscape
        // sets full screen before rotating. onBackClicked uses the same leaving order.
        if (playerCallback.isLandscape()) {
          playerCallback.switchToPortrait();
          PlayerHelper.clearFullScreen(context);
        } else {
          PlayerHelper.setFullScreen(context);
          playerCallback.switchToLandscape();
        }
        break;
        case R.id.live_replay_back_iv:
          // exitReplay in LiveReplayView takes this same path.
          onBackClicked();
          break;
      default:
    }
  }

  public void setBufferPercent(int percent) {
    // Maps buffered percent onto the seek bar range. With max 120000 and percent 25, 120000 * 1.0
    // * 25 / 100 = 30000. The 1.0 makes the math floating point, so the product can't overflow int
    // and the division doesn't truncate.
    seekBar.setSecondaryProgress((int) (seekBar.getMax() * 1.0 * percent / 100));
  }

  public void updateDuration() {
    long duration = ReplayPlayerManager.getInstance().getReplayPlayer().getDuration();
    // Rounds to whole seconds: 83600 ms becomes 83.6, rounds to 84, then becomes 84000. The total
    // time text and the seek bar max therefore agree.
    duration = Math.round(duration / 1000.0) * 1000; // 忽略毫秒
    totalTimeView.setText(PlayerHelper.formatTime(duration));
    // The seek bar range is the rounded duration in milliseconds, so setSeekPosition passes
    // progress values straight to seekTo.
    seekBar.setMax((int) duration);
  }

  // =========== ScreenCallback ================

  @Override
  public void onPlayerReady() {
    // A ready event marks playback as running. It then seeks to the saved position and starts the
    // recorder, sets the seek bar range, and starts PlayerHelper's updates of the button, time
    // text and seek bar. Only after that does it close the loading dialog.
    if (playButton != null) {
      playButton.setSelected(true);
    }
    restoreLastPosition();
    updateDuration();
    PlayerHelper.getInstance().startProgressUpdate(context, playButton, currentTimeView, seekBar);
    CommonUtils.dismissLoadingDialog();
  }

  @Override
  public void onPlayerCompleted() {
    // Nothing resumes here. The flag waits for the next setSeekPosition, which resumes playback
    // and clears it.
    pendingResume = true;
  }

  @Override
  public void setKeepScreen(boolean keep) {
    // View.setKeepScreenOn holds the screen on only while this view's window is visible.
    setKeepScreenOn(keep);
  }

  /**
   * Back in landscape only goes back to portrait. Back in portrait reaches replayView, which must
   * have been set through setReplayView. With no playerCallback, back does nothing.
   */
  public void onBackClicked() {
    if (playerCallback == null) return;
    if (playerCallback.isLandscape()) {
      playerCallback.switchToPortrait();
      PlayerHelper.clearFullScreen(context);
    } else {
      replayView.onBackClick();
    }
  }

  @Override
  public void onSpeedDown() {
    // onSpeedDown passes false and onSpeedUp passes true as adjustSpeed's direction flag. Neither
    // does anything without a popup.
    if (speedPopup != null) speedPopup.adjustSpeed(context, false);
  }

  @Override
  public void onSpeedUp() {
    if (speedPopup != null) speedPopup.adjustSpeed(context, true);
  }

  public void restoreLastPosition() {
    // Without a player, neither the seek nor the position recording starts.
    if (player == null) return;
    // 恢复上次播放位置
    List<Integer> list =
        PlayerRecordUtil.getHistoryPositions(
            PageExtra.getUid(), RePlayRecordDataInfo.getInstances().getCwareID(),
            RePlayRecordDataInfo.getInstances().getVideoID());
    // Only the first stored position is used. A null or empty list skips the seek.
    if (list != null && list.size() > 0) {
      int historyPosition = list.get(0);
      ReplayPlayerManager.getInstance().seekTo(historyPosition);
    }
    // Recording starts even when no saved position was found. The record begins at position 0 with
    // the current formatted date, keyed by uid, cware ID, video ID and edu subject ID, and
    // timeProvider supplies the live position.
    playTimer.startRecording(
        new LastPlayPosition(
                RePlayRecordDataInfo.getInstances().getCwareID(),
                RePlayRecordDataInfo.getInstances().getVideoID(),
            0,
            DateUtil.format(new Date()),
                PageExtra.getUid(),
                RePlayRecordDataInfo.getInstances().getEduSubjectId()), timeProvider);
  }

  public void release(){
    // Stops the recorder and drops it, so a second release does nothing.
    if(playTimer != null){
      playTimer.stopRecording();
      playTimer = null;
    }
  }

}
