package com.rentavan.charts;

/**
 * A series being animated; a() moves it on before a recalculated frame.
 */
interface ch {
    void a();
}
