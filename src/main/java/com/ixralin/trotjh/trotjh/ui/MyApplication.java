/*
 * Runs once per process before any activity: it reads the tab keys, tab titles and site URL from
 * resources, copies each default from setting_keys and setting_values into the "settings"
 * preferences unless that key is already stored, and starts OneSignal push.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.app.Application;
import android.content.SharedPreferences;

import com.ixralin.trotjh.trotjh.R;
import com.onesignal.OneSignal;

/**
 * Holds the tab keys and titles and the site URL, stores the shipped "settings" values that are
 * not stored yet, and starts OneSignal push.
 */
public class MyApplication extends Application {

    private String[] m_TabKeys;
    private String[] m_TabTitles;
    private String m_strSiteUrl;

    @Override
    public void onCreate() {
        super.onCreate();

        m_TabKeys = getResources().getStringArray(R.array.tab_keys);
        m_TabTitles = getResources().getStringArray(R.array.tab_titles);
        m_strSiteUrl = getString(R.string.site_url);

        String[] keys = getResources().getStringArray(R.array.setting_keys);
        String[] values = getResources().getStringArray(R.array.setting_values);
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Keys and values are paired by index, so setting_values needs at least as many entries as
        // setting_keys; a value already stored is left as it is.
        for (int i = 0; i < keys.length; i++) {
            if (!settings.contains(keys[i])) {
                editor.putString(keys[i], values[i]);
            }
        }
        // All the new defaults go in one apply, which writes them in the background.
        editor.apply();

        OneSignal.startInit(this).init();
    }

    /**
     * Returns the tab key, not the title; a position past the keys throws.
     */
    public String getTab_Mon_MainTitle(int position) {
        return m_TabKeys[position];
    }

    public String[] getTab_Titles() {
        return m_TabTitles;
    }

    /**
     * The number of tab keys.
     */
    public int getState() {
        return m_TabKeys.length;
    }

    public String getSiteUrl() {
        return m_strSiteUrl;
    }
}
