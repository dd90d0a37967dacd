/* Stand-in for Google Maps' CameraUpdate (Google Play services maps is not served by any
   registry): holds what CameraUpdateFactory.newLatLngBounds got. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** For tests: the bounds to show. */
    public LatLngBounds getBounds() {
        return bounds;
    }
}
