/*
 * Opens a URI in CustomTabs_WebviewActivity by passing its string form as the extra "extra.url",
 * so the receiving activity must read that same key.
 */
package com.ixralin.trotjh.trotjh.ui.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CustomTabs_WebviewFallback implements CustomTabActivityHelper.CustomTabFallback
{
    @Override
    public void openUri(Activity activity, Uri uri)
    {
        Intent webviewActivity = new Intent(activity, CustomTabs_WebviewActivity.class);
        webviewActivity.putExtra("extra.url", uri.toString());
        activity.startActivity(webviewActivity);
    }
}
