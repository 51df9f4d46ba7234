/*
 * Tests Listener's recognizer callbacks directly, without a SpeechRecognizer. It builds the
 * Listener with a plain ToggleButton, a TextView and an OnSpeechResult that records what it
 * receives, then calls onResults and onError with hand-made input. A result while the toggle is on
 * should show and hand on the first phrase and switch the toggle off, so later results are
 * dropped. An error should show an apology and play a clip.
 */
package com.quaranor.voiceassistant.TTs;

import android.content.Context;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListenerTest {

    /**
     * JUnit makes a new instance per test method, so this list starts empty in each test.
     */
    private final List<String> handedOn = new ArrayList<>();
    private ToggleButton toggle;
    private TextView status;
    private Listener listener;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        toggle = new ToggleButton(context);
        status = new TextView(context);
        listener = new Listener(context, toggle, status, new OnSpeechResult() {
            @Override
            public void onSpeechEnd(String result) {
                handedOn.add(result);
            }
        });
    }

    /**
     * Builds the Bundle shape the platform recognizer passes to onResults, with the phrases in the
     * given order.
     */
    private static Bundle results(String... phrases) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        return bundle;
    }

    @Test
    public void resultsAreHandedOnOnlyWhileTheToggleIsOn() {
        toggle.setChecked(true);
        listener.onResults(results("hello there", "yellow there"));
        assertEquals("results: hello there", status.getText().toString());
        assertEquals(Arrays.asList("hello there"), handedOn);
        assertFalse(toggle.isChecked());

        // The toggle is now off, so this result must not reach onSpeechEnd; the count stays 1.
        listener.onResults(results("ignored"));
        assertEquals(1, handedOn.size());
    }

    @Test
    public void errorSaysSorryAndPlaysTheClip() {
        // Robolectric's MediaPlayer shadow only plays sources it has MediaInfo for. Here every
        // source reports a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        toggle.setChecked(true);
        listener.onError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("Sorry,I didn't understand what you said", status.getText().toString());
        assertTrue(listener.mediaPlayer.isPlaying());
        assertFalse(toggle.isChecked());
    }
}
