package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * An axis of a chart: the range of values it shows, and its ticks, tick labels, gridlines and
 * title, laid out by {@link AxisLayout}.
 *
 * @param <X> the type of the values on the axis
 * @param <Y> the type of the tick frequency
 */
public abstract class Axis<X, Y> {

    /** Which side of the plot area the axis is on: bottom or left, or top or right */
    enum Position { NORMAL, REVERSE }

    enum Orientation { HORIZONTAL, VERTICAL }

    /**
     * Geometry shared by the AxisLayout methods. Lengths named in dp are multiplied by the
     * axis extent (the display density); labelOffset, titleSize and the rects are in pixels.
     */
    static class TickContext {
        /** The plot area the axis runs along */
        final Rect bounds = new Rect();
        int lineWidth;
        float tickLength;
        /** Label depth away from the axis, dp */
        float labelSize;
        float titlePadding;
        /** Gridline width, dp */
        float strokeWidth;
        /** Label length along the axis, dp */
        float labelSpan;
        float labelOffset;
        float tickPadding;
        float labelGap;
        final Rect labelBounds = new Rect();
        final Rect secondaryLabelBounds = new Rect();
        final PointF titleSize = new PointF();
        boolean titleFlipped;
        final Point titleAnchor = new Point();
    }

    /** Major tick length, dp */
    private static final float TICK_LENGTH = 5.0f;
    /** Tick mark width, dp */
    private static final float TICK_WIDTH = 1.0f;

    /** The display density */
    float extent = 1.0f;
    /** The values shown, as used by AxisLayout */
    final Range range = new Range();
    Position position = Position.NORMAL;
    Orientation orientation;
    /** Space the axis takes beside the plot area, pixels */
    int size;
    NumberRange displayRange = new NumberRange();

    ChartImpl chart;
    /**
     * This layout has no axis; attach() replaces it with one bound to this axis.
     */
    AxisLayout layout = AxisLayout.create(null);

    private NumberRange defaultRange;
    private AxisStyle style = new AxisStyle();
    private String title;
    private boolean panning = true;
    private boolean zooming = true;
    private boolean momentumPanning = true;
    private boolean panningOutOfDefaultRange = true;
    private boolean animation = true;

    private final TickContext context = new TickContext();
    private final TextMeasurer measurer = new TextMeasurer();
    private final PointF measured = new PointF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Rect scratch = new Rect();
    private final Rect tick = new Rect();
    private final Point titleAnchor = new Point();

