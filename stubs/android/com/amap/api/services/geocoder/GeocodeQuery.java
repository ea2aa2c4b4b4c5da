// Stand-in for AMap's search service (see GeocodeSearch): a name to find, in a city (name or code).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String name, city;

    public GeocodeQuery(String name, String city) {
        this.name = name;
        this.city = city;
    }
}
