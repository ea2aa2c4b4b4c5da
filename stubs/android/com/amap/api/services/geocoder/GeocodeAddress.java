// Stand-in for AMap's search service (see GeocodeSearch): one place found by geocoding.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

public class GeocodeAddress {
    private final PlaceList place;

    GeocodeAddress(PlaceList place) {
        this.place = place;
    }

    public LatLonPoint getLatLonPoint() {
        return place.point;
    }

    public String getAdcode() {
        return place.adcode;
    }
}
