/*
 * Turns a JSON array of place objects into two results: a list of string maps that is returned,
 * and NearByPlacesData objects collected in array_places_data and published to
 * MapHelper.array_nearby_places. For each element getPlace reads the optional fields with
 * fallbacks, downloads one photo over HTTP on the calling thread when a photo reference exists,
 * and measures the distance from MapHelper's current position in the unit chosen by the stored
 * preference. Each getPlaces call clears the collected list first, so only the latest array's
 * places remain.
 */
package com.quaranor.voiceassistant.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quaranor.voiceassistant.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPlaceJSONParser
{
	Context                   mContext;
	/**
	 * Refreshed from the stored preference at the start of each getPlaces call.
	 */
	boolean                   is_distance_mile      = false;

	/**
	 * MapHelper receives this same list object, so the clear at the start of a later getPlaces
	 * also empties what MapHelper holds.
	 */
	ArrayList<NearByPlacesData> array_places_data = new ArrayList<>();
	NearByPlacesData places_data;

	public List<HashMap<String,String>> getPlaces(JSONArray jsonArray, Context context)
    {
		mContext = context;

		is_distance_mile = StorePreferenceValue.getIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, mContext);

        int placesCount     = jsonArray.length();
        List<HashMap<String,String>> placesList = new ArrayList<>();

		array_places_data.clear();

        for(int i=0; i<placesCount; i++)
        {
            try
            {
                // Only a JSONException from get skips an element here; getPlace catches its own
                // failures and still returns a map, possibly empty.
                HashMap<String, String> place = getPlace((JSONObject)jsonArray.get(i),mContext);

				placesList.add(place);
            } 
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }

		// With no place built, MapHelper's reference is left as it was.
		if(array_places_data.size() > 0)
		{
			MapHelper.array_nearby_places = array_places_data;

			Log.e("Places Data Count ::","Places Count :: " + String.valueOf(array_places_data.size()));
		}

        return placesList;
    }

    /**
     * Name, address and icon default to -NA- and the rest to empty strings, so a missing or null
     * key still yields a value in the map.
     */
    private HashMap<String, String> getPlace(JSONObject jplace,Context context)
    {
        HashMap<String, String> places_map = new HashMap<>();

        String place_name = "-NA-";
		String address = "-NA-";
        String latitude = "";
        String longitude = "";
		String reference = "";
        String icon = "-NA-";
        String rating = "";
        String place_id = "";
        boolean  place_open_now = false;

        try
        {
            // Extracting Place name, if available
            if(!jplace.isNull("name"))
            {
                place_name = jplace.getString("name");
            }

			// Extracting Place Vicinity, if available

			if(!jplace.isNull("vicinity"))
			{
				address = jplace.getString("vicinity");
			}

			// When both keys exist, formatted_address overrides vicinity, though the map still
			// stores it under the vicinity key.
			if(!jplace.isNull("formatted_address"))
			{
				address = jplace.getString("formatted_address");
			}

			// Extracting Place icon, if available
			if(!jplace.isNull("icon"))
			{
				icon = jplace.getString("icon");
			}

			// Extracting Place rating, if available
			if(!jplace.isNull("rating"))
			{
				// getString turns a numeric rating into its text, for example 4.5 becomes "4.5".
				rating = jplace.getString("rating");
			}

            if(!jplace.isNull("geometry"))
            {
                JSONObject geometry_obj = jplace.getJSONObject("geometry");

                if(!geometry_obj.isNull("location"))
                {
                    JSONObject location_obj = geometry_obj.getJSONObject("location");

                    if(!location_obj.isNull("lat"))
                    {
                        latitude = location_obj.getString("lat");
                    }

                    if(!location_obj.isNull("lng"))
                    {
                        longitude = location_obj.getString("lng");
                    }
                }
            }

			if(!jplace.isNull("reference"))
			{
				reference = jplace.getString("reference");
			}

			if(!jplace.isNull("place_id"))
			{
				place_id = jplace.getString("place_id");
			}

			if(!jplace.isNull("opening_hours"))
			{
				JSONObject opening_hours_obj = jplace.getJSONObject("opening_hours");

				// A missing open_now reads as closed.
				place_open_now = opening_hours_obj.optBoolean("open_now");

			}

			String place_photo_reference = "";

            if(!jplace.isNull("photos"))
            {
                JSONArray photos_arr = jplace.getJSONArray("photos");

				if(photos_arr.length() >0)
				{
					// Each pass overwrites the reference, so with three photos the third one's is
					// kept; a photo without photo_reference throws, skipping the map puts below
					// and returning an empty map with no data object added.
					for(int i=0;i<photos_arr.length();i++)
					{
						JSONObject photoobj = photos_arr.getJSONObject(i);

						place_photo_reference = photoobj.getString("photo_reference");
					}
				}
            }

            places_map.put("place_name", place_name);
            places_map.put("vicinity", address);
			places_map.put("icon", icon);
			places_map.put("rating", rating);
            places_map.put("lat", latitude);
            places_map.put("lng", longitude);
			places_map.put("reference", reference);
			places_map.put("place_id", place_id);
			places_map.put("open_now", String.valueOf(place_open_now));

			places_data = new NearByPlacesData();

			places_data.place_name = place_name.trim();
			places_data.place_address = address.trim();
			places_data.place_icon_url = icon.trim();
			places_data.place_rating = rating.trim();
			places_data.place_latitude = latitude.trim();
			places_data.place_longitude = longitude.trim();
			places_data.place_reference = reference.trim();
			places_data.place_id = place_id.trim();
			places_data.place_open_now = String.valueOf(place_open_now).trim();
			places_data.place_is_open_now = place_open_now;

			// The API key comes from a string resource and is sent as a query parameter of the
			// photo request.
			String api_key = context.getResources().getString(R.string.geo_map_key);

			String txt_place_api_key = "key=" + api_key;
			String txt_photo_max_width = "maxwidth=200";
			String txt_photo_max_height = "maxheight=200";
			String txt_photo_reference = "photoreference=" + place_photo_reference;

			String photo_data_url = MapHelper.places_api_url + "photo?";

			// The URL becomes the places base plus photo?key=...&maxwidth=200&maxheight=200, and
			// the photoreference parameter is appended only below.
			photo_data_url = photo_data_url + txt_place_api_key + "&" + txt_photo_max_width + "&" + txt_photo_max_height;

			Bitmap nearby_place_photo = null;

			// Without a reference the bitmap stays null and the adapter loads the icon URL
			// instead; a failed download falls back to the bundled nearby icon.
			if(place_photo_reference.length()>0)
			{
				String photo_url = photo_data_url + "&" + txt_photo_reference;

				nearby_place_photo = downloadPlacePhoto(photo_url);

				if(nearby_place_photo!= null)
				{
					places_data.place_photo_bitmap = nearby_place_photo;
				}
				else
				{
					nearby_place_photo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_menu_nearby);

					places_data.place_photo_bitmap = nearby_place_photo;
				}
				
				
			}

			// A place without coordinates has empty strings here, which throw
			// NumberFormatException; the catch below then leaves it out of array_places_data while
			// its map is still returned.
			double place_lat = Double.parseDouble(places_data.place_latitude);
			double place_lng = Double.parseDouble(places_data.place_longitude);


			float distance = AppUtils.distanceDiff(MapHelper.current_latitude, MapHelper.current_longitude, place_lat, place_lng);

			if(is_distance_mile)
			{
				String   place_distance_miles = AppUtils.formatDistance(true, distance);

				places_data.place_distance = place_distance_miles;
			}
			else
			{
				String place_distance_km = AppUtils.formatDistance(false, distance);

				places_data.place_distance = place_distance_km;

			}

			// Only places that get past the distance step are added and so published.
			array_places_data.add(places_data);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }

        return places_map;
    }

    // Fetching the data from web service
    private String downloadUrlData(String strUrl) throws IOException
    {
        // Lines are joined with no separator because readLine strips line breaks; an exception
        // after the stream opens is swallowed and the empty string returned.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try
        {
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line;

            while((line = br.readLine()) != null)
            {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } 
        catch(Exception e) 
        {

        }
        finally
        {
            iStream.close();
            urlConnection.disconnect();
        }

        return data;
    }

	/**
	 * Returns null when the request fails or decodeStream cannot decode the response; getPlace
	 * then uses the bundled icon.
	 */
	private Bitmap downloadPlacePhoto(String urlStr)
	{
		Bitmap bm   =   null;

		try
		{
			HttpURLConnection urlConnection;
			URL url;
			url = new URL(urlStr);

			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.connect();

			InputStream iStream = urlConnection.getInputStream();

			bm   =   BitmapFactory.decodeStream(iStream);

			iStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bm;
	}
}
