/*
 * Hosts a GLHexRenderer in a GLSurfaceView and pushes each colour change to it, followed by a
 * render request. The colour comes from the first GLHexagon styleable attribute, defaulting to
 * red, or is green when the view is built from code.
 */
package nz.calvazo.defencecareers.forcefit.Views.Rendering;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import nz.calvazo.defencecareers.forcefit.R;

public class GLHexagon extends GLSurfaceView {
    private int backgroundColour = 0;
    private GLHexRenderer renderer = null;
    public GLHexagon(Context context) {
        super(context);
        backgroundColour = Color.GREEN;
        initialise();
    }

    public GLHexagon(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GLHexagon);
        backgroundColour = ta.getColor(0, Color.RED);
        initialise();
    }
    private void initialise() {
        renderer = new GLHexRenderer();
        // 8 bits per RGBA channel plus a 16-bit depth buffer; with the RGBA_8888 surface and the
        // renderer's zero-alpha clear, pixels outside the hexagon stay transparent.
        setEGLConfigChooser(8,8,8,8,16,0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        if (isInEditMode() == false) {
            // Puts the surface above the window so the transparent pixels show what lies beneath.
            setZOrderOnTop(true);
        }
        updateRenderer();
    }
    public void setColour(int colour) {
        backgroundColour = colour;
        updateRenderer();
    }

    private void updateRenderer() {
        renderer.setHexColour(backgroundColour);
        invalidate();
        //the surface only redraws on request in RENDERMODE_WHEN_DIRTY
        requestRender();
    }
}
