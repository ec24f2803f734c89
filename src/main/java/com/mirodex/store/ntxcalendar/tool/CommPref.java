/*
 * Typed get/set of one value in a named SharedPreferences store (private mode). A getter returns
 * the caller's default when the key was never set.
 */
package com.mirodex.store.ntxcalendar.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class CommPref {

    /**
     * Each call looks the store up by name again, so every helper here reaches the same named
     * file; Context.MODE_PRIVATE keeps it readable only by this app.
     */
    private static SharedPreferences pref(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException
     * instead of returning the default.
     */
    public static boolean prefGetBool(Context context, String prefName, String key, boolean defaultVal) {
        return pref(context, prefName).getBoolean(key, defaultVal);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * getter called right after sees the new value.
     */
    public static void prefSetBool(Context context, String prefName, String key, boolean val) {
        pref(context, prefName).edit().putBoolean(key, val).apply();
    }

    public static int prefGetInt(Context context, String prefName, String key, int defaultVal) {
        return pref(context, prefName).getInt(key, defaultVal);
    }

    public static void prefSetInt(Context context, String prefName, String key, int val) {
        pref(context, prefName).edit().putInt(key, val).apply();
    }

    /**
     * The default may be null, which lets a caller tell "never set" apart from an empty string.
     */
    public static String prefGetString(Context context, String prefName, String key, String defaultVal) {
        return pref(context, prefName).getString(key, defaultVal);
    }

    public static void prefSetString(Context context, String prefName, String key, String val) {
        pref(context, prefName).edit().putString(key, val).apply();
    }
}
