/*
 * One static call chooses between a custom tab and a fallback supplied by the caller.
 */
package com.ixralin.trotjh.trotjh.ui.customtabs;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a URL in a custom tab, or through the fallback where no browser supports custom tabs.
 */
public class CustomTabActivityHelper {

    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        // Picks a browser package that supports custom tabs; null means there is none.
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            // With no fallback, the URL is not opened at all.
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
        } else {
            // Pins the intent to that package so the custom tab opens there rather than through a
            // chooser.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }
}
