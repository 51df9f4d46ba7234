/*
 * Mutable record of one favourite place; every field except row_id is a string that starts empty,
 * coordinates included.
 */
package com.quaranor.voiceassistant.Map;

public class FavouritePlacesData{

    public int row_id = 0;
    public String place_id = "";
    public String place_type = "";
    public String place_name = "";
    public String place_address = "";
    public String place_detail_json = "";
    public String place_latitude = "";
    public String place_longitude = "";

    public FavouritePlacesData() {
        super();
    }
}
