package com.evdelix.toolkit.view.background;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evdelix.toolkit.activity.RoamActivity;
import com.evdelix.toolkit.activity.life.ActivityLifeListener;

/**
 * A base class for background views. Provides basic lifecycle cleanup
 */
@Deprecated
public class BackgroundBase extends View implements ActivityLifeListener {

	private static final String TAG = "BackgroundBase";

	/**
	 * The background bitmap to render
	 */
	protected Bitmap background;

	/**
	 * Whether or not to dump the bitmap when the parent activity finishes
	 */
	protected boolean dumpBitmapOnClean = false;

	/**
	 * Constructor for Layout inflation
	 *
	 * @param context
	 * 		The context to run in
	 * @param attrs
	 * 		The attribute set
	 * @see View#View(Context, AttributeSet)
	 */
	public BackgroundBase(Context context, AttributeSet attrs) {
		// The lifecycle hookup only happens when the context is itself a RoamActivity; a wrapped
		// context leaves this view unregistered, so onFinish never runs.
		super(context, attrs);
		init(context);
	}

	/**
	 * Constructor for Layout inflation.
	 *
	 * @param context
	 * 		The context to run in
	 * @param attrs
	 * 		The attribute set
	 * @param defStyleAttr
	 * 		The default style
	 * @see View#View(Context, AttributeSet, int)
	 */
	public BackgroundBase(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Constructor for manual instantiation
	 *
	 * @param context
	 * 		The context to run in
	 * @see View#View(Context)
	 */
	public BackgroundBase(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Attaches this view to the activity lifecycle if possible
	 * @param context The context to run in
	 */
	protected void init(Context context) {
		// Registration happens once per construction, from every constructor, so subclasses should
		// not call init again or the listener may be added twice.
		if (context instanceof RoamActivity) {
			Log.d(TAG, "Attaching background to activity lifecycle!");
			((RoamActivity) context).addActivityLifeListener(this);
		}
	}

	/**
	 * Set whether or not to dump the bitmap on destruction
	 *
	 * @param dumpBitmapOnClean
	 * 		True to dump bitmap, false otherwise
	 */
	public void setDumpBitmapOnClean(boolean dumpBitmapOnClean) {
		this.dumpBitmapOnClean = dumpBitmapOnClean;
	}

	@Override
	public void onResume() {
		//Default behavior is none
	}

	@Override
	public void onPause() {
		//Default behavior is none
	}

	@Override
	public void onFinish() {
		Log.d(TAG, "Cleaning parallax background!");

		// Recycling is opt-in because the bitmap may be shared with other views or caches;
		// recycling it here would break anyone else still drawing it.
		if (dumpBitmapOnClean && background != null) {
			Log.d(TAG, "Dumping background bitmap!");
			background.recycle();
		}
		// The reference is cleared even when not recycled, so subclasses must treat a null
		// background as "nothing to draw" after the activity finishes.
		background = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { /* No op */ }
}
