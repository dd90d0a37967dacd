/* Stand-in for Google Maps' UiSettings (Google Play services maps is not served by any registry):
   the map draws nothing, so its controls have nothing to show. */
package com.google.android.gms.maps;

public class UiSettings {

    UiSettings() {
    }

    /**
     * Ignored; the real map shows zoom buttons.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
