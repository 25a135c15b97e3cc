/*
 * Shows this view as an overlay on top of an activity's content, fading it in and out and keeping
 * touches from reaching the views beneath it. present attaches the view to the activity's
 * android.R.id.content group and keeps weak references to that group and to the activity. It then
 * runs onPresent, whose animation end calls onPresentComplete. dismiss checks the subclass hooks
 * and the current state, then onDismiss fades the view out, and onDismissComplete detaches it
 * through RoamActivity.removePresentedView or from the stored group. currentState moves through
 * Created, Presenting, Presented, Dismissing and Dismissed, and it turns repeated present or
 * dismiss calls into no-ops.
 */
package com.evdelix.toolkit.view.presentable;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.activity.RoamActivity;
import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.view.layout.ParamBuilder;

import java.lang.ref.WeakReference;

public class PresentableView extends RelativeLayout
{
	private static final String TAG = "PresentableView";

	/**
	 * Returning true consumes every touch on background and baseContent. Only a touch on
	 * background, meaning any view other than baseContent, can dismiss, and only when
	 * dismissOnTouch returns true.
	 */
	private final OnTouchListener touchAbsorber = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			// Hijack and don't have touches leak to below views.

			if (view != baseContent && dismissOnTouch())
			{
				// If the touch hit the background and the implementer wants it on, dismiss on touch.

				dismiss();
			}

			return true;
		}
	};
	/**
	 * Held weakly so that a presented view does not keep the activity or its content group alive.
	 * onDismissComplete clears both.
	 */
	private WeakReference<Activity> presenter;
	private WeakReference<ViewGroup> presentedGroup;

	/**
	 * These are protected so that an overridden onPresent or onDismiss can pass them to its own
	 * animation. If an override never runs them, the state stays Presenting or Dismissing and the
	 * view is never detached.
	 */
	protected final Runnable onPresentCompleteRunnable = new Runnable() {
		@Override
		public void run()
		{
			onPresentComplete();
		}
	};
	protected final Runnable onDismissCompleteRunnable = new Runnable() {
		@Override
		public void run()
		{
			onDismissComplete();
		}
	};

	private int currentState = State.Created;
	protected View background;
	protected RelativeLayout baseContent;

	public PresentableView(Context context)
	{
		// -1 means no layout, so the default background and centered content are built.
		this(-1, context);
	}

	public PresentableView(int layoutId, Context context)
	{
		super(context);

		background = new View(context);
		baseContent = new RelativeLayout(context);

		// With a layout id, only the inflated layout is added as a child. Without one, background
		// fills the view and baseContent is centered at wrap size. baseContent draws above
		// background because it is added later.
		if (layoutId != -1) LayoutInflater.from(context).inflate(layoutId, this, true);
		else
		{
			addView(background, ParamBuilder.rel().build());
			addView(baseContent, ParamBuilder.rel().wrapped().center().build());
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// The absorbers are installed only while the view is attached and are removed on detach.
		background.setOnTouchListener(touchAbsorber);
		baseContent.setOnTouchListener(touchAbsorber);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		background.setOnTouchListener(null);
		baseContent.setOnTouchListener(null);
	}

	private Activity getPresenter()
	{
		return presenter == null ? null : presenter.get();
	}

	public boolean dismissOnTouch()
	{
		return true;
	}
	public boolean dismissOnBackPressed()
	{
		return true;
	}
	public boolean canBeDismissed()
	{
		return true;
	}

	public final void present(Activity presenter)
	{
		// Presenting again on the same activity is ignored while it is Presenting or Presented,
		// but goes ahead after a dismissal. If the view was presented on a different activity,
		// onDismissComplete detaches it and clears both references first.
		if (getPresenter() == presenter)
		{
			// If we're attempting to present on the same presenter and we're already presented, do nothing.

			if (currentState == State.Presenting || currentState == State.Presented) return;
		}
		else if (getPresenter() != null)
		{
			// In the event that we've already been presented on another activity, cleanup.

			onDismissComplete();
		}

		currentState = State.Presenting;

		if (presenter == null)
		{
			Log.e(TAG, "Cannot present on null activity!");
			return;
		}

		// android.R.id.content is the activity's content frame, so the overlay sits above the
		// activity's own layout.
		ViewGroup parent = (ViewGroup) presenter.findViewById(android.R.id.content);

		if (parent == null)
		{
			Log.e(TAG, "Could not get content view of activity!");
			return;
		}

		// If already in a ViewGroup, remove from it before adding to other.

		ViewGroup oldParent = SC.ast(getParent(), ViewGroup.class);
		// A view can have only one parent, and addView throws if this view still has one.
		if (oldParent != null) oldParent.removeView(this);

		// Add ourself to the parent.

		parent.addView(this, ParamBuilder.def().build());

		// Retain weak references to both parent and presenter.

		presentedGroup = new WeakReference<>(parent);
		this.presenter = new WeakReference<>(presenter);

		// The references are stored before onPresent, so a dismiss during the fade-in can still
		// find the group.
		onPresent();
	}

	protected void onPresent()
	{
		// The view starts fully transparent and fades to opaque. The end action moves the state to
		// Presented.
		setAlpha(0.0f);
		animate().alpha(1.0f).withEndAction(onPresentCompleteRunnable).start();
	}
	protected final void onPresentComplete()
	{
		currentState = State.Presented;
	}

	public final void dismiss()
	{
		dismiss(false);
	}
	public final void dismiss(boolean fromBackPress)
	{
		// A back press is checked against dismissOnBackPressed first, and then every dismiss must
		// pass canBeDismissed.
		if (fromBackPress && !dismissOnBackPressed()) return;
		if (!canBeDismissed()) return;

		if (currentState == State.Dismissing || currentState == State.Dismissed)
			return;

		// The state is set before onDismiss, so a second dismiss during the fade-out returns
		// early.
		currentState = State.Dismissing;
		onDismiss();
	}
	protected void onDismiss()
	{
		animate().alpha(0.0f).withEndAction(onDismissCompleteRunnable).start();
	}
	protected final void onDismissComplete()
	{
		currentState = State.Dismissed;

		// When the presenter is a RoamActivity, removal is left to its removePresentedView.
		// Otherwise the view removes itself from the stored content group and logs if that
		// reference is already gone.
		RoamActivity roamActivity = SC.ast(getPresenter(), RoamActivity.class);
		if (roamActivity != null) roamActivity.removePresentedView(this);
		else
		{
			ViewGroup presentedGroup = this.presentedGroup == null ? null : this.presentedGroup.get();

			if (presentedGroup != null) presentedGroup.removeView(this);
			else Log.e(TAG, "Cannot dismiss, parent is null!");
		}

		// Clearing both references lets a later present on any activity start fresh.
		presentedGroup = null;
		presenter = null;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int id)
	{
		// Cast is unchecked but this should not actually cause casting errors.

		View v = findViewById(id);
		if (v == null) return null;
		// The caller's type decides T. A wrong T fails with a ClassCastException where the result
		// is assigned.
		return (T) v;
	}

	/**
	 * Plain int constants describe the lifecycle order, from Created at -1 through Dismissed at 3.
	 */
	private static class State
	{
		private static final int Created = -1;
		private static final int Presenting = 0;
		private static final int Presented = 1;
		private static final int Dismissing = 2;
		private static final int Dismissed = 3;

		private State(){}
	}
}
