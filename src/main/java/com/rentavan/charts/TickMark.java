package com.rentavan.charts;

/**
 * A tick on an axis at a value.
 */
class TickMark {
    double value;
}
