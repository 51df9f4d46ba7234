/*
 * Lists the phone's contacts and dials one chosen by voice or by typed search. setview queries the
 * phone rows and starts LoadContact, which builds ContactDatas off the main thread and hands them
 * to a ContactDataAdapter that the search box filters as the user types. The mic button asks for
 * audio and contacts permission and opens the system speech recognizer; onActivityResult passes
 * the first result to call, which places a call for a numerical command or else lists contacts
 * whose names contain the spoken words. Rows from either list open the dialer when tapped, and the
 * ad area is hidden on each resume.
 */
package com.quaranor.voiceassistant.Contact;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.QuaranorClass;
import com.quaranor.voiceassistant.QuaranorHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Screen that lists the phone's contacts and calls one chosen by speech. A spoken number is
 * dialled at once; a spoken name, or text typed in the search box, filters the contacts into a
 * list, and tapping a row opens the dialer.
 */
public class ContactActivity extends AppCompatActivity {
    public static Activity contact_activity;
    SpeechRecognizer mSpeechRecognizer;
    Intent mRecognizerIntent;
    RecognitionListener mRecognitionListener;
    /**
     * Request code that marks the speech recognizer's result in onActivityResult.
     */
    int REQUEST_OK = 1;
    /**
     * contactlist holds every phone row read by readContacts; nameList holds the rows matching the
     * last spoken name and backs the list shown after a voice search.
     */
    ArrayList<Contact_pojo> contactlist,nameList;
    /**
     * Built by LoadContact and shared with the ContactDataAdapter, whose filter clears and refills
     * this same list.
     */
    ArrayList<ContactData> ContactDatas;
    ArrayList<String> thingsYouSaid;
    ImageView dialContact;
    EditText search;
    ContentResolver resolver;
    ListView listView;
    Cursor phones;
    private static final int REQUEST_CONTACTS_PERMISSION = 786;
    /**
     * Stays null until LoadContact finishes; the search box checks for that before filtering.
     */
    ContactDataAdapter adapter;
    CheckAvailabilty checkAvailabilty;
    AdView ad_mob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout,rel_mic;
    FrameLayout frag;
    ImageView search_icon;
    ShapeRipple ripple;

    private Toolbar toolbar;
    private String contact_check;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // This static reference is passed to QuaranorClass.DoConsentProcess in AdMobConsent.
        contact_activity = this;
        getSupportActionBar().hide();
        toolbar = findViewById(R.id.toolbarMain);
        if (toolbar != null) {
            initToolbar();
        }

        // On M and above the request returns at once, so setview below runs before the user
        // answers; with READ_CONTACTS not yet granted it finds no cursor, and a later grant runs
        // setview again through onRequestPermissionsResult.
        requestPermission();
        setview();
        checkAvailabilty=new CheckAvailabilty(ContactActivity.this);
        contactlist=new ArrayList<>();
        nameList=new ArrayList<>();
        rel_mic=findViewById(R.id.rel_mic);
        search_icon=findViewById(R.id.search);

