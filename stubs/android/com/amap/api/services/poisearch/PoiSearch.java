// Stand-in for AMap's search service (see com.amap.api.services.core.PlaceList): a keyword search over the place
// list, in the query's city, within the bound if one is set; the result comes on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword, city;
        int pageSize = 20, pageNum;

        /**
         * The type argument is dropped here, whereas AMap's query narrows the search to that POI
         * category.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> found = new ArrayList<>();
        int skip = Math.max(query.pageNum - 1, 0) * query.pageSize;
        for (PlaceList p : PlaceList.in(query.city)) {
            if (!(p.title.contains(query.keyword) || p.address.contains(query.keyword) || p.region().contains(query.keyword))) continue;
            if (bound != null && PlaceList.distance(bound.center, p.point) > bound.radius) continue;
            if (skip-- > 0) continue;
            if (found.size() < query.pageSize) found.add(p.toPoi());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always code 1000, AMap's success code; this stub never reports a failed search.
                if (listener != null) listener.onPoiSearched(new PoiResult(found), 1000);
            }
        });
    }
}
