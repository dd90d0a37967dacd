/* Stand-in for Google Maps' GoogleMap (Google Play services maps is not served by any registry):
   draws nothing; keeps the markers, the marker click listener and the last camera update so
   tests can read them and tap a marker. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {

        /** Returns true when the click is consumed. */
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private OnMarkerClickListener onMarkerClickListener;
    private CameraUpdate cameraUpdate;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** Takes every marker off the map. */
    public void clear() {
        markers.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void animateCamera(CameraUpdate update) {
        cameraUpdate = update;
    }

    /**
     * Does nothing here, unlike the real map, which needs location permission and shows the user's
     * position.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** For tests: the markers now on the map (a copy), in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** For tests: the listener set last, or null. */
    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    /** For tests: the last update passed to animateCamera, or null. */
    public CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }
}
