package com.rentavan.charts;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * This class is used to generate a stream of AnimationProgress updates, by calling an {@link FrameAnimator.FrameListener}
 * at every animation frame.
 */
class FrameAnimator implements Runnable {
    /**
     * Bound to the main looper, so every posted frame runs on the main thread whichever thread
     * calls start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Uptime of the previous frame; each run() advances the progress by the time since this value.
     */
    private long lastFrameTime;

    private FrameListener callback;
    private AnimationProgress listener;
    /**
     * Cleared on finish or stop, so a frame already posted does nothing when it runs.
     */
    private boolean running = false;

    /**
     * Interface to listen to animation updates, and receive post-animation callbacks.
     */
    interface FrameListener {
        /**
         * Called each time an animation update should occur. Objects implementing
         * this interface should use the passed AnimationProgress to figure out where in the
         * animation we are. If its
         * {@link AnimationProgress#isFinished()} method returns <code>true</code>
         * after animating, then the animation will be stopped.
         */
        void onUpdate(AnimationProgress animationProgress);

        /**
         * Called before an animation starts being delivered
         */
        void onStart();

        /**
         * Called after the final animation frame. Not called in the event of animation being
         * cancelled, use {@link FrameAnimator.FrameListener#onCancel()} in the event that animation is cancelled.
         */
        void onFinish();

        /**
         * Called in the event the animator has stopped early.
         */
        void onCancel();
    }

    public FrameAnimator() { }

    @Override
    public void run() {
        // setTarget must have been called before start(); otherwise the first frame dereferences a
        // null progress.
        if (running && callback != null) {
            final long now = SystemClock.uptimeMillis();
            final double deltaInSeconds = (double)(now - lastFrameTime) / 1000.0d;
            lastFrameTime = now;

            this.listener.advance(deltaInSeconds);
            callback.onUpdate(listener);

            if(this.listener.isFinished()){
                running = false;
                callback.onFinish();
            }else{
                // Reposts itself, one frame per main-loop turn, until the progress reports
                // finished.
                handler.post(this);
            }
        }
    }

    /**
     * The {@link AnimationProgress} to control.
     */
    void setTarget(AnimationProgress target) {
        listener = target;
    }

    /**
     * A {@link FrameAnimator.FrameListener} to give divided progress updates to
     */
    void setListener(FrameListener callback) {
        this.callback = callback;
    }

    /**
     * Starts the animation using FrameAnimator's current
     * {@link AnimationProgress} and {@link FrameAnimator.FrameListener}
     */
    void start() {
        // With no listener, start() does nothing: onStart is not called and nothing is posted.
        if (callback != null) {
            // back-date by about one frame so the first update advances the progress
            lastFrameTime = SystemClock.uptimeMillis() - 17;
            callback.onStart();
            running = true;
            // The first frame runs straight away, in this call, before any post.
            run();
        }
    }

    /**
     * Stops and invalidates the current animation call backs.
     */
    void stop() {
        // Drops a pending frame even when not running. onCancel is only called if the animation
        // was still in progress, so a finished one never gets both onFinish and onCancel.
        handler.removeCallbacks(this);
        if (running) {
            running = false;
            callback.onCancel();
        }
    }
}
