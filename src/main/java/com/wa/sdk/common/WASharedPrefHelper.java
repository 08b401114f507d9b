/*
 * Wraps one private preferences file, named when the helper is made, with typed getters and
 * savers. Each getter returns the default when the key is absent, and each saver commits one key
 * through its own editor.
 */
package com.wa.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one private SharedPreferences file.
 */
public final class WASharedPrefHelper {

    private final SharedPreferences mPreferences;

    private WASharedPrefHelper(Context context, String spName) {
        // Android caches the preferences object per name within a process, so helpers made with
        // the same name share the same data.
        mPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static WASharedPrefHelper newInstance(Context context, String spName) {
        return new WASharedPrefHelper(context, spName);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // As with SharedPreferences, reading a key that was stored with a different type throws
        // ClassCastException.
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background without reporting
        // failure; two saves in a row are two separate commits.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
