/*
 * Holds app-wide static values (a font path and the last note text set by RecordingActivity) plus
 * helpers that store and read booleans in the default SharedPreferences.
 */
package com.quaranor.voiceassistant.VoiceRecording;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VoiceHelper extends Application {

    public static String roboto_font_path = "Roboto-Regular.ttf";
    public static String desc_txt;

    public static void setzerobool(String key, Boolean value, Context ctx) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously before it returns.
        editor.commit();
    }

    public static boolean getzerobool(String key, Context ctx) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A key that was never written reads as true.
        return settings.getBoolean(key, true);
    }

}
