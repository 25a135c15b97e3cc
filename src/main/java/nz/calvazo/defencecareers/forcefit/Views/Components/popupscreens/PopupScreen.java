/*
 * Base class for full-screen popups. The constructor builds the subclass's view through
 * createView, attaches the popup hidden to the current activity's content view and registers it
 * with PopupManager. showView fades it in. hideView fades it out and, when that animation ends,
 * runs the subclass's onDestroy, removes the popup from its parent and deregisters it, so each
 * instance lives for one showing.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamRelativeLayout;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.managers.PopupManager;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public abstract class PopupScreen extends RoamRelativeLayout {

    private static final long FADE_TIME = 500; // ms
    private static final long DISMISSABLE_DELAY = 1000; // ms

    private RoamCallbacks.GenericObserver closeViewCallback = null;

    public PopupScreen(Context context) {
        super(context);
        initialise();
    }

    private void initialise() {
        setBackgroundColor(getResources().getColor(R.color.black_10p_transparent));
        // Being clickable and focusable, the translucent backdrop consumes touches here rather
        // than letting them reach views underneath.
        setClickable(true);
        setFocusable(true);
        // createView runs inside this super constructor, before subclass field initializers.
        // Subclass fields assigned in createView must therefore have no initializers, or they
        // would be reset afterwards.
        View newView = createView();
        newView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(newView);

        ViewGroup contentView = ((ViewGroup)Utils.getCurrentActivity().findViewById(android.R.id.content));
        contentView.addView(this);
        setVisibility(View.GONE);

        PopupManager.getInstance().registerPopup(this);
    }

    public void showView() {
        beginFade(true);
    }

    public void hideView() {
        beginFade(false);
    }

    private void beginFade(boolean fadeIn) {
        float startAlpha = (fadeIn ? 0.0f : 1.0f);
        float endAlpha = (fadeIn ? 1.0f : 0.0f);

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ALPHA, startAlpha, endAlpha);
        animator.setDuration(FADE_TIME);

        if(fadeIn) {
            setVisibility(VISIBLE);
        } else {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // onDestroy runs before the view is removed, so subclasses can still read
                    // their views, as NumberPickerPopupScreen does with its picker.
                    destroy();
                    setVisibility(View.GONE);
                }
            });
        }
        animator.start();
    }

    private void destroy() {
        onDestroy();
        if(getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        PopupManager.getInstance().deregisterPopup(this);
    }

    protected abstract View createView();
    protected abstract void onDestroy();
}
