/*
 * Runs one property animation at a time on a weakly held target through a fluent chain: property()
 * builds an ObjectAnimator, the setters configure it, and start() attaches this object as listener
 * and runs it. The object listens to its own animators, so a finish runnable runs only when the
 * animator that is still active here ends on its own. Cancelling or replacing the animator drops
 * the runnable, so configuration must follow the property() call it belongs to.
 */
package com.evdelix.toolkit.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Property;

import java.lang.ref.WeakReference;

/**
 * Attempts to keep a more complete animation information.
 */
public class AdvancedAnimator<T> implements Animator.AnimatorListener {

    // CONSTANTS ////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static final String TAG = "AdvancedAnimator";

    // VARIABLES ////////////////////////////////////////////////////////////////////////////////////////////////////////

    private WeakReference<T> targetWeakReference;
    private Runnable onFinish;
    private ObjectAnimator activeAnimator;

    // CONSTRUCTORS /////////////////////////////////////////////////////////////////////////////////////////////////////

    public AdvancedAnimator(T target) {
        // Held weakly so a pending animation does not keep the target alive; once the target is
        // collected, property() builds no animator.
        targetWeakReference = new WeakReference<T>(target);
    }

    // METHODS //////////////////////////////////////////////////////////////////////////////////////////////////////////

    public AdvancedAnimator property(Property<T, Float> property, float... values) {
        // Replaces any earlier animator, and because cancel() also clears the finish runnable,
        // onFinish must be chained after this call, not before it.
        cancel();
        if (getTarget() != null) {
            activeAnimator = ObjectAnimator.ofFloat(getTarget(), property, values);
        }
        return this;
    }

    public AdvancedAnimator property(Property<T, Integer> property, int... values) {
        cancel();
        if (getTarget() != null) {
            activeAnimator =  ObjectAnimator.ofInt(getTarget(), property, values);
        }
        return this;
    }

    public AdvancedAnimator setDuration(long duration) {
        if (activeAnimator == null) {
            // Returns null instead of this when property() built no animator, for example because
            // the target was collected, so a chained call after it needs an animator to exist.
            return null;
        }

        activeAnimator.setDuration(duration);

        return this;
    }

    public AdvancedAnimator setStartDelay(long delay) {
        if (activeAnimator == null) {
            return null;
        }

        activeAnimator.setStartDelay(delay);

        return this;
    }

    public AdvancedAnimator onFinish(Runnable runnable) {
        if (activeAnimator == null) {
            // Without an animator the runnable is not stored; it is kept only for the animator
            // built by the latest property() call.
            return null;
        }

        this.onFinish = runnable;

        return this;
    }

    public AdvancedAnimator setInterpolator(TimeInterpolator value) {
        if (activeAnimator == null) {
            return null;
        }

        activeAnimator.setInterpolator(value);

        return this;
    }

    public AdvancedAnimator setRepeatCount(int value) {
        if (activeAnimator == null) {
            return null;
        }

        activeAnimator.setRepeatCount(value);

        return this;
    }

    public AdvancedAnimator loopForever() {
        if (activeAnimator == null) {
            return null;
        }

        activeAnimator.setRepeatCount(ValueAnimator.INFINITE);

        return this;
    }

    private T getTarget() {
        return targetWeakReference.get();
    }

    public void cancel() {
        // Cancelling a started animator delivers onAnimationCancel, which drops onFinish, and then
        // onAnimationEnd while activeAnimator still matches, so the runnable does not run; both
        // fields are cleared afterwards.
        if (activeAnimator != null) {
            activeAnimator.cancel();
        }
        activeAnimator = null;
        onFinish = null;
    }

    public void start() {
        if (activeAnimator != null) {
            // The listener is added only here, so callbacks arrive only for animators started
            // through this object.
            activeAnimator.addListener(this);
            activeAnimator.start();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // remove the listener.
        animation.removeListener(this);

        // call the finish runnable if still active.
        if (animation == activeAnimator && onFinish != null) {
           // The identity check ignores the end of an animator that a later property() call has
           // already replaced.
           onFinish.run();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android follows a cancel with onAnimationEnd; clearing the runnable here keeps that end
        // from running it.
        onFinish = null;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
