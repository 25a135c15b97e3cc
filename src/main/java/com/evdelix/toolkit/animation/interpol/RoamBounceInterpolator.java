/*
 * Rises linearly with slope 4 until input 0.25, where the output reaches 1. After that, the output
 * is 1 plus a sine with two full periods over the remaining 0.75, scaled by the Plot value. For
 * example, input 0.625 gives insetInput 0.5 and sin(2π)=0, so the output is 1.
 */
package com.evdelix.toolkit.animation.interpol;

import android.view.animation.BounceInterpolator;

import com.evdelix.toolkit.math.Plot;

public class RoamBounceInterpolator extends BounceInterpolator {
  private static final String TAG = "RoamBounceInterpolator";
  /**
   * Serves both as the slope of the initial rise and as the sine frequency factor.
   */
  private static final float BOUNCE_GRADIENT = 4.0f;
  private static final float BOUNCE_START = 0.25f;
  private static final float BOUNCE_TIME = 1 - BOUNCE_START;
  private Plot gradientPlot;
  private float bounceGradient;

  public RoamBounceInterpolator() {
    this(0.8f);
  }

  public RoamBounceInterpolator(final float gradient) {
    this.bounceGradient = gradient;
    this.gradientPlot = new Plot(BOUNCE_START, gradient, 1.0f, 0.0f, true);
  }

  public float getInterpolation(final float input) {
    final float output;
    if (input <= BOUNCE_START) {
      output = BOUNCE_GRADIENT * input;
    } else {
      // decaying sine oscillation around 1 after the initial linear rise
      final float insetInput = (input - BOUNCE_START) / BOUNCE_TIME;
      final float a = gradientPlot.point(insetInput) * (float)Math.sin(BOUNCE_GRADIENT * insetInput * Math.PI);
      final float b = 1.0f + a;
      output = b;
    }
    return output;
  }
}
