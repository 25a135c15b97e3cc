/*
 * Converts between axis values and pixels and places an axis's labels, ticks, line and title, with
 * one private subclass per screen edge. create picks the subclass from the axis orientation and
 * position, or a shared do-nothing layout when the axis or either field is null. layoutAxis fills
 * line width, label bounds and title anchor in the shared Axis.TickContext for tick offset 0.
 * layoutLabelBounds, layoutTitleAnchor and drawAxisLine then read those fields and add each tick's
 * pixel offset, so layoutAxis must run first. Dimension offsets go through scaleOffset, which
 * hands them to LayoutUtils.offsetPixels together with the axis extent.
 */
package com.rentavan.charts;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * Base for the four edge layouts. Subclasses implement conversion and placement, and the shared
 * helpers below build the paths and bounds that axes of the same orientation have in common.
 */
abstract class AxisLayout {

    /**
     * Shared no-op layout returned by create for incomplete axes. It holds a null axis, its
     * conversions return 0, and its layout methods leave every output untouched.
     */
    private static AxisLayout EMPTY = new AxisLayout(null) {

        @Override
        void computeAxisBounds(Rect storage, Axis.TickContext context, PointF tickStart, PointF tickEnd) { }

        @Override
        void drawAxisLine(Path axisPath, Axis.TickContext context, int state, Paint axisPaint) { }

        @Override
        double pixelToValue(double pixelPosition, Rect box) {
            return 0d;
        }

        @Override
        void layoutAxis(Axis.TickContext context) { }

        @Override
        void layoutLabelBounds(Rect storage, Axis.TickContext context, int labelIndex, boolean isFirst) { }

        @Override
        void layoutLabels(Rect mutableTickBounds, Rect scratchBounds, float scaleX, float scaleY, int index, float currentAlpha) { }

        @Override
        void layoutTitle(Rect primary, int reserveSpace, int exclusiveSpace, Title title, Rect intoFrame) { }

        @Override
        void layoutTitleAnchor(Point mutableAnchor, Axis.TickContext context, int tickIndex) { }

        @Override
        double valueToPixel(double axisValue, Rect visibleSize) {
            return 0d;
        }

        @Override
        int getTitleSize(Title.Position position) {
            return 0;
        }
    };

    /**
     * Axis whose extent and range the subclasses read on every scaleOffset call and value
     * conversion.
     */
    protected Axis<?, ?> axis;

    protected AxisLayout(Axis<?, ?> axis){
        this.axis = axis;
    }

    /**
     * Maps an axis value to a pixel offset within visibleSize, from its left edge for horizontal
     * axes or measured over its height for vertical ones; pixelToValue is the inverse.
     */
    abstract double valueToPixel(double axisValue, Rect visibleSize);

    abstract double pixelToValue(double pixelPosition, Rect visibleSize);

    /**
     * Top and bottom layouts answer with forHorizontalAxis, left and right layouts with
     * forVerticalAxis.
     */
    abstract int getTitleSize(Title.Position titlePosition);

    /**
     * Writes context.lineWidth, labelBounds, one edge of secondaryLabelBounds and titleAnchor; the
     * per-tick methods below only add an offset to these.
     */
    abstract void layoutAxis(Axis.TickContext context);

    /**
     * Computes one tick mark's rectangle from scratchBounds, moved by index along the axis and
     * sized by scaleY through scaleOffset.
     */
    abstract void layoutLabels(Rect mutableTickBounds, Rect scratchBounds, float scaleX, float scaleY, int index, float currentAlpha);

    /**
     * Fills storage with the label box at pixel offset labelIndex along the axis. isFirst picks
     * the labelBounds edge, otherwise the secondaryLabelBounds edge, which lies half a labelGap
     * further in.
     */
    abstract void layoutLabelBounds(Rect storage, Axis.TickContext context, int labelIndex, boolean isFirst);

    abstract void layoutTitleAnchor(Point mutableAnchor, Axis.TickContext context, int tickIndex);

    /**
     * Builds the line path at pixel offset oddity and may narrow axisPaint's stroke so the line
     * stays inside context.bounds.
     */
    abstract void drawAxisLine(Path axisPath, Axis.TickContext context, int oddity, Paint axisPaint);

