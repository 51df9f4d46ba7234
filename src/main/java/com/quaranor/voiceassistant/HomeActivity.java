/*
 * Runs the assistant's home screen: tile buttons open the feature activities, and the voice button
 * launches the system speech recognizer, whose first recognized phrase returns through
 * onActivityResult and is matched by keyword to one device action. Those actions include radios,
 * ringer mode, torch, alarms, rotation, settings panels and media. The screen also tracks the
 * device position by polling the GPS, passive and network providers. Each fix is copied into the
 * static MapHelper coordinates for the other screens to read. If GPS is off, a dialog and the
 * location settings screen loop until it is on or the user cancels. Ad and consent code sits
 * behind flags that always pick the ad-free path, and action_name records which screen a click
 * targets so an ad callback can open it afterwards.
 */
package com.quaranor.voiceassistant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.quaranor.voiceassistant.ApplicationSearch.AppActivity;
import com.quaranor.voiceassistant.Contact.CheckAvailabilty;
import com.quaranor.voiceassistant.Contact.ContactActivity;
import com.quaranor.voiceassistant.Map.MapHelper;
import com.quaranor.voiceassistant.Map.NearByPlacesActivity;
import com.quaranor.voiceassistant.Notes.NotesMainActivity;
import com.quaranor.voiceassistant.OtherSearch.CameraPreview;
import com.quaranor.voiceassistant.OtherSearch.WebSearchActivity;
import com.quaranor.voiceassistant.VoiceRecording.VoiceRecordMainActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/**
 * Listens for location fixes itself, so the same instance is passed to requestLocationUpdates and
 * later to removeUpdates in onDestroy, and serves as a map-ready callback that enables the
 * my-location layer.
 */
public class HomeActivity extends AppCompatActivity implements LocationListener, OnMapReadyCallback {

    //Ads code
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Container for the native ad; each AdMobConsent path that does not load ads looks it up again
     * and hides it.
     */
    RelativeLayout rel_native_ad;
    /**
     * AdMob interstitial built by LoadAd; when it closes, NextScreen opens the screen named by
     * action_name.
     */
    InterstitialAd ad_mob_interstitial;
    /**
     * Requests for the native ad and the AdMob interstitial; each carries the "npa" extras only
     * when SHOW_NON_PERSONALIZE_ADS is stored as true.
     */
    AdRequest native_ad_request, interstitial_adRequest;

    /**
     * Static handle to the latest created home screen, set in onCreate and passed to
     * QuaranorClass.DoConsentProcess together with the activity itself.
     */
    public static Activity home_activity;
    /**
     * Feature tiles; each click plays push_animation and then opens its own activity.
     */
    ImageView appBtn,contactBtn,notesBtn,mapBtn,recordingBtn,searchBtn;
    Button btn_voice;
    /**
     * Recognizer object is created fresh on each voice click and destroyed in onActivityResult; it
     * stays null until the first click, and that case is caught there.
     */
    SpeechRecognizer mSpeechRecognizer;
    RecognitionListener mRecognitionListener;
    /**
     * Intent for the system recognizer activity, rebuilt on every voice click.
     */
    Intent mRecognizerIntent;
    BluetoothAdapter bluetooth;
    WifiManager wifi;
    /**
     * Camera held open only while the torch is on; getCamera fills it lazily, and releaseCamera
     * closes it and sets it back to null so the next torch command reopens it.
     */
    Camera mCamera;
    CameraPreview mPreview;
    /**
     * Parameters of the open camera, shared by getCamera and flashlight; the "off" command reuses
     * them to switch the flash mode off.
     */
    Camera.Parameters params;
    /**
     * Helper built with this activity; flashlight asks it whether a flash exists, and wakeAt asks
     * isNumerical before it reads any digits.
     */
    CheckAvailabilty checkAvailabilty;
    GoogleMap mGoogleMap;
    /**
     * Last known coordinates; they stay 0 until a provider delivers a fix, and each fix also goes
     * to the MapHelper statics.
     */
    double mLatitude = 0, mLongitude = 0;
    TextView txt_speak;
    Animation push_animation;
    /**
     * Location service handle; onCreate, onActivityResult and the permission callback read GPS
     * state through it.
     */
    LocationManager location_manager;
    /**
     * Request code for the speech recognizer activity. GPS_REQUEST differs from it, so
     * onActivityResult tells a spoken command from a return from the location settings.
     */
    int REQUEST_OK = 1;
    int GPS_REQUEST = 2;
    /**
     * Used by silentVibration to switch the ringer mode.
     */
    private AudioManager audioManager;
    /**
     * Alternatives from the last recognizer result; only the first entry is ever read.
     */
    ArrayList<String> thingsYouSaid;

    ImageView command_info;

    /**
     * Navigation target recorded by each tile click before it opens a screen; NextScreen and the
     * interstitial-dismissed listener compare it against the constants below, ignoring case, to
     * decide which screen follows an ad. It starts as "back".
     */
    String action_name="back";
    /**
     * Keys for action_name; each maps to exactly one screen method in NextScreen.
     */
    String
            BACK = "back",
            EDIT_COMMAND = "edit_command",
            APP_LIST = "app_list",
            CONTACTS = "contacts",
            NOTE = "note",
            NEAR_BY = "nearby",
            VOICE_RECORD = "voice_record",
            WEB_SEARCH = "web_search";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout before any findViewById call below; none of them can find a view before
        // this line.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_home);
        // Published before the ad and consent code can run from onResume, which comes after
        // onCreate.
        home_activity = this;
        checkAvailabilty = new CheckAvailabilty(this);
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        // The Wi-Fi service is taken from the application context rather than the activity, so the
        // manager does not keep this activity alive.
        wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        // Hides the app bar; getSupportActionBar would return null under a theme without an action
        // bar, and this line would then throw.
        getSupportActionBar().hide();

