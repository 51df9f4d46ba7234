/*
 * Lets the user run a web search either by typing text or by speaking, and both paths end in
 * startVoiceSearch, which opens a Google search URL through an ACTION_VIEW intent. The voice path
 * goes through an info dialog, then a RECORD_AUDIO permission check, then launches the system
 * speech-recognizer activity; its top match comes back through onActivityResult. Each onResume
 * runs the ad-consent check in AdMobConsent, which decides whether the ad layout is shown.
 * Pressing back finishes the activity.
 */
package com.quaranor.voiceassistant.OtherSearch;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;
import com.quaranor.voiceassistant.PulsatorLayout;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.QuaranorClass;
import com.quaranor.voiceassistant.QuaranorHelper;

import java.util.ArrayList;

public class WebSearchActivity extends Activity {

    PulsatorLayout mPulsator;
    ImageView micBtn,searchBtn;
    public static Activity web_search_activity;
    FrameLayout frag;
    /**
     * Candidate phrases from the last successful recognizer result; only the first entry is used
     * for the search.
     */
    ArrayList<String> thingsYouSaid;
    SpeechRecognizer mSpeechRecognizer;
    RecognitionListener mRecognitionListener;
    Intent mRecognizerIntent;
    /**
     * Request code that onActivityResult matches to recognise the recognizer's reply.
     */
    int REQUEST_OK = 1;
    String searchStr;

    EditText search;

    ShapeRipple ripple;

    AdRequest banner_adRequest;
    AdView ad_mob_banner_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voice_search);

        // Kept static so it can be passed to QuaranorClass.DoConsentProcess as the activity
        // reference.
        web_search_activity = WebSearchActivity.this;

        mPulsator = findViewById(R.id.pulsator);
        micBtn = findViewById(R.id.btn_launch_serach);
        frag = findViewById(R.id.frag);

        search = findViewById(R.id.searchView);
        searchBtn = findViewById(R.id.serach_btn_voice);


        ripple = findViewById(R.id.ripple);
        // Five white circular rings with a stroke width of 30 and a duration of 4000 each.
        ripple.setRippleShape(new Circle());
        ripple.setRippleStrokeWidth(30);
        ripple.setRippleDuration(4000);
        ripple.setRippleCount(5);
        ripple.setRippleColor(Color.parseColor("#ffffff"));

        // Nothing else happens until the user confirms the dialog; only then is the permission
        // requested.
        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(WebSearchActivity.this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("Info").setContentText("Your voice search directly take you to your phone browser to search.")
                        .setConfirmText("Yes,go for it!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        sweetAlertDialog.dismissWithAnimation();

                        // TedPermission asks the user for RECORD_AUDIO if it is not already
                        // granted and reports the outcome through the listener below.
                        TedPermission.with(WebSearchActivity.this).setPermissions(Manifest.permission.RECORD_AUDIO)
                                .setPermissionListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {

                                        QuaranorHelper.is_ad_closed = false;

                                        // A new recognizer is created on every granted tap, and
                                        // onActivityResult destroys it when the recognizer
                                        // activity returns.
                                        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                                        mSpeechRecognizer.setRecognitionListener(mRecognitionListener);
                                        mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                                                "Speak Now");
                                        // The language is fixed to en_US whatever the device
                                        // locale is.
                                        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
                                        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                                                getPackageName());

                                        // Only the recognizer activity listens; its result,
                                        // delivered to onActivityResult, triggers a search.

                                        try {
                                            startActivityForResult(mRecognizerIntent, REQUEST_OK);
                                        } catch (Exception e) {


                                            QuaranorClass.ShowErrorToast(
                                                    WebSearchActivity.this,
                                                    "Your device is not registered with TextToSpeech engine, please register through your device settings!");
                                        }

                                    }

                                    // A denial is ignored: no recognizer is created and no message
                                    // is shown.
                                    @Override
                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                    }
                                }).check();

                    }
                }).show();

            }
        });


        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The typed text is used as it is, so empty text still opens a search with an
                // empty query.
                searchStr = search.getText().toString();

                startVoiceSearch(searchStr);

            }
        });

        // The listener is assigned after the click handlers, but it is only read in
        // onPermissionGranted, which runs after a tap, so it is set by then.
        mRecognitionListener = new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {

            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float v) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onResults(Bundle results) {
                // Results from the in-process recognizer are only logged; the search itself is
                // started from onActivityResult.
                Log.d("SPEECH RESULTS", ">>> onResults" + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());

            }

            @Override
            public void onPartialResults(Bundle bundle) {

            }

            @Override
            public void onEvent(int i, Bundle bundle) {

            }
        };

    }


    /**
     * Opens a Google search for the given text in the browser
     */
    private void startVoiceSearch(String voice_search) {

        try {
            // Uri.encode percent-encodes the query, so "weather today" becomes q=weather%20today
            // and characters such as & cannot break the URL.
            String url = "https://www.google.com/search?q=" + Uri.encode(voice_search);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stops and releases the in-process recognizer once the recognizer activity returns; if
        // it was never created, the resulting exception is caught and logged.
        try {
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Only a RESULT_OK reply to REQUEST_OK starts a search; a cancelled recognizer leaves the
        // screen unchanged.
        if (requestCode == REQUEST_OK && resultCode == Activity.RESULT_OK) {
            thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first entry is the recognizer's most likely match.
            String quote = thingsYouSaid.get(0);


            startVoiceSearch(quote);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Because this runs on every resume, ad visibility is checked again each time the activity
        // returns to the foreground, including after the recognizer or the browser.
        AdMobConsent();

    }

    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS");

        // Ads are always treated as removed, so the ad layout is hidden
        final boolean remove_it = true;

        if (!remove_it) {

            // Online non-EEA users get an ad request straight away, while EEA users get one only
            // once consent has been stored; otherwise the consent process is started.
            if (QuaranorClass.isOnline(this)) {

                boolean from_eea=  FastSave.getInstance().getBoolean("EEA_USER");

                if (from_eea) {

                    boolean isSaved=  FastSave.getInstance().getBoolean("ADS_CONSENT_SET");

                    if (isSaved) {
                        LoadAd();
                    }
                    else
                    {
                        QuaranorClass.DoConsentProcess(WebSearchActivity.this,web_search_activity);
                    }
                }
                else
                {
                    LoadAd();
                }

            } else {
                // When offline, the ad area is hidden.
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }

        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the banner request; when SHOW_NON_PERSONALIZE_ADS is set, it attaches an "npa" = "1"
     * extras bundle for the AdMob adapter to ask for non-personalized ads. Any exception is
     * printed.
     */
    private void LoadAd() {

        try {

            Bundle extras = new Bundle();

            extras.putString("npa", "1");

            if( FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                banner_adRequest = new AdRequest.Builder()
                        .build();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looked up in AdMobConsent just before it is hidden.
     */
    RelativeLayout rel_ad_layout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Finishes the activity after the default back handling.
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }

}
