package com.evdelix.toolkit.view.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.evdelix.toolkit.web.NetworkImage;

/**
 * A background view class that can be scaled freely. Does not handle animation
 */
@Deprecated
public class BackgroundView extends BackgroundBase implements NetworkImage.NetworkImageTarget {

	private static final String TAG = "BackgroundView";

	/**
	 * The Rect to pull the Bitmap from
	 */
	private Rect bitmapRect;

	/**
	 * The rect to draw the Bitmap to
	 */
	private RectF drawRect;

	/**
	 * Whether the draw rect still needs to be calculated on the first draw
	 */
	private boolean initialDraw = true;

	/**
	 * The size and shape of the Bitmap
	 */
	private int bitmapWidth, bitmapHeight;

	/**
	 * The size and shape of the View
	 */
	private int viewWidth, viewHeight;

	/**
	 * The Scale to apply on X and Y
	 */
	private float scaleX, scaleY;

	/**
	 * The type of fit used
	 */
	private int fitType = FitType.Best;

	/**
	 * Constructor for Layout inflation
	 *
	 * @param context
	 * 		The context to run in
	 * @param attrs
	 * 		The attribute set
	 * @see View#View(Context, AttributeSet)
	 */
	public BackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor for Layout inflation
	 *
	 * @param context
	 * 		The context to run in
	 * @param attrs
	 * 		The attribute set
	 * @param defStyleAttr
	 * 		The default style
	 * @see View#View(Context, AttributeSet, int)
	 */
	public BackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Constructor for manual instantiation
	 *
	 * @param context
	 * 		The context to run in
	 * @see View#View(Context)
	 */
	public BackgroundView(Context context) {
		super(context);
	}

	/**
	 * Set the background bitmap to render
	 * @param background The background Bitmap
	 */
	public void setBackground(Bitmap background) {
		// A null bitmap leaves the previous source rect and draw rect in place, but onDraw skips
		// drawing, so the stale rects are harmless.
		this.background = background;
		if (background != null) {
			getBitmapRect().left = 0;
			getBitmapRect().right = background.getWidth();
			getBitmapRect().top = 0;
			getBitmapRect().bottom = background.getHeight();
		}
		// Before layout getWidth and getHeight are 0, so this computes an empty draw rect;
		// onLayout and the first onDraw recompute it once real sizes exist.
		refreshDrawRect();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			refreshDrawRect();
		}
	}

	/**
	 * Set a drawable for the Background
	 * @param background The Drawable
	 */
	@Override
	public void setBackground(Drawable background) {
		// Drawables other than BitmapDrawable are silently ignored, leaving the current bitmap
		// unchanged.
		if (background == null) {
			setBackground((Bitmap) null);
		} else if (background instanceof BitmapDrawable) {
			setBackground(((BitmapDrawable) background).getBitmap());
		}
	}

	/**
	 * Set the fit type
	 * @param fitType One of {@link FitType}
	 */
	public void setFitType(int fitType) {
		this.fitType = fitType;
		refreshDrawRect();
	}

	/**
	 * Recalc the draw points
	 */
	public void refreshDrawRect() {
		if (background != null) {

			//Get the dimensions
			bitmapWidth = background.getWidth();
			bitmapHeight = background.getHeight();
			viewWidth = getWidth();
			viewHeight = getHeight();

			//Scale it down
			scaleX = (float) viewWidth / (float) bitmapWidth;
			scaleY = (float) viewHeight / (float) bitmapHeight;

			switch (fitType) {
				//Just fill the screen
				case FitType.FillXY:
					setBitmapSize(viewWidth, viewHeight);
					break;
				case FitType.FillVertical:
					// Scaling the width by the height ratio keeps the aspect ratio; e.g. a 200x100
					// bitmap in a 300x300 view gives scaleY 3, so the width is 600 and is cropped
					// horizontally.
					setBitmapSize(bitmapWidth * scaleY, viewHeight);
					break;
				case FitType.FillHorizontal:
					setBitmapSize(viewWidth, bitmapHeight * scaleX);
					break;

				//Just stay inside the bounds of the screen
				case FitType.Fit:
					// The smaller scale keeps the whole bitmap inside the view; e.g. 200x100 into
					// 300x300 gives 1.5, drawing 300x150 with 75px bands above and below.
					float scaleUniform = Math.min(scaleX, scaleY);
					setBitmapSize(bitmapWidth * scaleUniform, bitmapHeight * scaleUniform);
					break;

				//Best guess for scaling, will try to fill the screen, but maintain shape
				case FitType.Best:
				default:
					// The larger scale covers the whole view and crops the overflowing axis;
					// unknown fit types fall through to this behaviour.
					float scaleUniform2 = Math.max(scaleX, scaleY);
					setBitmapSize(bitmapWidth * scaleUniform2, bitmapHeight * scaleUniform2);

			}
		}

		invalidate();
	}

	private void setBitmapSize(float newWidth, float newHeight) {
		//Center the view
		float paddingX = (viewWidth - newWidth) / 2;
		float paddingY = (viewHeight - newHeight) / 2;

		//Set up the bitmap size
		getDrawRect().left = paddingX;
		getDrawRect().top = paddingY;
		getDrawRect().right = viewWidth - paddingX;
		getDrawRect().bottom = viewHeight - paddingY;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// A bitmap recycled elsewhere, for example by onFinish, must not be drawn, because drawing
		// a recycled bitmap throws.
		if (background != null && !background.isRecycled()) {

			//Recalculate the draw rect if we need to initialize
			if (initialDraw) {
				// This is cleared before refreshing, so the recompute happens only on the first
				// draw that has a live bitmap.
				initialDraw = false;

				refreshDrawRect();
			}

			//Draw our background
			canvas.drawBitmap(background, getBitmapRect(), getDrawRect(), null);
		}
	}

	private Rect getBitmapRect() {
		if (bitmapRect == null) {
			bitmapRect = new Rect();
		}
		return bitmapRect;
	}

	private RectF getDrawRect() {
		if (drawRect == null) {
			drawRect = new RectF();
		}
		return drawRect;
	}

	@Override
	public void applyNetworkImage(Bitmap bitmap) {
		Log.d(TAG, "Applying network Image");
		setBackground(bitmap);
	}

	/**
	 * Fit types supported by the background view
	 */
	public static class FitType {
		/**
		 * Best fit for the View, will fill screen while maintaining shape. Likely to crop on one side
		 */
		public static final int Best = 0;

		/**
		 * Will fill the screen on both X and Y, will likely not maintain shape
		 */
		public static final int FillXY = 1;

		/**
		 * Will fill the screen on the Y axis, possibly cropping on the X axis
		 */
		public static final int FillVertical = 2;

		/**
		 * Will fill the screen on the X axis, possibly cropping on the Y axis
		 */
		public static final int FillHorizontal = 3;

		/**
		 * Guarantees that the entire Bitmap is visible, likely to show open space around one axis
		 */
		public static final int Fit = 4;
	}
}
