// Stand-in for Google Maps' UiSettings, which no registry serves: the map's control switches, kept
// as plain fields (the stand-in map draws no controls).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean compassEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean zoomControlsEnabled = true;
    private boolean rotateGesturesEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
