/*
 * Live-playback subclass of LivingPlayViewHelper that keeps the danmaku on/off choice in the
 * "danMuStatus" SharedPreferences and adapts the layout on rotation. initPlayerState loads the
 * stored flag into playController, and saveDanmakuStatus writes each change back after the
 * parent's handling. onConfigurationChanged switches largeScreenView between full screen and the
 * 220 dp portrait height, passes 11 or 10 to PlayerHelper.setPlayState, and moves a showing
 * document holder. playController, largeScreenView and docHolder come from the parent class.
 */
package com.talvivel.subjectivequestion.live.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.talvivel.subjectivequestion.live.player.PlayerHelper;

/**
 * 包含直播播放的布局
 */
public class LivingPlayView extends LivingPlayViewHelper {
    private SharedPreferences preferences;
    private String danMuStatus;

    public LivingPlayView(Context context) {
        super(context);
    }

    public LivingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initPlayerState(Context ctx, String startTime) {
        // Call this before saveDanmakuStatus, which writes through preferences. The stored flag
        // defaults to empty, which applyDanmakuStatus treats as shown, and the portrait visibility
        // is then applied.
        preferences = ctx.getSharedPreferences("danMuStatus", Context.MODE_PRIVATE);
        // Empty when nothing has been stored yet.
        danMuStatus = preferences.getString("danMuStatusFlag", "");
        playController.applyDanmakuStatus(danMuStatus);
        playController.updateDanmakuVisibility(false);
        playController.setStartTime(startTime);

    }

    @Override
    public void saveDanmakuStatus(String status) {
        super.saveDanmakuStatus(status);
        // commit() writes synchronously on the calling thread.
        preferences.edit().putString("danMuStatusFlag", status).commit();
    }

    /**
     * 横竖屏切换时 重新设置播放器的布局
     *
     * @param newConfig 新的配置
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape is handled as portrait, including an undefined one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (largeScreenView != null) {
                //全屏
                largeScreenView.setFullScreenLayout();
            }
            PlayerHelper.getInstance().setPlayState(true, 11);//横屏
            //显示弹幕
            playController.updateDanmakuVisibility(true);
        } else {
            if (largeScreenView != null) {
                //缩小
                largeScreenView.setSmallScreenLayout();
            }
            PlayerHelper.getInstance().setPlayState(true, 10);//竖屏
            //隐藏弹幕
            playController.updateDanmakuVisibility(false);
        }
        //回放方向设置
        setReplayFloatingViewPlace(newConfig);
    }

    public void setReplayFloatingViewPlace(Configuration newConfig) {
        // Only a holder that exists and is showing is repositioned.
        if (docHolder != null && docHolder.isShowing()) {
            docHolder.onOrientationChanged(newConfig);
        }
    }

    public void exitLiving() {
        // Follows the same path as the back button: it leaves landscape first, and otherwise
        // reports a back click to the ReplayView callback.
        if (playController != null) {
            playController.handleBackAction();
        }
    }
}
