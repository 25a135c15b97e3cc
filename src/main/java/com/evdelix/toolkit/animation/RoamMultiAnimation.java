/*
 * Collects animators and registers itself as the listener on each one; adding and removing are
 * ignored while running is true. The starting flag lets the stop() call inside start() keep the
 * list.
 */
package com.evdelix.toolkit.animation;

import android.animation.Animator;

import java.util.ArrayList;

public class RoamMultiAnimation extends RoamAnimation {
  private static final String TAG = "RoamMultiAnimation";
  protected ArrayList<Animator> animators = new ArrayList<Animator>();
  private boolean starting = false;

  public void addAnimator(final Animator animator) {
    if (!running) {
      // Skips duplicates, so an animator is listed once and this listener is not added to it
      // twice.
      if (animators.indexOf(animator) == -1) {
        animators.add(animator);
        animator.addListener(this);
      }
    }
  }

  public void removeAnimator(final Animator animator) {
    if (!running) {
      animators.remove(animator);
      animator.removeListener(this);
    }
  }

  public void start() {
    starting = true;
    try {
      super.start();
    } finally {
      starting = false;
    }
  }

  public void stop() {
    super.stop();
    // Stop outside of start also forgets every animator but leaves this object attached to them as a listener.
    if (!starting) {
      animators.clear();
    }
  }
}
