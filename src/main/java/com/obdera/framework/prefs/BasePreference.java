/*
 * Subclasses get typed get and put helpers over a SharedPreferences file named by the subclass's
 * simple name, so each subclass keeps its own file. The getValue and putValue overloads forward to
 * the typed methods.
 */
package com.obdera.framework.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.app.AppContext;

/**
 * Preferences in a file named after the subclass, opened from AppContext on each access.
 */
public class BasePreference {

    protected BasePreference() {
    }

    public SharedPreferences getSharedPreferences() {
        // Looked up through AppContext on every call, so AppContext.init must have run first, or
        // this throws NullPointerException.
        return AppContext.getContext().getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    public boolean getValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    public void putValue(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putValue(String key, int value) {
        putInt(key, value);
    }

    public int getInt(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // Writes use apply, which updates memory at once and saves to disk in the background. A
        // read right after sees the new value, but a crash before the disk write can lose it.
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }
}
