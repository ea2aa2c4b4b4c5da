// Stand-in for Google Maps (see com.google.android.gms.maps.SupportMapFragment): marker images.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) throw new IllegalArgumentException("no bitmap");
        // Needs no initialized map, unlike the real factory.
        return new BitmapDescriptor(bitmap, "image " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
