/* Stand-in for Google Maps' SupportMapFragment (Google Play services maps is not served by any
   registry): shows an empty FrameLayout and hands out one GoogleMap (which draws nothing). */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // An empty view; the real fragment shows a MapView here.
        return new FrameLayout(inflater.getContext());
    }

    /** Like the real one, hands the map over later: posted to the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
