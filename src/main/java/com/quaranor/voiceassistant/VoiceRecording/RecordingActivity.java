/*
 * Runs one recording session: the record button starts or stops RecordingService, and the pause
 * button, shown only while recording, sends pause or resume requests to the same service. Two
 * boolean flags decide what the next click on each button does. timeWhenPaused carries the elapsed
 * time across a pause so the Chronometer resumes where it stopped. Starting keeps the screen on,
 * runs the cradle animation and cycles a dotted prompt on each Chronometer tick. Stopping undoes
 * these and hands the typed note to VoiceHelper.desc_txt, and Back goes through a confirmation
 * dialog that finishes the activity.
 */
package com.quaranor.voiceassistant.VoiceRecording;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.clans.fab.FloatingActionButton;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.QuaranorClass;
import com.quaranor.voiceassistant.QuaranorHelper;
import com.quaranor.voiceassistant.newtonloading.CradleBall;
import com.quaranor.voiceassistant.newtonloading.NewtonCradleLoading;

import java.io.File;

public class RecordingActivity extends Activity {

    private FloatingActionButton mRecordButton = null;
    private Button mPauseButton = null;
    private NewtonCradleLoading newtonCradleLoading;
    private TextView mRecordingPrompt;
    private int mRecordPromptCount = 0;
    /**
     * True when the next record click should start a recording; the click handler passes it to
     * onRecord and then flips it.
     */
    private boolean mStartRecording = true;
    /**
     * True when the next pause click should pause; it is set back to true whenever a recording
     * stops.
     */
    private boolean mPauseRecording = true;
    private Chronometer mChronometer = null;
    /**
     * The Chronometer base minus the clock at the moment of pausing, so it is zero or a negative
     * number of milliseconds; a stop sets it to 0.
     */
    long timeWhenPaused = 0;
    CradleBall cradleBallOne;
    EditText desc_txt;
    Intent intent;
    /**
     * Set in onCreate and passed to QuaranorClass.DoConsentProcess.
     */
    public static Activity recording_activity;
    AdView ad_mob_banner_view;
    InterstitialAd ad_mob_interstitial;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_recording);
        recording_activity = this;
        // Built here as well as in onRecord, so the back dialog's stopService has an intent even
        // before the first recording.
        intent = new Intent(this, RecordingService.class);
        cradleBallOne = new CradleBall(this);
        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        mRecordingPrompt = (TextView) findViewById(R.id.recording_status_text);
        mRecordButton = (FloatingActionButton) findViewById(R.id.btnRecord);
        mRecordButton.setColorNormal(getResources().getColor(R.color.ladki_dark));
        mRecordButton.setColorPressed(getResources().getColor(R.color.ladki_dark));
        newtonCradleLoading = (NewtonCradleLoading) findViewById(R.id.newton_cradle_loading);
        desc_txt = (EditText) findViewById(R.id.note_txt);

        newtonCradleLoading.setLoadingColor(R.color.ladki_dark);

        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before it is flipped, so the first click starts, the second
                // stops, and so on.
                onRecord(mStartRecording);
                mStartRecording = !mStartRecording;
            }
        });

        mPauseButton = (Button) findViewById(R.id.btnPause);
        mPauseButton.setVisibility(View.GONE);
        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPauseRecord(mPauseRecording);
                mPauseRecording = !mPauseRecording;
            }
        });
    }

    private void onRecord(boolean start) {
        // Each call makes a new Intent for the same service class; startService and stopService
        // match on the component, so the stop branch reaches the service started earlier.
        intent = new Intent(this, RecordingService.class);
        if (start) {
            mRecordButton.setImageResource(R.drawable.ic_media_stop);
            newtonCradleLoading.start();
            mPauseButton.setVisibility(View.VISIBLE);
            QuaranorClass.ShowInfoToast(this, getResources().getString(R.string.toast_recording_start));
            // Recordings go in VoiceNote at the external storage root, the same folder
            // VoiceRecordMainActivity watches for deletions.
            File folder = new File(Environment.getExternalStorageDirectory() + "/VoiceNote");
            if (!folder.exists()) {
                //folder doesn't exist, create the folder
                folder.mkdir();
            }
            //start Chronometer
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();
            // Each tick shows the next step of a three-step prompt: count 0 shows one red dot, 1
            // shows two yellow dots, and 2 shows three green dots and sets -1, so the increment
            // below brings it back to 0.
            mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    if (mRecordPromptCount == 0) {
                        mRecordingPrompt.setText(Html.fromHtml(getString(R.string.record_in_progress) + "<font color='#EF4237'>" + "." + "</font>"));
                    } else if (mRecordPromptCount == 1) {
                        mRecordingPrompt.setText(Html.fromHtml(getString(R.string.record_in_progress) + "<font color='#FADB36'>" + ".." + "</font>"));
                    } else if (mRecordPromptCount == 2) {
                        mRecordingPrompt.setText(Html.fromHtml(getString(R.string.record_in_progress) + "<font color='#56B15A'>" + "..." + "</font>"));
                        mRecordPromptCount = -1;
                    }

                    mRecordPromptCount++;
                }
            });

            //start RecordingService
            startService(intent);
            //keep screen on while recording
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Shows the one-dot frame at once instead of waiting a second for the first tick, then
            // moves the count past that frame.
            mRecordingPrompt.setText(Html.fromHtml(getString(R.string.record_in_progress) + "<font color='#EF4237'>" + "." + "</font>"));
            mRecordPromptCount++;

        } else {
            //stop recording
            mRecordButton.setImageResource(R.drawable.ic_mic_white_36dp);
            newtonCradleLoading.stop();
            mPauseButton.setVisibility(View.GONE);
            mChronometer.stop();
            // Resetting the base makes the stopped display read zero instead of the final
            // duration.
            mChronometer.setBase(SystemClock.elapsedRealtime());
            timeWhenPaused = 0;
            // A recording stopped while paused leaves the next one's pause button as new.
            mPauseRecording = true;
            mPauseButton.setText("PAUSE");
            mPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_media_pause,0,0,0);
            mRecordingPrompt.setText(getString(R.string.record_prompt));

            // The typed note is copied into the shared static field, and the box is emptied,
            // before the service is stopped.
            VoiceHelper.desc_txt = desc_txt.getText().toString();
            desc_txt.setText("");
            stopService(intent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //allow the screen to turn off again once recording is finished
        }
    }

    /**
     * The buttons, the animation and the Chronometer change here, and RecordingService is told to
     * pause or resume.
     */
    private void onPauseRecord(boolean pause){
        // A copy of the service intent carries the pause flag as an extra; startService on a
        // service that is already running delivers it as another start request and does not create
        // a second instance.
        startService(new Intent(intent).putExtra("pause", pause));
        if (pause) {

            mPauseButton.setText("RESUME");
            mPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_media_play,0,0,0);
            newtonCradleLoading.stop();
            mRecordingPrompt.setText(getString(R.string.resume_recording_button).toUpperCase());
            // Example: a base of 10,000 ms and a pause at 25,000 ms give -15,000.
            timeWhenPaused = mChronometer.getBase() - SystemClock.elapsedRealtime();
            mChronometer.stop();

        } else {

            mPauseButton.setText("PAUSE");
            mPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_media_pause,0,0,0);
            mChronometer.start();
            newtonCradleLoading.start();
            mRecordingPrompt.setText(getString(R.string.pause_recording_button).toUpperCase());
            // In the same example, resuming at 40,000 ms sets the base to 25,000, so the display
            // goes on from 15 seconds and the paused gap is not counted.
            mChronometer.setBase(SystemClock.elapsedRealtime() + timeWhenPaused);
            mChronometer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad setup runs on every resume, not only when the activity is created.
        AdMobConsent();
    }

    private void AdMobConsent() {
        boolean ads_state = FastSave.getInstance().getBoolean("REMOVE_ADS");
        if (true)
        {
            // Hides the whole ad container, so the layout gives no space to a banner.
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        } else {

            if (QuaranorClass.isOnline(this)) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER");
                if (eea_user) {
                    boolean ads_choice_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");
                    if (ads_choice_set) {

                        boolean google_play_store_apps = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY");

                        if (google_play_store_apps) {
                            LoadAd();
                        } else {
                            rel_ad_layout = findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                        }
                    } else {

                        QuaranorClass.DoConsentProcess(this, recording_activity);
                    }
                } else {
                    boolean google_play_store_apps = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY");
                    if (google_play_store_apps) {
                        LoadAd();
                    } else {
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one banner request and one interstitial request. When the stored non-personalized
     * flag is set, both get the npa=1 extras bundle for AdMobAdapter, which asks AdMob for
     * non-personalized ads. Any exception is printed and the screen stays without ads.
     */
    private void LoadAd() {
        //SMART BANNER
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");


            boolean is_non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
            if(is_non_personalize_ads){
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            }else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // The banner view is created in code and added to the ad_layout container at full
            // width, centred.
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(QuaranorHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, params);

            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(QuaranorHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            // Closing the interstitial finishes the activity, and ShowInterstitialAd relies on
            // this to leave the screen after an ad.
            ad_mob_interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {

                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back leaves this screen only through the dialog's Yes button.
        BackPressedDialog();
    }

    private void BackPressedDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("are you sure you exit..!!");
        alertDialog.setTitle("warning..");
        // The dialog cannot be cancelled, so tapping outside it or pressing Back again keeps it
        // open until Yes or no is chosen.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if(mStartRecording = true){

                            {
                                // Stops the animation, resets the timer, stops the service and
                                // lets the screen sleep again before the activity leaves.
                                newtonCradleLoading.stop();
                                mChronometer.stop();
                                mChronometer.setBase(SystemClock.elapsedRealtime());
                                timeWhenPaused = 0;
                                stopService(intent);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

                            dialog.dismiss();

                            boolean ads_state = FastSave.getInstance().getBoolean("REMOVE_ADS");
                            if (true) {
                                BackScreen();
                            }else
                            {
                                ShowInterstitialAd();
                            }

                        }else{
                            dialog.dismiss();
                        }
                    }
                });

        alertDialog.setNegativeButton("no",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The user stays, and a recording goes on.
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Shows the interstitial only when one has loaded; otherwise the activity finishes at once.
     * After an ad is shown, onAdClosed does the finishing.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }
    private void BackScreen() {
        finish();

    }
}
