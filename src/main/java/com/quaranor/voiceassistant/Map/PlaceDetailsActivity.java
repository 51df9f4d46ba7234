/*
 * Shows the details of one place picked on an earlier screen, whose ID, name, address,
 * coordinates, rating, open flag, distance and duration arrive through static MapHelper fields.
 * onCreate wires the views, builds a details URL from MapHelper.places_api_url and the selected
 * ID, shows the spinner and sends one Volley GET. The JSON reply is parsed on a worker thread into
 * a SinglePlaceData, which also downloads its photos; the thread then posts 0 or 99 to
 * data_handler, which runs on the main thread and calls SetViews on success. The map fragment
 * reports in through onMapReady on its own schedule, so SetViews and onMapReady each check for the
 * other, and whichever runs later places the marker. The map, website and call buttons open other
 * screens or the dialer; action_name records the chosen destination so that NextScreen can
 * continue to it after an interstitial closes.
 */
package com.quaranor.voiceassistant.Map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.QuaranorClass;
import com.quaranor.voiceassistant.QuaranorHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that mapFragment.getMapAsync(this) hands the finished GoogleMap
 * to onMapReady on the main thread.
 */
public class PlaceDetailsActivity extends AppCompatActivity implements OnMapReadyCallback
{
    /**
     * A static reference to the current instance, passed to QuaranorClass.DoConsentProcess.
     */
    public static Activity place_details_activity;
    /**
     * Loading spinner, hidden at first, made visible by ShowProgressBar in onCreate and hidden
     * again by data_handler for both message 0 and message 99.
     */
    AVLoadingIndicatorView av_loading_view;
    /**
     * Every label here gets roboto_font_type in onCreate; the detail text views are filled only by
     * SetViews once the reply has been parsed.
     */
    TextView lbl_details, lbl_reviews, lbl_distance, txt_no_data, txt_open_now,
            txt_place_address, txt_place_distance, txt_place_duration, txt_place_call_detail, txt_place_web_detail;
    /**
     * Sized by setListViewHeightBasedOnChildren to the total height of all its rows, so that every
     * review shows at once instead of scrolling inside a fixed box.
     */
    ListView reviews_list;
    /**
     * Stays null until onMapReady runs; SetViews checks it before calling SetUpMap, which
     * dereferences it without a check.
     */
    GoogleMap mGoogleMap;
    /**
     * Assigned only when Play services report SUCCESS; otherwise getMapAsync is never called and
     * onMapReady never runs.
     */
    SupportMapFragment mapFragment;
    /**
     * Loaded once in onCreate from MapHelper.roboto_font_path; ConformCallDialog loads its own
     * copy on each call.
     */
    Typeface roboto_font_type;
    ScrollView main_scrollview;
    RatingBar place_rating_bar;
    /**
     * Detail rows and action buttons that SetViews shows or hides by whether their data is
     * present; rel_ad_layout is instead looked up in AdMobConsent and LoadAd at the moment it is
     * needed.
     */
    RelativeLayout rel_place_address, rel_place_distance,
            rel_place_call_detail, rel_place_web_detail, rel_place_reviews,
            rel_place_map, rel_place_call, rel_place_website, rel_ad_layout;

    /**
     * Divider lines that SetViews hides together with the row above or below them, so no stray
     * separator remains.
     */
    View view_below_address, view_below_distance, view_below_call_detail;

    //  Google AdMobs Code...
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Built only in LoadAd, so it stays null whenever the ad branch is never taken.
     */
    AdView ad_mob_banner_view;
    /**
     * May be null or not yet loaded; ShowInterstitialAd covers both cases by moving straight on to
     * NextScreen.
     */
    InterstitialAd ad_mob_interstitial;

    /**
     * Created in SetViews only when the place has at least one review;
     * setListViewHeightBasedOnChildren returns early while it is still null.
     */
    PlaceReviewsAdapter reviews_adapter;
    /**
     * place_detail_url holds the full request URL including the key, and is built in onCreate
     * before VolleyProcess reads it.
     */
    String TAG = PlaceDetailsActivity.class.getSimpleName(),
            place_detail_url;
    /**
     * One Volley queue per activity instance, created in onCreate before the only request is added
     * to it.
     */
    RequestQueue requestQueue;
    /**
     * Filled on the worker thread in ParseJsonData and then appended to array_place_data before
     * message 0 is posted.
     */
    SinglePlaceData place_data;
    /**
     * action_name starts as BACK and is set by the map and website click handlers before any ad is
     * shown; NextScreen compares it case-insensitively against the three constants.
     */
    String action_name = "back", BACK = "back", PLACE_MAP = "place_map", PLACE_WEBSITE = "place_website";

