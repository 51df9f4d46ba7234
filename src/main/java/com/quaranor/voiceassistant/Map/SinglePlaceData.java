/*
 * Holds the details of one place. Scalar values, including the rating, coordinates and phone
 * numbers, are kept as strings that start empty. The weekday JSON array and the three lists for
 * opening periods, photos and reviews start as null until a caller assigns them. The getters and
 * setters store and return the same list references without copying them.
 */
package com.quaranor.voiceassistant.Map;

import java.util.ArrayList;

import org.json.JSONArray;

public class SinglePlaceData {

    public String place_name = "";
    public String place_address = "";

    public String place_latitude = "";
    public String place_longitude = "";
    public String place_reference = "";

    public String place_icon_url = "";

    public String place_rating = "";
    public String place_id = "";

    public String place_open_now = "";
    /**
     * Kept next to the place_open_now string; nothing in this class keeps the two in step.
     */
    public boolean place_is_open_now = false;

    public String place_phone_no = "";
    public String place_international_phone_no = "";

    public String place_website_url = "";
    public String place_distance = "";
    public String place_duration = "";

    /**
     * Stays null until a caller assigns it.
     */
    public JSONArray json_place_weekdays = null;

    /**
     * All three lists are null until their setters are called, so readers must check for null
     * before using them.
     */
    public ArrayList<PlaceOpeningPeriodsData> array_place_opening_periods;
    public ArrayList<PlacePhotosData> array_place_photos;
    public ArrayList<PlaceReviewsData> array_place_reviews;

    //------------- Place Opening Periods getter/setter methods ------------------------

    public ArrayList<PlaceOpeningPeriodsData> getPlaceOpeningPeriods() {
        return array_place_opening_periods;
    }

    public void setPlaceOpeningPeriods(ArrayList<PlaceOpeningPeriodsData> array_place_opening_periods) {
        this.array_place_opening_periods = array_place_opening_periods;
    }

    public ArrayList<PlacePhotosData> getPlacePhotos() {
        return array_place_photos;
    }

    public void setPlacePhotos(ArrayList<PlacePhotosData> array_place_photos) {
        this.array_place_photos = array_place_photos;
    }

    public ArrayList<PlaceReviewsData> getPlaceReviews() {
        return array_place_reviews;
    }

    public void setPlaceReviews(ArrayList<PlaceReviewsData> array_place_reviews) {
        this.array_place_reviews = array_place_reviews;
    }


}
