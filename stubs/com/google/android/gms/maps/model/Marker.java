// Stand-in for Google Maps' Marker, which no registry serves: a marker kept by the GoogleMap
// stand-in, with its options and current position.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private LatLng position;

    public Marker(MarkerOptions options) {
        this.options = options;
        position = options.position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return options.title;
    }
}
