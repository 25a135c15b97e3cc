/*
 * An immutable 2D float vector; each operation returns a new instance.
 */
package com.rentavan.charts;

import android.graphics.PointF;

class VectorF {
    final float x;
    final float y;

    VectorF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * From a to b.
     */
    static VectorF between(PointF a, PointF b) {
        // Subtracts a from b, so (1,2) to (4,6) gives (3,4).
        return new VectorF(b.x - a.x, b.y - a.y);
    }

    VectorF abs() {
        return new VectorF(Math.abs(x), Math.abs(y));
    }

    float magnitude() {
        // The vector's length: (3,4) gives 5.
        return (float) Math.hypot(x, y);
    }
}
