/*
 * Receives speech-recognizer callbacks, shows progress text in a TextView, and passes the top
 * recognized phrase to an OnSpeechResult callback while a toggle button is checked. Errors show an
 * apology, play a bundled sound and uncheck the toggle. Results also uncheck it, so the checked
 * state marks one active listening session.
 */
package com.quaranor.voiceassistant.TTs;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaranor.voiceassistant.R;

import java.util.ArrayList;

public class Listener implements RecognitionListener {


    private static final String TAG = "status";
    TextView tv_speech;
    ToggleButton bt_start;
    OnSpeechResult onSpeechResult;
    Context mContext;
    MediaPlayer mediaPlayer;

    /**
     * The context is used only to create the MediaPlayer for the error sound.
     */
    public Listener(Context context,ToggleButton bt_start, TextView tv_speech, OnSpeechResult onSpeechResult) {

        this.tv_speech = tv_speech;
        this.bt_start = bt_start;
        this.onSpeechResult = onSpeechResult;
        this.mContext= context;
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        System.out.println("voice recognization ready");
        tv_speech.setText("Speak");
    }

    @Override
    public void onBeginningOfSpeech() {
        tv_speech.setText("Hearing..");
        System.out.println("voice recognization beginned");
    }

    @Override
    public void onRmsChanged(float v) { }

    @Override
    public void onBufferReceived(byte[] bytes) {
        Log.d(TAG, "onBufferReceived");
    }

    @Override
    public void onEndOfSpeech() {
        System.out.println("voice recognization ended");
    }

    @Override
    public void onError(int i) {
        Log.d(TAG, "error " + i);
        tv_speech.setText("Sorry,I didn't understand what you said");
        playSound(R.raw.sorry_i_didnt_understand);
        bt_start.setChecked(false);
    }

    @Override
    public void onResults(Bundle bundle) {
        Log.d(TAG, "onResults " + bundle);
        ArrayList<String> result_arr = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // If the user has already unchecked the toggle, the result is dropped; either way the
        // toggle ends unchecked.
        if (bt_start.isChecked()) {
            tv_speech.setText("results: " + result_arr.get(0));
            onSpeechResult.onSpeechEnd(result_arr.get(0));
        }
        bt_start.setChecked(false);
    }

    @Override
    public void onPartialResults(Bundle bundle) {
        System.out.println("voice recognization partialresult ");
    }

    @Override
    public void onEvent(int i, Bundle bundle) {
        System.out.println("voice recognization event ");
    }

    /**
     * Creates a new player on each call and keeps the latest one in mediaPlayer;
     * CompletionListener releases it when playback ends.
     */
    private void playSound(int select_id) {
        System.out.println("alexpersonal hintvalue play");
        mediaPlayer= MediaPlayer.create(mContext,select_id);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new CompletionListener());
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Releases the player that finished, which a later sound may have replaced in the field.
            mp.stop();
            mp.release();
            if(mediaPlayer == mp){
                mediaPlayer=null;
            }
        }
    }

    public void StopAnimation(){
    }
}
