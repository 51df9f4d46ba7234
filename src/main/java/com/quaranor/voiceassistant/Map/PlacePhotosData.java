/*
 * Holds one place photo: its dimensions, the reference used to request it and the decoded bitmap.
 */
package com.quaranor.voiceassistant.Map;

import android.graphics.Bitmap;

public class PlacePhotosData 
{
	public int place_photo_width                = 0;
	public int place_photo_height               = 0;
	public String place_photo_reference         = "";
	public Bitmap place_photo_bitmap            = null;
}
