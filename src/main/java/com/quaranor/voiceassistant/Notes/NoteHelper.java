/*
 * Holds static values that the note screens hand to each other, and wraps boolean reads and writes
 * in the app's default SharedPreferences.
 */
package com.quaranor.voiceassistant.Notes;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NoteHelper extends Application {
    public static int del_ID;
    /**
     * NotesMainActivity sets these from the tapped row just before it starts UpdateNoteActivity.
     */
    public static int update_ID;
    public static String title_txt;
    public static String desc_txt;
    public static String lock_ID;
    public static String comparision_id;
    public static String roboto_font_path = "Roboto-Regular.ttf";
    public static final String onboolean = "IS_NO";

    /**
     * Stores the flag under the key id and commits it synchronously before returning.
     */
    public static void setzerobool(String id, Boolean is_zero, Context c) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(c);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(id, is_zero);
        edit.commit();
    }

    public static boolean getzerobool(String id, Context c) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(c);
        // A key that was never written reads as true.
        boolean is_zero=prefs.getBoolean(id, true);
        return is_zero;
    }
}
