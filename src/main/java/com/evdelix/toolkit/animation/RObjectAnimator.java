/*
 * Wraps an ObjectAnimator in a fluent builder whose setters configure the inner animator and
 * return this. For a non-null target, the constructor registers this object as the animator's
 * listener and gives TaskManager a runnable that calls start(). start(), dontAutoRun() and
 * rawAnimator() each cancel that runnable. Animator callbacks go to the external listener first
 * and then to the start or end action. End and cancel both call tidy(), which drops those hooks
 * and detaches every listener from the inner animator.
 */
package com.evdelix.toolkit.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.animation.Interpolator;

import com.evdelix.toolkit.tasks.TaskManager;

import java.util.HashMap;

public class RObjectAnimator implements Animator.AnimatorListener, Runnable {
  private static final String TAG              = "RObjectAnimator";
  public static final  int    REPEAT_FOREVER   = ObjectAnimator.INFINITE;
  /**
   * Maps an animated object to its wrapper; terminateAnimatorForObject reads and removes entries
   * here.
   */
  private static final HashMap<Object, RObjectAnimator> CACHE = new HashMap<Object, RObjectAnimator>();
  /**
   * Reads always return 0 and writes are discarded, so an animator can run for its timing and
   * callbacks without changing any object.
   */
  public static final Property<Object, Float> NoProperty = new Property<Object, Float>(Float.class, "none") {
    @Override
    public final Float get(final Object object) {
      return 0.0F;
    }
    @Override
    public final void set(final Object object, final Float value) {
      /* do nothing */
    }
  };
  private final ObjectAnimator objectAnimator;
  /**
   * Holds the runnable handed to TaskManager, kept so that each later cancel call can name it; it
   * stays null when the target is null.
   */
  private Runnable autoStartRunnable;

  /**
   * Keeps the animated value in the property instance and ignores the target, so targets that
   * share one instance also share one progress value; each write stores the value and then calls
   * update with it.
   */
  public static abstract class ProgressProperty extends Property<Object, Float> {
    private float progress = 0.0F;
    public ProgressProperty() {
      super(Float.class, "progress");
    }
    public float getProgress() {
      return progress;
    }
    @Override
    public final Float get(final Object object) {
      return (Float)progress;
    }
    @Override
    public final void set(final Object object, final Float value) {
      progress = value;
      update(progress);
    }

    public abstract void update(float progress);
  }

  /**
   * Fixes only the Float type and the name "progress"; subclasses supply get and set per target.
   */
  public static abstract class StaticProgressProperty<T> extends Property<T, Float> {
    public StaticProgressProperty() {
      super(Float.class, "progress");
    }
  }

  private Animator.AnimatorListener externalListener;

  private Runnable startAction, endAction;

  private RObjectAnimator(final Object target, final ObjectAnimator objectAnimator) {
    this.objectAnimator = objectAnimator;
    // With a null target, such as a wrapped animator that has none, no listener is added and
    // nothing starts automatically.
    if (target != null) {
      objectAnimator.addListener(this);
      autoStartRunnable = new Runnable() {
        @Override
        public void run() {
          RObjectAnimator.this.start();
        }
      };
      TaskManager.post(autoStartRunnable);
    }
  }

  @Override
  public void onAnimationStart(final Animator animation) {
    if (externalListener != null) {
      externalListener.onAnimationStart(animation);
    }
    if (startAction != null) {
      startAction.run();
    }
  }

  /**
   * The external listener is called before endAction, and tidy() runs last so that both still see
   * their hooks.
   */
  @Override
  public void onAnimationEnd(final Animator animation) {
    if (externalListener != null) {
      externalListener.onAnimationEnd(animation);
    }
    if (endAction != null) {
      endAction.run();
    }
    tidy();
  }

  /**
   * Because tidy() clears endAction here, a cancelled run never reaches the end action through
   * this object.
   */
  @Override
  public void onAnimationCancel(final Animator animation) {
    if (externalListener != null) {
      externalListener.onAnimationCancel(animation);
    }
    tidy();
  }

  @Override
  public void onAnimationRepeat(final Animator animation) {
    if (externalListener != null) {
      externalListener.onAnimationRepeat(animation);
    }
  }


  /**
   * removeAllListeners also detaches this object, so restarting the raw animator later reaches
   * none of these callbacks.
   */
  private void tidy() {
    endAction = null;
    startAction = null;
    externalListener = null;
    objectAnimator.removeAllListeners();
  }

  public RObjectAnimator dontAutoRun() {
    TaskManager.cancel(autoStartRunnable);
    return this;
  }

  public RObjectAnimator withStartAction(final Runnable action) {
    startAction = action;
    return this;
  }

  public RObjectAnimator withEndAction(final Runnable action) {
    endAction = action;
    return this;
  }

  public RObjectAnimator setListener(final Animator.AnimatorListener listener) {
    externalListener = listener;
    return this;
  }

  public RObjectAnimator setDuration(final long duration) {
    objectAnimator.setDuration(duration);
    return this;
  }

  public RObjectAnimator setRepeatCount(final int count) {
    objectAnimator.setRepeatCount(count);
    return this;
  }

  public RObjectAnimator setRepeatMode(final int mode) {
    objectAnimator.setRepeatMode(mode);
    return this;
  }

  public RObjectAnimator setStartDelay(final long delay) {
    objectAnimator.setStartDelay(delay);
    return this;
  }

  public RObjectAnimator setInterpolator(final Interpolator interpolator) {
    objectAnimator.setInterpolator(interpolator);
    return this;
  }

  /**
   * Cancels auto-start so that the caller decides when, or whether, the returned animator runs.
   */
  public ObjectAnimator rawAnimator() {
    TaskManager.cancel(autoStartRunnable);
    return objectAnimator;
  }

  @Override
  public void run() {
    start();
  }

  public RObjectAnimator start() {
    TaskManager.cancel(autoStartRunnable);
    objectAnimator.start();
    return this;
  }

  public void end() {
    objectAnimator.end();
  }

  public void cancel() {
    objectAnimator.cancel();
  }

  public static RObjectAnimator wrap(final ObjectAnimator oa) {
    return new RObjectAnimator(oa.getTarget(), oa);
  }

  public static <T> RObjectAnimator ofInt(final T target, final Property<T, Integer> property, final int ...values) {
    return new RObjectAnimator(target, ObjectAnimator.ofInt(target, property, values));
  }

  public static <T> RObjectAnimator ofFloat(final T target, final Property<T, Float> property, final float ...values) {
    return new RObjectAnimator(target, ObjectAnimator.ofFloat(target, property, values));
  }

  /**
   * Cancels only when usurper is null or is the cached wrapper itself, and only while it is
   * running; the entry is removed in every case. For example, passing a different wrapper as
   * usurper drops the entry but leaves the old animation running.
   */
  public static void terminateAnimatorForObject(final Object object, final RObjectAnimator usurper) {
    if (object != null && CACHE.containsKey(object)) {
      final RObjectAnimator current = CACHE.get(object);
      if ((usurper == null || usurper == current) && current.objectAnimator.isRunning()) {
        current.cancel();
      }
      CACHE.remove(object);
    }
  }

}
