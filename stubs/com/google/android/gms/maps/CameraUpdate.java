// Stand-in for Google Maps' CameraUpdate, which no registry serves: where the camera is to go,
// either a point or bounds to fit (with an optional size and a padding in pixels).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final LatLngBounds bounds;
    // -1 means the map view's own size
    final int width;
    final int height;
    final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
