// Stand-in for Google Maps' CameraUpdateFactory, which no registry serves: builds the CameraUpdate
// stand-ins the run map uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null, -1, -1, 0);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, bounds, -1, -1, padding);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(null, bounds, width, height, padding);
    }
}
