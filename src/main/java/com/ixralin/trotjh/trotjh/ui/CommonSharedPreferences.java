package com.ixralin.trotjh.trotjh.ui;

import android.content.Context;

/**
 * Reads and writes strings of a named SharedPreferences file.
 */
public class CommonSharedPreferences {

    /**
     * Returns the stored string, or "" when nothing is stored under the key.
     */
    public static String getPreferencesStringData(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPreferencesStringData(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
