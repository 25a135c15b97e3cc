/*
 * Base for compound animations: it keeps a running flag, a weakly held listener and a queue of
 * one-shot completion runnables. Subclasses report progress through callListenerStart,
 * callListenerStep and callListenerEnd. As an animator listener, it strips every listener from an
 * animator that ends or is cancelled.
 */
package com.evdelix.toolkit.animation;

import android.animation.Animator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RoamAnimation implements Animator.AnimatorListener {
  private static final String TAG = "RoamAnimation";

  protected boolean running = false;

  /**
   * A weak reference, so this object does not keep the listener alive; once it is collected,
   * getListener returns null and the callbacks are skipped.
   */
  private WeakReference<RoamAnimationListener> listenerWeakReference;

  private ArrayList<Runnable> onCompleteRunnables = new ArrayList<Runnable>();

  public void start() {
    // Calling stop() first lets a subclass override reset its state before running is set.
    stop();
    running = true;
  }

  public void stop() {
    running = false;
  }

  public void addOnCompleteRunnable(final Runnable listener) {
    onCompleteRunnables.add(listener);
  }

  public void removeOnCompleteRunnable(final Runnable listener) {
    onCompleteRunnables.remove(listener);
  }

  public void removeAllOnCompleteRunnables() {
    onCompleteRunnables.clear();
  }

  /**
   * Clears, then runs a copy in add order, so each runnable fires once per completion and one
   * added from inside a runnable waits for the next completion.
   */
  private void callOnCompleteRunnables() {
    ArrayList<Runnable> runnables = new ArrayList<Runnable>(onCompleteRunnables);
    onCompleteRunnables.clear();
    for (final Runnable runnable : runnables) {
      runnable.run();
    }
  }


  @Override
  public void onAnimationStart(final Animator animation) {
  }

  @Override
  public void onAnimationEnd(final Animator animation) {
    animation.removeAllListeners();
  }

  @Override
  public void onAnimationCancel(final Animator animation) {
    animation.removeAllListeners();
  }

  @Override
  public void onAnimationRepeat(final Animator animation) {
  }

  public void setListener(final RoamAnimationListener listener) {
    if (listener == null) {
      listenerWeakReference = null;
    } else {
      listenerWeakReference = new WeakReference<RoamAnimationListener>(listener);
    }
  }

  protected RoamAnimationListener getListener() {
    return listenerWeakReference == null ? null : listenerWeakReference.get();
  }

  protected void callListenerStart() {
    final RoamAnimationListener listener = getListener();
    if (listener != null) {
      listener.animationStarted(this);
    }
  }

  protected void callListenerStep(final int step, final int totalSteps) {
    final RoamAnimationListener listener = getListener();
    if (listener != null) {
      listener.animationStepped(step, totalSteps, this);
    }
  }

  /**
   * Completion runnables run only when a listener is present; with no listener, or one already
   * collected, they stay queued for a later end.
   */
  protected void callListenerEnd() {
    final RoamAnimationListener listener = getListener();
    if (listener != null) {
      listener.animationEnded(this);
      callOnCompleteRunnables();
    }
  }
}
