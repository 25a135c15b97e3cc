package com.rentavan.charts;

/**
 * Decides which ticks and labels of an axis to leave out. This one leaves out none.
 */
class TickFilter {

    boolean shouldSkipTick(TickMark tickMark, Axis.TickContext tickContext, Axis<?, ?> axis, double comparisonThreshold) {
        // Always false, so every tick is drawn.
        return false;
    }

    boolean shouldSkipLabel(TickMark tickMark, Axis.TickContext tickContext, Axis<?, ?> axis, double comparisonThreshold) {
        // Always false, so every label is drawn.
        return false;
    }

    boolean shouldSkipTickWithFlags(TickMark tickMark, Axis.TickContext tickContext, Axis<?, ?> axis,
                                    boolean ignoreOverlapLabels, boolean overlapLabelTest) {
        return false;
    }
}
