/*
 * Keeps one lazily created instance that wraps a private SharedPreferences file named after the
 * class, with typed save and read helpers. Every save goes through one shared editor and commits
 * synchronously, so the value is stored when the call returns. Reads take a default from the
 * caller, and Defaults pairs with the KEY_ constants for the known settings.
 */
package com.obbetix.lizardonapps.applock;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    String prefsName = AppPrefs.class.getSimpleName();
    SharedPreferences sharePrefs;
    SharedPreferences.Editor editor;
    public static AppPrefs mPrefs;

    private AppPrefs(Context ctx) {
        sharePrefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = sharePrefs.edit();
    }

    /**
     * Only the first call's context opens the file; contexts passed to later calls are ignored.
     */
    public static AppPrefs getInstance(Context ctx) {
        if (mPrefs == null) {
            mPrefs = new AppPrefs(ctx);
        }
        return mPrefs;
    }

    // Save String Prefs
    public void saveStringPrefs(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public String getStringPrefs(String key, String defValue) {
        return sharePrefs.getString(key, defValue);
    }

    // Save integer Prefs
    public void saveIntegerPrefs(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntegerPrefs(String key, int defValue) {
        return sharePrefs.getInt(key, defValue);
    }

    // Save long Prefs
    public void saveLongPrefs(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLongPrefs(String key, long defValue) {
        return sharePrefs.getLong(key, defValue);
    }


    // Save Boolean Prefs
    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharePrefs.getBoolean(key, defValue);
    }
    /**
     * Fallbacks to pass as defValue when reading the matching KEY_ entries; for example,
     * getIntegerPrefs(KEY_LOCK_TIME_OUT, DEFAULT_LOCK_TIME_OUT) gives 30 until a value is saved.
     */
    public static final class Defaults {
        public static final boolean DEFAULT_FIRST_INSTALL = true;
        public static final boolean DEFAULT_PREVENT_UNINSTALL = true;
        public static final int DEFAULT_LOCK_TIME_OUT = 30;
    }

    public static final String KEY_FIRST_INSTALL = "first_install";
    public static final String KEY_PREVENT_UNINSTALL = "prevent_uninstall";
    public static final String KEY_LOCK_TIME_OUT = "lock_time_out";

}
