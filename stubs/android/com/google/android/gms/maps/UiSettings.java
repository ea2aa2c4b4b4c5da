// Stand-in for Google Maps (see SupportMapFragment): the map's controls; this map has no buttons to show.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean compass, zoomControls;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
