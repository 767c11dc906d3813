/*
 * Shows a 300x250 popup holding either a web page or an AdMob ad, chosen from the "popup_url"
 * intent extra. A value containing "http" is loaded into a WebView. Any other value is read as an
 * ad unit id with an optional "_type" suffix, which picks a medium-rectangle banner (popup01) or a
 * full-screen interstitial (popup02). The close button, some load errors and ad open, leave or
 * close events end the activity with finish(). The mClickAd flag is set by the click handlers and
 * read by the interstitial close handler.
 */
package com.ixralin.trotjh.trotjh.ui.webbanner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixralin.trotjh.trotjh.R;
import com.ixralin.trotjh.trotjh.ui.CommonSharedPreferences;
import com.ixralin.trotjh.trotjh.ui.Util;

public class PopupAdActivity_Web extends AppCompatActivity {

    private RelativeLayout mRLBorder;
    private RelativeLayout mRLParent;
    private LinearLayout mLiView;
    private WebView mWebView;
    private String mAdverURL;
    private AppCompatButton btnClose;

    /**
     * Set when the user opens or clicks through an ad. It is only read in the interstitial's
     * onAdClosed, where it skips finish() if the click handler has already ended the activity.
     */
    private boolean mClickAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popupad);

        mRLParent = findViewById(R.id.ad_layout_parent);
        // An empty listener makes the backdrop clickable, so taps outside the ad box are consumed
        // and do nothing.
        mRLParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mRLBorder = findViewById(R.id.ad_borderlayout);
        mWebView = findViewById(R.id.ad_webview);
        mLiView = findViewById(R.id.adView);

        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The border box is 4 units larger in each dimension (304x254) than the 300x250 content,
        // leaving a 2-unit frame on every side. The 300x250 size matches AdSize.MEDIUM_RECTANGLE.
        mRLBorder.setLayoutParams(new RelativeLayout.LayoutParams(Util.changeIntToDpi(304), Util.changeIntToDpi(254)));
        mWebView.setLayoutParams(new RelativeLayout.LayoutParams(Util.changeIntToDpi(300), Util.changeIntToDpi(250)));
        mLiView.setLayoutParams(new RelativeLayout.LayoutParams(Util.changeIntToDpi(300), Util.changeIntToDpi(250)));

        Intent mIntent = getIntent();
        if (mIntent != null) mAdverURL = mIntent.getStringExtra("popup_url");

        // If the extra holds no "http", the stored "popup_web_url" value from the "settings"
        // preferences replaces it. That value may itself be an ad unit string and not a URL.
        if (!mAdverURL.contains("http"))
            mAdverURL = CommonSharedPreferences.getPreferencesStringData(getApplicationContext(), "settings", "popup_web_url");

        // Both content views start hidden, and only the branch that is taken makes its own view
        // visible.
        mWebView.setVisibility(View.GONE);
        mLiView.setVisibility(View.GONE);

        int iTemp = mAdverURL.indexOf("http");

        // The value is checked again after the fallback, so a stored URL can still reach the web
        // branch.
        if (iTemp > -1) {

            mWebView.setVisibility(View.VISIBLE);

            WebSettings set = mWebView.getSettings();

            set.setJavaScriptEnabled(true);
            set.setRenderPriority(WebSettings.RenderPriority.HIGH);
            set.setUseWideViewPort(true);
            set.setDatabaseEnabled(true);
            set.setSupportMultipleWindows(true);

            set.setJavaScriptCanOpenWindowsAutomatically(true);

            set.setLoadWithOverviewMode(true);

            set.setDomStorageEnabled(true);
            set.setAllowFileAccessFromFileURLs(false);
            set.setAllowUniversalAccessFromFileURLs(false);

            set.setLoadsImagesAutomatically(true);
            set.setAllowFileAccess(false);
            set.setDomStorageEnabled(true);
            set.setSaveFormData(true);

            CookieManager.setAcceptFileSchemeCookies(true);
            CookieManager.getInstance().setAcceptCookie(true);

            mWebView.loadUrl(mAdverURL);
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    // Only unresolved host names and connection timeouts close the popup. Any
                    // other load error leaves it open with whatever the WebView shows.
                    int iTemp = description.indexOf("ERR_NAME_NOT_RESOLVED");
                    if (iTemp > -1) {
                        finish();
                        return;
                    }

                    iTemp = description.indexOf("ERR_CONNECTION_TIMED_OUT");
                    if (iTemp > -1) finish();
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {

                // Each window a page opens is given to a throwaway WebView. Its first navigation
                // is sent to an external ACTION_VIEW handler and counted as an ad click.
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
                // context, not the activity.
                @Override
                public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

                    WebView newWebView = new WebView(getApplicationContext());

                    newWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);

                            mClickAd = true;

                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {

                            super.onPageFinished(view, url);
                        }
                    });

                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);

                    resultMsg.sendToTarget();
                    // The value returned tells WebView whether a window was created, so only
                    // windows opened by a user gesture are reported as created.
                    return userGesture;
                }
            });

        } else {

            String _Adkeyvalue = mAdverURL;
            String _Advtype = "popup01";

            // "keyvalue_popup02" splits into key "keyvalue" and type "popup02". With no
            // underscore, the whole value is the key and the type stays "popup01". Only the first
            // two pieces are used.
            if (mAdverURL.contains("_")) {
                String[] _splits = mAdverURL.split("_");
                _Adkeyvalue = _splits[0];
                _Advtype = _splits[1];
            }

            if (_Advtype.equals("popup01")) {

                mLiView.setVisibility(View.VISIBLE);

                // The banner reports onAdOpened when the user taps it, which marks the click and
                // closes the popup.
                AdView adView = new AdView(getApplicationContext());
                adView.setAdUnitId(_Adkeyvalue);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

                mLiView.addView(adView);
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        mClickAd = true;
                        finish();
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            } else if (_Advtype.equals("popup02")) {

                // The interstitial covers the screen itself, so the framed box and its close
                // button are hidden.
                btnClose.setVisibility(View.GONE);
                mRLBorder.setVisibility(View.GONE);

                final InterstitialAd interstitial = new InterstitialAd(getApplicationContext());
                interstitial.setAdUnitId(_Adkeyvalue);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {

                        // If the user left through the ad, onAdLeftApplication has already called
                        // finish(). Otherwise closing the interstitial ends the popup.
                        if (!mClickAd)
                            finish();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        mClickAd = true;
                        finish();
                    }

                    @Override
                    public void onAdLoaded() {

                        // The interstitial is shown as soon as it has loaded. Nothing is shown if
                        // loading fails, and with the box hidden the popup then stays open.
                        if (interstitial.isLoaded()) {
                            interstitial.show();

                        }
                    }
                });
            }
        }
    }

    /**
     * This override and the lifecycle overrides below only delegate to the superclass, so back
     * closes the popup by default handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {

        super.onUserLeaveHint();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
