/*
 * Holds one place type: numeric id, code, display name and an optional bitmap icon.
 */
package com.quaranor.voiceassistant.Map;

import android.graphics.Bitmap;

public class PlaceTypesData {

    public int place_type_id = 0;

    public String place_type_code = "";
    public String place_type_name = "";

    public Bitmap place_type_bitmap = null;

}
