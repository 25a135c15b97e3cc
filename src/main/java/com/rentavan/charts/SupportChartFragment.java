package com.rentavan.charts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A support-library fragment whose view is a chart. Each onCreateView builds a new chart.
 */
public class SupportChartFragment extends Fragment {

    private ChartImpl chart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds a new chart each time, so settings on an earlier chart don't carry over to a
        // recreated view.
        chart = new ChartImpl(inflater.getContext());
        // Fills the container, so positions in the chart are positions in the container.
        chart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return chart;
    }

    /**
     * Null until onCreateView has run.
     */
    public ShinobiChart getShinobiChart() {
        // Returns the chart from the latest onCreateView.
        return chart;
    }
}
