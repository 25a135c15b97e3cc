package com.rentavan.charts;

import android.view.MotionEvent;

/**
 * Follows the first two fingers on the chart and hands two-finger gestures to a pinch detector.
 */
class TouchHandler {

    private final TouchPointer first = new TouchPointer();
    private final TouchPointer second = new TouchPointer();
    private final PinchZoomDetector pinchZoomDetector;
    private int pointerCount;

    TouchHandler(ChartImpl chart, GestureDispatcher dispatcher) {
        pinchZoomDetector = new PinchZoomDetector(chart, dispatcher, new GestureConfig(chart));
    }

    boolean handleTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final boolean lifting = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL;
        // A lifting event still counts the leaving finger, so it is subtracted. With a second
        // finger going up, 2 - 1 gives 1.
        final int count = Math.min(2, event.getPointerCount() - (lifting ? 1 : 0));

        // Positions are updated before the detector runs, so it sees this event's coordinates.
        first.moveTo(event.getX(0), event.getY(0), event.getEventTime());
        if (event.getPointerCount() > 1) {
            second.moveTo(event.getX(1), event.getY(1), event.getEventTime());
        }
        // The detector gets the old and new counts so it can tell when fingers arrive and leave.
        final boolean handled = pinchZoomDetector.handleTouchEvent(pointerCount, count, first, second);
        pointerCount = count;
        // Reset after the detector so it can still read the lifted positions. A reset only clears
        // the down flag.
        if (count == 0) {
            first.reset();
        }
        if (count < 2) {
            second.reset();
        }
        // Taking the down event is what brings the rest of the gesture to this handler.
        return handled || action == MotionEvent.ACTION_DOWN;
    }
}
