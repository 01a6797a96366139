/*
 * Wraps one private SharedPreferences file with a fixed name. Its typed getters return the given
 * default for missing keys, and typed savers write values. init must run before getInstance, which
 * throws otherwise.
 */
package com.mimerel.propertyowner.listener;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置的读写，init 之后不再需要 Context
 */
public class PreferenceManager {

    private static final String PREF_NAME = "propertyowner_pref";

    private static PreferenceManager mInstance;

    private final SharedPreferences mPreferences;

    private PreferenceManager(Context context) {
        // Only the application context is used, so an activity passed to init is not kept alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 在 Application 中最先调用
     */
    public static synchronized void init(Context context) {
        // Each call replaces the instance; later getInstance calls return the newest one.
        mInstance = new PreferenceManager(context);
    }

    public static PreferenceManager getInstance() {
        if (mInstance == null) {
            throw new RuntimeException("please init first!");
        }
        return mInstance;
    }

    public String getSaveStringData(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getSaveBooleanData(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getSaveIntData(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void saveData(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so the value can be
        // read straight away without blocking the caller.
        mPreferences.edit().putString(key, value).apply();
    }

    public void saveData(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveData(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
