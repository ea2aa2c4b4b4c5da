// Stand-in for AMap's 2D map SDK (see com.amap.api.maps2d.MapView): a marker on the map.
package com.amap.api.maps2d.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String describe() {
        return options.position + (options.icon != null ? " " + options.icon.name : "") + (options.title != null ? " " + options.title : "");
    }
}
