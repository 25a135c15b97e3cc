/*
 * Tick filter that adds one rule to the inherited checks: a tick or label whose value is strictly
 * greater than the axis data range maximum is skipped. Each method runs the range test first and
 * consults the inherited check only when the value is within range.
 */
package com.rentavan.charts;

/** This filter skips ticks beyond the maximum of the axis data range. */
class TickMarkRangeFilter extends TickFilter {

    @Override
    boolean shouldSkipTick(TickMark tickMark,
                                  Axis.TickContext tickContext,
                                  Axis<?, ?> axis,
                                  double comparisonThreshold) {
        // which tick marks have to be skipped based on the current tick
        return isBeyond(tickMark.value,
                        axis.getDataRange().maximum,
                        0) || super.shouldSkipTick(tickMark, tickContext, axis,
                                                                              comparisonThreshold);
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    boolean shouldSkipLabel(TickMark tickMark,
                                   Axis.TickContext tickContext,
                                   Axis<?, ?> axis,
                                   double comparisonThreshold) {
        // A tick beyond the maximum also loses its label, whatever the inherited label rules would
        // decide.
        if (isBeyond(tickMark.value,
                                             axis.getDataRange().maximum,
                                             0)) {
            return true;
        }
        return super.shouldSkipLabel(tickMark,
                                                              tickContext,
                                                              axis,
                                                              comparisonThreshold);
    }

    @Override
    boolean shouldSkipTickWithFlags(TickMark tickMark,
                                           Axis.TickContext tickContext,
                                           Axis<?, ?> axis,
                                           boolean ignoreOverlapLabels,
                                           boolean overlapLabelTest) {
        // which tick marks have to be skipped based on the current tick
        return isBeyond(tickMark.value,
                        axis.getDataRange().maximum,
                        0) || super.shouldSkipTickWithFlags(tickMark, tickContext, axis,
                                                                                  ignoreOverlapLabels,
                                                                                  overlapLabelTest);
    }

    /**
     * The strict comparison keeps a tick that sits exactly at the limit. With a maximum of 100 and
     * a margin of 0, a tick at 100 is kept and one at 100.5 is skipped. Every caller here passes a
     * margin of 0, and comparisonThreshold plays no part in this test.
     */
    private boolean isBeyond(double ticks, double limits, double errorMargin) {
        return ticks > (limits + errorMargin);
    }
}