        // Switches back from a result list to the mic view.
        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rel_mic.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                search_icon.setVisibility(View.GONE);
            }
        });

       ripple = (ShapeRipple) findViewById(R.id.ripple);

        // Circle shape with stroke width in pixels and animation duration in milliseconds
        ripple.setRippleShape(new Circle());
        ripple.setRippleStrokeWidth(30);
        ripple.setRippleDuration(4000);
        // Number of ripples and their color
        ripple.setRippleCount(5);
        ripple.setRippleColor(Color.parseColor("#ffffff"));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // REQUEST_CONTACTS_PERMISSION is the code used for the single READ_CONTACTS request, so
        // only the first result is checked.
        if (requestCode == REQUEST_CONTACTS_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            setview();
    }

    protected void initToolbar() {
        toolbar.setTitle("Contact");
    }


    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
        } else
            setview();
    }

    /**
     * Each call makes a fresh ContactDatas, starts a new LoadContact and sets the listeners on the
     * list, search box and mic button again. It creates mRecognitionListener at its end, before
     * any click can use it.
     */
    private void setview() {
        ContactDatas = new ArrayList<>();
        resolver = this.getContentResolver();
        listView = (ListView) findViewById(R.id.contacts_list);
        frag = (FrameLayout)findViewById(R.id.frag);

        // The rows are sorted by display name. Before READ_CONTACTS is granted phones stays null
        // and the list is empty until the grant runs setview again. The cursor stays open in phones
        // for LoadContact, which closes it when it has read it.
        phones = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED ? getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC") : null;
        // The task reads the cursor off the main thread, so the search box has no adapter until it
        // finishes.
        new LoadContact().execute();

        dialContact = (ImageView) findViewById(R.id.btn_launch_contact);
        search=(EditText)findViewById(R.id.searchView);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // adapter is null until LoadContact has read the contacts. Once it is set, typing
                // shows the loaded contacts whose name contains the text in place of the mic view.
                if (adapter != null) {
                    // Setting the adapter again is needed because a voice search may have replaced
                    // it with an AdapterContacts over nameList.
                    listView.setAdapter(adapter);
                    adapter.filter(charSequence.toString());
                    rel_mic.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    search_icon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        frag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the frame are forwarded to the search box.
                search.performClick();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_DIAL);

                // A row of the typed search is tagged with its ContactData. The list shown after a
                // voice search is backed by nameList, so there the row position indexes nameList.
                Object row = view.getTag();
                intent.setData(Uri.parse("tel:" + (row instanceof ContactData ? ((ContactData) row).getPhone() : nameList.get(position).getNumber())));
                startActivity(intent);
            }
        });
        // Starts voice recognition once the audio and contacts permissions are granted; each
        // spoken command reads the contacts.

        dialContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either permission is denied nothing happens, since onPermissionDenied is
                // empty.
                TedPermission.with(ContactActivity.this)
                        .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                QuaranorHelper.is_ad_closed = false;
                                // Only the system recognizer activity listens; its result
                                // reaches onActivityResult and is the only one that leads to a
                                // call. This in-process recognizer reports only to
                                // mRecognitionListener.
                                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                                mSpeechRecognizer.setRecognitionListener(mRecognitionListener);
                                mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                // Asks for recognition in Indian English.
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_IN");
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
                                // If no activity handles the recognize-speech intent,
                                // startActivityForResult throws and the user gets a toast in its
                                // place.
                                try {
                                    startActivityForResult(mRecognizerIntent, REQUEST_OK);
                                } catch (Exception e) {
                                    QuaranorClass.ShowErrorToast(ContactActivity.this, "Your device is not registered with TextToSpeech engine, please register through your device settings!");
                                }
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        }).check();
            }
        });


        // Of these callbacks only onResults does anything, and it only logs the recognized
        // strings.
        mRecognitionListener = new RecognitionListener() {

            public void onReadyForSpeech(Bundle params) {
            }

            public void onBeginningOfSpeech() {
            }

            public void onRmsChanged(float rmsdB) {
            }

            public void onBufferReceived(byte[] buffer) {
            }

            public void onEndOfSpeech() {
            }

            public void onError(int error) {
            }

            public void onResults(Bundle results) {
                Log.d("SPEECH RESULTS", ">>> " + "onResults" + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());

            }


            public void onPartialResults(Bundle partialResults) {
            }

            public void onEvent(int eventType, Bundle params) {


            }
        };


    }

    /**
     * Returns false for null or empty text; otherwise the whole text must fit the platform's phone
     * pattern, so 5550100 passes while call 5550100 does not.
     */
    public final static boolean isValidPhoneNumber(CharSequence target) {
        if (target == null || TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // This is guarded because mSpeechRecognizer stays null until a recognition has been
            // started. It is released here, once the recognizer activity has answered.
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // Only a successful result from the recognizer request goes on; a cancelled recognizer
        // leads to no action, though the recognizer above is still released.
        if (requestCode == REQUEST_OK && resultCode == RESULT_OK) {
            thingsYouSaid = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first candidate is used. For Call John the lowercased call john reaches
            // call, while getPhoneNumber sees the original case.
            contact_check = thingsYouSaid.get(0);

            getPhoneNumber(contact_check, ContactActivity.this);
            call(contact_check.toLowerCase());
        }
    }

    /**
     * Looks up the first phone row whose display name contains name, using SQL LIKE with % on both
     * sides, so jo would match both John and Major. Returns that row's number, or Unsaved when
     * nothing matches. A % or _ inside name also acts as a wildcard.
     */
    public String getPhoneNumber(String name, Context context) {
        String ret = null;
        String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?";
        String[] selectionArgs = new String[]{"%" + name + "%"};
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            ret = c.getString(0);
        }
        c.close();
        if (ret == null)
            ret = "Unsaved";
        return ret;
    }

    /**
     * Takes the lowercased recognized text. A command that checkAvailabilty judges numerical is
     * dialled directly; any other is treated as a name to search for.
     */
    private void call(String command) {
        if (checkAvailabilty.isNumerical(command)) {
            // ACTION_CALL needs CALL_PHONE granted at run time; nothing is called without it.
            TedPermission.with(this).setPermissions(Manifest.permission.CALL_PHONE).setPermissionListener(new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // Every non-digit is removed before dialling, so 98 765-4321 becomes
                    // 987654321; a leading plus sign is dropped as well.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + command.replaceAll("[^0-9]","" ))));
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                }
            }).check();
        }
        else {
            // Every occurrence of call is removed, not only a leading one: call john smith gives
            // john smith after trimming. If only call was said the name is empty, and since every
            // string contains the empty string, every contact matches.
            String name = command.replaceAll("call","");
            name = name.trim();
            // Contacts are read again for each spoken name, so the search sees the phone's current
            // rows.
            readContacts();
            nameList.clear();

            for (int i = 0; i < contactlist.size(); i++) {

                Log.e("contact_name", contactlist.get(i).getName()+"");


                // The contact name is lowercased to match the lowercased command, and the match is
                // by substring.
                if (contactlist.get(i).getName().toLowerCase().contains(name)) {

                    Log.e("contact_speak", contactlist.get(i).getName()+"");

                    nameList.add(contactlist.get(i));
                }
            }

            // A local AdapterContacts over nameList. The adapter field that the search box filters
            // is a ContactDataAdapter over ContactDatas and is not touched here.
            AdapterContacts adapter = new AdapterContacts(this, nameList);
            listView.setAdapter(adapter);
            rel_mic.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            search_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds contactlist from every phone row in the provider's default order; a contact with
     * several numbers gives one entry per number. The cursor is closed in finally even if reading
     * fails, and a null cursor leaves the list empty.
     */
    private void readContacts() {
        contactlist.clear();
        //get reference to content resolver
        final ContentResolver cr = getContentResolver();
        //get cursor object from Phone.ContentUri
        final Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]
                        {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}
                , null, null, null);
        if (cur != null) {
            try {
                final int nameIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                final int numberIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                while (cur.moveToNext()) {
                    Contact_pojo data=new Contact_pojo();
                    String name = cur.getString(nameIndex);
                    String number = cur.getString(numberIndex);
                    data.setName(name);
                    data.setNumber(number);
                    contactlist.add(data);
                }
            } finally {
                cur.close();
            }
        }
    }

    /**
     * Builds ContactDatas from the phones cursor on a background thread, then hands it to the
     * search box's ContactDataAdapter on the main thread.
     */
    class LoadContact extends AsyncTask<Void, Void, Void> {
        // The cursor of the setview run that started this task; a later run's query doesn't
        // replace it.
        final Cursor phones = ContactActivity.this.phones;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //Get Contact list in background thread
        @Override
        protected Void doInBackground(Void... params) {
            String name = null, phoneNumber = null;

            String image_uri = "";
            Bitmap bitmap = null;

            // phones is null when READ_CONTACTS was not granted at setview time; then nothing is
            // added and the adapter is built over an empty list.
            if (phones != null) {
                try {
                    // An empty cursor only triggers the toast; the loop below then adds nothing.
                    if (phones.getCount() == 0) {
                        QuaranorClass.ShowErrorToast(ContactActivity.this, "No contacts in your contact list!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                while (phones.moveToNext()) {

                    String contactId = phones.getString(phones.getColumnIndex( ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    image_uri = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));


                    // A contact with a thumbnail URI has its bitmap loaded through the resolver; a
                    // failed load leaves the row with no thumbnail, and ContactDataAdapter then
                    // shows its default picture.
                    if ((image_uri != null)) {
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(resolver, Uri.parse(image_uri));
                        } catch (IOException e) {
                            e.printStackTrace();
                            bitmap = null;
                        }
                    } else {
                        Log.e("No Image Thumb", "--------------");
                        bitmap = null;
                    }

                    ContactData contactData = new ContactData();
                    contactData.setThumb(bitmap);
                    contactData.setName(name);
                    contactData.setPhone(phoneNumber);
                    // The contact id is kept in the email field of ContactData.
                    contactData.setEmail(contactId);
                    contactData.setCheckedBox(false);

                    ContactDatas.add(contactData);

                }
                // The cursor is closed after one pass, so it cannot be read again; a later setview
                // queries a new one.
                phones.close();
            } else {
                Log.e("Cursor close 1", "----------------");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread. The adapter is only stored here; the list shows it once the
            // user types in the search box.
            adapter = new ContactDataAdapter(ContactDatas, ContactActivity.this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // AdMobConsent runs on every resume, so the ad area is set again each time the screen
        // returns.
        AdMobConsent();
    }


    /**
     * The inner branches, when reached, require the device to be online, require EEA users to have
     * consent set and otherwise start the consent process, and load a banner only when
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; every other path hides the ad container.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS");
        // Ads are switched off: the consent branch is never entered
        if (1 == 0) {
            if (QuaranorClass.isOnline(ContactActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY")) {
                            LoadAd();
                        } else {
                            rel_ad_layout = findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                        }
                    } else {
                        QuaranorClass.DoConsentProcess(ContactActivity.this, contact_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY")) {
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
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The npa extra of 1 asks AdMob for non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder()
                        .build();

            }
            // A new banner is built and added on each call, centred horizontally and spanning the
            // ad container's width.
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(QuaranorHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, params);
        } catch (Exception ex) {
            ex.printStackTrace();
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
     * Routes SearchView text to the same ContactDataAdapter filter; returning false leaves the
     * SearchView's default handling in place.
     */
    class txt_search implements  SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            adapter.filter(newText);
            return false;
        }
    }

}
