// Stand-in for AMap's search service (see com.amap.api.services.core.PlaceList): geocoding finds the first listed
// place that holds every space-separated part of the name (in the query's city when it is a listed one); reverse
// geocoding gives the address of the nearest listed place.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        PlaceList nearest = null;
        for (PlaceList p : PlaceList.all()) {
            if (nearest == null || PlaceList.distance(query.point, p.point) < PlaceList.distance(query.point, nearest.point)) nearest = p;
        }
        return new RegeocodeAddress(nearest);
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        for (PlaceList p : PlaceList.in(query.city)) {
            boolean all = true;
            for (String part : query.name.split("\\s+")) {
                all &= (p.region() + p.title + p.address).contains(part);
            }
            if (all) {
                found.add(new GeocodeAddress(p));
                break;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGeocodeSearched(new GeocodeResult(found), 1000);
            }
        });
    }
}
