package com.evdelix.toolkit.animation.view;

import android.animation.Animator;
import android.view.View;

import com.evdelix.toolkit.animation.AnimationHelper;

/**
 * This is a simple float animation for the *ALPHA* value of a view to make it
 * appear and disappear, i.e. to show and hide.
 * 
 * This animation manages the view visibility, so will safely hide and show
 * itself correctly if this animation is used.
 */
public class VisibilityAnimation extends AnimationHelper<View> {
	private static final String TAG = "VisibilityAnimation";
	/**
	 * Tracks the target state, not the current alpha, so a second hide during a fade-out is
	 * ignored.
	 */
	private boolean visible = true;
	/**
	 * -1 means keep the animator's own duration.
	 */
	private long duration = -1;
	private int hiddenState = View.GONE;
	
	public VisibilityAnimation(View view) {
		this(view, -1);
	}

	public VisibilityAnimation(View view, long duration) {
		setObject(view);
		this.duration = duration;
		setFloatProperty(View.ALPHA);
	}
	
	/**
	 * Pass View.INVISIBLE here to keep the layout space while hidden; the default GONE removes it.
	 */
	public VisibilityAnimation hiddenState(int hiddenState) {
		this.hiddenState = hiddenState;
		return this;
	}
	
	public void show() {
		if (!visible) {
			visible = true;
			View view = getObject();
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				ofFloat(1);
				if (duration != -1) {
					setDuration(duration);
				}
				start();
			}
		}
	}
	
	/**
	 * Jumps straight to shown without animating, for setting the initial state.
	 */
	public void setShowing() {
		visible = true;
		View view = getObject();
		if (view != null) {
			view.setAlpha(1);
			view.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (visible) {
			visible = false;
			View view = getObject();
			if (view != null) {
				// The view must stay visible while fading out; the hidden state is applied only in
				// onAnimationEnd.
				view.setVisibility(View.VISIBLE);
				ofFloat(0);
				if (duration != -1) {
					setDuration(duration);
				}
				start();
			}
		}
	}
	
	/**
	 * Jumps straight to hidden without animating.
	 */
	public void setHidden() {
		visible = false;
		View view = getObject();
		if (view != null) {
			view.setAlpha(0);
			view.setVisibility(hiddenState);
		}
	}
	
	public void toggle() {
		if (visible) {
			hide();
		} else {
			show();
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Ignores the end of an earlier animator replaced by a later show or hide, so a stale
		// fade-out cannot hide a view that is showing again.
		if (getCurrentAnimator() == animation) {
			if (visible == false) {
				View view = getObject();
				if (view != null) {
					view.setVisibility(hiddenState);
				}
			}
		}
		super.onAnimationEnd(animation);
	}
	
	
}
