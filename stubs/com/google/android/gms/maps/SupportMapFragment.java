/*
 * Plain stand-in for the Maps SDK (a map renderer, not rebuilt here): the map draws nothing and
 * keeps the markers and camera it is given.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(0xFFB0BEC5);
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.context = getContext();
        callback.onMapReady(map);
    }
}