    /**
     * Appended to by the worker thread and read on the main thread only after data_handler gets
     * message 0; SetViews uses only element 0.
     */
    ArrayList<SinglePlaceData> array_place_data = new ArrayList<>();
    /**
     * Replaced in SetViews by the reviews list of the parsed place whenever that list is non-null.
     */
    ArrayList<PlaceReviewsData> array_place_reviews_data = new ArrayList<>();
    /**
     * All of these start as empty strings so the length checks in SetViews and onMapReady work
     * before any data arrives; onMapReady treats an empty place_name as "details not shown yet".
     */
    String place_name = "", place_address = "", place_reference = "", place_distance = "", place_duration = "", place_call_number = "", place_website = "";
    /**
     * Keeps 0 when MapHelper.selected_place_rating is empty, and in that case the rating bar is
     * never set.
     */
    float place_rating = 0;
    /**
     * Both stay 0 until SetViews parses them from MapHelper, which happens before SetUpMap reads
     * them on that path.
     */
    double place_latitude = 0, place_longitude = 0;
    /**
     * Copied from MapHelper.selected_place_is_open_now in SetViews, not taken from the parsed
     * opening_hours.
     */
    boolean is_open_now;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_details);

        //  Activity Context...
        place_details_activity = PlaceDetailsActivity.this;
        // Created before VolleyProcess adds its request at the end of this method.
        requestQueue = Volley.newRequestQueue(this);

        //  Fonts....
        roboto_font_type = Typeface.createFromAsset(getAssets(), MapHelper.roboto_font_path);

        //  Get Layout Objects ID's from Current View...
        av_loading_view = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        // The spinner starts hidden and txt_no_data too, so neither shows until ShowProgressBar or
        // the handler changes them.
        av_loading_view.setVisibility(View.GONE);
        txt_no_data = (TextView) findViewById(R.id.txt_nodata);
        txt_no_data.setVisibility(View.GONE);
        txt_no_data.setTypeface(roboto_font_type);

        //  Set up Google Map Fragment...
        int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // Without working Play services the error dialog (request code 10) replaces the map setup,
        // mapFragment stays null and no marker is ever drawn; the rest of the screen still loads.
        if (resp != ConnectionResult.SUCCESS)
        {
            GooglePlayServicesUtil.getErrorDialog(resp, this, 10).show();
        }
        else
        {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.placedetail_map);
            // getMapAsync returns at once; the map arrives later in onMapReady, possibly before or
            // after the details reply.
            mapFragment.getMapAsync(this);
        }

        main_scrollview = (ScrollView) findViewById(R.id.placedetail_scroll_layout);
        lbl_details = (TextView) findViewById(R.id.placedetail_lbl_details);
        lbl_reviews = (TextView) findViewById(R.id.placedetail_lbl_reviews);
        lbl_details.setTypeface(roboto_font_type);
        lbl_reviews.setTypeface(roboto_font_type);
        place_rating_bar = (RatingBar) findViewById(R.id.placedetail_place_rating);
        txt_open_now = (TextView) findViewById(R.id.placedetail_txt_opennow);
        txt_open_now.setTypeface(roboto_font_type);
        rel_place_address = (RelativeLayout) findViewById(R.id.placedetail_rel_address);
        rel_place_distance = (RelativeLayout) findViewById(R.id.placedetail_rel_map_distance);
        rel_place_call_detail = (RelativeLayout) findViewById(R.id.placedetail_rel_map_calldetail);
        rel_place_web_detail = (RelativeLayout) findViewById(R.id.placedetail_rel_map_webdetail);
        lbl_distance = (TextView) findViewById(R.id.placedetail_lbl_distance);
        lbl_distance.setTypeface(roboto_font_type);

        txt_place_address = (TextView) findViewById(R.id.placedetail_txt_address);
        txt_place_distance = (TextView) findViewById(R.id.placedetail_txt_distance);
        txt_place_duration = (TextView) findViewById(R.id.placedetail_txt_duration);
        txt_place_call_detail = (TextView) findViewById(R.id.placedetail_txt_calldetail);
        txt_place_web_detail = (TextView) findViewById(R.id.placedetail_txt_webdetail);
        txt_place_address.setTypeface(roboto_font_type);
        txt_place_distance.setTypeface(roboto_font_type);
        txt_place_duration.setTypeface(roboto_font_type);
        txt_place_call_detail.setTypeface(roboto_font_type);
        txt_place_web_detail.setTypeface(roboto_font_type);
        rel_place_reviews = (RelativeLayout) findViewById(R.id.placedetail_rel_reviews);
        reviews_list = (ListView) findViewById(R.id.placedetail_reviews_list);

        view_below_address = findViewById(R.id.placedetail_hr_view_1);
        view_below_distance = findViewById(R.id.placedetail_hr_view_2);
        view_below_call_detail = findViewById(R.id.placedetail_hr_view_3);

        rel_place_map = (RelativeLayout) findViewById(R.id.rel_place_map);
        rel_place_call = (RelativeLayout) findViewById(R.id.rel_place_call);
        rel_place_website = (RelativeLayout) findViewById(R.id.rel_place_website);

        // The query is url + "placeid=<ID>" + "&key=<key>"; for an ID "abc" the result is
        // "<places_api_url>details/json?placeid=abc&key=<key>".
        String place_id = "placeid=" + MapHelper.selected_place_ID;
        String key = "&key=" + getResources().getString(R.string.geo_map_key);
        String url = MapHelper.places_api_url + "details/json?";
        // trim only strips whitespace at the two ends of the joined URL; anything inside the ID or
        // key stays as it is.
        place_detail_url = (url + place_id + key).trim();
        //  Logged without the API key...
        Log.e("Place URL Distance :- ", url + place_id);


        //  Now Show Progress Bar And Turn Off as data not empty...
        ShowProgressBar();

        //  Call Main Method In this Process We Can Parse Data And Stored it into ArrayList && reDisplay That Data Items....
        VolleyProcess();

        // Opening the map screen goes through the same ad gate as the website and back actions, so
        // a closed interstitial resumes the right screen through NextScreen.
        rel_place_map.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Set before the branch so that NextScreen, called from the interstitial's
                // onAdClosed, knows to open the map screen.
                action_name = PLACE_MAP;
                FastSave.getInstance().getBoolean("REMOVE_ADS");
                //  Ads are always treated as removed...
                boolean remove_ads = true;
                if (remove_ads)
                {
                    PlaceMapScreen();
                }
                else
                {
                    ShowInterstitialAd();
                }
            }
        });

        rel_place_website.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Recorded for NextScreen in the same way as the map action, before any
                // interstitial can be shown.
                action_name = PLACE_WEBSITE;
                FastSave.getInstance().getBoolean("REMOVE_ADS");
                //  Ads are always treated as removed...
                boolean remove_ads = true;
                if (remove_ads)
                {
                    PlaceWebScreen();
                }
                else
                {
                    ShowInterstitialAd();
                }
            }
        });

        // The call button never dials directly; it first asks for confirmation through
        // ConformCallDialog.
        rel_place_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ConformCallDialog();
            }
        });
    }

    /**
     * Builds a fresh confirmation dialog on every click; only the Call button leads to
     * callProcess, and both buttons dismiss the dialog.
     */
    public void ConformCallDialog()
    {
        final Dialog conform_call_dialog = new Dialog(this, R.style.TransparentBackground);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // window feature is requested.
        conform_call_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_call_dialog.setContentView(R.layout.dialog_conform_call);
        Button btn_call = (Button) conform_call_dialog.findViewById(R.id.dialog_conform_btn_call);
        Button btn_cancel = (Button) conform_call_dialog.findViewById(R.id.dialog_conform_btn_cancel);
        TextView txt_header = (TextView) conform_call_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = (TextView) conform_call_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("Call");
        txt_message.setText("Are you sure you want to call on this contact number?");
        btn_call.setText("Call");
        btn_cancel.setText("Cancel");
        // The font is loaded again from assets here rather than reusing roboto_font_type.
        Typeface roboto_font = Typeface.createFromAsset(getAssets(), MapHelper.roboto_font_path);
        btn_call.setTypeface(roboto_font);
        btn_cancel.setTypeface(roboto_font);
        txt_header.setTypeface(roboto_font);
        txt_message.setTypeface(roboto_font);

        btn_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed on both paths, so an exception from callProcess cannot
                // leave it open on screen.
                try
                {
                    callProcess();
                    conform_call_dialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    conform_call_dialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                conform_call_dialog.dismiss();
            }
        });
        conform_call_dialog.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    private void callProcess()
    {
        // place_call_number is the trimmed international number from the reply; "tel:" turns it
        // into a URI the dialer accepts.
        String number = "tel:" + place_call_number;
        Intent call_intent = new Intent(Intent.ACTION_DIAL);
        call_intent.setData(Uri.parse(number.trim()));
        try
        {
            startActivity(call_intent);
        }
        catch (ActivityNotFoundException e)
        {
            // Reached only when no app on the device handles ACTION_DIAL.
            QuaranorClass.ShowErrorToast(this, "Activity not founded!");
        }
    }

    /**
     * Merges two sources: name, address, coordinates, rating and open state come from MapHelper's
     * selected-place fields, while phone, website, reviews, distance and duration come from the
     * parsed place in array_place_data[0].
     */
    private void SetViews()
    {
        // Requires MapHelper to hold decimal text for both coordinates; parseDouble throws on
        // anything else, here inside handleMessage on the main thread.
        place_latitude = Double.parseDouble(MapHelper.selected_place_latitude);
        place_longitude = Double.parseDouble(MapHelper.selected_place_longitude);
        place_name = MapHelper.selected_place_name;
        place_address = MapHelper.selected_place_address;
        place_reference = MapHelper.selected_place_reference;
        // trim() needs both fields to be non-null even when the reply lacked the key, because
        // ParseJsonData sets them only for keys that are present.
        place_call_number = array_place_data.get(0).place_international_phone_no.trim();
        place_website = array_place_data.get(0).place_website_url.trim();

        // An empty rating string leaves the bar at its layout value; "4.5" for example becomes
        // 4.5f.
        if (MapHelper.selected_place_rating.length() > 0)
        {
            place_rating = Float.parseFloat(MapHelper.selected_place_rating);
            place_rating_bar.setRating(place_rating);
        }
        is_open_now = MapHelper.selected_place_is_open_now;

        // Reviews show only when the parsed list exists and holds at least one entry; either
        // missing case hides both the label and the list.
        if ((array_place_data.get(0).getPlaceReviews()) != null)
        {
            array_place_reviews_data = array_place_data.get(0).getPlaceReviews();
            if ((array_place_reviews_data.size() > 0) && (array_place_reviews_data != null))
            {
                lbl_reviews.setVisibility(View.VISIBLE);
                reviews_list.setVisibility(View.VISIBLE);
                reviews_adapter = new PlaceReviewsAdapter(this, R.layout.user_review_row, array_place_reviews_data);
                reviews_list.setAdapter(reviews_adapter);
                // Must run after setAdapter, because the height comes from measuring every row the
                // adapter produces.
                setListViewHeightBasedOnChildren(reviews_list);
            }
            else
            {
                lbl_reviews.setVisibility(View.GONE);
                reviews_list.setVisibility(View.GONE);
            }
        }
        else
        {
            lbl_reviews.setVisibility(View.GONE);
            reviews_list.setVisibility(View.GONE);
        }


        // Only the text and its colour change; the open/closed row itself always stays visible.
        if (is_open_now)
        {
            txt_open_now.setTextColor(getResources().getColor(R.color.Teal_Green2));
            txt_open_now.setText("Open Now");
        }
        else
        {
            txt_open_now.setTextColor(getResources().getColor(R.color.actionbar_color));
            txt_open_now.setText("Closed");
        }
        // An empty address leaves whatever text the layout gives txt_place_address.
        if (place_address.length() > 0)
        {
            txt_place_address.setText(place_address);
        }
        // These were copied from MapHelper into place_data at the end of ParseJsonData.
        place_distance = array_place_data.get(0).place_distance.trim();
        place_duration = array_place_data.get(0).place_duration.trim();
        // Either value is enough to show the row; for example distance "2.3 km" with an empty
        // duration still shows the row with a blank duration.
        if ((place_distance.length() > 0) || (place_duration.length() > 0))
        {
            view_below_address.setVisibility(View.VISIBLE);
            rel_place_distance.setVisibility(View.VISIBLE);
            txt_place_distance.setText(place_distance);
            txt_place_duration.setText(place_duration);
        }
        else
        {
            view_below_address.setVisibility(View.GONE);
            rel_place_distance.setVisibility(View.GONE);
        }
        // The number row, its divider and the call button are shown or hidden together, so the
        // call action never appears without a number to dial.
        if (place_call_number.length() > 0)
        {
            view_below_call_detail.setVisibility(View.VISIBLE);
            rel_place_call_detail.setVisibility(View.VISIBLE);
            txt_place_call_detail.setText(place_call_number);
            rel_place_call.setVisibility(View.VISIBLE);
        }
        else
        {
            view_below_call_detail.setVisibility(View.GONE);
            rel_place_call_detail.setVisibility(View.GONE);
            rel_place_call.setVisibility(View.GONE);
        }
        // The website row and the website button are shown or hidden together; PlaceWebScreen
        // passes this same string on to the next screen.
        if (place_website.length() > 0)
        {
            rel_place_web_detail.setVisibility(View.VISIBLE);
            txt_place_web_detail.setText(place_website);
            rel_place_website.setVisibility(View.VISIBLE);
        }
        else
        {
            rel_place_web_detail.setVisibility(View.GONE);
            rel_place_website.setVisibility(View.GONE);
        }

        // SetUpMap uses mGoogleMap, which is assigned only in onMapReady; a map that is ready later
        // gets the marker there.
        if (mGoogleMap != null)
            SetUpMap();
    }

    /**
     * Adds one marker at place_latitude/place_longitude and animates the camera onto it; callers
     * must make sure mGoogleMap is non-null.
     */
    private void SetUpMap()
    {
        MarkerOptions marker_options = new MarkerOptions();
        LatLng lat_lng = new LatLng(place_latitude, place_longitude);
        marker_options.position(lat_lng);
        // Marker title joins name and address with " - ", for example "Cafe - 1 Main St".
        marker_options.title(place_name + " - " + place_address);
        Marker location_marker = mGoogleMap.addMarker(marker_options);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(location_marker.getPosition());
        // Centres the camera on the place at MapHelper.map_zoom_value; animateCamera moves it
        // smoothly rather than jumping.
        CameraPosition camera_position = new CameraPosition.Builder()
                .target(lat_lng).zoom(MapHelper.map_zoom_value).build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera_position));
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Sends the single details request; Volley delivers both the success and the error callback on
     * the main thread.
     */
    private void VolleyProcess()
    {
        // place_detail_url must already be built, which onCreate does before calling this method.
        StringRequest req = new StringRequest(Request.Method.GET,
                place_detail_url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response_data)
            {
                JSONObject jObject = null;
                try
                {
                    jObject = new JSONObject(response_data);
                }
                catch (Exception e)
                {
                    Log.e("JSON", e.toString());
                }
                // A body that is not valid JSON only hides the spinner with message 99;
                // txt_no_data stays hidden in that case.
                if (jObject == null)
                {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return;
                }
                // Parsing downloads the place's photos, so it runs off the main thread and hands
                // on through data_handler.
                final JSONObject place_json = jObject;
                // The parsed object is handed to a new thread, and every result returns to the UI
                // only through data_handler messages.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ParseJsonData(place_json);
                    }
                }).start();
            }
        }, new Response.ErrorListener()
        {

            // Network and HTTP errors end the same way as bad JSON: message 99 hides the spinner
            // and nothing else changes.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        })
        {
        };
        // Adding the request to the queue is what starts it.
        requestQueue.add(req);
    }

    /**
     * Runs on the worker thread. A missing "result" object throws and is caught at the end with
     * message 99; a failure while reading inside "result" is caught in the inner catch, which
     * posts 99 and then 0 with array_place_data still empty.
     */
    private void ParseJsonData(JSONObject obj)
    {
        JSONObject main_data_object = null;
        try
        {
            // getJSONObject throws JSONException when "result" is missing or is not an object, and
            // control then jumps to the outer catch.
            main_data_object = obj.getJSONObject("result");
            if (main_data_object != null)
            {
                try
                {
                    // Each optional field is read only when isNull is false, so a key that is
                    // absent or JSON null leaves SinglePlaceData's default value in place.
                    place_data = new SinglePlaceData();
                    if (!(main_data_object.isNull("place_id")))
                        place_data.place_id = main_data_object.getString("place_id");
                    if (!(main_data_object.isNull("name")))
                        place_data.place_name = main_data_object.getString("name");
                    if (!(main_data_object.isNull("formatted_address")))
                        place_data.place_address = main_data_object.getString("formatted_address");
                    if (!(main_data_object.isNull("reference")))
                        place_data.place_reference = main_data_object.getString("reference");
                    if (!(main_data_object.isNull("icon")))
                        place_data.place_icon_url = main_data_object.getString("icon");
                    // getString turns a numeric rating into its text, for example 4.3 becomes
                    // "4.3".
                    if (!(main_data_object.isNull("rating")))
                        place_data.place_rating = main_data_object.getString("rating");
                    if (!(main_data_object.isNull("formatted_phone_number")))
                        place_data.place_phone_no = main_data_object.getString("formatted_phone_number");
                    if (!(main_data_object.isNull("international_phone_number")))
                        place_data.place_international_phone_no = main_data_object.getString("international_phone_number");
                    if (!(main_data_object.isNull("website")))
                        place_data.place_website_url = main_data_object.getString("website");
                    //-------------------------------------------------------------------------------------------------------------

                    JSONObject geometry_object = main_data_object.getJSONObject("geometry");
                    // Unlike the fields above, geometry and location are read without a guard, so
                    // a reply missing either one throws into the inner catch.
                    JSONObject location_object = geometry_object.getJSONObject("location");
                    if (!(location_object.isNull("lat")))
                        place_data.place_latitude = location_object.getString("lat");
                    if (!(location_object.isNull("lng")))
                        place_data.place_longitude = location_object.getString("lng");

                    //----------------------------------------------------------------------------------------------------------------
                    if (!(main_data_object.isNull("opening_hours")))
                    {
                        // opening_hours is optional; when present, open_now, weekday_text and
                        // periods are each read only if they are there.
                        JSONObject opening_hours_object = main_data_object.getJSONObject("opening_hours");
                        if (opening_hours_object != null)
                        {
                            if (!(opening_hours_object.isNull("open_now")))
                            {
                                // open_now is stored twice, as a boolean and as the text "true" or
                                // "false".
                                place_data.place_is_open_now = opening_hours_object.getBoolean("open_now");
                                place_data.place_open_now = String.valueOf(opening_hours_object.getBoolean("open_now"));
                            }
                            if (!(opening_hours_object.isNull("weekday_text")))
                            {
                                //set data for this text into weekdays array...
                                JSONArray weekdays_data_array = opening_hours_object.getJSONArray("weekday_text");
                                // weekday_text is kept as the raw JSONArray and is not copied into
                                // Java objects.
                                place_data.json_place_weekdays = weekdays_data_array;
                            }
                            if (!(opening_hours_object.isNull("periods")))
                            {
                                JSONArray periods_data_array = opening_hours_object.getJSONArray("periods");
                                if ((periods_data_array != null) || (periods_data_array.length() != 0))
                                {
                                    ArrayList<PlaceOpeningPeriodsData> place_opening_periods_array = new ArrayList<>();
                                    place_opening_periods_array.clear();
                                    // Each period becomes one PlaceOpeningPeriodsData; "open" and
                                    // "close" are each optional, and their day is read as an int
                                    // and their time as a string.
                                    for (int p = 0; p < periods_data_array.length(); p++)
                                    {
                                        JSONObject single_period_object = periods_data_array.getJSONObject(p);
                                        PlaceOpeningPeriodsData single_period_data = new PlaceOpeningPeriodsData();

                                        if (!(single_period_object.isNull("open")))
                                        {
                                            JSONObject open_object = single_period_object.getJSONObject("open");
                                            if (!(open_object.isNull("day")))
                                                single_period_data.place_open_day = open_object.getInt("day");
                                            if (!(open_object.isNull("time")))
                                                single_period_data.place_open_time = open_object.getString("time");
                                        }
                                        if (!(single_period_object.isNull("close")))
                                        {
                                            JSONObject close_object = single_period_object.getJSONObject("close");
                                            if (!(close_object.isNull("day")))
                                                single_period_data.place_close_day = close_object.getInt("day");
                                            if (!(close_object.isNull("time")))
                                                single_period_data.place_close_time = close_object.getString("time");
                                        }
                                        place_opening_periods_array.add(single_period_data);
                                    }
                                    place_data.setPlaceOpeningPeriods(place_opening_periods_array);
                                }
                            }
                        }
                    }

                    //-----------------------------------------------------------------------------------------------------------------
                    //  Reviews Data...
                    if (!(main_data_object.isNull("reviews")))
                    {
                        // Each review becomes one PlaceReviewsData, in the same order as the array
                        // in the reply.
                        JSONArray reviews_data_array = main_data_object.getJSONArray("reviews");
                        if ((reviews_data_array != null) || (reviews_data_array.length() != 0))
                        {
                            ArrayList<PlaceReviewsData> place_reviews_array = new ArrayList<>();
                            place_reviews_array.clear();
                            for (int r = 0; r < reviews_data_array.length(); r++)
                            {
                                JSONObject reviews_object = reviews_data_array.getJSONObject(r);
                                PlaceReviewsData reviews_data = new PlaceReviewsData();
                                if (!(reviews_object.isNull("author_name")))
                                    reviews_data.author_name = reviews_object.getString("author_name");
                                // getInt turns a rating of 5 into 5 and then into the text "5".
                                if (!(reviews_object.isNull("rating")))
                                    reviews_data.author_rating = String.valueOf(reviews_object.getInt("rating"));
                                if (!(reviews_object.isNull("relative_time_description")))
                                    reviews_data.rating_relative_time_desc = reviews_object.getString("relative_time_description");
                                if (!(reviews_object.isNull("text")))
                                    reviews_data.author_review_text = reviews_object.getString("text");
                                // "time" is read as whole seconds since the epoch and formatted by
                                // ConvertTime.
                                if (!(reviews_object.isNull("time")))
                                    reviews_data.author_review_time = ConvertTime(reviews_object.getInt("time"));
                                if (!(reviews_object.isNull("profile_photo_url")))
                                {
                                    String author_profile_photo_url = reviews_object.getString("profile_photo_url");
                                    //  If it does not contains given string then this url is not full URL else it is full url...
                                    if (!author_profile_photo_url.contains("http"))
                                    {
                                        //  Add ":" before it...
                                        author_profile_photo_url = ":" + author_profile_photo_url;
                                        //  Now Add "http" before it....
                                        author_profile_photo_url = "http" + author_profile_photo_url;
                                    }
                                    reviews_data.author_profile_photo_url = author_profile_photo_url;
                                }
                                place_reviews_array.add(reviews_data);
                            }
                            place_data.setPlaceReviews(place_reviews_array);
                        }
                    }

                    //---------------------------------------------------------------------------------------------------------------------
                    //  Photos Data...
                    if (!(main_data_object.isNull("photos")))
                    {
                        // Each photo's own width and height are stored as given, but the download
                        // always asks for at most 200 by 200.
                        JSONArray photos_data_array = main_data_object.getJSONArray("photos");
                        if ((photos_data_array != null) || (photos_data_array.length() != 0))
                        {
                            ArrayList<PlacePhotosData> place_photos_array = new ArrayList<>();
                            place_photos_array.clear();
                            for (int p = 0; p < photos_data_array.length(); p++)
                            {
                                JSONObject photos_object = photos_data_array.getJSONObject(p);
                                PlacePhotosData photos_data = new PlacePhotosData();

                                if (!(photos_object.isNull("width")))
                                    photos_data.place_photo_width = photos_object.getInt("width");
                                if (!(photos_object.isNull("height")))
                                    photos_data.place_photo_height = photos_object.getInt("height");
                                if (!(photos_object.isNull("photo_reference")))
                                {
                                    photos_data.place_photo_reference = photos_object.getString("photo_reference");

                                    // Builds
                                    // "<places_api_url>photo?key=<key>&maxwidth=200&maxheight=200",
                                    // and appends "&photoreference=<ref>" only when the reference
                                    // is non-empty.
                                    String photo_ref = photos_object.getString("photo_reference");
                                    String key = "key=" + getResources().getString(R.string.geo_map_key);
                                    String width = "maxwidth=" + 200;
                                    String height = "maxheight=" + 200;
                                    String photo_reference = "photoreference=" + photo_ref;
                                    String photo_data_url = MapHelper.places_api_url + "photo?" + key + "&" + width + "&" + height;
                                    if (photo_ref.length() > 0)
                                    {
                                        photo_data_url = photo_data_url + "&" + photo_reference;
                                        // Blocking download, one photo after another, which is why
                                        // this parsing runs off the main thread; a null result
                                        // leaves place_photo_bitmap at its default.
                                        Bitmap photo_bitmap = downloadPlacePhoto(photo_data_url);
                                        if (photo_bitmap != null)
                                            photos_data.place_photo_bitmap = photo_bitmap;
                                    }
                                }
                                place_photos_array.add(photos_data);
                            }
                            place_data.setPlacePhotos(place_photos_array);
                        }
                    }
                    // Distance and duration come from the earlier list screen through MapHelper
                    // and are not part of this reply; SetViews reads them back from place_data.
                    place_data.place_distance = MapHelper.selected_place_distance.trim();
                    place_data.place_duration = MapHelper.selected_place_duration.trim();
                    //---------------------------------------------------------------------------------------------------------------------
                    array_place_data.add(place_data);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                // Posted after the inner try finishes, whether or not it threw, so data_handler
                // decides between details and no-data by the size of array_place_data.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            }
            else
            {
                // Reached if getJSONObject ever returned null; it ends the load the same way as a
                // failure, with message 99.
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            data_handler.sendMessage(data_handler.obtainMessage(99));
        }
    }

    /**
     * Turns a Unix time in seconds into "dd-MM-yyyy hh:mm a", a 12-hour clock with AM or PM, using
     * the device's default time zone and locale.
     */
    private String ConvertTime(int review_time_stamp)
    {
        String converted_date_time = null;
        // The 1000L makes the multiplication use long arithmetic; 1500000000 * 1000 in int would
        // overflow, while as a long it gives the correct milliseconds.
        Date review_date = new Date(review_time_stamp * 1000L);
        String date_format = "dd-MM-yyyy hh:mm a";
        SimpleDateFormat simple_date_format = new SimpleDateFormat(date_format);
        converted_date_time = simple_date_format.format(review_date);
        Log.e("Converted Date Time :: ", String.valueOf(converted_date_time));
        return converted_date_time;
    }

    /**
     * Blocking HTTP fetch that must not run on the main thread; it returns null when the stream
     * cannot be decoded or when any exception is thrown.
     */
    private Bitmap downloadPlacePhoto(String photo_url)
    {
        Bitmap place_photo_bitmap = null;
        try
        {
            URL url = new URL(photo_url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            InputStream input = connection.getInputStream();
            place_photo_bitmap = BitmapFactory.decodeStream(input);
            input.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return place_photo_bitmap;
    }

    /**
     * Makes the list exactly as tall as all its rows together. For example, three rows measuring
     * 120, 80 and 100 px with a 2 px divider give 300 + 2*(3-1) = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView)
    {
        if (reviews_adapter == null)
        {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // Rows are measured no wider than the list's current width and with unlimited height, so
        // wrapped text gives its full height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < reviews_adapter.getCount(); i++)
        {
            View listItem = reviews_adapter.getView(i, null, listView);
            // Each row is created fresh without a parent, so it gets wrap-content layout params
            // before being measured.
            listItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // count-1 dividers sit between count rows, so one review adds no divider height at all.
        params.height = totalHeight + (listView.getDividerHeight() * (reviews_adapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Scrolls back to the top after the resize, since the change in the list's height can move
        // the scroll view's position.
        main_scrollview.smoothScrollTo(0, 0);
    }

    //  <<<<<<<<<<<<<<<<<<<<<<<<<<<<   Show Loading Progress Bar   >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public void ShowProgressBar()
    {
        av_loading_view.setVisibility(View.VISIBLE);
    }

    //  <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<   Hide Loading Progress Bar    >>>>>>>>>>>>>>>>>>>>>>>>>>>
    public void DismissProgressBar()
    {
        av_loading_view.setVisibility(View.GONE);
    }

    //  Show Parsed Place Data (0) Or Just Hide The Progress Bar (99)...
    private Handler data_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Runs on the main thread because the Handler was created there; 99 only ends loading,
            // while 0 also decides between showing the details and showing the no-data text.
            switch (msg.what)
            {
                case 99:
                {
                    DismissProgressBar();
                }
                break;

                case 0:
                {
                    Log.e(TAG, "Static Download Succeeed...");
                    // An empty list, as after a failure inside "result", shows the no-data text
                    // instead of calling SetViews.
                    if (array_place_data.size() > 0)
                    {
                        txt_no_data.setVisibility(View.GONE);
                        SetViews();
                    }
                    else
                    {
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                    DismissProgressBar();
                }
                break;
            }
        }
    };

    /**
     * The annotation only silences lint. setMyLocationEnabled runs only with location permission
     * granted at runtime.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Stored for SetViews, which draws the marker itself when the details arrive after the map
        // is ready.
        mGoogleMap = googleMap;
        // Details that arrived before the map get their marker now.
        if (place_name.length() > 0)
            SetUpMap();
        // Without a location grant, or with every provider off, there is no location to show.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        // Turns on the map's my-location layer; this line is reached only after the fine-location
        // permission check above has passed.
        mGoogleMap.setMyLocationEnabled(true);
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // An empty Criteria sets no requirements, so getBestProvider may pick any provider; the
        // second argument true limits the choice to providers that are enabled.
        Criteria criteria = new Criteria();
        String bestProvider = locationManager.getBestProvider(criteria, true);
        if (bestProvider != null)
            locationManager.getLastKnownLocation(bestProvider);
    }

    @Override
    protected void onResume()
    {
        // The ad setup runs again on every resume, not only on the first start.
        super.onResume();
        AdMobConsent();
    }

    /**
     * Decision tree: offline, or not a Play-Store user, hides ad_layout; an EEA user without
     * stored consent starts QuaranorClass.DoConsentProcess; otherwise LoadAd runs. The first flag
     * it tests is remove_ads, and when that is set the ad container is simply hidden.
     */
    private void AdMobConsent()
    {
        FastSave.getInstance().getBoolean("REMOVE_ADS");
        //  Ads are always treated as removed...
        boolean remove_ads = true;
        if (!remove_ads)
        {
            if (QuaranorClass.isOnline(this))
            {
//  If EEA User Then Only Once Consent Given By User...
                if (FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    boolean consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");
                    if (consent_set)
                    {
//  Google Play Store Users Only...
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY"))
                        {
                            LoadAd();
                        }
                        else
                        {
//  User device is not google play store user so directly hide Ad View...
                            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // Passes both this activity and the static place_details_activity, which
                        // onCreate set to this same instance.
                        QuaranorClass.DoConsentProcess(this, place_details_activity);
                    }
                }
                else
                {
//  Not EEA Users Then Directly Check Google Play Store Users...
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY"))
                    {
                        LoadAd();
                    }
                    else
                    {
//  User device is not google play store user so directly hide Ad View...
                        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
//  Device is Offline So Directly Hide Ad Views...
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }
        else
        {
//  Ads Removed So Directly Hide Ad Views...
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the banner and interstitial requests, adds a new banner AdView to ad_layout and
     * starts loading the interstitial; any exception is only printed.
     */
    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            // "npa" = "1" goes into the requests only when SHOW_NON_PERSONALIZE_ADS is true;
            // otherwise plain requests are built.
            extras.putString("npa", "1");
// Non-personalized Ads Start Code...
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
            {
// Check for Show Non-personalize ads...
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
// Not Show non-personalize ads...
                banner_adRequest = new AdRequest.Builder()
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }
// Non-personalized Ads End Code...
            ad_mob_banner_view = new AdView(PlaceDetailsActivity.this);
            ad_mob_banner_view.setAdSize(AdSize.SMART_BANNER);
            ad_mob_banner_view.setAdUnitId(QuaranorHelper.ad_mob_banner_ad_id);
            ad_mob_banner_view.loadAd(banner_adRequest);
//  Now Set in Layout View...
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.addView(ad_mob_banner_view, lp);
//  Interstitial Ad Code...
            ad_mob_interstitial = new InterstitialAd(PlaceDetailsActivity.this);
            ad_mob_interstitial.setAdUnitId(QuaranorHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            // When the interstitial is closed, onAdClosed calls NextScreen, which continues to
            // whatever destination action_name holds.
            ad_mob_interstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                }

                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    NextScreen();
                }

                @Override
                public void onAdFailedToLoad(int i)
                {
                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Back goes through the same ad gate as the other actions, ending in BackScreen.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        FastSave.getInstance().getBoolean("REMOVE_ADS");
        //  Ads are always treated as removed...
        boolean remove_ads = true;
        if (remove_ads)
        {
            BackScreen();
        }
        else
        {
            ShowInterstitialAd();
        }
    }

    /**
     * Shows the interstitial only when it exists and has finished loading; in every other case it
     * goes straight to NextScreen so the user is never blocked.
     */
    private void ShowInterstitialAd()
    {
        if (ad_mob_interstitial != null)
        {
            if (ad_mob_interstitial.isLoaded())
            {
                ad_mob_interstitial.show();
            }
            else
            {
                NextScreen();
            }
        }
        else
        {
            NextScreen();
        }
    }

    /**
     * Sends the user to the screen named by action_name; a value that matches none of the three
     * constants does nothing.
     */
    private void NextScreen()
    {
        if (action_name.equalsIgnoreCase(BACK))
        {
            BackScreen();
        }
        else if (action_name.equalsIgnoreCase(PLACE_MAP))
        {
            PlaceMapScreen();
        }
        else if (action_name.equalsIgnoreCase(PLACE_WEBSITE))
        {
            PlaceWebScreen();
        }
    }

    private void BackScreen()
    {
        finish();
    }

    /**
     * Starts the place map screen without extras; this activity stays on the back stack.
     */
    private void PlaceMapScreen()
    {
        startActivity(new Intent(this, PlaceMapActivity.class));
    }

    private void PlaceWebScreen()
    {
        // The URL travels through the static MapHelper field, so it has to be set before
        // startActivity launches PlaceWebsiteActivity.
        MapHelper.selected_place_web_url = place_website;
        startActivity(new Intent(this, PlaceWebsiteActivity.class));
    }

}
