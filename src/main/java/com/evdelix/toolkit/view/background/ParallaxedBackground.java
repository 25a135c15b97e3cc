package com.evdelix.toolkit.view.background;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.Property;

import com.evdelix.toolkit.view.util.LayoutHelper;

/**
 * A horizontal parallaxing background that can be moved by page counts. Uses a long background bitmap which is scrolled
 * horizontally to create the effect
 */
public class ParallaxedBackground extends BackgroundBase {

	private static final String TAG = "ParallaxedBackground";

	/**
	 * Default duration for transitions in milliseconds
	 */
	public static final long DEFAULT_DURATION = 750;

	/**
	 * The amount to step between pages
	 */
	private int stepSize = -1;

	/**
	 * The width of the bitmap section shown at once
	 */
	private int stepWidth = -1;

	/**
	 * The number of views it will scroll through
	 */
	private int viewCount = 0;

	/**
	 * The rect of the view to draw on
	 */
	private RectF viewRect;

	/**
	 * The Rect to edit to change which part of the background is displayed
	 */
	private Rect bitmapRect;

	/**
	 * The current page index
	 */
	private float currentIndex = 0;

	/**
	 * The fraction of the width to scroll between pages
	 */
	private float stepPercent = 0.1f;

	/**
	 * The animator currently being used to transition scrolls
	 */
	private ObjectAnimator currentAnimator = null;

	public static final Property<ParallaxedBackground,Float> PROP_INDEX = new Property<ParallaxedBackground, Float>(Float.class,
			"prop_index") {
		@Override
		public void set(ParallaxedBackground object, Float value) {
			// The animator path passes true so that updateIndex does not cancel the very animator
			// that is driving it.
			object.updateIndex(value, true);
		}

		@Override
		public Float get(ParallaxedBackground object) {
			return object.currentIndex;
		}
	};

	/**
	 * Default Constructor for Inflation
	 *
	 * @param context
	 * 		The Context to run in
	 * @param attrs
	 * 		The Attribute Set
	 */
	public ParallaxedBackground(Context context, AttributeSet attrs) {
		super(context, attrs);

		//Calculate the initial size after layout
		LayoutHelper.runOnNextLayout(this, new Runnable() {
			@Override
			public void run() {
				calculateSize();
			}
		});
	}

	/**
	 * Constructor for Direct Instantiation
	 *
	 * @param context
	 * 		The Context to run in
	 */
	public ParallaxedBackground(Context context) {
		this(context, null);
	}

	/**
	 * Sets the background parallax bitmap directly
	 * @param bitmap The bitmap to set
	 */
	public void setParallaxBitmap(Bitmap bitmap) {
		background = bitmap;
		// Setting -1 marks the size as stale, so the next onDraw recalculates the step and source
		// rect for the new bitmap.
		stepWidth = -1;
		invalidate();
	}

	/**
	 * Sets the background parallax drawable
	 * @param drawable Resource to load bitmap from
	 */
	public void setParallaxResource(@DrawableRes int drawable) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decode target density is fixed rather than taken from the device, so the bitmap's
		// pixel size does not vary with screen density.
		options.inTargetDensity = 240;
		background = BitmapFactory.decodeResource(getResources(), drawable, options);
		stepWidth = -1;
		invalidate();
	}

	/**
	 * Sets the offset between pages as a fraction of the bitmap width
	 * @param stepPercent fraction to scroll per page
	 */
	public void setStepPercent(float stepPercent) {
		this.stepPercent = stepPercent;
		calculateSize();
		invalidate();
	}

	/**
	 * Sets the total number of pages in the background
	 * @param count Count of pages to expect
	 */
	public void setPageCount(int count) {
		viewCount = count;
		calculateSize();
		invalidate();
	}

	/**
	 * Calculates the sizes of the views and scales
	 */
	private void calculateSize() {
		if (background != null && !background.isRecycled()) {
			// The step is a fraction of the whole bitmap width; e.g. a 2000px wide bitmap at 0.1
			// moves 200px per page.
			stepSize = (int) (background.getWidth() * stepPercent);
			// The source window keeps the view's aspect ratio; e.g. a 1080x1920 view on a 1000px
			// tall bitmap gives a window about 562px wide.
			float ratio = (float) getWidth() / getHeight();
			stepWidth = (int) (background.getHeight() * ratio);
			// Recalculating resets the window to the left edge, so the current index is not
			// reapplied until the next updateIndex.
			bitmapRect = new Rect(0, 0, stepWidth, background.getHeight());
		}
	}

	/**
	 * Updates the background position
	 * @param index Index of page to scroll to
	 */
	public void updateIndex(float index) {
		updateIndex(index, false);
	}

	/**
	 * Updates the background position
	 * @param index Index of page to scroll to
	 * @param fromAnimation Whether called by an animator
	 */
	public void updateIndex(float index, boolean fromAnimation) {
		// bitmapRect exists only after calculateSize ran with a live bitmap; before then only the
		// index is recorded.
		if (background != null) {
			if (!fromAnimation) {
				stopAnimations();
			}

			currentIndex = index;
			// The index is not clamped, so indices past the page count, or below zero, move the
			// window off the bitmap's edges.
			if (bitmapRect != null) {
				bitmapRect.left = (int) (stepSize * index);
				bitmapRect.right = bitmapRect.left + stepWidth;
			}
			invalidate();
		}
	}

	/**
	 * Animates scrolling to the right by one page
	 */
	public void pageRight() {
		pageRight(DEFAULT_DURATION);
	}

	/**
	 * Animates scrolling to the left by one page
	 */
	public void pageLeft() {
		pageLeft(DEFAULT_DURATION);
	}

	/**
	 * Animate scrolling to the right by one page
	 * @param duration Duration of the animation
	 */
	public void pageRight(long duration) {
		// This steps from the current, possibly mid-animation, index, so repeated calls during an
		// animation land on fractional pages.
		animateToIndex(currentIndex + 1, duration);
	}

	/**
	 * Animates scrolling to the left by one page
	 * @param duration Duration of the animation
	 */
	public void pageLeft(long duration) {
		animateToIndex(currentIndex - 1, duration);
	}

	/**
	 * Animates the background to a specific position
	 * @param index The page index to scroll to
	 * @param duration The duration to take
	 */
	public void animateToIndex(float index, long duration) {
		stopAnimations();
		// A zero duration jumps straight to the index instead of starting an animator.
		if (duration == 0) {
			updateIndex(index);
		} else {
			currentAnimator = ObjectAnimator.ofFloat(this, PROP_INDEX, index).setDuration(duration);
			currentAnimator.start();
		}
	}

	/**
	 * Cancels any current animations in progress
	 */
	public void stopAnimations() {
		if (currentAnimator != null) {
			currentAnimator.cancel();
			currentAnimator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (background != null) {

			if (viewRect == null) {
				// The view rect is built once from the first drawn size and is never refreshed, so
				// later size changes keep the old destination.
				viewRect = new RectF(0, 0, getWidth(), getHeight());
			}

			//Make sure size is calculated
			if (stepWidth == -1) {
				calculateSize();
			}

			//Draw the background section
			canvas.drawBitmap(background, bitmapRect, viewRect, null);
		}
	}
}