    abstract void computeAxisBounds(Rect storage, Axis.TickContext context, PointF tickStart, PointF tickEnd);

    /**
     * Places the title frame in intoFrame beside primary, using exclusiveSpace and reserveSpace as
     * offsets from the matching edge and the title's measured size plus margins as its depth.
     */
    abstract void layoutTitle(Rect primary, int reserveSpace, int exclusiveSpace, Title title, Rect intoFrame);

    /**
     * Every dimension offset in the subclasses goes through here, so it needs a non-null axis.
     */
    int scaleOffset(int reservedSpace, float size){
        return LayoutUtils.offsetPixels(axis.extent, reservedSpace, size);
    }

    /**
     * Draws a vertical line at x = bounds.left + labelIndex across the full height of
     * context.bounds; the stroke is centred on that line, so near a side edge it would spill past
     * the bounds.
     */
    void buildVerticalPath(Path target, Axis.TickContext context, int labelIndex, Paint paint){
        target.reset();
        final int x = context.bounds.left + labelIndex;
        target.moveTo(x, context.bounds.top);
        target.lineTo(x, context.bounds.bottom);

        int portion = x - context.bounds.left;
        // Example: lineWidth 4 and labelIndex 1 give portion 1 and adjust 3, so the stroke narrows
        // by 3 and the path moves right by 1.5.
        if (portion < context.lineWidth) {
            float adjust = context.lineWidth - portion;
            // Subtracts from the paint's current width, so a caller reusing one Paint for several
            // lines must restore the width between calls or the reductions add up.
            paint.setStrokeWidth(paint.getStrokeWidth() - adjust);
            target.offset(adjust / 2, 0);
        }
        // Same check against the right edge; a line within lineWidth of both edges is adjusted
        // twice.
        portion = context.bounds.right - x;
        if (portion < context.lineWidth) {
            float adjust = context.lineWidth - portion;
            paint.setStrokeWidth(paint.getStrokeWidth() - adjust);
            target.offset(-adjust / 2, 0);
        }
    }

    /**
     * Horizontal counterpart: a line at y = bounds.top + labelIndex across the full width. It is
     * pulled up near the bottom edge and pushed down near the top, with the stroke narrowed by the
     * same amount.
     */
    void buildHorizontalPath(Path target, Axis.TickContext context, int labelIndex, Paint paint){
        target.reset();
        final int y = context.bounds.top + labelIndex;
        target.moveTo(context.bounds.left, y);
        target.lineTo(context.bounds.right, y);
        int portion = context.bounds.bottom - y;
        if (portion < context.lineWidth) {
            float adjust = context.lineWidth - portion;
            paint.setStrokeWidth(paint.getStrokeWidth() - adjust);
            target.offset(0, -adjust / 2);
        }
        portion = y - context.bounds.top;
        if (portion < context.lineWidth) {
            float adjust = context.lineWidth - portion;
            paint.setStrokeWidth(paint.getStrokeWidth() - adjust);
            target.offset(0, adjust / 2);
        }
    }

    /**
     * Bounds for top and bottom axes: x runs from the tick start to the tick end (truncated to
     * int), and y from bounds.top to bounds.bottom moved by labelOffset through scaleOffset.
     */
    void computeVerticalBounds(Rect mutableBounds, Axis.TickContext context, PointF tickStart, PointF tickEnd){
        mutableBounds.left = (int) (tickStart.x);
        mutableBounds.right = (int) (tickEnd.x);
        mutableBounds.top = context.bounds.top;
        mutableBounds.bottom = scaleOffset(context.bounds.bottom, context.labelOffset);
    }

    /**
     * Bounds for left and right axes: the full width of context.bounds, with top from tickEnd.y
     * and bottom from tickStart.y, so the rect is upright only when tickStart.y is not above
     * tickEnd.y.
     */
    void computeHorizontalBounds(Rect mutableBounds, Axis.TickContext context, PointF tickStart, PointF tickEnd){
        mutableBounds.left = context.bounds.left;
        mutableBounds.right = context.bounds.right;
        mutableBounds.top = (int) tickEnd.y;
        mutableBounds.bottom = (int) tickStart.y;
    }

