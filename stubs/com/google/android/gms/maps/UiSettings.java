/* Stand-in for Google Maps' UiSettings (Google Play services maps is not served by any registry):
   only keeps the zoom-controls flag (starts false, so a test can see the app turn it on). */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
