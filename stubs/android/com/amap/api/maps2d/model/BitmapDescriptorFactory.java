// Stand-in for AMap's 2D map SDK (see com.amap.api.maps2d.MapView): marker images.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        // The marker here carries no image, unlike AMap's default pin picture.
        return new BitmapDescriptor(null, "pin");
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) throw new IllegalArgumentException("no bitmap");
        return new BitmapDescriptor(bitmap, "image " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
