package com.quaranor.voiceassistant.Contact;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device and phrase checks used before acting on a voice command.
 */
public class CheckAvailabilty {

    private final Context context;

    public CheckAvailabilty(Context context) {
        this.context = context;
    }

    public boolean isFlashAvailable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * True when the phrase holds at least one digit, so "call 98765 43210" and "wake me at 7" are
     * numerical and "call mom" is not.
     */
    public boolean isNumerical(String phrase) {
        return phrase.matches("(?s).*\\d.*");
    }
}
