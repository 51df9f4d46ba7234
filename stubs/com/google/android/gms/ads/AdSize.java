/*
 * Plain stand-in for an ad service class (ads are off in this app): it is never filled and
 * never loads.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
