// Stand-in for AMap's 2D map SDK (see MapView): the map's controls; this map has no buttons to show.
package com.amap.api.maps2d;

public class UiSettings {
    private boolean myLocationButton;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
