// Stand-in for Google Maps' MarkerOptions, which no registry serves: what a new marker is to be.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    boolean draggable;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
