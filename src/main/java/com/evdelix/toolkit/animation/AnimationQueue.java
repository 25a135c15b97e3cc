/*
 * Plays the animators of the inherited list one after another: start() begins the first, and each
 * end of the active animator steps to the next. Progress is reported through callListenerStep, and
 * completion through callListenerEnd. stop() detaches the active animator before ending it so the
 * queue does not advance.
 */
package com.evdelix.toolkit.animation;

import android.animation.Animator;

/**
 * Animates the animations in the queue one after the other.
 */
public class AnimationQueue extends RoamMultiAnimation {

    //#############################################################################
    //#### Variables
    //#############################################################################

    private static final String TAG = "AnimationQueue";

    private Animator   activeAnimator = null;
    private int           currentIndex = 0;

    //#############################################################################
    //#### Methods
    //#############################################################################

    @Override
    public void start()
    {
        super.start();

        if ( animators.size() == 0 )   {
            return;
        }

        // An empty list returns above before the index or the running flag are touched.
        currentIndex = 0;
        running = true;

        activeAnimator = animators.get( currentIndex );
        activeAnimator.start();
    }

    @Override
    public void stop()
    {
        super.stop();

        if ( activeAnimator != null )  {
            // Cleared before end(), so the onAnimationEnd it fires does not step the queue.
            Animator animator = activeAnimator;
            activeAnimator = null;
            animator.end();
        }
    }

    private void step()
    {
        ++currentIndex;
        // Example with three animators: the ends at index 0 and 1 report steps (1, 3) and (2, 3)
        // and start the next one; the end at index 2 makes the index 3, so the end is reported.
        if ( currentIndex >= animators.size() )   {
            callListenerEnd();
        }   else   {
            callListenerStep( currentIndex, animators.size() );

            activeAnimator = animators.get( currentIndex );
            activeAnimator.start();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // Advances only on the active animator's end.
        super.onAnimationEnd( animation );

        // call next step.
        if ( animation == activeAnimator )  {
            step();
        }
    }

}
