/*
 * Plays a recorded video full screen on a SurfaceView through VideoPlayer and returns control to
 * MainScene when playback ends or the user taps the video. onCreateView reads "videoPath" from the
 * arguments and calls startPreview, which replaces any existing player and surface callback;
 * playback starts when the surface is created, or immediately if it already exists. VideoPlayer
 * calls onPlaybackEnded on completion, error or a failed prepare, and it then stops the player and
 * asks MainScene to release the preview, so the host activity must be a MainScene.
 */
package com.obdera.webcast.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obdera.webcast.ResourceIds;
import com.obdera.webcast.activity.MainScene;
import com.obdera.webcast.player.VideoPlayer;

/**
 * 视频预览fragment
 *
 */
public class VideoPreviewFragment extends Fragment implements VideoPlayer.PlayerListener {

    // 显示视频的surfaceview
    private SurfaceView surfaceView;

    private View rootView;

    /**
     * Replaced by a new instance on every startPreview call.
     */
    private VideoPlayer player;

    // surface是否已创建
    private boolean surfaceReady = false;

    /**
     * Stored so a later surfaceCreated callback plays the most recent path.
     */
    private String videoPath;

    private SurfaceHolder surfaceHolder;

    /**
     * Kept so the previous callback can be removed before a new one is added; otherwise each added
     * callback would start playback when the surface appears.
     */
    private SurfaceHolder.Callback surfaceCallback;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.LayoutIds.fullscreen_video, container, false);
        Bundle bundle = getArguments();
        // Stays "" only when there are no arguments; a bundle without the key yields null.
        String path = "";
        if (bundle != null) {
            path = bundle.getString("videoPath");
        }
        surfaceView = rootView.findViewById(ResourceIds.IdResources.full_videoView);
        // Places the surface above the window so the video is not hidden behind other views.
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.setZOrderOnTop(true);
        // A tap ends the preview just as the end of playback does.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaybackEnded();
            }
        });
        startPreview(path);
        return rootView;
    }

    /**
     * 开始播放预览
     *
     */
    public void startPreview(String path) {
        this.videoPath = path;
        // Releases any earlier player before a new one is built.
        stopPlayer();
        player = new VideoPlayer(VideoPreviewFragment.this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // 保持屏幕常亮
        surfaceHolder.setKeepScreenOn(true);
        if (surfaceCallback != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                System.out.println("surfaceDestroyed");
                surfaceReady = false;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                System.out.println("开始播放2");
                surfaceReady = true;
                // Uses the player field as it is when the surface appears, which is the one built
                // by the latest startPreview.
                player.setDisplay(surfaceHolder);
                player.play(videoPath, 1);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                System.out.println("surfaceChanged");
            }
        };
        surfaceHolder.addCallback(surfaceCallback);
        // If the surface already exists, surfaceCreated will not fire again, so playback starts
        // here instead.
        if (surfaceReady) {
            player.setDisplay(surfaceHolder);
            player.play(videoPath, 1);
        }
    }

    /**
     * 停止视频播放
     *
     */
    public void stopPlayer() {
        // The field is cleared only when release succeeds; if release throws, the exception is
        // logged and the reference stays.
        if (player != null) {
            try {
                player.release();
                player = null;
            } catch (Exception e) {
                System.out.println("录制视频播放停止异常");
            }

        }
    }

    @Override
    public void onDestroyView() {
        // Stops the player before the view and its surface go away.
        stopPlayer();
        super.onDestroyView();
    }

    @Override
    public void onPlaybackEnded() {
        // Also reached from the tap listener and from VideoPlayer's completion, error and
        // failed-prepare paths.
        stopPlayer();
        MainScene mainScene = (MainScene) getActivity();
        if (mainScene != null) {
            mainScene.releaseVideoPreview();
        }
    }
}
