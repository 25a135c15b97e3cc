/*
 * Produces an output from the raw input as a sum of three terms: kp times the input, kd times the
 * input change per wall-clock millisecond, and ki times a running sum of inputs. State carries
 * over between calls, so reset() is needed between runs. With kp=1 and kd=ki=0, the output equals
 * the input.
 */
package com.evdelix.toolkit.animation.interpol;

import android.view.animation.Interpolator;

public class PIDInterpolator implements Interpolator {
  private static final String TAG = "PIDInterpolator";
  private final float kd, kp, ki;
  private float lastValue, lastInput, total;
  private long lastStep;
  public PIDInterpolator(final float kp, final float kd, final float ki) {
    this.kd = kd;
    this.kp = kp;
    this.ki = ki;
    reset();
  }
  public void reset() {
    lastValue = 0.0f;
    lastStep = -1;
    total = 0.0f;
    lastInput = 0.0f;
  }
  @Override
  public float getInterpolation(final float input) {
    final long time = System.currentTimeMillis();
    float result = 0.0f;
    // The first call after reset has no previous time, so only the proportional term applies.
    if (lastStep != -1) {
      final long dt = time - lastStep;
      if (kd != 0.0f && dt > 0) {
        // dt can be 0 when two calls fall in the same millisecond, in which case this term is
        // skipped.
        final float derivative = (input - lastInput) / dt;
        result += kd * derivative;
      }
      if (ki != 0.0f) {
        // The sum grows by the raw input on each call, not by input times dt, so the integral term
        // depends on how often the interpolator is called.
        total += input;
        result += ki * total;
      }
    }
    result += kp * input;
    lastStep = time;
    lastValue = result;
    lastInput = input;
    return result;
  }
}
