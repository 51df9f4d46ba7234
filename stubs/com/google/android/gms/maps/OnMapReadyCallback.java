/*
 * Plain stand-in for the Maps SDK (a map renderer, not rebuilt here): the map draws nothing and
 * keeps the markers and camera it is given.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
