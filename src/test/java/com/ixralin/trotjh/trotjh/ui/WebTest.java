/*
 * Covers the app's web content. The site tabs at 7 and 8 load their URLs, and a link tapped in one
 * is handed to CustomTabs_WebviewActivity. PopupAdActivity_Web shows a web page, the stored page,
 * a banner or an interstitial, chosen from its "popup_url" extra and the "popup_web_url" setting.
 * MainListActivity starts that popup at launch only when the setting is stored. store writes the
 * setting and popup builds the activity from an intent.
 */
package com.ixralin.trotjh.trotjh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.ixralin.trotjh.trotjh.R;
import com.ixralin.trotjh.trotjh.ui.customtabs.CustomTabs_WebviewActivity;
import com.ixralin.trotjh.trotjh.ui.webbanner.PopupAdActivity_Web;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebTest extends AppTest {

    @Test
    public void siteTabLoadsItsUrlAndALinkOpensInTheWebViewActivity() throws Exception {
        MainListActivity activity = launch();
        MyApplication application = (MyApplication) activity.getApplication();
        WebView site = (WebView) page(activity, 7).getView();
        assertEquals(application.getTab_Mon_MainTitle(7), shadowOf(site).getLastLoadedUrl());
        assertEquals(application.getSiteUrl(), shadowOf((WebView) page(activity, 8).getView()).getLastLoadedUrl());

        // Returning true means the WebView does not load the link itself; the activity started
        // instead is checked next.
        assertTrue(shadowOf(site).getWebViewClient().shouldOverrideUrlLoading(site, "https://example.org/link"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomTabs_WebviewActivity.class.getName(), open.getComponent().getClassName());
        CustomTabs_WebviewActivity fallback = Robolectric.buildActivity(CustomTabs_WebviewActivity.class, open).setup().get();
        // The fallback activity's WebView is the first child of the content frame, and it must
        // load the tapped link.
        WebView page = (WebView) ((ViewGroup) fallback.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/link", shadowOf(page).getLastLoadedUrl());
    }

    private static void store(String popupWebUrl) {
        CommonSharedPreferences.setPreferencesStringData(RuntimeEnvironment.getApplication(), "settings", "popup_web_url", popupWebUrl);
    }

    private static PopupAdActivity_Web popup(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupAdActivity_Web.class).putExtra("popup_url", url);
        return Robolectric.buildActivity(PopupAdActivity_Web.class, intent).setup().get();
    }

    @Test
    public void popupShowsItsPageOrTheStoredOneAndClosesOnTimeOut() {
        PopupAdActivity_Web web = popup("https://example.org/popup");
        WebView page = web.findViewById(R.id.ad_webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("https://example.org/popup", shadowOf(page).getLastLoadedUrl());
        // -8 is WebViewClient.ERROR_TIMEOUT, and a timeout on the popup page finishes the
        // activity.
        shadowOf(page).getWebViewClient().onReceivedError(page, -8, "net::ERR_CONNECTION_TIMED_OUT", "https://example.org/popup");
        assertTrue(web.isFinishing());

        store("https://example.org/stored");
        // When the extra is "none", the page comes from the stored setting instead.
        WebView stored = popup("none").findViewById(R.id.ad_webview);
        assertEquals("https://example.org/stored", shadowOf(stored).getLastLoadedUrl());
    }

    @Test
    public void popupAdKeysPickBannerOrInterstitial() {
        // A value without http is an ad unit, read from the setting.
        store("unit1_popup01");
        // "unit1_popup01" shows a banner: an AdView inside the visible adView layout.
        PopupAdActivity_Web banner = popup("unit1_popup01");
        LinearLayout adView = banner.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertTrue(adView.getChildAt(0) instanceof AdView);

        store("unit2_popup02");
        // "unit2_popup02" takes the interstitial route, which hides the border layout and the
        // close button.
        PopupAdActivity_Web interstitial = popup("unit2_popup02");
        assertEquals(View.GONE, interstitial.findViewById(R.id.ad_borderlayout).getVisibility());
        assertEquals(View.GONE, interstitial.findViewById(R.id.btn_close).getVisibility());
    }

    @Test
    public void popupOpensAtLaunchOnlyWhenTheSettingIsSet() throws Exception {
        // With no stored setting, launching starts nothing; once it is set, the popup starts with
        // the stored URL as its "popup_url".
        assertNull(shadowOf(launch()).getNextStartedActivity());
        store("https://example.org/p");
        Intent open = shadowOf(launch()).getNextStartedActivity();
        assertEquals(PopupAdActivity_Web.class.getName(), open.getComponent().getClassName());
        assertEquals("https://example.org/p", open.getStringExtra("popup_url"));
    }
}
