package com.rentavan.charts;

/**
 * Renderer usable by both {@link GLSurfaceView} and {@link GLTextureView}.
 */
interface ChartRenderer extends GLSurfaceView.Renderer, GLTextureView.Renderer {

}
