package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Class which acts as a glue for all the OpenGL rendering functionality. It performs the
 * following functions:
 *
 * <ul><li>Creates a <code>SChartGLDrawer</code> object when a GL context is created</li>
 * <li>Provides an <code>onSurfaceCreated</code>method for OpenGL to inform of a new GL context</li>
 * <li>Provides an <code>onSurfaceChanged</code> method for OpenGL to inform of a change in view
 * size</li>
 * <li>Provides an <code>onDrawFrame</code> method for OpenGL to call to draw the scene</li></ul>
 */
class GLChartRenderer implements ChartRenderer {

    /**
     * Lock shared by all rendering operations.
     */
    final static Object RENDER_LOCK = new Object();

    /**
     * The background color to be used when the renderer clears the frame buffer
     */
    private ColorF clearColor = new ColorF(0);
    /**
     * This is separate from chartImpl.animationManager. This one is passed to endRender, while the
     * chart's one supplies the series advanced in onDrawFrame.
     */
    private final AnimationManager animationManager = new AnimationManager();

    /**
     * Uptime, in milliseconds, of the last frame that this renderer processed.
     */
    private long lastFrameTime;

    /**
     * Time delta, in seconds, between rendering this frame and the last.
     */
    private double frameDelta;

    /**
     * The instance of the drawer to use. This is created alongside the current OpenGL context
     * (by calls to onSurfaceCreated()) and released by releaseDrawer()
     */
    private SChartGLDrawer drawer = null;

    /**
     * For handling exceptions that occur on the GL thread.
     */
    private final SChartGLErrorHandler errorHandler = new SChartGLErrorHandler();

    /**
     * Flags whether the renderer should perform recalculations on the next onDrawFrame().
     */
    private boolean performCalculations = false;

    /**
     * Its scale is set in onSurfaceChanged. releaseDrawer clears its listeners but keeps the
     * tracker itself.
     */
    private final ScaleTracker scaleTracker = new ScaleTracker();

    private final ChartImpl chartImpl;

    private final RenderListener renderListener;
    private final boolean calculateOnDraw;
    private final Resources resources;
    /** Whether a screenshot should be taken on the next frame */
    private boolean screenshotRequested;
    /** Surface width */
    private int surfaceWidth;
    /** Surface height */
    private int surfaceHeight;

    /**
     * Constructs a new renderer responsible for drawing to the specified chart.
     *
     * @param renderListener A listener for events triggered by the renderer
     * @param chartImpl The chart being rendered by this renderer
     * @param calculateOnDraw passed on to the drawer
     * @param resources used for the display metrics
     */
    GLChartRenderer(RenderListener renderListener, ChartImpl chartImpl, boolean calculateOnDraw, Resources resources) {
        // Only stores the arguments. No GL call is made until onSurfaceCreated runs on the render
        // thread.
        this.renderListener = renderListener;
        this.chartImpl = chartImpl;
        this.calculateOnDraw = calculateOnDraw;
        this.resources = resources;
    }

    /**
     * Called on the render thread when an OpenGL context has been created or recreated.
     *
     * @param gl the currently active GL object
     * @param config the current display configuration information
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // RENDER_LOCK is static, so every GLChartRenderer instance serialises on it.
        synchronized (RENDER_LOCK) {
            // A new context replaces the drawer, and the old one is released first.
            if (drawer != null) {
                drawer.release();
            }
            // create the GL resources that we will need to draw the chart
            drawer = new SChartGLDrawer(calculateOnDraw, errorHandler);
            // we want to do a redraw on the first frame
            performCalculations = true;
        }
    }

    /**
     * Releases the drawer held by this renderer, so that rendering is not attempted
     */
    void releaseDrawer() {
        // After this drawer is null. onDrawFrame and onSurfaceChanged dereference drawer, so they
        // rely on onSurfaceCreated having run since.
        synchronized (RENDER_LOCK) {
            if (drawer != null) {
                drawer.release();
                drawer = null;
            }

            // Listeners are cleared even when drawer was already null.
            scaleTracker.clearListeners();
        }
    }

