// Stand-in for AMap's 2D map SDK (see com.amap.api.maps2d.MapView): a marker's image.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final String name;

    BitmapDescriptor(Bitmap bitmap, String name) {
        this.bitmap = bitmap;
        this.name = name;
    }
}
