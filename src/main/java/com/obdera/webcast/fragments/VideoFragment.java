/*
 * Plays the stream URL passed through newInstance in an IjkVideoView, or, when onlyShowState is
 * set, only shows the status text and never starts playback. onCreate reads the arguments, and
 * onCreateView inflates the layout, builds the Handler that receives IjkVideoView's load, open and
 * error messages, and starts playback. On an open error or player exception the handler records
 * the failure, stops the view and restarts it while under five minutes have passed since view
 * creation; after that it sends a "play_exception" broadcast instead. The static lock serializes
 * startPlayback, pause, reload, release and that error path across every instance.
 */
package com.obdera.webcast.fragments;

import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obdera.webcast.ResourceIds;
import com.obdera.webcast.c.AppConfig;
import com.obdera.webcast.media.AndroidMediaController;
import com.obdera.webcast.media.IjkVideoView;

import java.util.Date;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoFragment extends Fragment implements GestureOverlayView.OnGestureListener, SensorEventListener {
    private static int defaultState;

    /**
     * Static and public, so every VideoFragment instance, and any outside code using it, shares
     * one monitor for player start, stop and pause.
     */
    public static Object lock = new Object();

    private static long lastTime = 0;
    private View rootView;
    private String fileName;
    private TextView classRestText;
    private AndroidMediaController mediaController;
    /**
     * When it equals 1 the handler's error branch returns without retrying; this class only reads
     * it, so only outside code can change it.
     */
    public int state = 0;
    /**
     * These are final ints set from IjkVideoView constants, so they are constant expressions and
     * can serve as switch case labels in the handler.
     */
    public final int msgLoadFinished = IjkVideoView.MSG_LOAD_FINISHED;
    public final int msgLoadUnfinished = IjkVideoView.MSG_LOAD_UNFINISHED;
    public final int msgOpenError = IjkVideoView.MSG_OPEN_ERROR;
    public final int msgOpenOk = IjkVideoView.MSG_OPEN_OK;
    public final int msgPlayerException = IjkVideoView.MSG_PLAYER_EXCEPTION;
    /**
     * Handled only by logging; no code here sends this value.
     */
    public final int msgSeekUpdate = 30;
    private Context context;
    private IjkVideoView videoView;
    private Handler messageHandler;
    private Toast toast;
    private TableLayout hudView;
    private TextView onlineText;
    private boolean classVideo;
    private ProgressBar loadingBar;
    /**
     * 5 * 60 * 1000 = 300000 ms, measured from startTime, during which an error still triggers an
     * automatic restart.
     */
    private final int loadTimeout = 5 * 60 * 1000;
    private Long startTime;
    private Holder stateHolder = null;

    /**
     * errorCount and firstErrorTime form a one-minute window for recordError; firstErrorTime of 0
     * means no window has started yet.
     */
    private int errorCount = 0;
    private long firstErrorTime = 0;
    private boolean onlyShowState = false;// 只显示状态

    public VideoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys give false for the booleans and null for fname, which makes
            // startPlayback skip setting a path.
            classVideo = arguments.getBoolean("classVideo");
            fileName = arguments.getString("fname");
            onlyShowState = arguments.getBoolean("onlyShowState");
        }
    }

    public static VideoFragment newInstance(String url, boolean classVideo, boolean onlyShowState) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("fname", url);
        args.putBoolean("classVideo", classVideo);
        args.putBoolean("onlyShowState", onlyShowState);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.LayoutIds.video_layout, container, false);
        mediaController = new AndroidMediaController(getActivity(), false);
        // Set once per view creation; reload and restarts do not reset it, so the five-minute
        // retry limit counts from here.
        startTime = (new Date()).getTime();
        // init player
        IjkMediaPlayer.loadLibrariesOnce(null);
        videoView = rootView.findViewById(ResourceIds.IdResources.video_view);
        initViews();
        // Assigned after initViews, and showToast depends on it, so toasts can only be shown once
        // this line has run.
        this.context = getActivity();

        // Created on the thread running onCreateView, so IjkVideoView's messages are handled on
        // that thread's looper.
        messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case msgLoadFinished:
                            Log.i("videoframgment", "MSG_LOAD_FINISHED");
                            loadingBar.setVisibility(View.GONE);
                            break;
                        case msgLoadUnfinished:
                            Log.i("videoframgment", "MSG_LOAD_UNFINISHED");
                            showLoading();
                            break;
                        // No break follows, so an open error runs the same recovery as a player
                        // exception after logging.
                        case msgOpenError:
                            Log.i("videoframgment", "MSG_OPEN_ERROR");
                        case msgPlayerException:
                            Log.i("videoframgment", "MSG_PLAYER_EXCEPTION");
                            // 加锁
                            synchronized (lock) {
                                if (state == 1) {
                                    return;
                                } else {
                                    showLoading();
                                }
                                // Counted before the restart so repeated failures within a minute
                                // can prompt the user to switch lines.
                                recordError();// 记录错误信息
                                videoView.stopPlayback();
                                // 是否超过5分钟
                                if ((new Date().getTime()) - startTime < loadTimeout) {
                                    // Example: an error 240000 ms after startTime is under 300000,
                                    // so playback restarts; one at 360000 ms takes the else branch
                                    // and broadcasts, and this handler restarts nothing further.
                                    startPlayback(fileName);
                                } else {
                                    // 广播
                                    Intent intent = new Intent("play_exception");
                                    // The fragment may already be detached when the message
                                    // arrives, so the broadcast is sent only while an activity is
                                    // attached.
                                    if (getActivity() != null) {
                                        getActivity().sendBroadcast(intent);
                                    }
                                }
                            }
                            break;
                        case msgOpenOk:
                            Log.i("videoframgment", "MSG_OPEN_OK");
                            break;
                        case msgSeekUpdate:
                            Log.i("videoframgment", "MSG_SEEK_UPDATE");
                            break;
                        default:
                            Log.i("handleMessage msg:", String.valueOf(msg.what));
                    }
                }
                super.handleMessage(msg);
            }

        };
        loadingBar = rootView.findViewById(ResourceIds.IdResources.videoloading);

        classRestText = rootView.findViewById(ResourceIds.IdResources.id_classRestTxt);
        // Status-only mode shows the rest text and hides the spinner; the check below also skips
        // startPlayback.
        if (onlyShowState) {
            classRestText.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
        videoView.setMode(classVideo);
        if (!onlyShowState) {
            startPlayback(fileName);
        }
        return rootView;
    }

    /**
     * One Toast is reused, so a new message replaces the visible text instead of queuing another
     * toast.
     */
    protected void showToast(String text, int length) {
        if (toast == null) {
            toast = Toast.makeText(context, text, length);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    private void showLoading() {
        // defaultState is never assigned in this class, so it stays 0. The spinner is shown only
        // while AppConfig.restState is non-zero.
        if (AppConfig.restState != defaultState) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 记录播放异常 处理如下：
     *
     *          1、第一次播放异常，直接记录当前时间点
     *          2、不是第一次播放异常，首先和记录的时间比对，看是否在一分钟之内，如果不是，更新之前记录的时间点
     *          3、如果是在一分钟之内，则记录异常次数
     *          4、如果超过3次，则需要提示切换线路，同时重置错误次数记录，同时重置时间点记录点
     */
    public void recordError() {
        // The count rises before the window check. Trace: errors at 0 s, 20 s and 40 s give counts
        // 1, 2, 3; the third shows the toast and resets the count to 0 with the window starting at
        // 40 s. An error at 70 s after a window starting at 0 s starts a new window with count 0,
        // so that error itself is not counted.
        errorCount++;
        long currentTimeMS = currentTime();// 当前时间毫秒
        if (firstErrorTime == 0) {
            firstErrorTime = currentTimeMS;
        } else {
            // 是否是在一分钟之内
            if (currentTimeMS - firstErrorTime < 60 * 1000) {
                // 次数如果超过3，则提示切换线路，同时重置错误次数和一分钟的参考值
                if (errorCount >= 3) {
                    String failureMsg = "当前网络线路不好，请切换其他线路！";
                    showToast(failureMsg, Toast.LENGTH_SHORT);
                    // 重置
                    firstErrorTime = currentTimeMS;
                    errorCount = 0;
                }
            } else {
                // 不是同一分钟，则更新时间参考值
                firstErrorTime = currentTimeMS;
                errorCount = 0;// 重置次数
            }
        }
    }

    /**
     * Wall-clock milliseconds, so a change to the device clock shifts the one-minute window.
     */
    private long currentTime() {
        return (new Date()).getTime();
    }

    private class Holder {
    }

    /**
     * Runs before context is assigned, and fills the online count immediately.
     */
    private void initViews() {
        onlineText = rootView.findViewById(ResourceIds.IdResources.id_onlineTxt);
        updateOnlineCount();
    }

    public void onPlaybackChanged(int state, boolean pause) {
    }

    /**
     * Null check lets outside code call this before onCreateView has located the text view; it
     * reads AppConfig.onlineCount each time.
     */
    public void updateOnlineCount() {
        if (onlineText != null) {
            onlineText.setText("在线(" + AppConfig.onlineCount + ")");
        }
    }

    /**
     * Holds the shared lock so pausing cannot interleave with a restart in progress; does nothing
     * before the view exists.
     */
    public void pause() {
        synchronized (lock) {
            if (videoView != null) {
                videoView.pause();
            }
        }
    }

    /**
     * Restarts with the stored fileName; startTime and the error counters are left unchanged.
     */
    public void reload() {
        synchronized (lock) {
            if (!TextUtils.isEmpty(fileName)) {
                startPlayback(fileName);
            }
        }
    }

    /**
     * The body reads the fileName field, not the path argument; every caller here passes fileName.
     */
    protected void startPlayback(String path) {
        synchronized (lock) {
            // Returns silently when detached or before onCreateView has created the view.
            if (getActivity() == null || videoView == null) {
                return;
            }
            showLoading();
            videoView.setMediaController(mediaController);
            videoView.setHudView(hudView);
            if (!TextUtils.isEmpty(fileName)) {
                videoView.setVideoPath(fileName);
            }
            // Gives the view this fragment's handler so its load, open and error messages reach
            // the recovery logic above.
            videoView.setHandler(messageHandler);
            videoView.start();
        }
    }

    /**
     * Stops playback under the shared lock so it cannot race with an error-triggered restart.
     */
    public void release() {
        synchronized (lock) {
            if (videoView != null) {
                videoView.stopPlayback();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onPlaybackChanged(1, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The sensor and gesture callbacks required by the implemented interfaces have empty bodies,
     * and this class registers no listener for them.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onGesture(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

    }
}
