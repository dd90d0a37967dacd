/* Stand-in for Google Maps' OnMapReadyCallback (Google Play services maps is not served by any
   registry): receives the map from SupportMapFragment.getMapAsync. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
