/*
 * Shows a place's website inside a WebView. setview takes the place name and URL from static
 * MapHelper fields, configures the WebView settings and loads the URL only when it is non-empty.
 * MyWebViewClient keeps every navigation inside the WebView and shows or hides the loading
 * indicator as each page starts and finishes. The static place_website_activity field exposes the
 * current instance. onResume runs the consent check each time the screen returns to the front, and
 * the back key closes the activity.
 */
package com.quaranor.voiceassistant.Map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appizona.yehiahd.fastsave.FastSave;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.QuaranorClass;
import com.wang.avi.AVLoadingIndicatorView;

public class PlaceWebsiteActivity extends AppCompatActivity {

    String TAG = "PlaceWebsiteActivity ::";

    /**
     * Set to the newest instance in setview; it is static, so it outlives the activity until
     * another instance replaces it.
     */
    public static Activity place_website_activity;

    Typeface font_type;

    AVLoadingIndicatorView av_loading_view;

    WebView place_webView;

    String place_name = "";
    String place_web_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_place_website);

        font_type = Typeface.createFromAsset(getAssets(), MapHelper.roboto_font_path);

        place_website_activity = this;

        av_loading_view = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        av_loading_view.setVisibility(View.GONE);

        // These MapHelper values are read only once, at creation, so they must be set before this
        // activity is started.
        place_name = MapHelper.selected_place_name;

        place_web_url = MapHelper.selected_place_web_url;

            place_webView = (WebView) findViewById(R.id.placeweb_webView);

            //------ WebView ---------------
            place_webView.setWebViewClient(new WebViewClient());

            WebSettings websettings = place_webView.getSettings();
            websettings.setLoadWithOverviewMode(true);
            websettings.setJavaScriptEnabled(true);
            websettings.setAllowFileAccess(true);
            websettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            websettings.setLightTouchEnabled(true);
            websettings.setSupportZoom(true);
            // setDisplayZoomControls is only available from API 11 (Honeycomb), hence the version
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                websettings.setDisplayZoomControls(false);
            websettings.setSaveFormData(true);
            websettings.setSavePassword(true);
            // With the display controls turned off above, pinch zoom works but no on-screen zoom
            // buttons appear.
            websettings.setBuiltInZoomControls(true);
            websettings.setLoadsImagesAutomatically(true);
            websettings.setUseWideViewPort(false);
            websettings.setTextSize(WebSettings.TextSize.NORMAL);

        Log.e("Website URL :: ", place_web_url);

            // With an empty URL nothing is loaded and the WebView stays blank.
            if (place_web_url.length() > 0) {

                place_webView.setWebViewClient(new MyWebViewClient());
                CookieManager.getInstance().setAcceptCookie(true);
                place_webView.setKeepScreenOn(true);
                // Starts the page at 150 percent scale.
                place_webView.setInitialScale(150);

                place_webView.loadUrl(place_web_url);
            }

            // MyWebViewClient hides the indicator again in onPageFinished.
            ShowProgressBar();


    }

    private class MyWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.e(TAG, "Loading Page start...");

            // Loads each followed link in this same WebView; returning true tells the WebView that
            // the load is already handled.
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            Log.e(TAG, "Loading Page finish...");

            // Pairs with ShowProgressBar in onPageStarted, so the indicator is shown for every
            // page load and redirect.
            DismissProgressBar();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

            ShowProgressBar();

        }
    }

    public void ShowProgressBar(){

        av_loading_view.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar(){

        av_loading_view.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just on first creation.
        AdMobConsent();
    }

    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS");

        // Consent flow is currently disabled
        if (1 == 0) {

            boolean connected = QuaranorClass.isOnline(PlaceWebsiteActivity.this);

            if (connected) {

                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");

                if (is_eea_user == true) {

                    boolean is_ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");

                    if (is_ads_consent_set == false) {

                        QuaranorClass.DoConsentProcess(PlaceWebsiteActivity.this, place_website_activity);

                    }
                }
            }
        }

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        BackScreen();
    }

    private void BackScreen() {

        finish();
    }


}
