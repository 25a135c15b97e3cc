package com.rentavan.charts;

import android.opengl.GLSurfaceView;

/**
 * Renderer usable by both {@link GLSurfaceView} and {@link GLTextureView}.
 */
interface ChartRenderer extends GLSurfaceView.Renderer, GLTextureView.Renderer {

}