    public void setStyle(AxisStyle style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The range shown until another is requested. It is shown at once if nothing is shown yet.
     */
    public void setDefaultRange(NumberRange range) {
        // Set before show() so the first range is clamped against the new default, not an older
        // one.
        defaultRange = range;
        // Only an empty or null shown range is replaced; a range already shown stays.
        if (Range.isNullOrEmpty(displayRange)) {
            show(range.minimum, range.maximum);
        }
    }

    /**
     * Shows minimum to maximum, kept within the default range unless panning out of it is
     * allowed.
     */
    public void requestCurrentDisplayedRange(double minimum, double maximum) {
        show(minimum, maximum);
    }

    public void enableGesturePanning(boolean enable) {
        panning = enable;
    }

    public void enableGestureZooming(boolean enable) {
        zooming = enable;
    }

    public void enableMomentumPanning(boolean enable) {
        momentumPanning = enable;
    }

    public void allowPanningOutOfDefaultRange(boolean allow) {
        panningOutOfDefaultRange = allow;
    }

    public void enableAnimation(boolean enable) {
        animation = enable;
    }

    /**
     * The position of the value in the coordinates of the chart's parent: x for a horizontal
     * axis, y for a vertical one. Valid once the chart has been laid out.
     */
    public float getPixelValueForUserValue(double value) {
        // Needs attach() for chart and layoutAxis() for the bounds; before layout the rect is
        // empty.
        final Rect plot = context.bounds;
        if (orientation == Orientation.HORIZONTAL) {
            return (float) (chart.getLeft() + plot.left + layout.valueToPixel(value, plot));
        }
        return (float) (chart.getTop() + plot.top + layout.valueToPixel(value, plot));
    }

    /**
     * The step between major ticks.
     */
    abstract double tickFrequency();

    abstract String label(double value);

    void attach(ChartImpl chart, Orientation orientation) {
        this.chart = chart;
        this.orientation = orientation;
        layout = AxisLayout.create(this);
    }

    private void show(double minimum, double maximum) {
        // For example, with default 0..10 and no panning out, a request of -5..8 shows 0..8.
        if (!panningOutOfDefaultRange && defaultRange != null) {
            minimum = Math.max(minimum, defaultRange.minimum);
            maximum = Math.min(maximum, defaultRange.maximum);
        }
        // displayRange and range change together here, so they keep the same ends.
        displayRange = new NumberRange(minimum, maximum);
        range.start = minimum;
        range.end = maximum;
    }

    /**
     * Divides the shown span by the factor about its middle, if gesture zooming is on.
     */
    void zoom(double factor) {
        if (zooming && !Range.isNullOrEmpty(displayRange)) {
            // Goes through show(), so clamping to the default range still applies. For example,
            // 0..10 with factor 2 gives middle 5, half 2.5 and shows 2.5..7.5.
            final double middle = (displayRange.minimum + displayRange.maximum) / 2;
            final double half = displayRange.span() / 2 / factor;
            show(middle - half, middle + half);
        }
    }

    /**
     * The range of the values of the series drawn against this axis.
     */
    NumberRange getDataRange() {
        final NumberRange dataRange = new NumberRange();
        for (Series<?> series : chart.seriesList) {
            // A series that uses this axis as both X and Y is read for X.
            final boolean horizontal = series.getXAxis() == this;
            if ((horizontal || series.getYAxis() == this) && series.getDataAdapter() != null) {
                for (Object point : series.getDataAdapter().getDataPointsForDisplay()) {
                    // Points must be Data holding Numbers, or these casts throw
                    // ClassCastException.
                    final Data<?, ?> data = (Data<?, ?>) point;
                    dataRange.include(((Number) (horizontal ? data.getX() : data.getY())).doubleValue());
                }
            }
        }
        return dataRange;
    }

    static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Measures the labels and the title from the current style and sets the size of the axis.
     */
    void measureSize() {
        final TickContext c = context;
        final TickStyle tickStyle = style.getTickStyle();
        final AxisTitleStyle titleStyle = style.getTitleStyle();
        // Refreshed on every measure, before the dp conversions below use it.
        extent = chart.getResources().getDisplayMetrics().density;

        float width = 0;
        float height = 0;
        if (tickStyle.areLabelsShown() && !Range.isNullOrEmpty(displayRange)) {
            final double step = tickFrequency();
            // Ticks fall on multiples of step, from the first at or above minimum; step must be
            // positive or this loop never ends. For example, 2.5..10 with step 2 gives 4, 6, 8,
            // 10.
            for (long i = (long) Math.ceil(displayRange.minimum / step); i * step <= displayRange.maximum; i++) {
                measurer.measure(measured, label(i * step), tickStyle.getLabelTextSize(), Typeface.DEFAULT, chart);
                width = Math.max(width, measured.x);
                height = Math.max(height, measured.y);
            }
        }
        final boolean horizontal = orientation == Orientation.HORIZONTAL;
        // For example, a label depth of 30 px at density 2 gives 15 dp; labelGap takes the same
        // value.
        c.labelSize = c.labelGap = (horizontal ? height : width) / extent;
        c.labelSpan = (horizontal ? width : height) / extent;
        // The tick gap is given in dp and turned into pixels; with no labels there is no offset.
        c.labelOffset = c.labelSize > 0 ? tickStyle.getTickGap() * extent : 0;
        c.tickLength = tickStyle.areMajorTicksShown() ? TICK_LENGTH : 0;

        c.titleSize.set(0, 0);
        c.titlePadding = 0;
        if (!isNullOrEmpty(title)) {
            measurer.measure(c.titleSize, title, titleStyle.getTextSize(), typeface(titleStyle), chart);
            // The margin is in pixels, so it is turned into dp like the label sizes.
            c.titlePadding = titleStyle.getMargin() / extent;
        }
        // The labels end tickPadding short of the title, so they start one tick length out.
        c.tickPadding = c.titlePadding;
        c.strokeWidth = style.getGridlineStyle().getLineWidth();

        // labelOffset and the title size are already pixels; only the dp terms are scaled. For
        // example, density 2, offset 4, tick 5, labels 15, no padding and a 20 px title give 4 +
        // 40 + 20 = 64.
        final float depth = c.labelOffset + (c.tickLength + c.labelSize + c.titlePadding) * extent
                + (horizontal ? c.titleSize.y : c.titleSize.x);
        // Rounded up to whole pixels and never below zero, which a large negative tick gap could
        // cause.
        size = Math.max(0, (int) Math.ceil(depth));
    }

    /**
     * Lays the axis out along the plot area.
     *
     * @param plot the plot area, in the chart's coordinates
     * @param width the chart width
     * @param height the chart height
     */
    void layoutAxis(Rect plot, int width, int height) {
        context.bounds.set(plot);
        layout.layoutAxis(context);
    }

    /**
     * Draws the gridlines, tick marks, tick labels and title.
     *
     * @param canvas to draw on
     * @param plot the plot area
     * @param offset unused
     */
    void draw(Canvas canvas, Rect plot, float offset) {
        // Nothing is drawn while no range is shown, the title included.
        if (Range.isNullOrEmpty(displayRange)) {
            return;
        }
        final TickContext c = context;
        final TickStyle tickStyle = style.getTickStyle();
        final GridlineStyle gridlineStyle = style.getGridlineStyle();
        // At least one pixel wide, however low the density.
        final int tickWidth = Math.max(1, LayoutUtils.toPixels(extent, TICK_WIDTH));

        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(tickStyle.getLabelTextSize() * chart.getResources().getDisplayMetrics().scaledDensity);
        final Paint.FontMetrics labelMetrics = paint.getFontMetrics();

        // A label pulled in over its tick mark (a negative tick gap) hides the part it covers.
        final float tickLength = c.tickLength + Math.min(0, c.labelOffset / extent);
        final double step = tickFrequency();
        for (long i = (long) Math.ceil(displayRange.minimum / step); i * step <= displayRange.maximum; i++) {
            final double value = i * step;
            // This is relative to the plot's edge; plot.left or plot.top is added for the tick
            // mark.
            final int pixel = (int) Math.round(layout.valueToPixel(value, plot));

            if (gridlineStyle.areGridlinesShown()) {
                // Style and colour are set again on every tick because gridlines, ticks and labels
                // share one Paint.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(gridlineStyle.getLineColor());
                paint.setStrokeWidth(gridlineStyle.getLineWidth() * extent);
                layout.drawAxisLine(path, c, pixel, paint);
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(tickStyle.getLabelColor());
            if (tickLength > 0) {
                if (orientation == Orientation.HORIZONTAL) {
                    // Centres the tick on the pixel, so a tick 3 wide starts one pixel before it.
                    final int left = plot.left + pixel - tickWidth / 2;
                    scratch.set(left, plot.top, left + tickWidth, plot.bottom);
                } else {
                    final int top = plot.top + pixel - tickWidth / 2;
                    scratch.set(plot.left, top, plot.right, top + tickWidth);
                }
                layout.layoutLabels(tick, scratch, 0, tickLength, 0, 0);
                canvas.drawRect(tick, paint);
            }
            if (c.labelSize > 0) {
                layout.layoutLabelBounds(tick, c, pixel, true);
                // ascent is negative, so this moves the baseline to put the middle of the text on
                // the centre of the box.
                canvas.drawText(label(value), tick.exactCenterX(),
                        tick.exactCenterY() - (labelMetrics.ascent + labelMetrics.descent) / 2, paint);
            }
        }

        if (!isNullOrEmpty(title)) {
            final AxisTitleStyle titleStyle = style.getTitleStyle();
            // The title is centred along the axis.
            layout.layoutTitleAnchor(titleAnchor, c,
                    (orientation == Orientation.HORIZONTAL ? plot.width() : plot.height()) / 2);
            final float halfWidth = c.titleSize.x / 2;
            final float halfHeight = c.titleSize.y / 2;
            if (titleStyle.getBackgroundColor() != 0) {
                paint.setColor(titleStyle.getBackgroundColor());
                canvas.drawRect(titleAnchor.x - halfWidth, titleAnchor.y - halfHeight,
                        titleAnchor.x + halfWidth, titleAnchor.y + halfHeight, paint);
            }
            paint.setColor(titleStyle.getTextColor());
            paint.setTypeface(typeface(titleStyle));
            paint.setTextSize(titleStyle.getTextSize() * chart.getResources().getDisplayMetrics().scaledDensity);
            final Paint.FontMetrics titleMetrics = paint.getFontMetrics();
            canvas.drawText(title, titleAnchor.x, titleAnchor.y - (titleMetrics.ascent + titleMetrics.descent) / 2, paint);
        }
    }

    private static Typeface typeface(TitleStyle style) {
        return style.getTypeface() == null ? Typeface.DEFAULT : style.getTypeface();
    }
}
