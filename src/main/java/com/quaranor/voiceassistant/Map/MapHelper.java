/*
 * Application subclass that initialises FastSave at process start and keeps static state shared
 * between screens. That state covers the search centre, the spoken search term, the shared result
 * lists and the fields of the place picked for the detail screen. The nearby screen writes these
 * fields and reads them back.
 */
package com.quaranor.voiceassistant.Map;

import android.app.Application;
import android.graphics.Bitmap;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapHelper extends Application {
    /**
     * CallWithRankBy uses these as the centre of the nearby search.
     */
    public static double current_latitude = 0.0;
    public static double current_longitude = 0.0;
    public static String selected_city = "bengaluru";
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";
    public static String app_font_path = "fonts/Roboto-Regular.ttf";

    /**
     * Holds the top speech result; the mic button empties it, and the nearby search sends it
     * URL-encoded as the name filter.
     */
    public static String search_place_type_code = "";
    public static String search_place_type_name = "";
    public static int map_zoom_value = 10;

    /**
     * Set, trimmed, from the tapped row just before the detail screen starts.
     */
    public static String selected_place_ID="";
    public static String selected_place_reference="";
    public static String selected_place_name="";
    public static String selected_place_address="";
    public static String selected_place_latitude ="";
    public static String selected_place_longitude="";
    public static String selected_place_icon_url ="";
    public static String selected_place_photo_reference ="";
    public static Bitmap selected_place_photo_bitmap;
    public static String selected_place_rating="";
    public static String selected_place_open_now="";
    public static String selected_place_distance = "";
    public static String selected_place_duration = "";

    public static String selected_place_web_url = "";

    public static boolean selected_place_is_open_now=true;
    public static List<HashMap<String, String>> all_places_list;
    /**
     * The nearby screen clears this before each search, and once results arrive it uses this same
     * list object as its own.
     */
    public static ArrayList<NearByPlacesData> array_nearby_places = new ArrayList<NearByPlacesData>();
    public static ArrayList<SinglePlaceData> arry_favourite_place_detail = new ArrayList<SinglePlaceData>();

    /**
     * Where the Places web API lives; the search, details and photo requests are built on it.
     */
    public static String places_api_url = "https://maps.googleapis.com/maps/api/place/";

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any FastSave.getInstance() read in the activities.
        FastSave.init(this);
    }
}
