// Stand-in for Google Maps' map fragment (play-services-maps): the served versions that fit the support library
// render through Google Play services and Google's servers, and later ones are AndroidX. This fragment's view keeps
// what the app puts on its map (GoogleMap) and shows it as text.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        map = new GoogleMap(view);
        return view;
    }

    /** the map comes on the main thread once the fragment's view is there */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map != null) callback.onMapReady(map);
                else getMapAsync(callback);
            }
        });
    }
}
