// Stand-in for the chart library's GL texture view, which is not rebuilt here. Only its renderer
// interface is used (by ChartRenderer); it takes the same callbacks as GLSurfaceView's.
package com.rentavan.charts;

import android.opengl.GLSurfaceView;

class GLTextureView {

    interface Renderer extends GLSurfaceView.Renderer {
    }
}