    /**
     * Linear map into [0, width]. Example: width 200, start 10, progress 50 and value 35 give 200
     * * 25 / 50 = 100. Values outside the range fall outside [0, width], and a progress of 0
     * yields an infinite or NaN double instead of an exception.
     */
    static double toPixelX(double axisValue, Rect visibleSize, double start, double progress) {
        final int width = visibleSize.right - visibleSize.left;
        return (width * (axisValue - start)) / progress;
    }

    /**
     * Inverse of toPixelX: with the same numbers, 100 * 50 / 200 + 10 = 35. A zero-width box gives
     * an infinite or NaN result.
     */
    static double fromPixelX(double pixelPosition, Rect visibleSize, double start, double progress) {
        final int width = visibleSize.right - visibleSize.left;
        return (pixelPosition * progress) / width + start;
    }

    /**
     * Maps over the height (held in width) and subtracts the result from it because pixel y grows
     * downward. Example: height 300, start 0, progress 100 and value 25 give v = 75 and a result
     * of 225, so larger values sit higher.
     */
    static double toPixelY(double axisValue, Rect visibleSize, double start, double progress) {
        final double width = visibleSize.bottom - visibleSize.top;
        final double v = width * (axisValue - start) / progress;
        return width - v;
    }

    /**
     * Inverse of toPixelY: (1 - 225 / 300) * 100 + 0 = 25.
     */
    static double fromPixelY(double pixelPosition, Rect visibleSize, double start, double progress) {
        final double width = visibleSize.bottom - visibleSize.top;
        return (1 - (pixelPosition / width)) * progress + start;
    }

    /**
     * Adds the size of each axis in the group whose position equals the given one; an empty group
     * or no match gives 0.
     */
    static int sumAxisSizes(AxisGroup group, Axis.Position position){
        int sum = 0;
        for (int i=0; i<group.axes.length; i++){
            final Axis<?, ?> axis = group.axes[i];
            sum = position == axis.position ? sum += axis.size : sum;
        }
        return sum;
    }

    /**
     * Horizontal NORMAL maps to the bottom edge, horizontal REVERSE to the top, vertical NORMAL to
     * the left and vertical REVERSE to the right.
     */
    static AxisLayout create(Axis<?,?> axis){
        // An axis that is null or lacks an orientation or position gets the shared EMPTY instance
        // rather than an error.
        if(axis == null || axis.orientation == null || axis.position == null){
            return EMPTY;
        }

        if(axis.orientation == Axis.Orientation.HORIZONTAL){
            if(axis.position == Axis.Position.NORMAL){
                return new BottomLayout(axis);
            } else if (axis.position == Axis.Position.REVERSE){
                return new TopLayout(axis);
            }
            // Reached only by a position other than NORMAL or REVERSE; the same holds for
            // orientation below.
            throw new AssertionError("Axis Position invalid:" + axis.position);
        }else if(axis.orientation == Axis.Orientation.VERTICAL){
            if(axis.position == Axis.Position.NORMAL){
                return new LeftLayout(axis);
            } else if (axis.position == Axis.Position.REVERSE){
                return new RightLayout(axis);
            }
            throw new AssertionError("Axis Position invalid:" + axis.position);
        }
        throw new AssertionError("Axis Orientation invalid:" + axis.orientation);
    }

    /**
     * Horizontal axis above the plot: labels and title stack upward from bounds.top, so the
     * offsets here are negative.
     */
    private static class TopLayout extends AxisLayout{

        protected TopLayout(Axis<?, ?> graphAxis) {super(graphAxis);}

        @Override
        int getTitleSize(Title.Position titlePosition) {
            return titlePosition.forHorizontalAxis();
        }

