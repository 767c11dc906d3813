/*
 * Builds a WebView in code that loads the URL given to newInstance, with JavaScript on. Its client
 * hands every navigation the page starts to CustomTabActivityHelper, with
 * CustomTabs_WebviewFallback for devices without a custom tab browser, so the tab itself stays on
 * its first page.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import com.ixralin.trotjh.trotjh.ui.customtabs.CustomTabActivityHelper;
import com.ixralin.trotjh.trotjh.ui.customtabs.CustomTabs_WebviewFallback;

/**
 * A site tab: the page at its URL; a tapped link opens in a custom tab or the web view activity.
 */
public class SampleSiteFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_SETURL = "seturl";

    public static SampleSiteFragment newInstance(int position, String url) {
        SampleSiteFragment f = new SampleSiteFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_SETURL, url);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CustomTabActivityHelper.openCustomTab(getActivity(), new CustomTabsIntent.Builder().build(),
                        Uri.parse(url), new CustomTabs_WebviewFallback());
                // True stops the web view from loading the link itself.
                return true;
            }
        });
        // The URL comes only from the arguments set by newInstance.
        webView.loadUrl(getArguments().getString(ARG_SETURL));
        return webView;
    }
}
