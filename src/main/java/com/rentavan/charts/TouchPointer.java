package com.rentavan.charts;

import android.graphics.PointF;

/**
 * One finger on the chart: where it went down, where it was at the last advance(), and where it
 * is now.
 */
class TouchPointer {

    static class Position {
        final PointF point = new PointF();
        /** Event time, ms */
        long time;

        void set(Position other) {
            point.set(other.point);
            time = other.time;
        }
    }

    private final Position start = new Position();
    private final Position previous = new Position();
    private final Position current = new Position();
    private boolean down;

    /**
     * Moves the pointer. The first move after a reset also sets the start and previous positions.
     */
    void moveTo(float x, float y, long time) {
        current.point.set(x, y);
        current.time = time;
        // Start and previous are set only on the first move after a reset, so displacement is
        // measured from where the finger went down.
        if (!down) {
            start.set(current);
            previous.set(current);
            down = true;
        }
    }

    Position getStartPosition() {
        return start;
    }

    Position getPreviousPosition() {
        return previous;
    }

    Position getCurrentPosition() {
        return current;
    }

    VectorF getDisplacement() {
        return VectorF.between(start.point, current.point);
    }

    /**
     * Pixels per second since the previous position.
     */
    VectorF getVelocity() {
        // At least 1 ms, so equal timestamps don't divide by zero. Moving 30 px in 20 ms gives
        // 1500 px/s.
        final float seconds = Math.max(1, current.time - previous.time) / 1000.0f;
        final VectorF moved = VectorF.between(previous.point, current.point);
        return new VectorF(moved.x / seconds, moved.y / seconds);
    }

    void advance() {
        // Call after reading the velocity. Once previous equals current, the velocity reads zero.
        previous.set(current);
    }

    void reset() {
        // Positions are kept; the next moveTo overwrites start.
        down = false;
    }

    boolean hasMovedMoreThan(float distance) {
        return getDisplacement().magnitude() > distance;
    }
}
