/*
 * Keeps player preferences in a single process-wide instance: play and audio speeds, aspect ratio,
 * player type numbers, the dlPlayerType flag, and several switch, guide, lock and teacher flags.
 * Most accessors use the inherited putValue and getValue helpers or getSharedPreferences. The
 * dlPlayerType flag is stored instead through getPreferences, which works out a file name from the
 * app context on every call and returns null when there is no context. Several methods only
 * forward to another accessor.
 */
package com.obdera.dlplayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;

import com.obdera.framework.app.AppContext;
import com.obdera.framework.prefs.BasePreference;

/**
 * 播放配置存储区
 */
public class PlayerSettings extends BasePreference {

    /**
     * The holder idiom creates the instance on the first getInstance call; JVM class
     * initialisation makes that creation happen once across threads.
     */
    public static PlayerSettings getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final PlayerSettings INSTANCE = new PlayerSettings();
    }

    private void saveFloat(String key, float value) {
        // commit writes synchronously, so the value is on disk before this method returns.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    private float getFloatValue(String key, float value) {
        // The given value comes back only when the key has never been stored.
        return getSharedPreferences().getFloat(key, value);
    }

    public void setPlaySpeed(float speed) {
        saveFloat("dlPlayerSpeed", speed);
    }

    public float getPlaySpeed() {
        // Falls back to 1.0f when no speed has been saved.
        return getFloatValue("dlPlayerSpeed", 1.0f);
    }

    public void setAudioSpeed(float speed) {
        saveFloat("dlPlayerAudioSpeed", speed);
    }

    public float getAudioSpeed() {
        // Same key and default as getFloatValue would use, so the result matches that path.
        return getSharedPreferences().getFloat("dlPlayerAudioSpeed", 1.0f);
    }

    public void setAllowNotWifi(boolean value) {
        putValue("allowNotWifi", value);
    }

    public boolean isAllowNotWifi() {
        return getValue("allowNotWifi", false);
    }

    public SharedPreferences getPreferences() {
        // Returns null without a context, so every dlPlayerType method below checks for null
        // first.
        if (AppContext.getContext() == null) {
            return null;
        }
        // The file name comes from the APP_NAME property, or "PlayerSetting" when that property is
        // unset, and is resolved again on each call.
        String APP_NAME = (String) AppContext.getProperty("APP_NAME");
        if (APP_NAME == null) {
            APP_NAME = "PlayerSetting";
        }
        return AppContext.getContext()
                .getSharedPreferences(APP_NAME, Activity.MODE_MULTI_PROCESS);
    }

    /**
     * 获取播放比例设置
     */
    public int getAspectRatio() {
        return getValue("aspectRatio", 0);
    }

    /**
     * 设置播放比例类型
     */
    public void setAspectRatio(int value) {
        putValue("aspectRatio", value);
    }

    /**
     * 启用 dlPlayer 播放器
     */
    public void enableDlPlayerType() {

        // Returns before anything is written, so without a context the speeds are not reset
        // either.
        if (getPreferences() == null) {
            return;
        }

        // Android 6.0 以下重置播放速度
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The speeds go through getSharedPreferences, while the dlPlayerType flag below goes
            // through getPreferences.
            setPlaySpeed(1.0f);
            setAudioSpeed(1.0f);
        }
        // getPreferences is called a second time here, which builds the preferences lookup again.
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("dlPlayerType", true);
        editor.commit();
    }

    /**
     * 停用 dlPlayer 播放器
     */
    public void disableDlPlayerType() {
        if (getPreferences() == null) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("dlPlayerType", false);
        editor.commit();
    }

    /**
     * 获取播放器类型
     */
    public boolean isDlPlayerType() {
        if (getPreferences() == null) {
            return false;
        }
        // false both when no context is available and when the flag was never written.
        return getPreferences().getBoolean("dlPlayerType", false);
    }

    /**
     * 获取视频播放器类型
     */
    public int getVideoPlayerType() {
        // Returns 14 until something stores dlVideoPlayerType; getInterceptPlayerType and
        // getPlayerType both return this same value.
        return getValue("dlVideoPlayerType", 14);
    }

    /**
     * 获取音频播放器类型
     */
    public int getAudioPlayerType() {
        // Returns 15 until something stores dlAudioPlayerType.
        return getValue("dlAudioPlayerType", 15);
    }

    /**
     * 获取continued play
     */
    public boolean isContinuedPlay() {
        // Continued play defaults to on; isAutoPlayNext returns this same value.
        return getValue("dlPlayerContinuedPlay", true);
    }

    /**
     * 设置视频状态
     */
    public void setSwitchVideoStatus(boolean value) {
        putValue("dlPlayerSwitchVideoStatus", value);
    }

    /**
     * 设置音频状态
     */
    public void setSwitchAudioStatus(boolean value) {
        putValue("dlPlayerSwitchAudioStatus", value);
    }

    /**
     * 获取音频状态
     */
    public boolean isSwitchAudioStatus() {
        return getValue("dlPlayerSwitchAudioStatus", false);
    }

    /**
     * 设置视频播放引导
     */
    public void setVideoShowGuide(boolean value) {
        putValue("dlplayerVideoShowGuide", value);
    }

    /**
     * 读取视频播放引导
     */
    public boolean isVideoShowGuide() {
        // The video guide shows by default until false is stored.
        return getValue("dlplayerVideoShowGuide", true);
    }

    /**
     * 设置是否显示过视频引导
     */
    public void setVideoGuideShown(boolean value) {
        putValue("dlplayerVideoGuideShown", value);
    }

    /**
     * 是否显示过视频引导
     */
    public boolean isVideoGuideShown() {
        return getValue("dlplayerVideoGuideShown", false);
    }

    /**
     * 获取视频状态
     */
    public boolean isSwitchVideoStatus() {
        return getValue("dlPlayerSwitchVideoStatus", false);
    }

    /**
     * 设置视频切换到音频
     */
    public void setSwitchToAudio(boolean value) {
        putValue("dlPlayerSwitchToAudio", value);
    }

    /**
     * 获取视频切换到音频
     */
    public boolean isSwitchToAudio() {
        return getValue("dlPlayerSwitchToAudio", false);
    }

    /**
     * 设置音频切换到视频
     */
    public void setSwitchToVideo(boolean value) {
        putValue("dlPlayerSwitchToVideo", value);
    }

    /**
     * 获取音频切换到视频
     */
    public boolean isSwitchToVideo() {
        return getValue("dlPlayerSwitchToVideo", false);
    }


    public float getDefaultSpeed() {
        return getPlaySpeed();
    }

    /**
     * Players of this type (and the system video player) go through interceptPlay.
     */
    public int getInterceptPlayerType() {
        return getVideoPlayerType();
    }

    public int getPlayerType() {
        return getVideoPlayerType();
    }

    /**
     * The system player is used from now on (after a soft player failed, or when chosen).
     */
    public void initSystemPlayer() {
        // Sets dlPlayerType to true through enableDlPlayerType, which also resets both speeds to
        // 1.0 below Android M.
        enableDlPlayerType();
    }

    /**
     * Clears the same flag; isUseDefaultPlayer reads it.
     */
    public void initSoftPlayer() {
        disableDlPlayerType();
    }

    public boolean isUseDefaultPlayer() {
        return isDlPlayerType();
    }

    public boolean isAutoPlayNext() {
        return isContinuedPlay();
    }

    public boolean isDebug() {
        return getValue("dlPlayerDebug", false);
    }

    public boolean isLocked() {
        return getValue("dlPlayerLocked", false);
    }

    public void setLocked(boolean value) {
        putValue("dlPlayerLocked", value);
    }

    public boolean isTeacherHidden() {
        return getValue("dlPlayerTeacherHidden", false);
    }

    public boolean isTeacherSwitchEnabled() {
        // Teacher switching defaults to enabled until false is stored.
        return getValue("dlPlayerTeacherSwitch", true);
    }

    public void setClosed(boolean value) {
        putValue("dlPlayerClosed", value);
    }

    public void setCompleted(boolean value) {
        putValue("dlPlayerCompleted", value);
    }
}
