/*
 * Stores and reads two map settings, the search radius and whether distances are shown in miles,
 * in the app's default SharedPreferences. The caller supplies the key for each call.
 */
package com.quaranor.voiceassistant.Map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StorePreferenceValue {

    /** Preference name */
    public static final String PREF_NAME = "store.preference.value";

    /** Different sharedpreference keys */
    public static final String RADIUS_SEARCH_KEY="RADIUS_SEARCH";
    public static final String DISTANCE_UNIT_KEY="DISTANCE_UNIT";

    /** Mode of preference to be accessed. */
    public static final int MODE = Context.MODE_PRIVATE;

    /**
     * commit() writes to disk synchronously on the calling thread before returning.
     */
    public static void setSearchRadius(String key, int value, Context context) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getSearchRadius(String key, Context context) {

        // Returns 50 when nothing is stored under the key.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 50);
    }

    public static void setIsDistanceInMile(String key, boolean value, Context context) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getIsDistanceInMile(String key, Context context) {

        // Returns false, meaning not miles, when nothing is stored under the key.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

}