        @Override
        void layoutAxis(Axis.TickContext context) {
            // Negative offset past the tick length and label size, with titlePadding added back.
            final float carriedOffset = -context.tickLength - (context.labelSize) + context.titlePadding;
            // Half the stroke width after scaling; buildVerticalPath uses it to keep lines inside
            // context.bounds.
            context.lineWidth = scaleOffset(0, context.strokeWidth / 2);
            // The label box spans labelSpan centred on bounds.left, and layoutLabelBounds shifts
            // it by each label's pixel offset.
            context.labelBounds.left = scaleOffset(context.bounds.left, -context.labelSpan / 2);
            context.labelBounds.right = scaleOffset(context.bounds.left, context.labelSpan / 2);
            context.labelBounds.top = (int) (context.labelOffset + scaleOffset(context.bounds.top, context.tickPadding + carriedOffset));
            // Secondary labels start half a labelGap lower than first labels and share their
            // bottom edge.
            context.secondaryLabelBounds.top = (int) (context.labelOffset + scaleOffset(context.bounds.top, context.tickPadding + carriedOffset + context.labelGap * .5f));
            context.labelBounds.bottom = (int) (context.labelOffset + scaleOffset(context.bounds.top, carriedOffset + context.tickPadding + context.labelGap));
            // The title box ends at this offset above bounds.top and is centred on x, so
            // titleAnchor.x comes out as bounds.left. Example: offset -30 and titleSize (40, 10)
            // give anchorY -40, anchorY2 -30 and a centre 35 above bounds.top.
            float titleAnchorYTickOffset = context.labelOffset + scaleOffset(0, -context.tickLength - context.labelSize + context.titlePadding);
            float anchorX = -(float) context.titleSize.x / 2;
            float anchorY = titleAnchorYTickOffset - context.titleSize.y;
            float anchorX2 = anchorX + context.titleSize.x;
            float anchorY2 = anchorY + context.titleSize.y;
            // A flipped title moves up by titlePadding; with padding 4 the example centre becomes
            // -39.
            if (context.titleFlipped) {
                anchorY -= context.titlePadding;
                anchorY2 -= context.titlePadding;
            }

            context.titleAnchor.x = (int) ((anchorX + anchorX2) / 2 + context.bounds.left);
            context.titleAnchor.y = (int) ((anchorY + anchorY2) / 2 + context.bounds.top);
        }

        @Override
        void layoutLabels(Rect mutableTickBounds, Rect scratchBounds, float scaleX, float scaleY, int index, float currentAlpha) {
            mutableTickBounds.left = scratchBounds.left;
            mutableTickBounds.right = scratchBounds.right;
            // The tick's bottom edge is at scratchBounds.top + index, and its top is that edge
            // moved by -scaleY through scaleOffset.
            mutableTickBounds.top = scaleOffset(scratchBounds.top + index, -scaleY);
            mutableTickBounds.bottom = scratchBounds.top + index;
        }

        @Override
        void layoutLabelBounds(Rect storage, Axis.TickContext context, int labelIndex, boolean isFirst) {
            storage.left = context.labelBounds.left + labelIndex;
            storage.right = context.labelBounds.right + labelIndex;
            // First labels use the full band; others start at the secondary top, half a labelGap
            // lower.
            if (isFirst) {
                storage.top = context.labelBounds.top;
            } else {
                storage.top = context.secondaryLabelBounds.top;
            }
            storage.bottom = context.labelBounds.bottom;
        }

        @Override
        void layoutTitleAnchor(Point mutableAnchor, Axis.TickContext context, int tickIndex) {
            // The title follows the tick's offset along x, while its y stays fixed.
            mutableAnchor.x = context.titleAnchor.x + tickIndex;
            mutableAnchor.y = context.titleAnchor.y ;
        }

        @Override
        double valueToPixel(double axisValue, Rect visibleSize) {
            // Top and bottom axes share the x mapping over the axis range.
            return toPixelX(axisValue, visibleSize, axis.range.start, axis.range.progress());
        }

        @Override
        double pixelToValue(double pixelPosition, Rect visibleSize) {
            return fromPixelX(pixelPosition, visibleSize, axis.range.start, axis.range.progress());
        }

        @Override
        void drawAxisLine(Path axisPath, Axis.TickContext context, int oddity, Paint axisPaint){
            // A horizontal axis draws vertical lines across its bounds at each x offset.
            buildVerticalPath(axisPath, context, oddity, axisPaint);
        }

        @Override
        void computeAxisBounds(Rect storage, Axis.TickContext context, PointF tickStart, PointF tickEnd) {
            computeVerticalBounds(storage, context, tickStart, tickEnd);
        }

