// Stand-in for AMap's 2D map SDK (see com.amap.api.maps2d.MapView): a point, latitude and longitude in degrees.
package com.amap.api.maps2d.model;

import java.util.Locale;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
    }
}
