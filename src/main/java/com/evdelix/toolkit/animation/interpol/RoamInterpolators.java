/*
 * Shared interpolator instances; the three bounce variants differ only in the gradient passed to
 * RoamBounceInterpolator.
 */
package com.evdelix.toolkit.animation.interpol;

import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class RoamInterpolators {
  private static final String  TAG                      = "RoamInterpolators";
  public static final Interpolator Linear                 = new LinearInterpolator();
  public static final Interpolator NativeBounce           = new BounceInterpolator();
  public static final Interpolator IOSBounce              = new RoamBounceInterpolator(0.1f);
  public static final Interpolator IOSBounceMedium        = new RoamBounceInterpolator(0.05f);
  public static final Interpolator IOSBounceSmall         = new RoamBounceInterpolator(0.01f);
  /**
   * This single instance holds the hasRunHalf flag, so every animation that uses it at once shares
   * that flag.
   */
  public static final Interpolator ThereAndBack           = new ThereAndBackInterpolator() {
    @Override
    public void onHalfWay() {
    }
  };
}