        location_manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Starts location polling at once only when GPS is already on; otherwise the permission
        // callback in CheckPermission or the settings round trip in onActivityResult starts it
        // later.
        if (location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.e("Location:", "Resume after location on!");
            GetCurrentLocation();
        }

        appBtn = (ImageView) findViewById(R.id.btn_app);
        contactBtn = (ImageView) findViewById(R.id.btn_contact);
        notesBtn = (ImageView) findViewById(R.id.btn_note);
        mapBtn = (ImageView) findViewById(R.id.btn_map);
        btn_voice = (Button) findViewById(R.id.btn_voice);
        // The voice button asks for microphone permission each time before it launches
        // recognition; when the permission is denied, nothing happens.
        btn_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                TedPermission.with(HomeActivity.this)
                        .setPermissions(Manifest.permission.RECORD_AUDIO).setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Clearing this flag keeps onResume, which runs again when the recognizer
                        // activity returns, from starting the full permission request.
                        QuaranorHelper.is_ad_closed = false;
                        // mRecognitionListener is assigned later in onCreate, but this handler
                        // only runs on a click, by which time onCreate has finished and the
                        // listener exists.
                        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                        mSpeechRecognizer.setRecognitionListener(mRecognitionListener);
                        mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now");
                        // Recognition is requested in US English, matching the English keywords
                        // that onActivityResult looks for.
                        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
                        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                                getPackageName());
                        // Only the recognizer activity below listens, so it has the microphone to
                        // itself. The command text comes from its result in onActivityResult.

                        try {
                            startActivityForResult(mRecognizerIntent, REQUEST_OK);
                        } catch (Exception e) {
                            // Any failure to start the recognizer ends here, for example an
                            // ActivityNotFoundException when no app handles
                            // ACTION_RECOGNIZE_SPEECH.
                            QuaranorClass.ShowErrorToast(HomeActivity.this, "Your device is not registered with TextToSpeech engine, please register through your device settings!");
                        }
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    }
                }).check();
            }
        });

        //Smart Recogniser
        mRecognitionListener = new RecognitionListener() {
            // The callbacks only update the txt_speak label and log results; the command itself
            // always arrives through onActivityResult.
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
                // txt_speak is bound later in onCreate, but speech callbacks can only arrive after
                // a click, so the field is set by then.
                txt_speak.setText("Hearing..");
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                txt_speak.setText("");
            }

            @Override
            public void onError(int i) {
            }

            @Override
            public void onResults(Bundle bundle) {
                //getting all the matches
                ArrayList<String> matches = bundle
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                // Results are only logged here; a null list from the bundle would throw on
                // toString.
                Log.d("SPEECH RESULTS", ">>> onResults" + matches.toString());
                txt_speak.setText("");
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        };
        //End Smart Recogniser

        command_info = (ImageView) findViewById(R.id.command_info);
        // Opens the command list screen; the ad branch below uses action_name to reopen the same
        // screen once an interstitial is dismissed.
        command_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                action_name = EDIT_COMMAND;
                // Ads are switched off, so the ad-free path is always taken
                if (FastSave.getInstance().getBoolean("REMOVE_ADS") || true) {
                    //PRO
                    EditCommandScreen();
                } else {
                    //FREE
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        EditCommandScreen();
                    }
                }

            }
        });

        txt_speak = (TextView) findViewById(R.id.txt_speak);

        recordingBtn = (ImageView) findViewById(R.id.btn_recorder);
        searchBtn = (ImageView) findViewById(R.id.btn_search);

        // Same pattern as the other tiles: record action_name, then open the screen straight away
        // because the ad-free test always passes.
        appBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                action_name = APP_LIST;
                if (FastSave.getInstance().getBoolean("REMOVE_ADS") || true) {
                    AppListScreen();
                } else {
                    //FREE
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        AppListScreen();
                    }
                }
            }
        });

        // The contacts screen opens only after READ_CONTACTS is granted; on denial the click does
        // nothing.
        contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                TedPermission.with(HomeActivity.this)
                        .setPermissions(Manifest.permission.READ_CONTACTS).setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Reset for the same reason as in the voice handler: the permission dialog
                        // makes the activity resume, and that resume must not trigger
                        // CheckPermission.
                        QuaranorHelper.is_ad_closed = false;
                        action_name = CONTACTS;
                        if (FastSave.getInstance().getBoolean("REMOVE_ADS") || true) {
                            ContactScreen();
                        } else {
                            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                interstitialAd.show();
                            } else {
                                ContactScreen();
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    }
                }).check();


            }
        });

        // Notes, nearby places, recorder and web search tiles follow the app-list pattern, each
        // with its own action_name key.
        notesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                action_name = NOTE;
                if (FastSave.getInstance().getBoolean("REMOVE_ADS") || true) {
                    NoteScreen();
                } else {
                    //FREE
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        NoteScreen();
                    }
                }
            }
        });

        mapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                action_name = NEAR_BY;
                if (FastSave.getInstance().getBoolean("REMOVE_ADS") || true) {
                    NearByScreen();
                } else {
                    //FREE
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        NearByScreen();
                    }
                }
            }
        });

        recordingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                action_name = VOICE_RECORD;
                if (FastSave.getInstance().getBoolean("REMOVE_ADS") || true) {
                    VoiceRecordScreen();
                } else {
                    //FREE
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        VoiceRecordScreen();
                    }
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                action_name = WEB_SEARCH;
                if (FastSave.getInstance().getBoolean("REMOVE_ADS") || true) {
                    WebSearchScreen();
                } else {
                    //FREE
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            VoiceRecordScreen();
                        }
                    } else {
                        WebSearchScreen();
                    }
                }
            }
        });
    }

    /**
     * Asks the user to turn on location; the dialog cannot be dismissed by tapping outside, so the
     * user must choose one of its two buttons.
     */
    private void NoGPSOnDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        // Opens the system location settings with GPS_REQUEST, so onActivityResult
                        // checks GPS again when the user comes back.
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                // Cancel only closes the dialog; location polling does not start until something
                // triggers another check.
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Receives both live updates from the providers and the last-known fixes that
     * GetCurrentLocation and onMapReady pass in by hand; the address it builds is only logged.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {

            // The coordinates are stored before the geocoder call, so a geocoding failure below
            // still leaves the new position in place.
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            // Publishes the fix through static fields so the map screens read the same position.
            MapHelper.current_latitude = mLatitude;
            MapHelper.current_longitude = mLongitude;

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Reverse geocoding asks for at most one address; it can need network access and can
            // throw IOException, which the first catch absorbs.
            List<Address> addresses = geocoder.getFromLocation(mLatitude, mLongitude, 1);
            // An empty result list throws IndexOutOfBoundsException here, and a null location
            // throws earlier; both are caught below and the method just stops.
            Address returnedAddress = addresses.get(0);
            StringBuilder strReturnedAddress = new StringBuilder("");
            int maxLines = returnedAddress.getMaxAddressLineIndex();

            if (maxLines > 0) {
                for (int i = 0; i < maxLines; i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
            } else {
                strReturnedAddress.append(returnedAddress.getAddressLine(0)).append("\n");
            }

            String address = strReturnedAddress.toString();

            Log.e("Current Latitude :: ", String.valueOf(mLatitude));
            Log.e("Current Longitude :: ", String.valueOf(mLongitude));
            Log.e("Current Address :: ", address);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lint's missing-permission warning is suppressed; without location permission the calls below
     * throw SecurityException, and nothing in this method catches it.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Turns on the blue my-location dot on the map.
        mGoogleMap.setMyLocationEnabled(true);
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        // Passing true asks only among enabled providers, and an empty Criteria sets no accuracy
        // or power requirement; null means none is enabled, and the method returns before asking
        // for updates.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) return;
        // A cached fix, if any, is shown at once instead of waiting up to 20 seconds for the first
        // update.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            onLocationChanged(location);
        }
        // Updates come at most every 20000 ms with no minimum distance, so even a stationary
        // device keeps reporting.
        locationManager.requestLocationUpdates(provider, 20000, 0, this);
    }

    /**
     * Polls the providers in the order GPS, passive, network, and stops at the first one that has
     * a last-known fix. The shared local variable location carries that result between the three
     * blocks.
     */
    @SuppressLint("MissingPermission")
    public void GetCurrentLocation() {

        boolean isGPSEnabled, isNetworkEnabled, isPassiveEnabled;

        // Being offline only triggers a hint toast; the method still goes on, because GPS works
        // without a data connection.
        if (!QuaranorClass.isOnline(getApplicationContext())) {
            QuaranorClass.ShowInfoToast(HomeActivity.this, "Please connect to Internet for location accuracy!");
        }

        // Nothing at all happens when QuaranorClass reports Google Play services missing: no
        // dialog and no updates.
        if (QuaranorClass.isGooglePlayServicesAvailable(this)) {
            Location location = null;
            LocationManager locationManager = (LocationManager)
                    getSystemService(LOCATION_SERVICE);

            // The catch at the end absorbs any exception from the provider calls, including
            // SecurityException when location permission has not been granted.
            try {
                // get GPS status
                isGPSEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                // get passive provider status
                isPassiveEnabled = locationManager
                        .isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

                // get network provider status
                isNetworkEnabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // if GPS/Network is not enabled
                if (!isGPSEnabled && !isNetworkEnabled && !isPassiveEnabled) {
                    //show dialog for no gps
                    NoGPSOnDialog();
                } else {

                    // gps enabled
                    if (isGPSEnabled) {
                        // GPS updates are registered even when a cached fix exists. The two 10000
                        // values mean at least 10 seconds and 10 km between updates.
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                10000, 10000, this);
                        Log.d("GPS", "GPS Enabled");
                        if (locationManager != null) {
                            // locationManager is never null at this point, so the check only
                            // guards the cached read; a found fix is copied into the fields,
                            // MapHelper and onLocationChanged.
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                mLatitude = location.getLatitude();
                                mLongitude = location.getLongitude();
                                MapHelper.current_latitude = mLatitude;
                                MapHelper.current_longitude = mLongitude;
                                Log.e("GPS Loc:", "Latitude:-" + String.valueOf(MapHelper.current_latitude));
                                Log.e("GPS Loc:", "Longitude:-" + String.valueOf(MapHelper.current_longitude));
                                onLocationChanged(location);

                            }
                        }
                    }

                    //Passive Location
                    if (isPassiveEnabled) {
                        // Passive only runs when GPS produced no cached fix. Passive does not turn
                        // on any radio itself; it reports fixes other apps requested.
                        if (location == null) {
                            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 10000, 10000, this);
                            Log.d("Passive", "Passive Enabled");
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                                if (location != null) {
                                    mLatitude = location.getLatitude();
                                    mLongitude = location.getLongitude();
                                    MapHelper.current_latitude = mLatitude;
                                    MapHelper.current_longitude = mLongitude;
                                    Log.e("Passive Loc:", "Latitude:-" + String.valueOf(MapHelper.current_latitude));
                                    Log.e("Passive Loc:", "Longitude:-" + String.valueOf(MapHelper.current_longitude));
                                    onLocationChanged(location);

                                }
                            }
                        }
                    }

                    //Network Location
                    if (isNetworkEnabled) {
                        // Network location is the last fallback, used only when neither GPS nor
                        // passive had a cached fix; it uses the same 10 s and 10 km limits.
                        if (location == null) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    10000, 10000, this);
                            Log.d("Network", "Network Enabled");
                            if (locationManager != null) {
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                if (location != null) {
                                    mLatitude = location.getLatitude();
                                    mLongitude = location.getLongitude();
                                    MapHelper.current_latitude = mLatitude;
                                    MapHelper.current_longitude = mLongitude;
                                    Log.e("Network Loc:", "Latitude:-" + String.valueOf(MapHelper.current_latitude));
                                    Log.e("Network Loc:", "Longitude:-" + String.valueOf(MapHelper.current_longitude));
                                    onLocationChanged(location);

                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles three kinds of return. GPS_REQUEST comes back from location settings. REQUEST_OK
     * comes back from the recognizer. Request code 0 comes back from the Bluetooth dialogs, and it
     * only reaches the recognizer teardown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == GPS_REQUEST) {
                try {
                    location_manager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    // Back from location settings: polling starts only if GPS is now on; if not,
                    // the dialog appears again, so the loop repeats until the user enables GPS or
                    // presses Cancel.
                    if (location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Log.e("Location:", "Resume after location on!");
                        GetCurrentLocation();
                    } else {
                        NoGPSOnDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Stop Voice Recogniser
        try {
            // Every activity result tears down the recognizer, not just a speech result. Before
            // the first voice click the field is null, and the resulting NullPointerException is
            // caught below.
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The RESULT_OK check keeps a cancelled recognizer out of this branch.
        if (requestCode == REQUEST_OK && resultCode == RESULT_OK) {
            // With RESULT_OK, data holds the recognizer's alternatives. A null list, or an empty
            // one, would throw on the next line.
            thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            String command = thingsYouSaid.get(0);
            // Lowercasing makes the keyword tests below case-insensitive, since every keyword is
            // written in lowercase.
            command=command.toLowerCase();
            txt_speak.setText(command);

            // Only the first matching keyword acts, so the order matters. "camera flash on" goes
            // to the torch because "flash" is tested before "camera", and "set alarm to wake" goes
            // to alarm() instead of wakeAt. "wi-fi" must appear with its hyphen. The trailing
            // spaces in "silent " and "vibrate " mean those words match only when another word
            // follows them.
            if (command.contains("bluetooth")) {
                blueTooth(command);
            } else if (command.contains("wi-fi")) {
                wifi(command);
            } else if (command.contains("silent ") || command.contains("vibration ") || command.contains("vibrate ") || command.contains("normal")) {
                silentVibration(command);
            } else if (command.contains("alarm")) {
                alarm(command);
            } else if (command.contains("flash") || command.contains("torch")) {
                flashlight(command);
            } else if (command.contains("orientation")) {
                phoneOrientation(command);
            } else if (command.contains("wake")) {
                wakeAt(command);
            } else if (command.contains("recent")) {
                recentApps(command);
            } else if (command.contains("setting")) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            } else if (command.contains("camera")) {
                // A camera still held open by the torch is released before another app is asked to
                // take pictures.
                releaseCamera();
                camera(command);
            } else if (command.contains("location")) {
                location(command);
            } else if (command.contains("notification")) {
                openQuickSettings(command);
            } else if (command.contains("adjust") || command.contains("volume")) {
                showVolumePanel(command);
            } else if (command.contains("music")) {
                music(command);
            } else if (command.contains("youtube")) {
                youtube(command);
            }
        }else if(requestCode == REQUEST_OK && data==null && resultCode==RESULT_CANCELED){
            txt_speak.setText("Sorry,I didn't understand what you said");
        } else if (requestCode == REQUEST_OK) {
            txt_speak.setText("Sorry,I didn't understand what you said");
        }
    }

    /**
     * "play music" or "open music" opens the music player; any other music phrase does nothing.
     */
    private void music(String command) {
        if (command.contains("play") || command.contains("open")) {
            startActivity(new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER));
        }
    }

    private void youtube(String command) {
        // Twelve characters or fewer, such as "open youtube" (exactly 12), opens the YouTube home
        // page; "youtube cats" is also 12 and so also gets the home page.
        if(command.length()<=12){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com")));
        } else {
            // Longer phrases become a search. "youtube funny cats" has "youtube" and "open"
            // removed, leaving " funny cats", which Uri.encode turns into a query with %20 for
            // each space.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(command.replaceAll("youtube", "").replaceAll("open", "")))));
        }
    }

    /**
     * Checks whether any installed activity handles ACTION_RECOGNIZE_SPEECH, and sets the voice
     * button's enabled state from the answer.
     */
    private void checkRecogniser(){
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (resolveInfos.size() == 0) {
            btn_voice.setEnabled(false);
            QuaranorClass.ShowErrorToast(this, "Recognizer Not Found!");
        }else{
            btn_voice.setEnabled(true);
        }
    }

    /**
     * Turning Bluetooth on goes through system dialogs rather than the adapter. Both use request
     * code 0, which none of the branches in onActivityResult handle.
     */
    private void blueTooth(String command) {
        if ((command.contains("on") || command.contains("open")) && !bluetooth.isEnabled()) {
            // The discoverable request is started right after the enable request, so the system
            // shows it after the enable dialog.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE), 0);
        } else if (command.contains("off") || command.contains("close") && bluetooth.isEnabled()) {
            // Turns the adapter off directly with no user dialog, then shows a toast.
            bluetooth.disable();
            QuaranorClass.ShowInfoToast(HomeActivity.this, "Off!");
        }
    }

    /**
     * "on" turns Wi-Fi on when it is off, and a second, separate check shows the already-enabled
     * toast. "off" turns it off. setWifiEnabled returns a success flag that this method ignores.
     */
    private void wifi(String command) {
        if (command.contains("on")) {
            if (!wifi.isWifiEnabled()) {
                wifi.setWifiEnabled(true);
            }
        }
        if (command.contains("on")) {
            if (wifi.isWifiEnabled()) {
                QuaranorClass.ShowInfoToast(HomeActivity.this, "WiFi is already enabled!");
            }
        }
        if (command.contains("off")) {
            wifi.setWifiEnabled(false);
        }
    }

    /**
     * Each keyword is tested on its own, so a phrase with several of them applies each mode in
     * turn and the last one wins; "normal" is checked last.
     */
    private void silentVibration(String command) {
        try {
            if (command.contains("silent")) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
            if (command.contains("vibration") || command.contains("vibrate")) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
            if (command.contains("normal")) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        } catch (SecurityException e) {
            // Changing ringer mode while Do Not Disturb is active throws SecurityException unless
            // the app has notification policy access; this toast is the only feedback.
            QuaranorClass.ShowErrorToast(HomeActivity.this, "Please allow this app Do Not Disturb access!");
        }
    }

    /**
     * "set" or "on" opens the clock app's new-alarm screen with no time filled in; cancel, stop or
     * dismiss opens the alarm list. A phrase can match both and open both screens.
     */
    private void alarm(String command) {
        if (command.contains("set") || command.contains("on")) {
            startActivity(new Intent(AlarmClock.ACTION_SET_ALARM));
        }
        if (command.contains("cancel") || command.contains("stop") || command.contains("dismiss")) {
            startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
        }
    }

    private void flashlight(String command) {
        if (command.contains("on")) {
            // Whether a flash exists is decided by checkAvailabilty; when it reports none, the
            // method shows an error toast and does nothing else.
            if (checkAvailabilty.isFlashAvailable()) {
                // The camera is opened only once; a second "on" reuses the open camera and its
                // parameters.
                if (mCamera == null) {
                    try {
                        mCamera = getCamera();
                    } catch (Exception ignored) {
                    }
                }
                // Another app may hold the camera; then there is no light to turn on.
                if (mCamera == null) {
                    QuaranorClass.ShowErrorToast(HomeActivity.this, "Camera is in use by another app!");
                    return;
                }
                // Torch mode keeps the flash lit continuously and is preferred; FLASH_MODE_ON,
                // which fires with a capture, is the fallback.
                params = mCamera.getParameters();
                if (params != null) {
                    List<String> supportedFlashModes = params.getSupportedFlashModes();
                    if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    }
                }
                // When the only supported mode is "off", the parameters are never applied and the
                // camera stays open without preview.
                if (params.getSupportedFlashModes().size() == 1 && params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    QuaranorClass.ShowErrorToast(HomeActivity.this, "Device flash light doesn't support torch mode!");
                } else {
                    // Applies the flash mode and starts the preview, which keeps the light on
                    // until the "off" command.
                    mCamera.setParameters(params);
                    mCamera.startPreview();
                }
            } else {
                QuaranorClass.ShowErrorToast(HomeActivity.this, "Your device doesn't support flash light!");
            }

        }
        // "off" does nothing unless this activity already holds the camera; otherwise it switches
        // the flash off, stops the preview and releases the camera.
        if (command.contains("off")) {
            if (params != null && mCamera != null) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(params);
                mCamera.stopPreview();
                releaseCamera();
            }
        }
    }

    /**
     * Opens the default camera at most once and caches its parameters. When the camera is busy or
     * cannot be opened, the RuntimeException is logged and the method returns null, which
     * flashlight turns into an error toast.
     */
    private Camera getCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
                params = mCamera.getParameters();
            } catch (RuntimeException e) {
                Log.i("Camera Error. ", e.getMessage());
            }
        }
        return mCamera;
    }

    /**
     * Clearing mCamera after release matters: flashlight and getCamera treat a non-null field as
     * an open camera.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        // Detaches the preview's surface callback whenever a preview object exists; no camera
        // needs to be open for this.
        if (mPreview != null) {
            mPreview.getHolder().removeCallback(mPreview);
        }
    }

    /**
     * Writes the auto-rotate system setting: 0 switches auto-rotation off and 1 switches it on.
     * Writing it needs the modify-system-settings grant; without it the SecurityException triggers
     * the toast below.
     */
    private void phoneOrientation(String command) {
        try {
            if (command.contains("set") || command.contains("portrait")) {
                Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            }
            if (command.contains("set") || command.contains("landscape")) {
                Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            }
        } catch (SecurityException e) {
            QuaranorClass.ShowErrorToast(HomeActivity.this, "Please allow this app to modify system settings!");
        }
    }

    /**
     * Every "location" phrase opens the location settings screen, whatever its other words.
     */
    private void location(String command) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Turns phrases such as "wake me at 7:30 a.m", "wake me in 20 minutes" or "wake me at 730"
     * into an alarm. It starts the set-alarm intent with skip-UI, so the clock app saves the alarm
     * without showing its screen.
     */
    private void wakeAt(String command) {
        int hour = 0, min = 0;
        // All digits of the phrase joined together: "wake me in 1 hour 30 min" gives "130". The
        // hour-only and minute-only branches and the plain-number branch read this string.
        String new_com = command.replaceAll("[^0-9]", "");
        // Stops before any parsing unless checkAvailabilty.isNumerical accepts the whole command.
        if (!checkAvailabilty.isNumerical(command)) {
            return;
        }
        if (command.contains("p.m") || command.contains("a.m")) {
            String[] timer;
            String hrs, mins;
            SimpleDateFormat twentyFourHourSDF, twelveHourSDF;
            Date twentyFourHourDt = null, twelveHourDt = null;
            // For a 12-hour time, the text before the first colon gives the hour digits and the
            // text after it gives the minutes. "wake me at 7:30 a.m" yields "7" and "30"; "wake me
            // at 7 p.m" has no colon, so the minutes become "0".
            timer = command.split(":");
            if (timer.length > 1) {
                hrs = timer[0].replaceAll("[^0-9]", "");
                mins = timer[1].replaceAll("[^0-9]", "");
            } else {
                hrs = timer[0].replaceAll("[^0-9]", "");
                mins = String.valueOf(0);
            }
            // The hh:mm a pattern parses the rebuilt "7:30 PM"-style string, and HH:mm formats it
            // back out as 24-hour time. The PM/AM markers must match the default locale, or
            // ParseException makes the method return without setting an alarm.
            twelveHourSDF = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            twentyFourHourSDF = new SimpleDateFormat("HH:mm", Locale.getDefault());
            if (command.contains("p.m")) {
                try {
                    twentyFourHourDt = twelveHourSDF.parse(hrs + ":" + mins + " PM");
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }
                // "7:0 PM" formats as "19:00", giving hour 19 and minute 0; on the a.m. branch,
                // "7:30 AM" gives 7 and 30.
                timer = twentyFourHourSDF.format(twentyFourHourDt).split(":");
                hour = Integer.parseInt(timer[0]);
                min = Integer.parseInt(timer[1]);

            } else if (command.contains("a.m")) {
                try {
                    twelveHourDt = twelveHourSDF.parse(hrs + ":" + mins + " AM");
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }
                timer = twentyFourHourSDF.format(twelveHourDt).split(":");
                hour = Integer.parseInt(timer[0]);
                min = Integer.parseInt(timer[1]);
            }

            Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
            i.putExtra(AlarmClock.EXTRA_MESSAGE, "New Alarm");
            i.putExtra(AlarmClock.EXTRA_HOUR, hour);
            i.putExtra(AlarmClock.EXTRA_MINUTES, min);
            i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            startActivity(i);

        } else if (command.contains("min") || command.contains("hour")) {
            // Relative alarms are counted from the current wall-clock time.
            Calendar calendar = Calendar.getInstance();
            if (command.contains("hour") && command.contains("min")) {
                // Every run of characters other than digits, '-' and '?' becomes one space. "in 2
                // hours 15 min" becomes " 2 15 ", so the first number is taken as hours and the
                // second as minutes, in that order.
                String com = command.replaceAll("[^-?0-9]+", " ");
                int h = Integer.parseInt(Arrays.asList(com.trim().split(" ")).get(0));
                int m = Integer.parseInt(Arrays.asList(com.trim().split(" ")).get(1));
                hour = calendar.get(Calendar.HOUR_OF_DAY) + h;
                min = calendar.get(Calendar.MINUTE) + m;
            } else {
                // With only one unit named, all the digits count toward it: "in 45 minutes" adds
                // 45 minutes to now and keeps the current hour.
                if (command.contains("hour")) {
                    hour = calendar.get(Calendar.HOUR_OF_DAY) + Integer.parseInt(new_com);
                    min = calendar.get(Calendar.MINUTE);

                }
                if (command.contains("min")) {
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    min = calendar.get(Calendar.MINUTE) + Integer.parseInt(new_com);
                }
            }
            // Carries whole hours of minutes into the hour and wraps it past midnight, so the alarm
            // gets a clock time: 16:53 plus 45 min is 17:38, and 23:30 plus 1 hour is 0:30.
            hour = (hour + min / 60) % 24;
            min %= 60;
            Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
            i.putExtra(AlarmClock.EXTRA_MESSAGE, "New Alarm");
            i.putExtra(AlarmClock.EXTRA_HOUR, hour);
            i.putExtra(AlarmClock.EXTRA_MINUTES, min);
            i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            startActivity(i);

        } else {
            // A phrase with no a.m., p.m. or unit: one or two digits are an hour on the hour ("at
            // 7" becomes 7:00), and longer digit runs are HHMM ("730" becomes 7:30, "1045" becomes
            // 10:45).
            if (new_com.length() == 1 || new_com.length() == 2) {
                hour = Integer.parseInt(new_com);
            } else {
                hour = Integer.parseInt(new_com) / 100;
                min = Integer.parseInt(new_com) % 100;
            }
            Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
            i.putExtra(AlarmClock.EXTRA_MESSAGE, "New Alarm");
            i.putExtra(AlarmClock.EXTRA_HOUR, hour);
            i.putExtra(AlarmClock.EXTRA_MINUTES, min);
            i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            startActivity(i);
        }
    }

    /**
     * Only phrases that also contain "app" act; they target the recents screen of the system UI
     * package directly by component name.
     */
    private void recentApps(String command) {
        if (command.contains("app")) {
            Intent intent = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
            intent.setComponent(new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Devices whose system UI has no such activity throw ActivityNotFoundException,
                // which ends in this toast.
                QuaranorClass.ShowErrorToast(HomeActivity.this, "Recent apps can't be opened on this device!");
            }
        }
    }

    /**
     * "open" or "on" launches the still-image camera app; "close" or "off" only shows a toast,
     * since this activity does not control that app.
     */
    private void camera(String command) {
        if (command.contains("open") || command.contains("on")) {
            startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
        }
        if (command.contains("close") || command.contains("off")) {
            QuaranorClass.ShowInfoToast(HomeActivity.this, "Camera is already close!");
        }
    }

    private void openQuickSettings(String command) {
        if (command.contains("notification")) {
            try {
                // The status bar service and its expandSettingsPanel method are reached by
                // reflection because they are not public API. Any failure, such as a missing
                // method or a denied permission, is silently swallowed.
                Object sbservice = getSystemService("statusbar");
                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                Method showsb = statusbarManager.getMethod("expandSettingsPanel");
                showsb.invoke(sbservice);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * ADJUST_SAME with FLAG_SHOW_UI leaves the media volume as it is and only shows the system
     * volume panel.
     */
    private void showVolumePanel(String command) {
        if (command.contains("adjust") || command.contains("volume")) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates asked for in GetCurrentLocation and onMapReady, and frees a
        // camera that the torch left open.
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //For Permission
        if (QuaranorHelper.is_ad_closed) {
            // The flag is cleared by the voice, contacts and permission callbacks, so the full
            // permission request runs only on resumes where something else set it to true.
            Log.e("onResume:", "Ask for permissions!");
            // Runtime permissions exist only from Android 6.0 (API 23) onward; older versions
            // grant them at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //This will allow popup for runtime permission!
                CheckPermission();
            }
        } else {
            Log.e("onResume:", "Don't ask for permissions!");
        }

        //AdMob Ads
        AdMobConsent();
    }

    /**
     * Called on every resume; with the ad-free test always true, it only hides the ad layout each
     * time.
     */
    private void AdMobConsent() {
        // Ads are switched off, so the ad layout is always hidden
        if (FastSave.getInstance().getBoolean("REMOVE_ADS") || true) {
            //PRO
            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        } else {
            //FREE
            if (QuaranorClass.isOnline(this)) {
                // Outside the ad-free branch, ads load only when the device is online and
                // GOOGLE_PLAY_STORE_USERS_ONLY is stored as true. A stored EEA user must also have
                // given consent first, and without it the consent flow runs instead.
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    //User is from EEA
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY")) {
                            LoadUnifiedNativeAd();
                            LoadAd();
                            Loadfbadinter();
                        } else {
                            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                            rel_native_ad.setVisibility(View.GONE);
                        }
                    } else {
                        QuaranorClass.DoConsentProcess(HomeActivity.this, home_activity);
                    }
                } else {
                    //User is not from EEA
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY")) {
                        LoadUnifiedNativeAd();
                        LoadAd();
                        Loadfbadinter();
                    } else {
                        rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                        rel_native_ad.setVisibility(View.GONE);
                    }
                }
            } else {
                rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds and starts loading the Audience Network interstitial, caching video assets. The
     * listener is attached after loadAd is called, and when the interstitial is dismissed it opens
     * the screen recorded in action_name.
     */
    private void Loadfbadinter() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, QuaranorHelper.fb_interstitial_id);
        interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
        interstitialAd.setAdListener(
                new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback

                        if (action_name.equalsIgnoreCase(BACK)) {
                            // Dismissal repeats NextScreen's key-by-key dispatch, so a click that
                            // showed an ad still ends on the screen it asked for.
                            BackScreen();
                        } else if (action_name.equalsIgnoreCase(EDIT_COMMAND)) {
                            EditCommandScreen();
                        } else if (action_name.equalsIgnoreCase(APP_LIST)) {
                            AppListScreen();
                        } else if (action_name.equalsIgnoreCase(CONTACTS)) {
                            ContactScreen();
                        } else if (action_name.equalsIgnoreCase(NOTE)) {
                            NoteScreen();
                        } else if (action_name.equalsIgnoreCase(NEAR_BY)) {
                            NearByScreen();
                        } else if (action_name.equalsIgnoreCase(VOICE_RECORD)) {
                            VoiceRecordScreen();
                        } else if (action_name.equalsIgnoreCase(WEB_SEARCH)) {
                            WebSearchScreen();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
    }

    /**
     * Loads one native ad with muted video. On success it inflates the unified layout, fills it,
     * and swaps it into the native_ad_layout frame, removing any earlier ad view. On failure it
     * only logs.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, QuaranorHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        FrameLayout frameLayout =
                                findViewById(R.id.native_ad_layout);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.native_ad_unified, null);
                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Clearing the frame first keeps a reload from stacking a second ad view
                        // on top of the old one.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        // The "npa"=1 network extra asks AdMob for non-personalized ads; it is attached only when
        // the stored flag asks for it.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    /**
     * Registers each asset view with the ad view and fills the ones whose data the ad provides,
     * hiding the rest. The main image view is always hidden, because the MediaView shows the image
     * or video.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        // The MediaView will display a video asset if one is present in the ad, and the
        // first image asset otherwise.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ImageView mainImage = adView.findViewById(R.id.ad_image);
        mainImage.setVisibility(View.GONE);

        // The lifecycle callback only forwards onVideoEnd to its parent and has no other effect.
        VideoController vc = nativeAd.getVideoController();

        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();


            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Optional assets that the ad lacks are hidden. The icon uses GONE, so it frees its space;
        // price, store, rating and advertiser use INVISIBLE, which keeps the layout stable.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // These fixed settings run last and override the checks above: body, store and price
        // always end up GONE, and rating and advertiser always end up VISIBLE, even when the ad
        // has no value for them.
        adView.getBodyView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.VISIBLE);
        adView.getAdvertiserView().setVisibility(View.VISIBLE);
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Asks for all nine runtime permissions in one prompt. Both outcomes clear is_ad_closed, so
     * the next resume does not ask again.
     */
    private void CheckPermission() {
        TedPermission.with(this)
                .setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.e("Permission:", "Permission Granted!");
                        QuaranorHelper.is_ad_closed = false;
                        location_manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        // Once the permissions are granted, location can be used, so a disabled
                        // GPS leads straight to the enable dialog.
                        if (!location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER )) {
                            NoGPSOnDialog();
                        }
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Log.e("Permission:", "Permission Denied!");
                        QuaranorHelper.is_ad_closed = false;
                    }
                })
                .check();
    }

    /**
     * Builds and loads the AdMob interstitial. Closing it calls NextScreen, so navigation
     * continues to the screen the click asked for. Any exception during setup is only printed.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(QuaranorHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);

            // The listener is attached after loadAd is called; only onAdClosed has an effect.
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The base class finishes the activity here, and BackScreen then calls finish a second
        // time.
        super.onBackPressed();
        action_name = BACK;
        BackScreen();
    }

    /**
     * Shows the AdMob interstitial if it has finished loading. With no ad object, or one still
     * loading, it goes straight to NextScreen, so the user still reaches the screen.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Maps action_name to the matching screen method; an unknown value opens nothing.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(EDIT_COMMAND)) {
            EditCommandScreen();
        } else if (action_name.equalsIgnoreCase(APP_LIST)) {
            AppListScreen();
        } else if (action_name.equalsIgnoreCase(CONTACTS)) {
            ContactScreen();
        } else if (action_name.equalsIgnoreCase(NOTE)) {
            NoteScreen();
        } else if (action_name.equalsIgnoreCase(NEAR_BY)) {
            NearByScreen();
        } else if (action_name.equalsIgnoreCase(VOICE_RECORD)) {
            VoiceRecordScreen();
        } else if (action_name.equalsIgnoreCase(WEB_SEARCH)) {
            WebSearchScreen();
        }
    }

    private void BackScreen() {
        finish();
    }

    /**
     * Each screen method below starts one activity on top of this one and leaves the home screen
     * in the back stack.
     */
    private void EditCommandScreen() {
        startActivity(new Intent(HomeActivity.this, EditCommandActivity.class));
    }

    private void AppListScreen() {
        startActivity(new Intent(HomeActivity.this, AppActivity.class));
    }

    private void ContactScreen() {
        startActivity(new Intent(HomeActivity.this, ContactActivity.class));
    }

    private void NoteScreen() {
        startActivity(new Intent(HomeActivity.this, NotesMainActivity.class));
    }

    private void NearByScreen() {
        startActivity(new Intent(HomeActivity.this, NearByPlacesActivity.class));
    }

    private void VoiceRecordScreen() {
        startActivity(new Intent(HomeActivity.this, VoiceRecordMainActivity.class));
    }

    private void WebSearchScreen() {
        startActivity(new Intent(HomeActivity.this, WebSearchActivity.class));
    }

    /**
     * The provider status, enabled and disabled callbacks are empty. Enabling GPS is only detected
     * by the checks in onCreate, onActivityResult and the permission callback.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
