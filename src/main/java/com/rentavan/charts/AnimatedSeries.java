package com.rentavan.charts;

/**
 * A series being animated; advance() moves it on before a recalculated frame.
 */
interface AnimatedSeries {
    void advance();
}
