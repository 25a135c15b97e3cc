package com.rentavan.charts;

/**
 * This is the base class for renderers.
 *
 * @param <T> The type of {@link Series} rendered by this renderer.
 */
abstract class SeriesRendererBase<T extends Series<?>> implements Invalidatable {

    protected AnimatableSeries animatableSeries;
    protected DisplayDataCache seriesData;

    protected final T series;
    /**
     * The layout is scale x, scale y, offset x, offset y; SeriesRenderer.render overwrites it
     * every frame.
     */
    protected final float[] scaleOffset = {1, 1, 0, 0};

    /**
     * Starts dirty, so the first check always reports invalidated.
     */
    private boolean dirty = true;

    SeriesRendererBase(T series) { this.series = series; }

    @Override
    public void invalidate() { this.dirty = true; }

    @Override
    public boolean isInvalidated() {
        return dirty;
    }

    @Override
    public void validate() {
        this.dirty = false;
    }
}
