/* Stand-in for Google Maps' BitmapDescriptor (Google Play services maps is not served by any
   registry): holds the marker icon's Bitmap. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** For tests. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
