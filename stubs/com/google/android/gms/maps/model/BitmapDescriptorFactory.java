// Stand-in for Google Maps' BitmapDescriptorFactory, which no registry serves: wraps a bitmap as a
// marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
