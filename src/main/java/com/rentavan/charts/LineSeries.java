/*
 * Draws a line series on a Canvas. drawOnCanvas reloads the data cache and maps each point's
 * display position to pixels through the X and Y axis layouts. It joins those positions into one
 * path in data order and strokes it. When the style shows points, it then fills a circle at each
 * position, and the pixel positions stay in drawnPoints after the draw.
 */
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Points joined by straight lines, drawn on a Canvas.
 */
public class LineSeries extends CartesianSeries<LineSeriesStyle> {

    /**
     * Where the last draw put the points: x0, y0, x1, y1, ... in the chart's coordinates.
     */
    float[] drawnPoints = new float[0];

    /**
     * The one paint is reused on every draw, so its style and colour are set again on each call
     * and the point pass's FILL does not carry into the next line.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineSeries() {
        style = new LineSeriesStyle();
        selectedStyle = new LineSeriesStyle();
    }

    @Override
    void drawOnCanvas(Canvas canvas, Rect plot) {
        // Without both axes, or with an empty adapter, there is nothing to map, so drawing stops
        // before the cache is loaded.
        if (!isDrawable()) {
            return;
        }
        loadData();
        final InternalDataPoint[] points = dataCache.points;
        final Axis<?, ?> xAxis = getXAxis();
        final Axis<?, ?> yAxis = getYAxis();
        // The array is only reallocated when the point count changes; 5 points need 10 floats.
        if (drawnPoints.length != points.length * 2) {
            drawnPoints = new float[points.length * 2];
        }
        path.reset();
        for (int i = 0; i < points.length; i++) {
            // valueToPixel gives an offset inside the plot rect, so the plot's left and top are
            // added to get canvas coordinates.
            final float x = (float) (plot.left + xAxis.layout.valueToPixel(points[i].displayX, plot));
            final float y = (float) (plot.top + yAxis.layout.valueToPixel(points[i].displayY, plot));
            drawnPoints[i * 2] = x;
            drawnPoints[i * 2 + 1] = y;
            if (i == 0) {
                // The path was reset above, so the first point starts a new path instead of
                // extending the last draw's.
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }

        final LineSeriesStyle lineStyle = selected ? selectedStyle : style;
        // Widths and radii are in dp; at density 2 a 1dp line becomes a 2px stroke.
        final float density = chart.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(lineStyle.getLineColor());
        paint.setStrokeWidth(lineStyle.getLineWidth() * density);
        canvas.drawPath(path, paint);

        final PointStyle pointStyle = lineStyle.getPointStyle();
        if (pointStyle.arePointsShown()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pointStyle.getColor());
            for (int i = 0; i < drawnPoints.length; i += 2) {
                canvas.drawCircle(drawnPoints[i], drawnPoints[i + 1], pointStyle.getRadius() * density, paint);
            }
        }
    }
}
