/*
 * Callback through which Listener delivers the top recognized phrase.
 */
package com.quaranor.voiceassistant.TTs;

public interface OnSpeechResult {
    void onSpeechEnd(String result);
}
