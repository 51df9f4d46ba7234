/*
 * Checks under Robolectric that the web search screen turns a query into an ACTION_VIEW intent for
 * a Google search URL with the query percent-encoded. Typed text goes in through the search field
 * and a button tap. Voice input goes through a confirmed SweetAlertDialog and Speech.answer.
 */
package com.quaranor.voiceassistant.OtherSearch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.Speech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebSearchActivityTest {

    private WebSearchActivity screen;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the views exist and clicks reach their
        // listeners.
        screen = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
    }

    private String typeAndSearch(String text) {
        ((EditText) screen.findViewById(R.id.searchView)).setText(text);
        screen.findViewById(R.id.serach_btn_voice).performClick();
        // Each call takes one intent off the started-activity queue, so calls can follow one
        // another in a test.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void typedTextIsSearchedEncoded() {
        // A space becomes %20 rather than '+', and empty text still opens a search with an empty
        // q.
        assertEquals("https://www.google.com/search?q=weather%20today", typeAndSearch("weather today"));
        assertEquals("https://www.google.com/search?q=", typeAndSearch(""));
    }

    @Test
    public void confirmedVoiceSearchSearchesTheFirstPhrase() {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.findViewById(R.id.btn_launch_serach).performClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Speech.answer(screen, Activity.RESULT_OK, "cheap flights", "sheep flights");
        // Only the first of the two answered phrases is expected in the URL.
        assertEquals("https://www.google.com/search?q=cheap%20flights", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
