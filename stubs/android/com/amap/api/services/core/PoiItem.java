// Stand-in for AMap's search service (see PlaceList): one place found by a POI search.
package com.amap.api.services.core;

public class PoiItem {
    private final String title, snippet, adName;
    private final LatLonPoint point;

    public PoiItem(String title, String snippet, String adName, LatLonPoint point) {
        this.title = title;
        this.snippet = snippet;
        this.adName = adName;
        this.point = point;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getAdName() {
        return adName;
    }

    @Override
    public String toString() {
        return title;
    }
}
