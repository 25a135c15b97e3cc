// Stand-in for Google Maps' Polyline, which no registry serves: a line kept in the GoogleMap
// stand-in's list until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> map;
    private final List<LatLng> points;
    private final int color;

    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<LatLng>(options.points);
        color = options.color;
    }

    public void remove() {
        map.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