        @Override
        void layoutTitle(Rect primary, int reserveSpace, int exclusiveSpace, Title title, Rect intoFrame) {
            // The cast requires the title's layout params to be MarginLayoutParams, and
            // getMeasuredHeight requires the title to have been measured first.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
            int height = params.topMargin;
            height += title.getMeasuredHeight();
            height += params.bottomMargin;
            intoFrame.left = primary.left;
            // Example: primary.top 100, exclusiveSpace 20, reserveSpace 50 and a height of 30
            // including margins give top 70 and bottom 100.
            intoFrame.top = primary.top + exclusiveSpace - reserveSpace;
            intoFrame.right = primary.right;
            intoFrame.bottom = primary.top + exclusiveSpace - reserveSpace + height;
        }
    }

    /**
     * Horizontal axis below the plot; it mirrors TopLayout with positive offsets below
     * bounds.bottom.
     */
    private static class BottomLayout extends AxisLayout{

        protected BottomLayout(Axis<?, ?> graphAxis) {super(graphAxis);}

        @Override
        int getTitleSize(Title.Position titlePosition) {
            return titlePosition.forHorizontalAxis();
        }

        @Override
        void layoutAxis(Axis.TickContext context) {
            // Positive offset below bounds.bottom built from the tick length, label size and
            // titlePadding.
            final float carriedOffset = (context.tickLength + context.labelSize) + context.titlePadding;
            context.lineWidth = scaleOffset(0, context.strokeWidth / 2);
            context.labelBounds.left = scaleOffset(context.bounds.left, -context.labelSpan / 2);
            context.labelBounds.right = scaleOffset(context.bounds.left, context.labelSpan / 2);
            // The label band is labelGap tall and ends carriedOffset - tickPadding below
            // bounds.bottom.
            context.labelBounds.top = (int) (context.labelOffset + scaleOffset(context.bounds.bottom, carriedOffset - context.tickPadding - context.labelGap));
            context.labelBounds.bottom = (int) (context.labelOffset + scaleOffset(context.bounds.bottom, carriedOffset - context.tickPadding));
            // Secondary labels end half a labelGap higher and share the band's top edge.
            context.secondaryLabelBounds.bottom = (int) (context.labelOffset + scaleOffset(context.bounds.bottom, carriedOffset - context.tickPadding - context.labelGap * .5f));
            float titleAnchorYTickOffset = context.labelOffset + scaleOffset(0, context.tickLength + context.labelSize + context.titlePadding);
            float anchorX = -(float) context.titleSize.x / 2;
            // Here the title box starts at the offset and hangs downward, so the centre is the
            // offset plus half the title height. Offset 30 and height 10 give 35 below
            // bounds.bottom.
            float anchorY = titleAnchorYTickOffset;
            float anchorX2 = anchorX + context.titleSize.x;
            float anchorY2 = anchorY + context.titleSize.y;
            // Flipping moves the title up by titlePadding, back toward bounds.bottom.
            if (context.titleFlipped) {
                anchorY -= context.titlePadding;
                anchorY2 -= context.titlePadding;
            }

            context.titleAnchor.x = (int) ((anchorX + anchorX2) / 2 + context.bounds.left);
            context.titleAnchor.y = (int) ((anchorY + anchorY2) / 2 + context.bounds.bottom);
        }

        @Override
        void layoutLabels(Rect mutableTickBounds, Rect scratchBounds, float scaleX, float scaleY, int index, float currentAlpha) {
            mutableTickBounds.left = scratchBounds.left;
            mutableTickBounds.right = scratchBounds.right;
            // The tick starts at scratchBounds.bottom + index and extends by scaleY through
            // scaleOffset.
            mutableTickBounds.top = scratchBounds.bottom + index;
            mutableTickBounds.bottom = scaleOffset(scratchBounds.bottom + index, scaleY);
        }

        @Override
        void layoutLabelBounds(Rect storage, Axis.TickContext context, int labelIndex, boolean isFirst) {
            storage.left = context.labelBounds.left + labelIndex;
            storage.right = context.labelBounds.right + labelIndex;
            // First labels reach the band's bottom; others end at the secondary bottom, half a
            // labelGap higher.
            if (isFirst) {
                storage.bottom = context.labelBounds.bottom;
            } else {
                storage.bottom = context.secondaryLabelBounds.bottom;
            }
            storage.top = context.labelBounds.top;
        }

