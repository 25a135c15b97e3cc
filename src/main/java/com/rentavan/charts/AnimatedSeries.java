package com.rentavan.charts;

/**
 * A series being animated; a() moves it on before a recalculated frame.
 */
interface AnimatedSeries {
    void a();
}
