/*
 * Reads player options from the app's default shared preferences. Each getter first turns a string
 * resource id into a preference key, then reads the stored value under that key. Nothing is
 * cached, so every call sees the current stored value. A missing boolean reads as false, a missing
 * string reads as "", and the player type falls back to 0 when the stored text is not a whole
 * number.
 */
package com.obdera.webcast.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obdera.webcast.ResourceIds;

public class PlayerSettings {

    private SharedPreferences sharedPreferences;
    private Context context;

    /**
     * Keeps the application context rather than the one passed in, so the object does not hold a
     * caller such as an activity alive; all reads go through this context for keys and
     * preferences.
     */
    public PlayerSettings(Context context) {
        this.context = context.getApplicationContext();
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }


    public boolean isBackgroundPlayEnabled() {
        String key = context.getString(ResourceIds.StringResources.pref_key_enable_background_play);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * The player type is stored as text, so it is parsed here, e.g. "2" gives 2 while "" or "abc"
     * throw NumberFormatException and give 0.
     */
    public int getPlayerType() {
        String key = context.getString(ResourceIds.StringResources.pref_key_player);
        String strPlayer = sharedPreferences.getString(key, "");
        try {
            return Integer.valueOf(strPlayer).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isMediaCodecEnabled() {
        String key = context.getString(ResourceIds.StringResources.pref_key_using_media_codec);
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean isMediaCodecAutoRotate() {
        String key = context.getString(ResourceIds.StringResources.pref_key_using_media_codec_auto_rotate);
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean isOpenSlEsEnabled() {
        String key = context.getString(ResourceIds.StringResources.pref_key_using_opensl_es);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Returns "" when the pixel format has never been stored; callers must handle that value.
     */
    public String getPixelFormat() {
        String key = context.getString(ResourceIds.StringResources.pref_key_pixel_format);
        return sharedPreferences.getString(key, "");
    }

    public boolean isNoViewEnabled() {
        String key = context.getString(ResourceIds.StringResources.pref_key_enable_no_view);
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean isSurfaceViewEnabled() {
        String key = context.getString(ResourceIds.StringResources.pref_key_enable_surface_view);
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean isTextureViewEnabled() {
        String key = context.getString(ResourceIds.StringResources.pref_key_enable_texture_view);
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        String key = context.getString(ResourceIds.StringResources.pref_key_enable_detached_surface_texture);
        return sharedPreferences.getBoolean(key, false);
    }
}
