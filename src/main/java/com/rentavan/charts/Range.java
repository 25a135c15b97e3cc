package com.rentavan.charts;

/**
 * The values an axis shows: from start, progress() long.
 */
class Range {
    double start;
    double end;

    double progress() {
        return end - start;
    }

    /**
     * Null, unset, or spanning nothing.
     */
    static boolean isNullOrEmpty(NumberRange range) {
        // The NaN span of an unset range fails the > 0 test, so it counts as empty.
        return range == null || !(range.span() > 0);
    }
}
