// Stand-in for AMap's 2D map SDK (see com.amap.api.maps2d.MapView): a line on the map.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        color = options.color;
    }

    public String describe() {
        return points.size() + " points" + (points.isEmpty() ? "" : " " + points.get(0) + " .. " + points.get(points.size() - 1))
                + " #" + Integer.toHexString(color);
    }
}
