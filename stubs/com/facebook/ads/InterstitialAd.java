/*
 * Plain stand-in for an ad service class (ads are off in this app): it is never filled and
 * never loads.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd(EnumSet<CacheFlag> flags) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
