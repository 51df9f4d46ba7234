/*
 * Runs a voice-driven nearby-place search beside a Google map. A tap on the mic asks for
 * RECORD_AUDIO and starts the system speech recognizer. onActivityResult then passes the first
 * phrase to CallWithRankBy, which builds a Places nearbysearch URL from MapHelper's location and
 * sends it through Volley. The response is either retried once on ZERO_RESULTS or parsed on a
 * worker thread, and the outcomes reach data_handler as message codes that update the list, the
 * no-data text and the spinner on the main thread. Tapping a row copies its fields into
 * MapHelper's selected_place_* statics before PlaceDetailsActivity starts, while the ready map
 * follows device location updates.
 */
package com.quaranor.voiceassistant.Map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.net.Uri;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.QuaranorClass;
import com.quaranor.voiceassistant.QuaranorHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByPlacesActivity extends AppCompatActivity implements LocationListener, OnMapReadyCallback {
    /**
     * Static handle to the running screen; the consent branch passes it to
     * QuaranorClass.DoConsentProcess.
     */
    public static Activity nearby_place_activity;
    private Toolbar toolbar;
    private GoogleMap mGoogleMap;
    private SupportMapFragment mapFragment;
    RequestQueue requestQueue;
    ImageView micBtn, search;
    Typeface roboto_font_type;
    TextView txt_no_data;
    ListView nearby_places_list;
    String place_result = "", place_search_url;
    /**
     * Set by onLocationChanged and used only to move the camera; the search reads
     * MapHelper.current_latitude and current_longitude instead.
     */
    double mLatitude = 0.0, mLongitude = 0.0;
    NearByPlacesAdapter nearby_places_adapter;
    AVLoadingIndicatorView av_loading_view;
    /**
     * Loaded from preferences in onCreate, while CallWithRankBy sends a fixed 5000 m radius.
     */
    int default_radius = 20;
    List<HashMap<String, String>> all_places_list;
    /**
     * Backs the adapter, and item clicks index into it; after handler case 1 it is the same object
     * as MapHelper.array_nearby_places.
     */
    ArrayList<NearByPlacesData> array_nearby_places = new ArrayList<NearByPlacesData>();

    RelativeLayout rel_ad_layout;
    AdView ad_mob_banner_view; AdRequest banner_adRequest;

    Intent mRecognizerIntent;
    /**
     * REQUEST_OK (1) is the request code that onActivityResult matches against the recognizer's
     * reply.
     */
    int REQUEST_OK=1; SpeechRecognizer mSpeechRecognizer; RecognitionListener mRecognitionListener;
    RelativeLayout rel_mic;
    ShapeRipple ripple;
    ArrayList<String> thingsYouSaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_place);
        nearby_place_activity = this;

        // The layout supplies its own toolbar, so the default action bar is hidden.
        getSupportActionBar().hide();

        toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        if (null != toolbar) {
            initToolbar();
        }

        roboto_font_type = Typeface.createFromAsset(getAssets(), MapHelper.roboto_font_path);
        requestQueue = Volley.newRequestQueue(this);
        av_loading_view = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        // The spinner, the no-data text and the list all start hidden; the search response and
        // data_handler make them visible.
        av_loading_view.setVisibility(View.GONE);

        micBtn = (ImageView) findViewById(R.id.btn_launch_map);
        txt_no_data = (TextView) findViewById(R.id.txt_nodata);
        txt_no_data.setVisibility(View.GONE);
        nearby_places_list = (ListView) findViewById(R.id.nearbyplace_list);
        nearby_places_list.setVisibility(View.GONE);
        rel_mic = (RelativeLayout) findViewById(R.id.rel_mic);

        search = (ImageView) findViewById(R.id.search);
        // Returns to the mic panel: shows rel_mic and hides the list and this icon, which is the
        // reverse of what a non-empty response does.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rel_mic.setVisibility(View.VISIBLE);
                nearby_places_list.setVisibility(View.GONE);
                search.setVisibility(View.GONE);
            }
        });

        ripple = (ShapeRipple) findViewById(R.id.ripple);
        // Five white circular ripples with stroke width 30, each lasting 4000 ms.
        ripple.setRippleShape(new Circle());
        ripple.setRippleStrokeWidth(30);
        ripple.setRippleDuration(4000);
        ripple.setRippleCount(5);
        ripple.setRippleColor(Color.parseColor("#ffffff"));

        txt_no_data.setTypeface(roboto_font_type);

        // Without Play Services a dialog with request code 10 is shown and the map is never
        // requested, so mGoogleMap stays null and onLocationChanged does nothing.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            Dialog d = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 10);
            d.show();
        } else {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.nearbyplace_map);
            mapFragment.getMapAsync(this);
        }

        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recognizer starts only after RECORD_AUDIO is granted; a denial does nothing.
                TedPermission.with(NearByPlacesActivity.this)
                        .setPermissions(Manifest.permission.RECORD_AUDIO)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                QuaranorHelper.is_ad_closed=false;
                                // Clears the previous phrase before a new one is captured.
                                MapHelper.search_place_type_code = "";
                                // Only the system recognition activity listens. onActivityResult
                                // releases the in-app recognizer once the activity returns.
                                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                                mSpeechRecognizer.setRecognitionListener(mRecognitionListener);
                                // Asks the system recognizer for US English with a "Speak Now"
                                // prompt; the reply comes back to onActivityResult with request
                                // code 1.
                                mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now");
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"en_US");
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
                                // Any exception from the launch, such as no activity handling
                                // ACTION_RECOGNIZE_SPEECH, ends in the error toast and no search.
                                try{
                                    startActivityForResult(mRecognizerIntent, REQUEST_OK);
                                }catch(Exception e){
                                    QuaranorClass.ShowErrorToast(NearByPlacesActivity.this,
                                            "Your device is not registered with TextToSpeech engine, please register through your device settings!");}
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {}
                        })
                        .check();
            }
        });

        // Reads the stored search radius under RADIUS_SEARCH_KEY into default_radius.
        default_radius = StorePreferenceValue.getSearchRadius(StorePreferenceValue.RADIUS_SEARCH_KEY, NearByPlacesActivity.this);

        nearby_places_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes array_nearby_places, so this list must hold the same rows as
                // the adapter; each string field must be non-null because trim() is called on it.
                MapHelper.selected_place_ID = array_nearby_places.get(i).place_id.trim();
                MapHelper.selected_place_name = array_nearby_places.get(i).place_name.trim();
                MapHelper.selected_place_address = array_nearby_places.get(i).place_address.trim();
                MapHelper.selected_place_latitude = array_nearby_places.get(i).place_latitude.trim();
                MapHelper.selected_place_longitude = array_nearby_places.get(i).place_longitude.trim();
                MapHelper.selected_place_reference = array_nearby_places.get(i).place_reference.trim();
                MapHelper.selected_place_icon_url = array_nearby_places.get(i).place_icon_url.trim();
                MapHelper.selected_place_rating = array_nearby_places.get(i).place_rating.trim();
                MapHelper.selected_place_is_open_now = array_nearby_places.get(i).place_is_open_now;
                MapHelper.selected_place_open_now = array_nearby_places.get(i).place_open_now.trim();
                MapHelper.selected_place_photo_reference = array_nearby_places.get(i).place_photo_reference.trim();
                // The photo bitmap is passed by reference, not copied.
                MapHelper.selected_place_photo_bitmap = array_nearby_places.get(i).place_photo_bitmap;

                // Runs only after every selected_place_* field is set, because the detail screen
                // receives nothing through the intent.
                PlaceDetailScreen();
            }
        });
    }

    protected void initToolbar() {
        toolbar.setTitle("Near by Place");
    }

    /**
     * Despite its name, the request uses a fixed radius; for the phrase "coffee shop" the URL ends
     * "nearbysearch/json?location=<lat>,<lng>&radius=5000&name=coffee%20shop&sensor=true&key="
     * plus the geo_map_key string.
     */
    private void CallWithRankBy() {
        String location_params = "", radius_params = "", type_params = "", name_params = "", sensor_params = "",
                api_params = "", hybrid_params = "";

        // Both lists are cleared because after a first result they can be one object; that object
        // also backs the current adapter.
        array_nearby_places.clear();
        MapHelper.array_nearby_places.clear();

        location_params = "location=" + MapHelper.current_latitude + "," + MapHelper.current_longitude;
        radius_params = "&radius=5000";
        name_params = "&name=" + Uri.encode(MapHelper.search_place_type_code);
        sensor_params = "&sensor=true";
        api_params = "&key=" + getResources().getString(R.string.geo_map_key);

        place_search_url = MapHelper.places_api_url + "nearbysearch/json?" +
                location_params + radius_params + name_params + sensor_params + api_params;

        place_search_url = place_search_url.trim();
        Log.e("Place URL Distance :- ", place_search_url);

        // Cases 1, 2 and 99 of data_handler hide the spinner; case 3 calls back into this method,
        // which shows it again.
        ShowProgressBar();
        VolleyProcess();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates arriving before onMapReady are dropped; otherwise the camera centres on the fix
        // and then animates to zoom 12.
        if (mGoogleMap != null) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            LatLng latLng = new LatLng(mLatitude, mLongitude);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(12));

        }
    }

    /**
     * The lint suppression covers these location calls, which run only with location permission
     * granted.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Without a location grant, or with every provider off, the map stays where it is.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
        // Shows the device's own location dot on the map.
        mGoogleMap.setMyLocationEnabled(true);

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // With enabledOnly true, only an enabled provider is returned, and null when none is
        // enabled.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) return;
        // The last known fix moves the camera at once instead of waiting for the first update.
        Location myLocation = locationManager.getLastKnownLocation(provider);
        if (myLocation != null) {
            onLocationChanged(myLocation);
        }
        // Updates come at least 20000 ms apart with no minimum distance, and they reach
        // onLocationChanged above.
        locationManager.requestLocationUpdates(provider, 20000, 0, this);
    }


    /**
     * Required by LocationListener; provider status changes need no action here.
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

    public void ShowProgressBar() {
        av_loading_view.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar() {
        av_loading_view.setVisibility(View.GONE);
    }

    /**
     * Counts ZERO_RESULTS replies: the first (count 1) retries through message 3, and the second
     * (count 2 > 1) shows the empty state and resets to 0. A successful reply leaves the count as
     * it is, so after one retried zero, the next zero skips the retry.
     */
    int zero_result_count = 0;
    private void VolleyProcess() {
        // Volley calls both listeners on the main thread, so the visibility changes below run
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, place_search_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }
                // An unparsable body sends 99, which only hides the spinner.
                if (jsonObject == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return;
                }

                try {
                    // A missing "status" key, or a non-zero status without "results", throws into
                    // the catch below, and no message is sent.
                    if (jsonObject.getString("status").equalsIgnoreCase("ZERO_RESULTS")) {
                        Log.e("Zero Result :- ", "Zero Result comes...");

                         zero_result_count = zero_result_count + 1;
                        if(zero_result_count > 1){
                            data_handler.sendMessage(data_handler.obtainMessage(2));
                            zero_result_count=0;
                        }else {
                            data_handler.sendMessage(data_handler.obtainMessage(3));
                         }
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        if (jsonArray.length() > 0) {
                            // The list and search icon appear before parsing finishes; if the
                            // parsed list turns out empty, case 1 shows the no-data text instead.
                            rel_mic.setVisibility(View.GONE);
                            nearby_places_list.setVisibility(View.VISIBLE);
                            search.setVisibility(View.VISIBLE);
                            // The parser downloads each place's photo, so it runs off the main
                            // thread and hands on through the handler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    NearbyPlaceJSONParser placeJsonParser = new NearbyPlaceJSONParser();
                                    all_places_list = placeJsonParser.getPlaces(jsonArray, NearByPlacesActivity.this);
                                    MapHelper.all_places_list = all_places_list;
                                    // data_handler handles this message on the main thread even
                                    // though it is sent from the worker.
                                    data_handler.sendMessage(data_handler.obtainMessage(1));
                                }
                            }).start();
                        } else {
                            data_handler.sendMessage(data_handler.obtainMessage(2));
                        }
                        // Also runs for an empty results array, publishing whatever
                        // all_places_list last held; the thread above publishes its own list.
                        MapHelper.all_places_list = all_places_list;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP failures send 99, leaving the list as it was and hiding the
                // spinner.
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        }) {
        };
        requestQueue.add(stringRequest);
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread. Codes: 1 results parsed, 2 empty, 3 retry, 99 failure.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (place_result.length() > 0) {

                    } else {
                    }
                    break;

                case 1:
                    // Reads the shared MapHelper list rather than the parser's returned
                    // all_places_list, then aliases the local list to it so item clicks index the
                    // same rows.
                    if(MapHelper.array_nearby_places.size()>0){
                        array_nearby_places = MapHelper.array_nearby_places;
                        txt_no_data.setVisibility(View.GONE);
                        // A new adapter over the places_row layout is built for each result set.
                        nearby_places_adapter = new NearByPlacesAdapter(NearByPlacesActivity.this, R.layout.places_row, array_nearby_places);
                        nearby_places_list.setAdapter(nearby_places_adapter);
                    }
                    else{
                        // With nothing in the shared list, the no-data text shows and the mic
                        // panel hides; the list stays visible from onResponse.
                        txt_no_data.setVisibility(View.VISIBLE);
                        rel_mic.setVisibility(View.GONE);
                    }



                    DismissProgressBar();
                    break;

                case 2:
                    // Case 2 also hides the list, but leaves the mic panel in whatever state it
                    // had.
                    txt_no_data.setVisibility(View.VISIBLE);
                    nearby_places_list.setVisibility(View.GONE);
                    DismissProgressBar();
                    break;

                case 3:
                    // Re-sends the same search; zero_result_count is now 1, so a second
                    // ZERO_RESULTS ends the retries.
                    CallWithRankBy();
                    break;

                case 99:
                    DismissProgressBar();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the updates asked for in onMapReady.
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            // The try also covers a recognizer that was never created, such as when the permission
            // was never granted.
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        }catch(Exception e){
            e.printStackTrace();
        }
        // A cancelled or failed recognition only releases the recognizer; the top candidate, say
        // "pharmacy", becomes the name filter.
        if(requestCode==REQUEST_OK && resultCode==RESULT_OK){
            thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            MapHelper.search_place_type_code = thingsYouSaid.get(0);

            CallWithRankBy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including from the recognizer and from the detail
        // screen.
        AdMobConsent();
    }

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS");
        // Ads are switched off: the banner layout is always hidden
        if(false) {
            if(QuaranorClass.isOnline(NearByPlacesActivity.this)){
                if(FastSave.getInstance().getBoolean("EEA_USER")){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY")){
                            LoadAd();
                        }else{
                            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                        }
                    }else{
                        QuaranorClass.DoConsentProcess(NearByPlacesActivity.this, nearby_place_activity);
                    }
                }else{
                    if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY")){
                        LoadAd();
                    }else{
                        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                    }
                }
            }else{
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }else{
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else {
                banner_adRequest = new AdRequest.Builder()
                        .build();
            }

            ad_mob_banner_view = new AdView(this);
            ad_mob_banner_view.setAdSize(AdSize.SMART_BANNER);
            ad_mob_banner_view.setAdUnitId(QuaranorHelper.ad_mob_banner_ad_id);
            ad_mob_banner_view.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.addView(ad_mob_banner_view, layout_params);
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

    private void PlaceDetailScreen() {
        // The intent carries no extras; the tapped place travels through the
        // MapHelper.selected_place_* fields set just before.
        Intent placeScreen = new Intent(this, PlaceDetailsActivity.class);
        startActivity(placeScreen);
    }
}
