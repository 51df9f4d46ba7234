/*
 * Shows the saved notes in a list and opens the new-note screen or the edit screen. myadapter()
 * opens a fresh TagDatabase, builds a CustomTagListAdapter and keeps the adapter's all_tag() list
 * as tag_list. The row click copies the chosen note's id, title, body and lock value from tag_list
 * into NoteHelper's static fields and then starts UpdateNoteActivity. onResume rebuilds the list
 * and the empty message, so notes added or changed on the other screens show on return, and it
 * also reruns the ad decision.
 */
package com.quaranor.voiceassistant.Notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.QuaranorClass;
import com.quaranor.voiceassistant.QuaranorHelper;

import java.util.ArrayList;

public class NotesMainActivity extends AppCompatActivity {

    private static ListView listView;
    private TagDatabase dba;
    /**
     * Public and static, and replaced by each myadapter() call.
     */
    public static CustomTagListAdapter adapter;
    /**
     * Rows from the adapter's all_tag(); the click listener indexes it by the clicked row's
     * position, so it is reloaded together with the adapter.
     */
    private ArrayList<CustomTag> tag_list;
    private ImageButton newNote;
    private TextView noNotes;
    /**
     * Static handle to this screen, set in onCreate and passed to QuaranorClass.DoConsentProcess.
     */
    public static Activity text_note_activity = null;

    public static NotesMainActivity instance;


    static AlertDialog.Builder dialog1;

    AdView ad_mob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_textnote);
        text_note_activity = this;
        getSupportActionBar().hide();
        this.instance = this;

        this.listView = (ListView) findViewById(R.id.noteList); // List of Notes shows here
        this.newNote = (ImageButton) findViewById(R.id.newNote); // Adding New Note
        this.noNotes = (TextView) findViewById(R.id.noNotes);

        // Must run before the size check, because it is what sets tag_list.
        myadapter(); // Adapter Set
        // onResume sets the empty message again after reloading the list.
        if (this.tag_list.size() == 0) {
            this.noNotes.setVisibility(View.VISIBLE); // Notes boş ise text mesajı göster
        } else {
            this.noNotes.setVisibility(View.GONE); // Notes boş değil ise text message gizle
        }
        this.newNote.setOnClickListener(new View.OnClickListener() { // New Notes Button Listener
            public void onClick(View arg0) {
                NewNoteScreen();
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // List of View item click event listener

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The chosen note goes into NoteHelper's statics before the edit screen starts,
                // because the Intent started below carries no extras.
                NoteHelper.update_ID = tag_list.get(position)._id;
                NoteHelper.title_txt = tag_list.get(position).tag;
                NoteHelper.desc_txt = tag_list.get(position).tag_name;
                NoteHelper.lock_ID = tag_list.get(position).lock;
                UpdateNoteScreen();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();

        // Reloads from the database so the list shows inserts, updates or deletes made while this
        // screen was in the background; tag_list is replaced together with the adapter.
        myadapter();
        this.noNotes.setVisibility(this.tag_list.size() == 0 ? View.VISIBLE : View.GONE);
        if (dialog1 != null) {
            dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Each call creates and opens a new TagDatabase and a new adapter, and the list view switches
     * to the new adapter at once.
     */
    private void myadapter() {
        this.dba = new TagDatabase(this); // Database
        this.dba.DB_Open(); // Open database
        adapter = new CustomTagListAdapter(this); // All Normal Tags
        this.listView.setAdapter(adapter);
        this.tag_list = adapter.all_tag(); // Show all tag in List
    }




    /**
     * In the nested branches, an offline device gets the ad area hidden and an EEA user without
     * recorded consent goes to the consent process; otherwise a banner loads only when
     * GOOGLE_PLAY_STORE_USERS_ONLY is set, and the area is hidden when it is not.
     */
    private void AdMobConsent() {

        if (FastSave.getInstance().getBoolean("REMOVE_ADS") || true) {

            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
        else
        {
            if(QuaranorClass.isOnline(this))
            {
                if(FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY"))
                        {
                            LoadAd();
                        }
                        else
                        {
                            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        QuaranorClass.DoConsentProcess(this,text_note_activity);
                    }
                }
                else
                {
                    if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY"))
                    {
                        LoadAd();
                    }
                    else
                    {
                        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Only a banner is built here; the npa extra requests non-personalized ads when
     * SHOW_NON_PERSONALIZE_ADS is set, and any failure is logged and ignored.
     */
    private void LoadAd() {

        //load banner ad

        try {
            Bundle npa_bundle = new Bundle();
            npa_bundle.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") ){

                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, npa_bundle).build();

            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

//Banner
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(QuaranorHelper.ad_mob_banner_ad_id);
            mAdView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            // Added to the ad_layout container at full width, centered horizontally.
            rel_ad_layout.addView(mAdView, adParams);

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

        finish();  // finish activity

    }

    private void UpdateNoteScreen() {
        startActivity(new Intent(this, UpdateNoteActivity.class)); // Update Note Activity
    }

    /**
     * NewNoteActivity saves the note itself, and this screen picks up the new row in onResume.
     */
    private void NewNoteScreen() {
        startActivity(new Intent(this, NewNoteActivity.class)); // New Note Activity
    }

}
