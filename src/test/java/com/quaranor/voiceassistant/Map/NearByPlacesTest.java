/*
 * Robolectric tests for the nearby-places flow, from a spoken search in NearByPlacesActivity to
 * PlaceDetailsActivity and on to its call dialog, PlaceMapActivity and PlaceWebsiteActivity.
 * Before each test, setUp starts a local PlacesServer, points MapHelper's static API URL and
 * current coordinates at known values, grants location permissions and enables GPS; tearDown stops
 * the server. The search helper gives a phrase to the launch-map button through Speech.say and
 * blocks in Background.waitFor until the loading view is GONE, so results are checked only after
 * loading ends. The details helper builds on search to open the first result's details screen.
 */
package com.quaranor.voiceassistant.Map;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.quaranor.voiceassistant.Background;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.Speech;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import placesapi.PlacesServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearByPlacesTest {

    private PlacesServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = PlacesServer.start();
        // places_api_url is static, so every screen in the test sends its requests to the local
        // server. It is reset here because one test replaces it part-way through.
        MapHelper.places_api_url = server.url();
        // MapHelper's coordinates are statics that keep whatever a previous test left, so they are
        // set to fixed values before each test.
        MapHelper.current_latitude = 12.9716;
        MapHelper.current_longitude = 77.5946;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The callback writes into a one-element array because an anonymous class can capture only
     * effectively final locals. The array is read as soon as getMapAsync returns, so this helper
     * returns a map only when the callback runs before then, and null otherwise.
     */
    static GoogleMap map(android.support.v4.app.FragmentActivity screen, int id) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(id)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        return map[0];
    }

    private NearByPlacesActivity search(String phrase) throws Exception {
        final NearByPlacesActivity screen = Robolectric.buildActivity(NearByPlacesActivity.class).setup().get();
        Speech.say(screen, screen.findViewById(R.id.btn_launch_map), phrase);
        // The loading view going GONE is the signal that the search has finished, whether it found
        // results, found none or failed.
        Background.waitFor(() -> screen.findViewById(R.id.av_loading).getVisibility() == View.GONE);
        return screen;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void spokenNameListsNearbyMatches() throws Exception {
        ListView list = (ListView) search("cafe").findViewById(R.id.nearbyplace_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // "cafe" is expected to return two places. Row 0 is open and row 1 is closed.
        assertEquals(2, list.getAdapter().getCount());
        View open = list.getAdapter().getView(0, null, list);
        assertEquals("Cafe Coffee Day", text(open, R.id.place_row_txt_place_name));
        assertEquals("12 MG Road, Bengaluru", text(open, R.id.place_row_txt_place_address));
        assertEquals("Open Now", text(open, R.id.place_row_txt_place_open));
        assertEquals(4.1f, ((RatingBar) open.findViewById(R.id.place_row_place_rating)).getRating(), 0.01f);
        assertEquals("1.5 km", text(open, R.id.place_row_txt_place_distance));
        assertEquals("Closed", text(list.getAdapter().getView(1, null, list), R.id.place_row_txt_place_open));

        ListView unrated = (ListView) search("garden").findViewById(R.id.nearbyplace_list);
        // The cafe row, whose rating is 4.1, is passed in as the recycled view. The rating of 0
        // for the unrated garden therefore proves the adapter overwrites the old value.
        assertEquals(0f, ((RatingBar) unrated.getAdapter().getView(0, open, unrated).findViewById(R.id.place_row_place_rating)).getRating(), 0f);
        // A two-word phrase is expected to find the same cafe.
        list = (ListView) search("coffee day").findViewById(R.id.nearbyplace_list);
        assertEquals("Cafe Coffee Day", text(list.getAdapter().getView(0, null, list), R.id.place_row_txt_place_name));

        // With miles preferred, the same place that showed "1.5 km" is expected to show "1 ml".
        // The capitalised "Cafe" is also expected to match.
        StorePreferenceValue.setIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, true, app);
        list = (ListView) search("Cafe").findViewById(R.id.nearbyplace_list);
        assertEquals("1 ml", text(list.getAdapter().getView(0, null, list), R.id.place_row_txt_place_distance));
    }

    @Test
    public void noMatchShowsNoDataAndServerErrorHidesTheIndicator() throws Exception {
        // A search with no matches shows the no-data text and hides the list.
        NearByPlacesActivity screen = search("museum");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.nearbyplace_list).getVisibility());

        // Pointing the URL at a missing path makes the server request fail. search still returns,
        // because it only waits for the loading view to hide, and the no-data text is expected to
        // stay hidden.
        MapHelper.places_api_url = server.url() + "missing/";
        screen = search("cafe");
        assertEquals(View.GONE, screen.findViewById(R.id.txt_nodata).getVisibility());
    }

    private PlaceDetailsActivity details() throws Exception {
        NearByPlacesActivity screen = search("coffee");
        ListView list = (ListView) screen.findViewById(R.id.nearbyplace_list);
        // A click on row 0 records the details intent on the search screen's shadow. That intent
        // is used to build the details screen, which loads its data in the background like the
        // search.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        final PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class, open).setup().get();
        Background.waitFor(() -> details.findViewById(R.id.av_loading).getVisibility() == View.GONE);
        return details;
    }

    @Test
    public void tappedPlaceShowsItsDetailsAndMarker() throws Exception {
        PlaceDetailsActivity details = details();
        View page = details.getWindow().getDecorView();
        assertEquals("12 MG Road, Bengaluru", text(page, R.id.placedetail_txt_address));
        assertEquals("Open Now", text(page, R.id.placedetail_txt_opennow));
        assertEquals("+91 80 4112 2334", text(page, R.id.placedetail_txt_calldetail));
        assertEquals("https://www.example.com/cafe-coffee-day", text(page, R.id.placedetail_txt_webdetail));
        assertEquals(4.1f, ((RatingBar) page.findViewById(R.id.placedetail_place_rating)).getRating(), 0.01f);

        ListView reviews = (ListView) page.findViewById(R.id.placedetail_reviews_list);
        assertEquals(2, reviews.getAdapter().getCount());
        View review = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("Asha", text(review, R.id.review_row_txt_user_name));
        assertEquals("Great filter coffee.", text(review, R.id.review_row_txt_user_review));
        // Only the month and the year are fixed. The day, hour and minute are matched as any
        // digits.
        assertTrue(text(review, R.id.review_row_txt_review_time).matches("\\d\\d-11-2023 \\d\\d:\\d\\d [AP]M"));

        // map() needs the map callback to have run by now. The first marker must sit at the
        // place's coordinates.
        Marker marker = map(details, R.id.placedetail_map).getMarkers().get(0);
        assertEquals(12.9750, marker.getPosition().latitude, 1e-9);
        assertEquals(77.6050, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void callAsksThenDials() throws Exception {
        PlaceDetailsActivity details = details();
        details.findViewById(R.id.rel_place_call).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel must close the confirmation dialog without starting anything.
        confirm.findViewById(R.id.dialog_conform_btn_cancel).performClick();
        assertFalse(confirm.isShowing());

        details.findViewById(R.id.rel_place_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_call).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: URI encodes spaces as %20, so they are turned back into spaces before the
        // number is compared.
        assertEquals("tel:+91 80 4112 2334", dial.getData().toString().replace("%20", " "));
    }

    @Test
    public void mapShowsTheNamedMarker() throws Exception {
        PlaceDetailsActivity details = details();
        details.findViewById(R.id.rel_place_map).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        PlaceMapActivity map = Robolectric.buildActivity(PlaceMapActivity.class, open).setup().get();
        Marker marker = map(map, R.id.placemap_map).getMarkers().get(0);
        // The marker title joins the place name and address with " - ".
        assertEquals("Cafe Coffee Day - 12 MG Road, Bengaluru", marker.getTitle());
        assertEquals(12.9750, marker.getPosition().latitude, 1e-9);
    }

    @Test
    public void websiteOpensInTheWebView() throws Exception {
        PlaceDetailsActivity details = details();
        details.findViewById(R.id.rel_place_website).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        PlaceWebsiteActivity site = Robolectric.buildActivity(PlaceWebsiteActivity.class, open).setup().get();
        WebView web = (WebView) site.findViewById(R.id.placeweb_webView);
        // The details screen's website link must be the last URL loaded into the WebView.
        assertEquals("https://www.example.com/cafe-coffee-day", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void screensOpenWithLocationOffOrNotAllowed() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // All providers are turned off, and the whole details-to-map chain is run again. It then
        // runs a second time with GPS on but both location permissions denied. Each pass must open
        // every screen without failing.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            shadowOf(locations).setProviderEnabled(provider, false);
        }
        mapShowsTheNamedMarker();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        mapShowsTheNamedMarker();
    }

    @Test
    public void locationUpdateMovesTheCamera() {
        ActivityController<NearByPlacesActivity> opened = Robolectric.buildActivity(NearByPlacesActivity.class).setup();
        NearByPlacesActivity screen = opened.get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.98);
        fix.setLongitude(77.60);
        // onLocationChanged is called directly, without going through the location manager.
        screen.onLocationChanged(fix);
        GoogleMap map = map(screen, R.id.nearbyplace_map);
        assertEquals(12.98, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(77.60, map.getCameraPosition().target.longitude, 1e-9);
        // The camera is expected to centre on the fix at zoom level 12.
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
        // Destroying the screen must remove every location listener it registered.
        opened.destroy();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
