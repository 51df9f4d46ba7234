/*
 * Builds a read-only help screen in code, with no layout resource: the COMMANDS entries are joined
 * into one padded text view, and that view sits inside a scroll view so a long list can still be
 * read on a small screen.
 */
package com.quaranor.voiceassistant;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Lists the phrases that the home screen's voice button understands, in the order HomeActivity
 * tests their keywords.
 */
public class EditCommandActivity extends AppCompatActivity {

    /**
     * Package-private, so other classes in this package can read it; entries appear on screen in
     * array order, one paragraph each.
     */
    static final String[] COMMANDS = {
            "Turn on bluetooth / Turn off bluetooth",
            "Turn on wi-fi / Turn off wi-fi",
            "Silent mode / Vibrate mode / Normal mode",
            "Set alarm / Cancel alarm",
            "Flash on / Torch off",
            "Set orientation portrait / landscape",
            "Wake me at 7:30 p.m. / Wake me in 1 hour 20 min / Wake me at 630",
            "Open recent apps",
            "Open settings",
            "Open camera",
            "Open location",
            "Open notification",
            "Adjust volume",
            "Play music",
            "Open youtube / Youtube <search words>"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Voice commands");
        TextView commands = new TextView(this);
        commands.setPadding(32, 32, 32, 32);
        commands.setTextSize(18);
        // Joining with two line breaks leaves a blank line between entries; an empty array would
        // give an empty text view.
        commands.setText(android.text.TextUtils.join("\n\n", COMMANDS));
        // A ScrollView takes a single direct child, so the one text view goes inside it and the
        // scroll view becomes the content.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(commands);
        setContentView(scroll);
    }
}
