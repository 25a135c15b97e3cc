package com.evdelix.toolkit.animation;

import android.animation.Animator;

/**
 * Executes the animations in a group at the same time.
 */
public class AnimationGroup extends RoamMultiAnimation {

    //#############################################################################
    //#### Variables
    //#############################################################################

    private static final String TAG = "AnimationGroup";

    /**
     * Completion is tracked by the longest-duration animator; start delays are ignored, and with
     * equal durations the first one wins.
     */
    private Animator         slowestAnimator = null;
    private int                 completeCount = 0;

    //#############################################################################
    //#### Methods
    //#############################################################################

    @Override
    public void start()
    {
        super.start();

        completeCount = 0;

        // An empty group returns without ever calling the end listener.
        if ( animators.size() == 0 )   {
            return;
        }

        // find the longest animator.
        long slowestTime = 0;
        for ( Animator animator : animators )  {
            // Durations of 0 never beat the initial value, so with all-zero durations
            // slowestAnimator stays unset or left over from an earlier start.
            if ( animator.getDuration() > slowestTime )  {
                slowestAnimator = animator;
                slowestTime = animator.getDuration();
            }
        }

        // start all the animators.
        for ( Animator animator : animators )  {
            animator.start();
        }
    }

    @Override
    public void stop()
    {
        for ( Animator animator : animators )  {
            // end() jumps each animator to its final value and fires onAnimationEnd, which can
            // trigger the end and step callbacks during stop.
            animator.end();
        }

        super.stop();
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd( animation );

        // The end listener fires when the slowest animator finishes; the others report progress as
        // completed out of the total.
        if ( animation == slowestAnimator )   {
            callListenerEnd();
        }   else   {
            ++completeCount;
            callListenerStep( completeCount, animators.size() );
        }
    }

}
