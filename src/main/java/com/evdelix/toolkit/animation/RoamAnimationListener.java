/*
 * Callbacks a RoamAnimation sends when it starts, steps through totalSteps, and ends.
 */
package com.evdelix.toolkit.animation;

public interface RoamAnimationListener {
  void animationStarted(RoamAnimation animation);
  void animationStepped(int step, int totalSteps, RoamAnimation animation);
  void animationEnded(RoamAnimation animation);
}
