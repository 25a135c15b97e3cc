// Stand-in for Google Maps' PolylineOptions, which no registry serves: the points and colour of a
// new line.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    int color = 0xff000000;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