        @Override
        void layoutTitleAnchor(Point mutableAnchor, Axis.TickContext context, int tickIndex) {
            mutableAnchor.x = context.titleAnchor.x + tickIndex;
            mutableAnchor.y = context.titleAnchor.y;
        }

        @Override
        double valueToPixel(double axisValue, Rect visibleSize) {
            return toPixelX(axisValue, visibleSize, axis.range.start, axis.range.progress());
        }

        @Override
        double pixelToValue(double pixelPosition, Rect visibleSize) {
            return fromPixelX(pixelPosition, visibleSize, axis.range.start, axis.range.progress());
        }

        @Override
        void drawAxisLine(Path axisPath, Axis.TickContext context, int oddity, Paint axisPaint){
            buildVerticalPath(axisPath, context, oddity, axisPaint);
        }

        @Override
        void computeAxisBounds(Rect storage, Axis.TickContext context, PointF tickStart, PointF tickEnd) {
            computeVerticalBounds(storage, context, tickStart, tickEnd);
        }

        @Override
        void layoutTitle(Rect primary, int reserveSpace, int exclusiveSpace, Title title, Rect intoFrame) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
            int height = params.topMargin;
            height += title.getMeasuredHeight();
            height += params.bottomMargin;
            intoFrame.left = primary.left;
            // The frame ends exclusiveSpace + reserveSpace below primary.bottom and is height
            // tall. Example: primary.bottom 500, exclusiveSpace 0, reserveSpace 40 and height 30
            // give 510 to 540.
            intoFrame.top = primary.bottom + exclusiveSpace + reserveSpace - height;
            intoFrame.right = primary.right;
            intoFrame.bottom = primary.bottom + exclusiveSpace + reserveSpace;
        }
    }

    /**
     * Vertical axis left of the plot: label and title offsets grow leftward from bounds.left, and
     * per-tick offsets move along y.
     */
    private static class LeftLayout extends AxisLayout{

        protected LeftLayout(Axis<?, ?> graphAxis) {super(graphAxis);}

        @Override
        int getTitleSize(Title.Position titlePosition) {
            return titlePosition.forVerticalAxis();
        }

        @Override
        void layoutAxis(Axis.TickContext context) {
            // Equal to the top axis's carriedOffset, applied along x instead of y.
            final float carriedOffset = - (context.tickLength + context.labelSize + (-context.titlePadding));
            context.lineWidth = scaleOffset(0, context.strokeWidth / 2);
            // labelOffset is subtracted, pushing the labels further left. The band is labelGap
            // wide, and secondary labels start half a gap to the right.
            context.labelBounds.left = (int) (scaleOffset(context.bounds.left, carriedOffset + context.tickPadding) - context.labelOffset);
            context.secondaryLabelBounds.left = (int) (scaleOffset(context.bounds.left, carriedOffset + context.tickPadding + context.labelGap * .5f) - context.labelOffset);
            context.labelBounds.right = (int) (scaleOffset(context.bounds.left, carriedOffset+ context.tickPadding + context.labelGap) - context.labelOffset);
            // Vertically the label box spans labelSpan centred on bounds.top, shifted later by
            // each label's offset.
            context.labelBounds.top = scaleOffset(context.bounds.top, -context.labelSpan / 2);
            context.labelBounds.bottom = scaleOffset(context.bounds.top, context.labelSpan / 2);
            // The title box ends at this offset left of bounds.left and is centred on y.
            // titleAnchor.y therefore comes out as bounds.top, and titleAnchor.x is the offset
            // minus half the title width.
            float titleAnchorYTickOffset = scaleOffset(0, -(context.tickLength + context.labelSize + (-context.titlePadding))) - context.labelOffset;
            float anchorX = titleAnchorYTickOffset - context.titleSize.x;
            float anchorY = -(float) context.titleSize.y / 2;
            float anchorX2 = anchorX + context.titleSize.x;
            float anchorY2 = anchorY + context.titleSize.y;

            // Flipping moves the title left by titlePadding.
            if (context.titleFlipped) {
                anchorX -= context.titlePadding;
                anchorX2 -= context.titlePadding;
            }

            context.titleAnchor.x = (int) ((anchorX + anchorX2) / 2 + context.bounds.left);
            context.titleAnchor.y = (int) ((anchorY + anchorY2) / 2 + context.bounds.top);
        }

        @Override
        void layoutLabels(Rect mutableTickBounds, Rect scratchBounds, float scaleX, float scaleY, int index, float currentAlpha) {
            // The tick's right edge is scratchBounds.left - index, and it extends left by scaleY
            // through scaleOffset.
            mutableTickBounds.left = scaleOffset(scratchBounds.left - index, -scaleY);
            mutableTickBounds.right = scratchBounds.left - index ;
            mutableTickBounds.top = scaleOffset(scratchBounds.top, -currentAlpha);
            mutableTickBounds.bottom = scaleOffset(scratchBounds.bottom, scaleY);
        }

        @Override
        void layoutLabelBounds(Rect storage, Axis.TickContext context, int labelIndex, boolean isFirst) {
            // First labels use the full band; others start at the secondary left edge, half a
            // labelGap further right.
            if (isFirst) {
                storage.left = context.labelBounds.left;
            } else {
                storage.left = context.secondaryLabelBounds.left;
            }
            storage.right = context.labelBounds.right;
            storage.top = context.labelBounds.top + labelIndex;
            storage.bottom = context.labelBounds.bottom + labelIndex;
        }

        @Override
        void layoutTitleAnchor(Point mutableAnchor, Axis.TickContext context, int tickIndex) {
            mutableAnchor.x = context.titleAnchor.x;
            // The title follows the tick's offset along y, while its x stays fixed.
            mutableAnchor.y = context.titleAnchor.y + tickIndex;
        }

        @Override
        double valueToPixel(double axisValue, Rect visibleSize) {
            // Left and right axes use the inverted y mapping, so larger values sit higher.
            return toPixelY(axisValue, visibleSize, axis.range.start, axis.range.progress());
        }

        @Override
        double pixelToValue(double pixelPosition, Rect visibleSize) {
            return fromPixelY(pixelPosition, visibleSize, axis.range.start, axis.range.progress());
        }

        @Override
        void drawAxisLine(Path axisPath, Axis.TickContext context, int oddity, Paint axisPaint){
            // A vertical axis draws horizontal lines across its bounds at each y offset.
            buildHorizontalPath(axisPath, context, oddity, axisPaint);
        }

        @Override
        void computeAxisBounds(Rect storage, Axis.TickContext context, PointF tickStart, PointF tickEnd) {
            computeHorizontalBounds(storage, context, tickStart, tickEnd);
        }

        @Override
        void layoutTitle(Rect primary, int reserveSpace, int exclusiveSpace, Title title, Rect intoFrame) {
            // Width includes the horizontal margins; as on the horizontal axes, the title must be
            // measured and carry MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
            int width = params.leftMargin;
            width += title.getMeasuredWidth();
            width += params.rightMargin;
            // Example: primary.left 80, exclusiveSpace 10, reserveSpace 60 and width 25 give a
            // frame from 10 to 35.
            intoFrame.left = primary.left - exclusiveSpace - reserveSpace;
            intoFrame.top = primary.top;
            intoFrame.right = primary.left - exclusiveSpace - reserveSpace + width;
            intoFrame.bottom = primary.bottom;
        }
    }

    /**
     * Vertical axis right of the plot; it mirrors LeftLayout with offsets growing rightward from
     * bounds.right.
     */
    private static class RightLayout extends AxisLayout{

        protected RightLayout(Axis<?, ?> graphAxis) {super(graphAxis);}

        @Override
        int getTitleSize(Title.Position titlePosition) {
            return titlePosition.forVerticalAxis();
        }

        @Override
        void layoutAxis(Axis.TickContext context) {
            // Positive offset right of bounds.right built from the tick length and label size,
            // less titlePadding.
            final float carriedOffset = context.tickLength + context.labelSize + (-context.titlePadding);
            context.lineWidth = scaleOffset(0, context.strokeWidth / 2);
            // The band is labelGap wide and ends at carriedOffset - tickPadding. As on the left
            // axis, labelOffset is subtracted.
            context.labelBounds.left = (int) (scaleOffset(context.bounds.right, carriedOffset - context.tickPadding - context.labelGap) - context.labelOffset);
            context.labelBounds.right = (int) (scaleOffset(context.bounds.right, carriedOffset - context.tickPadding) - context.labelOffset);
            // Secondary labels end half a labelGap further left and share the band's left edge.
            context.secondaryLabelBounds.right = (int) (scaleOffset(context.bounds.right, carriedOffset - context.tickPadding - context.labelGap * .5f) - context.labelOffset);
            context.labelBounds.top = scaleOffset(context.bounds.top, -context.labelSpan / 2);
            context.labelBounds.bottom = scaleOffset(context.bounds.top, context.labelSpan / 2);
            float titleAnchorYTickOffset = scaleOffset(0, context.tickLength + context.labelSize + (-context.titlePadding)) - context.labelOffset;
            // The title box starts at the offset and extends right by the title width, centred on
            // bounds.top.
            float anchorX = titleAnchorYTickOffset;
            float anchorY = -(float) context.titleSize.y / 2;
            float anchorX2 = anchorX + context.titleSize.x;
            float anchorY2 = anchorY + context.titleSize.y;
            if (context.titleFlipped) {
                anchorX -= context.titlePadding;
                anchorX2 -= context.titlePadding;
            }
            context.titleAnchor.x = (int) ((anchorX + anchorX2) / 2 + context.bounds.right);
            context.titleAnchor.y = (int) ((anchorY + anchorY2) / 2 + context.bounds.top);
        }

        @Override
        void layoutLabels(Rect mutableTickBounds, Rect scratchBounds, float scaleX, float scaleY, int index, float currentAlpha) {
            // The tick starts at scratchBounds.right - index and extends by scaleY through
            // scaleOffset.
            mutableTickBounds.left = scratchBounds.right - index;
            mutableTickBounds.right = scaleOffset(scratchBounds.right - index, scaleY);
            mutableTickBounds.top = scaleOffset(scratchBounds.top, -currentAlpha);
            mutableTickBounds.bottom = scaleOffset(scratchBounds.bottom, scaleY);
        }

        @Override
        void layoutLabelBounds(Rect storage, Axis.TickContext context, int labelIndex, boolean isFirst) {
            storage.left = context.labelBounds.left;
            // First labels reach the band's right edge; others end at the secondary right, half a
            // labelGap further left.
            if (isFirst) {
                storage.right = context.labelBounds.right;
            } else {
                storage.right = context.secondaryLabelBounds.right;
            }
            storage.top = context.labelBounds.top + labelIndex;
            storage.bottom = context.labelBounds.bottom + labelIndex;
        }

        @Override
        void layoutTitleAnchor(Point mutableAnchor, Axis.TickContext context, int tickIndex) {
            mutableAnchor.x = context.titleAnchor.x;
            mutableAnchor.y = context.titleAnchor.y + tickIndex;
        }

        @Override
        double valueToPixel(double axisValue, Rect visibleSize) {
            return toPixelY(axisValue, visibleSize, axis.range.start, axis.range.progress());
        }

        @Override
        double pixelToValue(double pixelPosition, Rect visibleSize) {
            return fromPixelY(pixelPosition, visibleSize, axis.range.start, axis.range.progress());
        }

        @Override
        void drawAxisLine(Path axisPath, Axis.TickContext context, int oddity, Paint axisPaint){
            buildHorizontalPath(axisPath, context, oddity, axisPaint);
        }

        @Override
        void computeAxisBounds(Rect storage, Axis.TickContext context, PointF tickStart, PointF tickEnd) {
            computeHorizontalBounds(storage, context, tickStart, tickEnd);
        }

        @Override
        void layoutTitle(Rect primary, int reserveSpace, int exclusiveSpace, Title title, Rect intoFrame) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
            int width = params.leftMargin;
            width += title.getMeasuredWidth();
            width += params.rightMargin;
            // The frame ends at primary.right - exclusiveSpace + reserveSpace and is width wide.
            // Example: primary.right 600, exclusiveSpace 10, reserveSpace 50 and width 30 give 610
            // to 640.
            intoFrame.left = primary.right - exclusiveSpace + reserveSpace - width;
            intoFrame.top = primary.top;
            intoFrame.right = primary.right - exclusiveSpace + reserveSpace;
            intoFrame.bottom = primary.bottom;
        }
    }
}
