// Stand-in for Google Maps' GoogleMap, which no registry serves: no tiles, no device location. It
// keeps what the code gives it - settings, the camera target (and the bounds it was fitted to),
// markers and polylines - so they can be read back with getCameraTarget, getCameraBounds,
// getMarkers and getPolylines.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled = false;
    private OnMyLocationChangeListener myLocationChangeListener = null;
    private LatLng cameraTarget = null;
    private LatLngBounds cameraBounds = null;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /**
     * Moves the camera at once. A bounds update needs room for the bounds once the padding is
     * taken off its size (the map view's own size when none is given), as the real map does;
     * otherwise it throws IllegalStateException and the camera stays where it was.
     */
    public void animateCamera(CameraUpdate update) {
        if (update.bounds == null) {
            cameraTarget = update.target;
            cameraBounds = null;
            return;
        }
        int width = update.width;
        int height = update.height;
        if (width < 0) {
            View view = fragment.getView();
            width = view == null ? 0 : view.getWidth();
            height = view == null ? 0 : view.getHeight();
        }
        if (width - 2 * update.padding <= 0 || height - 2 * update.padding <= 0) {
            throw new IllegalStateException("Map size too small for newLatLngBounds: " + width + "x" + height
                    + " with padding " + update.padding);
        }
        cameraTarget = update.bounds.getCenter();
        cameraBounds = update.bounds;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }
}
