/* Stand-in for Google Maps' Marker (Google Play services maps is not served by any registry): a
   marker on a GoogleMap, with the values its MarkerOptions had when it was added. */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final LatLng position;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final Collection<Marker> map;

    /** Used by GoogleMap.addMarker; map is the map's marker list, which remove() takes it off. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.position = options.getPosition();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.map = map;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    /** For tests. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Takes the marker off its map; a second call does nothing. */
    public void remove() {
        map.remove(this);
    }
}
