/*
 * Reads and writes single keys in one private preferences file for the app. Every call fetches
 * that file by name. Each write goes through apply, so it is saved asynchronously and may not be
 * on disk when the call returns.
 */
package com.gs.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static final String PREFS_NAME = "gs_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True for a key stored with any type, including one saved as a boolean.
     */
    public static boolean checkIfKeyPrefExist(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        // A null value removes the key, as SharedPreferences.Editor does.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void clearKeyPref(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }
}
