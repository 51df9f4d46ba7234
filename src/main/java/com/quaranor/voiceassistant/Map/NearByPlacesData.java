/*
 * Holds one nearby place as filled by NearbyPlaceJSONParser and shown by NearByPlacesAdapter.
 * Strings start empty so the adapter's trim calls work on unset fields, and a null photo bitmap
 * makes the adapter load the icon URL instead.
 */
package com.quaranor.voiceassistant.Map;

import android.graphics.Bitmap;

public class NearByPlacesData 
{
	public  String  place_name          = "";
	public  String  place_address       = "";
	public  String  place_latitude      = "";
	public  String  place_longitude     = "";
	public  String  place_reference     = "";
	public  String  place_icon_url      = "";
	public  String  place_rating        = "";
	public  String  place_id            = "";
	public  String  place_open_now      = "";
	public  String  place_photo_reference= "";
	public  Bitmap  place_photo_bitmap= null;
	public  boolean place_is_open_now   = false;

	public  String  place_distance      = "";

	public  String  place_duration      = "";
}
