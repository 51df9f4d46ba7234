/*
 * Plain stand-in for an ad service class (ads are off in this app): it is never filled and
 * never loads.
 */
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
