/*
 * Maps input to a rise and fall: 0 gives 0, 0.5 gives 1, 0.75 gives 0.5, and 1 gives 0.
 */
package com.evdelix.toolkit.animation.interpol;

import android.view.animation.LinearInterpolator;

public abstract class ThereAndBackInterpolator extends LinearInterpolator {
  private static final String TAG = "ThereAndBackInterpolator";
  private boolean hasRunHalf = false;

  @Override
  public final float getInterpolation(final float input) {
    float out = 2.0f * input;
    if (input >= 0.5) {
      // Fires once per crossing of the halfway point; the flag resets when input drops below 0.5.
      if (!hasRunHalf) {
        onHalfWay();
      }
      hasRunHalf = true;
      out -= 1.0f;
      out = 1.0f - out;
    } else {
      hasRunHalf = false;
    }
    return out;
  }

  public abstract void onHalfWay();
}
