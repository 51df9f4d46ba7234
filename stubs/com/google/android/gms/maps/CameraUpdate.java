/*
 * Plain stand-in for the Maps SDK (a map renderer, not rebuilt here): the map draws nothing and
 * keeps the markers and camera it is given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
