/*
 * Holds at most one current animator for a weakly referenced object and runs an optional finish
 * runnable when that animator ends on its own. Animators come from put(), ofFloat() or ofInt(),
 * each of which first ends the previous animator through setCurrentAnimator. setDuration and
 * addListener act only on whatever animator is current, so they belong after it is chosen. The
 * helper registers itself as listener in start() and forgets the animator when it ends or is
 * cancelled.
 */
package com.evdelix.toolkit.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Property;

import java.lang.ref.WeakReference;

/**
 * Simple helpers for animation execution.
 */
public class AnimationHelper<T> implements Animator.AnimatorListener {

    private static final String TAG = "AnimationHelper";

    private WeakReference<T> weakReference;  // the object to animate or run on.
    private Property<T, Float> floatProperty;
    private Property<T, Integer> integerProperty;

    private Animator currentAnimator;
    private Runnable finishRunnable;

    protected void setCurrentAnimator(Animator animator) {
        // The old animator is ended first: if it was started here, its onAnimationEnd arrives
        // while it is still current, so a pending finish runnable runs and is cleared before the
        // new animator takes its place.
        stop();

        currentAnimator = animator;
    }

    protected Animator getCurrentAnimator() {
        return currentAnimator;
    }

    public AnimationHelper<T> setFloatProperty(Property<T, Float> property) {
        floatProperty = property;
        return this;
    }

    public AnimationHelper<T> setIntProperty(Property<T, Integer> property) {
        integerProperty = property;
        return this;
    }

    public AnimationHelper<T> setObject(T object) {
        // A null object clears the reference, and getObject then returns null just as it does
        // after the object is collected.
        weakReference = object == null ? null : new WeakReference<T>(object);
        return this;
    }

    public T getObject() {
        return weakReference == null ? null : weakReference.get();
    }

    public AnimationHelper<T> setDuration(long duration) {
        // With no current animator the call does nothing, so choose the animator first.
        if (currentAnimator != null) {
            currentAnimator.setDuration(duration);
        }
        return this;
    }

    public AnimationHelper<T> addListener(Animator.AnimatorListener listener) {

        if (currentAnimator != null) {
            currentAnimator.addListener(listener);
        }

        return this;
    }

    public AnimationHelper<T> onFinish(Runnable runnable) {
        // Kept across animator changes and cleared only after it runs, so it fires for the first
        // current animator that ends normally.
        finishRunnable = runnable;
        return this;
    }

    public void start() {
        if (currentAnimator != null) {
            currentAnimator.addListener(this);
            currentAnimator.start();
        }
    }

    public void stop() {
        if (currentAnimator != null) {
            // end() jumps the animator to its final values, rather than leaving them where
            // cancel() would stop them.
            currentAnimator.end();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // remove all listeners as we are done.
        animation.removeAllListeners();

        // The call above also detaches listeners added through addListener; only the current
        // animator's end clears it and runs the finish runnable, once.
        if (animation == currentAnimator) {

            currentAnimator = null;

            if (finishRunnable != null) {
                finishRunnable.run();
                finishRunnable = null;
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

        // A cancelled animator is forgotten without running finishRunnable, which stays set for
        // the next animator that ends normally.
        if (animation == currentAnimator) {
            currentAnimator = null;
        }

        // remove all listeners as we are done.
        animation.removeAllListeners();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Sets the animator to execute, ending any current one.
     *
     * @param animator the animator to execute
     * @return the helper
     */
    public AnimationHelper<T> put(Animator animator) {

        setCurrentAnimator(animator);

        return this;
    }

    public AnimationHelper<T> ofFloat(T object, Property<T, Float> property, float... values) {

        // The object passed here is not stored, so a later ofFloat(float...) still animates the
        // object from setObject.
        setCurrentAnimator(ObjectAnimator.ofFloat(object, property, values));

        return this;
    }

    public AnimationHelper<T> ofFloat(float... values) {

        T object = getObject();

        // If the object is unset or collected, or no float property was given, the current
        // animator is left unchanged.
        if (object == null || floatProperty == null) {
            return this;
        }

        setCurrentAnimator(ObjectAnimator.ofFloat(object, floatProperty, values));

        return this;
    }

    public AnimationHelper<T> ofInt(T object, Property<T, Integer> property, int... values) {

        setCurrentAnimator(ObjectAnimator.ofInt(object, property, values));

        return this;
    }

    public AnimationHelper<T> ofInt(int... values) {

        T object = getObject();

        // Same check as ofFloat(float...), made against the int property.
        if (object == null || integerProperty == null) {
            return this;
        }

        setCurrentAnimator(ObjectAnimator.ofInt(object, integerProperty, values));

        return this;
    }


}
