/*
 * Lists saved recordings in a RecyclerView backed by FileViewerAdapter, and the new-note button
 * opens RecordingActivity. A FileObserver on the VoiceNote folder under external storage tells the
 * adapter when a file there is deleted, so files removed outside the app drop out of the list.
 * Each resume runs the ad setup, which hides the ad container.
 */
package com.quaranor.voiceassistant.VoiceRecording;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.QuaranorClass;
import com.quaranor.voiceassistant.QuaranorHelper;

public class VoiceRecordMainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    RecyclerView mRecyclerView;
    ImageView noteNew;
    private FileViewerAdapter mFileViewerAdapter;
    AdView ad_mob_banner_view;
    RelativeLayout rel_ad_layout;
    /**
     * Set in onCreate and passed to QuaranorClass.DoConsentProcess.
     */
    public static Activity voice_record_main_activity;
    AdRequest banner_adRequest;
    /**
     * Kept in a field so the observer stays reachable, because a FileObserver that is garbage
     * collected stops sending events.
     */
    FileObserver observer;
    private static final String LOG_TAG = "FileViewerFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_voice);
        voice_record_main_activity = this;
        //init Action Bar
        toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        // initToolbar uses the toolbar field, so it runs only when the layout contains one.
        if (toolbar != null) {
            initToolbar();
        }

        noteNew = findViewById(R.id.newNote);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //adapter changes don't affect the RecyclerView's size
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A reversed layout together with stacking from the end shows the adapter's last item at
        // the top, and the list fills from the top of the screen.
        mLinearLayoutManager.setReverseLayout(true);
        mLinearLayoutManager.setStackFromEnd(true);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mFileViewerAdapter = new FileViewerAdapter(this, mLinearLayoutManager);

        mRecyclerView.setAdapter(mFileViewerAdapter);

        noteNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordingScreen();
            }
        });

        //Watch for file changes
        String observedPath = Environment.getExternalStorageDirectory().toString() + "/VoiceNote";

        observer = new FileObserver(observedPath) {
            @Override
            public void onEvent(int i, String s) {
                // The event code must equal DELETE exactly, so only plain deletions are handled.
                // The name s is relative to the watched folder, which is why it is joined to
                // observedPath.
                if (i == FileObserver.DELETE)
                {
                    String filePath = observedPath + "/" + s;
                    Log.d(LOG_TAG, "File deleted [" + Environment.getExternalStorageDirectory().toString() + "/VoiceNote"+ s + "]");
                    // removeOutOfApp receives the full path built from the folder and the event
                    // name.
                    mFileViewerAdapter.removeOutOfApp(filePath);

                }

            }
        };
        // Watching starts once, in onCreate.
        observer.startWatching();

    }

    protected void initToolbar() {
        toolbar.setTitle("Voice Recorder");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad setup runs on each resume, including the return from RecordingActivity.
        AdMobConsent();
    }

    private void AdMobConsent() {
        boolean ads_state = FastSave.getInstance().getBoolean("REMOVE_ADS");
        if (true)
        {
            // Hides the ad container, so the list gets its space.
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

                        QuaranorClass.DoConsentProcess(this, voice_record_main_activity);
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
     * Builds a banner-only request and adds the npa=1 extras for AdMobAdapter when the stored
     * non-personalized flag is set. It then puts a smart banner into the ad_layout container.
     * Failures are printed and leave the container empty.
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
            }else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(QuaranorHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();

    }

    /**
     * Opens RecordingActivity on top of this list, which stays in the back stack; finishing the
     * recording screen returns here.
     */
    private void RecordingScreen() {
        Intent intent = new Intent(VoiceRecordMainActivity.this, RecordingActivity.class);
        startActivity(intent);
    }
}
