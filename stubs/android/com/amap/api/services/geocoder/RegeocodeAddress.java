// Stand-in for AMap's search service (see GeocodeSearch): the address of a point, from the nearest listed place.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceList;

public class RegeocodeAddress {
    private final PlaceList place;

    RegeocodeAddress(PlaceList place) {
        this.place = place;
    }

    public String getFormatAddress() {
        return place.province + place.city + place.address;
    }

    public String getProvince() {
        return place.province;
    }

    public String getCity() {
        return place.city;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getCityCode() {
        return place.cityCode;
    }
}