    /**
     * Called on the render thread to draw a frame.
     * @param gl the currently active GL object
     */
    @Override
    @SuppressLint("WrongCall")
    public void onDrawFrame(GL10 gl) {
        synchronized (RENDER_LOCK) {
            try {
                // calculate the time delta for the theoretical current draw call
                long currTime = SystemClock.uptimeMillis();
                // Seconds since the last frame; for example 16 ms gives frameDelta = 0.016.
                frameDelta = (currTime - lastFrameTime) / 1000.0;
                // Unless onSurfaceChanged has reset it, lastFrameTime is 0 on the first frame, so
                // the delta is the whole uptime: at 50,000 ms it is 50.0 s.
                lastFrameTime = currTime;

                // The list is read in place. An empty list renders no series, but the frame is
                // still cleared and endRender still runs.
                final List<Series> series = chartImpl.seriesList;
                Series s;
                //Set the flag on whether to do calculations or not
                for (int i = 0; i < series.size(); i++) {
                    s = series.get(i);
                    // Once performCalculations is true, later series are not queried for that
                    // frame.
                    if (!performCalculations) {
                        // One invalidated series is enough to recalculate every series this frame,
                        // because the drawer receives a single flag.
                        performCalculations = s.renderer.isInvalidated();
                    }
                }

                // The drawer gets the flag before performCalculations is cleared below.
                drawer.setPerformCalculations(performCalculations);

                if (performCalculations) {
                    //cycle the animated series
                    for (AnimatedSeries animatedSeries : chartImpl.animationManager.getAnimatedSeries()) {
                        // advance() is called only on frames that recalculate.
                        animatedSeries.advance();
                    }
                }
                // Cleared for the next frame. requestRecalculation(), a resize or a new context
                // sets it again.
                performCalculations = false;

                drawer.beginRender(true);
                for (int i = 0; i < series.size(); i++) {
                    s = series.get(i);
                    // validate() follows render() for every series, so next frame's
                    // isInvalidated() check sees only invalidations made after this point.
                    s.renderer.render(scaleTracker, drawer);
                    s.renderer.validate();
                }

                // clear the drawing surface
                GLES20.glClearColor(clearColor.red, clearColor.green, clearColor.blue, clearColor.alpha);
                // The clear comes after the render() calls and before endRender(), so only what
                // reaches the default frame buffer after this line survives the frame. Colour,
                // depth and stencil are all cleared. The clear colour starts as transparent black
                // until setBackgroundColor runs.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT
                        | GLES20.GL_STENCIL_BUFFER_BIT);

                // renderListener.onAnotherFrameNeeded() is notified only when endRender returns
                // true.
                if (drawer.endRender(animationManager)) {
                    renderListener.onAnotherFrameNeeded();
                }

                // The screenshot reads the just-rendered buffer at the surface size stored in
                // onSurfaceChanged.
                if(screenshotRequested) {
                    // showCapturedFrame is called on the render thread while RENDER_LOCK is held.
                    chartImpl.showCapturedFrame(captureBitmap(surfaceWidth, surfaceHeight, gl));
                    screenshotRequested =  false;
                }

            } catch (RuntimeException rte) {
                // Logs and rethrows, so the failure still reaches the GL thread. Leaving the
                // synchronized block releases the lock.
                Logger.error("Exception in GL code");
                // Only RuntimeException is caught. Errors pass through without the log line.
                throw rte;
            }
        }
    }

    /**
     * Allocates two w*h int arrays. For 1080x1920 that is 2,073,600 ints, about 8.3 MB each.
     */
    private static Bitmap captureBitmap(int w, int h, GL10 gl) {
        // w and h must be above 0. Before onSurfaceChanged both are 0, and Bitmap.createBitmap
        // throws IllegalArgumentException.
        int b[] = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ((Buffer) ib).position(0);
        // GL rows start at the bottom, so row i is written to row h-1-i (k always equals i).
        gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
        int bt[] = new int[w * h];
        // flip vertically and swap the red and blue channels
        for (int i = 0, k = 0; i < h; i++, k++) {
            for (int j = 0; j < w; j++) {
                int pix = b[i * w + j];
                // Swaps bits 0-7 with bits 16-23 and keeps alpha and green. For example,
                // 0xFF112233 becomes 0xFF332211.
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0xff0000;
                bt[(h - k - 1) * w + j] = ((pix & 0xff00ff00) | pr | pb);
            }
        }

        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Called by the render thread after the OpenGL view size has changed
     * @param gl the currently active GL object
     * @param width New display width
     * @param height New display height
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        synchronized (RENDER_LOCK) {
            // The size is kept for captureBitmap, which reads the whole surface.
            surfaceWidth = width;
            surfaceHeight = height;
            // The viewport covers the whole surface, starting at GL's bottom-left origin.
            GLES20.glViewport(0, 0, width, height);

            // Passes the size of one pixel in normalized device coordinates, which span 2 units. A
            // width of 800 gives 0.0025, and a zero size gives Infinity rather than an exception.
            scaleTracker.setScale(2.0f / width, 2.0f / height, resources.getDisplayMetrics());
            // Resetting lastFrameTime keeps the next frame's delta from spanning the time before
            // the resize.
            lastFrameTime = SystemClock.uptimeMillis();

            // drawer is dereferenced here, so onSurfaceCreated must have run since any
            // releaseDrawer call.
            drawer.setFrameBufferSize(width, height);
            // we want to redraw when the size changes
            performCalculations = true;
        }
    }

    /**
     * Set the color on the default frame buffer.
     *
     * @param backgroundColor the color used to clear the frame buffer
     */
    void setBackgroundColor(int backgroundColor) {
        // Create or update the color that will be used to clear the frame buffer and show
        // where no data is being plotted
        synchronized (RENDER_LOCK) {
            // A new ColorF replaces the old one. onDrawFrame reads it under the same lock.
            clearColor = new ColorF(backgroundColor);
        }
    }

    /**
     * Set without the lock and picked up by the next onDrawFrame.
     */
    void requestRecalculation() {
        performCalculations = true;
    }

    /**
     * Set without the lock. The capture happens on the next drawn frame, then the flag clears.
     */
    public void requestScreenshot() {
        this.screenshotRequested = true;
    }
}
