/*
 * Forwards each two-finger gesture callback to the listeners in list order. Priority listeners
 * come first in the order added, then ordinary ones in the order added.
 */
package com.rentavan.charts;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes gestures on to the priority listeners, then to the others.
 */
class GestureDispatcher implements ShinobiChart.OnGestureListener {

    /**
     * Indices below priorityCount hold priority listeners. A listener may appear more than once.
     */
    private final List<ShinobiChart.OnGestureListener> listeners = new ArrayList<ShinobiChart.OnGestureListener>();
    private int priorityCount;

    GestureDispatcher(ChartImpl chart) { }

    void addGestureListener(ShinobiChart.OnGestureListener listener) {
        listeners.add(listener);
    }

    void removeGestureListener(ShinobiChart.OnGestureListener listener) {
        // Takes the last copy. If the listener is absent (-1) or sits only in the priority
        // section, the index falls below priorityCount and nothing is removed.
        final int index = listeners.lastIndexOf(listener);
        if (index >= priorityCount) {
            listeners.remove(index);
        }
    }

    void addPriorityGestureListener(ShinobiChart.OnGestureListener listener) {
        // Inserting at priorityCount and then counting up keeps the add order: priority A, then B,
        // with ordinary C gives A, B, C.
        listeners.add(priorityCount++, listener);
    }

    void removePriorityGestureListener(ShinobiChart.OnGestureListener listener) {
        // Removes only inside the priority section, so priorityCount stays matched.
        final int index = listeners.indexOf(listener);
        if (index >= 0 && index < priorityCount) {
            listeners.remove(index);
            priorityCount--;
        }
    }

    @Override
    public void onSecondTouchDown(ShinobiChart chart, PointF first, PointF second) {
        // The for-each iterator throws ConcurrentModificationException if a listener adds or
        // removes listeners during dispatch.
        for (ShinobiChart.OnGestureListener listener : listeners) {
            listener.onSecondTouchDown(chart, first, second);
        }
    }

    @Override
    public void onPinch(ShinobiChart chart, PointF startMidpoint, PointF currentMidpoint, VectorF scale) {
        for (ShinobiChart.OnGestureListener listener : listeners) {
            listener.onPinch(chart, startMidpoint, currentMidpoint, scale);
        }
    }

    @Override
    public void onPinchEnd(ShinobiChart chart, PointF midpoint, boolean fling, VectorF scale) {
        for (ShinobiChart.OnGestureListener listener : listeners) {
            listener.onPinchEnd(chart, midpoint, fling, scale);
        }
    }

    @Override
    public void onSecondTouchUp(ShinobiChart chart, PointF first, PointF second) {
        for (ShinobiChart.OnGestureListener listener : listeners) {
            listener.onSecondTouchUp(chart, first, second);
        }
    }
}
