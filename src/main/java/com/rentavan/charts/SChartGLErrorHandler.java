package com.rentavan.charts;

/**
 * Given to the GL drawer for errors on the GL thread.
 */
class SChartGLErrorHandler {
}
