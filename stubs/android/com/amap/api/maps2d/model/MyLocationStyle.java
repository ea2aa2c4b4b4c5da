// Stand-in for AMap's 2D map SDK (see com.amap.api.maps2d.MapView): how the map follows the device's location.
package com.amap.api.maps2d.model;

public final class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;
    private int type = LOCATION_TYPE_LOCATE;
    private long interval = 2000;
    /**
     * The colours are kept but nothing reads them, whereas AMap draws the accuracy circle with
     * them.
     */
    private int fill, stroke;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        fill = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        stroke = color;
        return this;
    }

    public int getMyLocationType() {
        return type;
    }

    public long getInterval() {
        return interval;
    }
}
