/*
 * Static helpers: the app's version name, a readable file size, UTF-8 URL encoding and a dp to
 * pixel conversion.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.format.Formatter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util {

    /**
     * The versionName of the installed app, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static String getURLEncode(String value) {
        try {
            // Every Java platform must support UTF-8, so returning the raw value is not expected
            // to happen.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Converts dp to pixels with the display density.
     */
    public static int changeIntToDpi(int dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.625 gives 26.25 + 0.5 =
        // 26.75, so 26 px. The system resources are used, so no Context is needed.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
