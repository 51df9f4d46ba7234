/*
 * Plain stand-in for the Maps SDK (a map renderer, not rebuilt here): the map draws nothing and
 * keeps the markers and camera it is given.
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
