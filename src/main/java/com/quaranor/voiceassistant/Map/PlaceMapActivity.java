/*
 * Shows one selected place as a marker on a Google map. setview reads the place's name, address
 * and coordinates from MapHelper's selected_place fields, checks that Google Play services are
 * available and then requests the map asynchronously. onMapReady turns on the my-location layer
 * when the fine location permission is granted and hands over to SetUpMap, which adds the marker
 * and animates the camera to it. Each onResume reruns the ad decision, which hides the ad
 * container while its flag is forced on.
 */
package com.quaranor.voiceassistant.Map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.QuaranorClass;
import com.quaranor.voiceassistant.QuaranorHelper;

public class PlaceMapActivity extends AppCompatActivity implements OnMapReadyCallback
{
    /**
     * Set to the running instance in setview and passed to the consent process.
     */
    public static Activity place_map_activity = null;

    SupportMapFragment mapFragment;
    GoogleMap mGoogleMap;

    String  place_name          = "";
    String  place_address       = "";
    /**
     * These stay 0.0 only if parsing in setview fails, and then the map is never requested.
     */
    double place_latitude       = 0.0;
    double place_longitude      = 0.0;

    Typeface  font_type;
	RelativeLayout rel_ad_layout;
	AdView ad_mob_banner_view;
	AdRequest banner_adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setview();
    }

    // Set Layout View
    private void setview()
    {
        try
        {
            setContentView(R.layout.activity_place_map);

            place_map_activity = PlaceMapActivity.this;

            font_type = Typeface.createFromAsset(getAssets(), MapHelper.roboto_font_path);

            // A null or non-numeric coordinate throws here and jumps to the catch, skipping the
            // name, address and the map request.
            place_latitude = Double.parseDouble(MapHelper.selected_place_latitude);
            place_longitude = Double.parseDouble(MapHelper.selected_place_longitude);

            place_name = MapHelper.selected_place_name;
            place_address = MapHelper.selected_place_address;

            // Getting Google Play availability status
            int availability_status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

            // Showing status
            if(availability_status != ConnectionResult.SUCCESS) // Google Play Services are not available
            {
                // Getting the error dialog
                Dialog alertDialog = GooglePlayServicesUtil.getErrorDialog(availability_status, PlaceMapActivity.this, 10);

                // In this branch the map is never requested, so onMapReady is not reached; the
                // dialog uses request code 10.
                alertDialog.show();
            }
            else
            {
                mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.placemap_map);

                // onMapReady is called back with the map once it is ready; only then can the
                // marker be added.
                mapFragment.getMapAsync(this);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * setMyLocationEnabled needs a location permission granted at runtime, so it runs only with
     * one.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mGoogleMap = googleMap;

        // Without a location grant, or with every provider off, the place's marker is shown alone.
        boolean located = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (located)
            mGoogleMap.setMyLocationEnabled(true);

        LocationManager location_manager = (LocationManager) getSystemService(LOCATION_SERVICE);

        Criteria criteria = new Criteria();

        // With enabledOnly true only enabled providers are considered, and null comes back when
        // none is on.
        String provider_info = location_manager.getBestProvider(criteria, true);

        if (located && provider_info != null)
            location_manager.getLastKnownLocation(provider_info);

        // The marker is set up whether or not a location was found.
        SetUpMap();
    }

	private void SetUpMap()
	{
		try
		{
			MarkerOptions markerOptions = new MarkerOptions();

			LatLng latLng = new LatLng(place_latitude, place_longitude);

			markerOptions.position(latLng);

			// The marker title joins name and address, for example "Cafe - Main Street".
			markerOptions.title(place_name + " - " + place_address);

			Marker marker = mGoogleMap.addMarker(markerOptions);

			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			builder.include(marker.getPosition());

			// The camera is centred on the place at MapHelper's zoom level and animated there
			// rather than jumping.
			CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(MapHelper.map_zoom_value).build();
			mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			mGoogleMap.getUiSettings().setZoomControlsEnabled(true);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ads are decided on every resume, not only on creation, so a change in stored settings takes
	 * effect when the screen returns.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		/*---------Start of AdMob Banner Ad---------*/

		AdMobConsent();

		/*---------End of AdMob Banner Ad---------*/
	}

	private void AdMobConsent()
	{
		boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");

		// Ads stay disabled regardless of the stored preference
		is_remove_ads = true;

		if(is_remove_ads)
		{
			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);

			rel_ad_layout.setVisibility(View.GONE);
		}
		else
		{
			// Were the flag not forced, an ad would load only when online and
			// GOOGLE_PLAY_STORE_USERS_ONLY is set, with EEA users also needing ADS_CONSENT_SET
			// first; an EEA user without it starts the consent process instead and no ad loads on
			// that resume.
			if(QuaranorClass.isOnline(PlaceMapActivity.this))
			{
				boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");

				if(is_eea_user)
				{
					boolean is_ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");

					if(is_ads_consent_set)
					{
						boolean is_show_ads_iab_google_play_store = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY");

						if(is_show_ads_iab_google_play_store)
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
						// RequestForConsent
						QuaranorClass.DoConsentProcess(PlaceMapActivity.this,place_map_activity);
					}
				}
				else
				{
					boolean is_show_ads_iab_google_play_store = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY");

					if(is_show_ads_iab_google_play_store)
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
				// Offline, the container is hidden rather than left empty.
				rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a smart banner in code and adds it to the ad container; each call adds one more
	 * AdView.
	 */
	private void LoadAd()
	{
		try
		{
			Bundle extras = new Bundle();
			// The npa extra, set to 1, asks AdMob for non-personalised ads and is attached only
			// when SHOW_NON_PERSONALIZE_ADS is set.
			extras.putString("npa", "1");

			boolean is_non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");

			if(is_non_personalize_ads)
			{
				banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			}
			else
			{
				banner_adRequest = new AdRequest.Builder().build();
			}

			AdView ad_view = new AdView(this);

			ad_view.setAdSize(AdSize.SMART_BANNER);
			ad_view.setAdUnitId(QuaranorHelper.ad_mob_banner_ad_id);

			// Call the loadAd() method.
			ad_view.loadAd(banner_adRequest);

			// Set the LayoutDirection and add the AdView to your view hierarchy.
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);

			// The container must exist in activity_place_map, since a null from findViewById would
			// make addView throw into the catch.
			rel_ad_layout.addView(ad_view, adParams);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    @Override
    public void onBackPressed()
    {
        // The default back handling already finishes the activity; BackScreen runs after it.
        super.onBackPressed();

        BackScreen();
    }

    private void BackScreen()
    {
        this.finish();
    }
}
