// Stand-in for Google Maps' SupportMapFragment, which no registry serves: a support-library
// Fragment whose view is a plain, empty view (no map is drawn) and whose map is a GoogleMap
// stand-in that keeps what the code gives it.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /**
     * Unlike Maps, never null before the view exists.
     */
    public GoogleMap getMap() {
        return map;
    }
}
