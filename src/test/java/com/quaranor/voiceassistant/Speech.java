/*
 * Drives the speech path in tests without a real recognizer. say taps the mic, answers through
 * answer, and then checks the in-app SpeechRecognizer was never given an intent and was destroyed.
 * answer pops the pending request, asserts it is a speech recognition request and delivers the
 * result to the activity.
 */
package com.quaranor.voiceassistant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: taps a mic button with RECORD_AUDIO granted and answers the recognizer activity it
 * starts as the recognizer would.
 */
public class Speech {

    public static void say(Activity activity, View mic, String... phrases) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        mic.performClick();
        answer(activity, Activity.RESULT_OK, phrases);
        // Only the recognizer activity listened, and the screen's recognizer is released.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNull(shadowOf(recognizer).getLastRecognizerIntent());
        assertTrue(shadowOf(recognizer).isDestroyed());
    }

    public static void answer(Activity activity, int resultCode, String... phrases) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        // Popping the same intent off the plain started-activity queue matters: otherwise a
        // caller's next getNextStartedActivity, as in the web search test, would return the
        // recognizer intent instead of what the screen started next.
        assertEquals(request.intent, shadow.getNextStartedActivity());
        // Any result code other than RESULT_OK, such as RESULT_CANCELED, delivers null data, as a
        // cancelled recognizer does.
        Intent data = null;
        if (resultCode == Activity.RESULT_OK) {
            data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                    new ArrayList<>(Arrays.asList(phrases)));
        }
        // receiveResult matches the recorded request intent and calls the activity's
        // onActivityResult with its request code.
        shadow.receiveResult(request.intent, resultCode, data);
    }
}
