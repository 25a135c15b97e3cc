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
        long slowestTime = Long.MIN_VALUE;
        for ( Animator animator : animators )  {
            // The first animator always beats the initial value, so slowestAnimator
            // is chosen afresh on every start, even with all-zero durations.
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
        // Cleared before end(), so the onAnimationEnd it fires reports neither end nor step.
        slowestAnimator = null;
        for ( Animator animator : animators )  {
            animator.end();
        }

        super.stop();
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd( animation );

        if ( slowestAnimator == null )   {
            return;
        }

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
