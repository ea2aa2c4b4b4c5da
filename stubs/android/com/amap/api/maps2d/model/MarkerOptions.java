// Stand-in for AMap's 2D map SDK (see com.amap.api.maps2d.MapView): a marker to put on the map.
package com.amap.api.maps2d.model;

public final class MarkerOptions {
    BitmapDescriptor icon;
    String title;
    LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
