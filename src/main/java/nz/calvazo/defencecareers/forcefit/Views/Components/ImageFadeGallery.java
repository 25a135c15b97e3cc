/*
 * Cross-fades between two stacked, full-size ImageViews, showing images taken from an adapter of
 * Integer items and loaded through Picasso. transitionTo loads the target image into whichever
 * view is hidden, then fades the pair, with a flip counter swapping the roles of the two views
 * each time. setAdapter shows item 0 without a fade. With auto-transition on, a Handler posts a
 * runnable that moves one index forward, wraps to 0 and reposts itself after the set delay.
 * Detaching from the window stops that loop, and an optional observer hears when each fade-out
 * ends.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class ImageFadeGallery extends RelativeLayout {

    private ImageView imgViewA = null;
    private ImageView imgViewB = null;
    private ArrayAdapter<Integer> adapter = null;

    private long fadeDuration = 500;
    private long autoTransitionDelay = 0;
    private Handler autotransitionHandler = null;

    private boolean isAutomatic = false;

    /**
     * An even value means A is showing and B gets the next image; an odd value means the reverse.
     */
    private int flipIndex = 0;
    /**
     * Holds the last index passed to transitionTo; the auto-transition runnable adds one to it.
     */
    private int curAdapterIndex = 0;

    private RoamCallbacks.GenericObserver animFinishListener = null;
    private ObjectAnimator fadeOutAnimator = null;
    private ObjectAnimator fadeInAnimator = null;

    public ImageFadeGallery(Context context) {
        super(context);
        initialise();
    }

    public ImageFadeGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise(){
        imgViewA = new ImageView(getContext());
        imgViewB = new ImageView(getContext());

        imgViewA.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgViewB.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(imgViewA);
        addView(imgViewB);

        // Both views start with CENTER_CROP; a caller can change this later through setScaleType.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setScaleType(ImageView.ScaleType type){
        imgViewA.setScaleType(type);
        imgViewB.setScaleType(type);
    }

    public void transitionTo(int index, boolean doFade){
        if(adapter == null){
            return;
        }

        // With flipIndex 0, A fades out and B fades in; the next call, with flipIndex 1, reverses
        // this.
        ImageView viewFrom = flipIndex % 2 == 0 ? imgViewA : imgViewB;
        ImageView viewTo = flipIndex % 2 == 0 ? imgViewB : imgViewA;
        curAdapterIndex = index;

        // flipIndex wraps at 2, so the A/B alternation holds for any adapter count.
        flipIndex++;
        if(flipIndex == 2){
            flipIndex = 0;
        }

        Utils.validate(adapter, "Tried to transitionTo index, but adapter has not been set!");
        // The Integer item is unboxed and passed to Picasso's resource-id load, which may finish
        // after the fade has already begun.
        Picasso.with(getContext()).load(adapter.getItem(index)).into(viewTo);

        // viewTo was left INVISIBLE by the previous transition's cleanup, so it has to be shown
        // again.
        viewTo.setVisibility(View.VISIBLE);

        // cancel() fires onAnimationEnd, so listeners are removed first. Otherwise, after two
        // quick calls, the old fade-out would hide and clear view A after A had become the
        // incoming view.
        if(fadeOutAnimator != null){
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
        }
        if(fadeInAnimator != null){
            // The fade-in has no listener, so cancelling it just freezes its alpha; the new
            // animators below start from explicit values anyway.
            fadeInAnimator.cancel();
        }

        if(doFade) {
            // The fade starts at alpha 1 even if a cancelled fade had left the view partly
            // transparent.
            ObjectAnimator objFrom = ObjectAnimator.ofFloat(viewFrom, View.ALPHA, 1f, 0f);
            objFrom.setDuration(fadeDuration);

            final ImageView view = viewFrom;
            objFrom.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                    view.setImageDrawable(null);
                    if (animFinishListener != null) {
                        animFinishListener.onUpdate();
                    }
                }
            });
            objFrom.start();
            fadeOutAnimator = objFrom;

            ObjectAnimator objTo = ObjectAnimator.ofFloat(viewTo, View.ALPHA, 0f, 1f);
            objTo.setDuration(fadeDuration);
            objTo.start();
            fadeInAnimator = objTo;
        } else {
            // Without a fade the old view is cleared at once; the incoming view is made fully
            // opaque.
            viewTo.setAlpha(1f);
            viewFrom.setImageDrawable(null);
            viewFrom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A new Handler is created on each enable after removing callbacks from a previous one, so
     * only one posting loop runs.
     */
    public void setAutoTransition(boolean shouldAutoTransition, long transitionDelay){
        isAutomatic = shouldAutoTransition;
        if(isAutomatic){
            if(autotransitionHandler != null){
                autotransitionHandler.removeCallbacks(transitionRunnable);
            }
            autotransitionHandler = new Handler();
            autoTransitionDelay = transitionDelay;
            performAutoTransition();
        }
        else{
            cancelAutoTransition();
        }
    }

    private void performAutoTransition(){
        // Each call posts the runnable once; the runnable reposts itself, which keeps the loop
        // going.
        autotransitionHandler.postDelayed(transitionRunnable, autoTransitionDelay);
    }

    private void cancelAutoTransition(){
        // Also clears isAutomatic, and drops the Handler so a later enable creates a fresh one.
        isAutomatic = false;
        if(autotransitionHandler != null){
            autotransitionHandler.removeCallbacks(transitionRunnable);
            autotransitionHandler = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the posting loop once the gallery leaves the window, so no transitions run on a
        // detached view.
        cancelAutoTransition();
    }

    private Runnable transitionRunnable = new Runnable() {
        @Override
        public void run() {
            // If the gallery is not VISIBLE, the runnable returns without reposting, and the loop
            // stays stopped until setAutoTransition is called again.
            if(getVisibility() == View.VISIBLE){

                int newIndex = curAdapterIndex + 1;
                // With 3 items and current index 2, newIndex becomes 3, which is at or past the
                // count, so it wraps to 0.
                if(newIndex >= adapter.getCount()){
                    newIndex = 0;
                }

                transitionTo(newIndex, true);
                performAutoTransition();
            }
        }
    };

    public void setAdapter(ArrayAdapter<Integer> adapterToSet){
        adapter = adapterToSet;
        // Setting an adapter jumps straight to the first item, with no fade and no observer call.
        transitionTo(0, false);
    }

    public void setFadeDuration(long timeMs){
        // Read only when a fade starts, so fades already running keep their old duration.
        fadeDuration = timeMs;
    }

    public void setOnAnimFinishListener(RoamCallbacks.GenericObserver finishListener){
        animFinishListener = finishListener;
    }
}
