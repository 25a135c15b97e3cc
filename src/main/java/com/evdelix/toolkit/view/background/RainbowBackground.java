package com.evdelix.toolkit.view.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evdelix.toolkit.view.ViewHelper;

import java.util.ArrayList;

/**
 * A simple horizontal Rainbow stripe view
 */
public class RainbowBackground extends View {

	private static final String TAG = "RainbowBackground";

	/**
	 * The list of colors to show
	 */
	private ArrayList<Strip> strips = new ArrayList<>();

	/**
	 * The radius to round corners with
	 */
	private int cornerRadius;

	/**
	 * The paint to draw with
	 */
	private Paint paint;

	/**
	 * The path of the rounded rect
	 */
	private Path path;

	/**
	 * The rect to draw to
	 */
	private RectF drawRect;

	/**
	 * Whether strips or the corner radius changed since the last geometry pass
	 */
	private boolean geometryDirty;

	/**
	 * Constructor for Layout inflation
	 *
	 * @param context
	 * 		The context to run in
	 * @param attrs
	 * 		The attribute set
	 * @see View#View(Context, AttributeSet)
	 */
	public RainbowBackground(Context context, AttributeSet attrs) {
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
	public RainbowBackground(Context context, AttributeSet attrs, int defStyleAttr) {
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
	public RainbowBackground(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Setup necessary components
	 */
	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);

		path = new Path();
		// -1 is the "no rounded corners" marker and is kept as is instead of being converted from
		// dp to px.
		cornerRadius = -1;
	}

	/**
	 * Set the corner radius
	 * @param radius The radius in dp
	 */
	public void setCornerRadius(int radius) {
		cornerRadius = radius != -1 ? ViewHelper.px(radius) : radius;
		geometryDirty = true;
		// Strip and path geometry are only rebuilt in onLayout, so every change requests a new
		// layout.
		requestLayout();
	}

	/**
	 * Append a strip to the end of the collection
	 * @param color The color to show
	 * @param height The height to show
	 */
	public void addStrip(int color, int height) {
		Strip toAdd = new Strip(color, height);
		strips.add(toAdd);
		geometryDirty = true;

		requestLayout();
	}

	/**
	 * Fills the rest of the space with a color below the last strip
	 * @param color The color to fill with
	 */
	public void fillRest(int color) {
		// Strips are stacked in insertion order, so a fill strip should be added last; strips
		// added after it start below the view's bottom.
		addStrip(color, -1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Strip heights and the clip path refresh when the bounds change or when strips or the
		// corner radius changed since the last pass.
		if (changed || geometryDirty) {
			geometryDirty = false;
			int top1 = 0;
			for (Strip strip : strips) {
				top1 = strip.computeSize(top1, this);
			}

			if (drawRect == null) {
				drawRect = new RectF();
			}
			drawRect.left = 0;
			drawRect.right = getWidth();
			drawRect.top = 0;
			drawRect.bottom = getHeight();

			if (cornerRadius != -1) {
				path.reset();
				path.addRoundRect(drawRect, cornerRadius, cornerRadius, Path.Direction.CCW);
				path.close();
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Only a positive radius clips, so a radius of 0 draws square corners without needing a
		// path.
		if (cornerRadius > 0) {
			//Clip to rounded corner
			canvas.save();
			canvas.clipPath(path);
		}

		//Draw Children
		super.draw(canvas);

		if (cornerRadius > 0) {
			canvas.restore();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The shared rect is walked downward by each strip, so its top must be reset before every
		// pass.
		drawRect.top = 0;
		for (Strip strip : strips) {
			strip.draw(drawRect, canvas, paint);
		}
	}

	/**
	 * Class to store a strip of color
	 */
	private static class Strip {

		/**
		 * Height marker meaning the strip fills the remaining space
		 */
		private static final int FILL_REMAINDER = -1;

		/**
		 * The color to draw
		 */
		private int color;

		/**
		 * The height of the stripe
		 */
		private int height;

		/**
		 * The calculated height to draw
		 */
		private int drawHeight = 0;

		/**
		 * Sets up the color strip
		 * @param color The color to fill with
		 * @param heightDP The height in DP
		 */
		private Strip(int color, int heightDP) {
			this.color = color;
			this.height = heightDP;
		}

		/**
		 * Computes the rendering height
		 * @param top The top of this strip in px
		 * @param view The calling view
		 * @return The bottom of the new strip in px
		 */
		private int computeSize(int top, View view) {
			if (this.height == FILL_REMAINDER) {
				//Fill to the end
				drawHeight = view.getHeight() - top;
			} else {
				drawHeight = ViewHelper.px(height);
			}
			return top + drawHeight;
		}

		/**
		 * Draw the strip
		 * @param drawRect The rect to edit to draw
		 * @param canvas The canvas to draw to
		 * @param paint The paint to draw with
		 */
		private void draw(RectF drawRect, Canvas canvas, Paint paint) {
			drawRect.bottom = drawRect.top + drawHeight;
			paint.setColor(color);
			canvas.drawRect(drawRect, paint);

			// Each strip leaves the rect's top at its own bottom, which is where the next strip
			// starts.
			drawRect.top = drawRect.bottom;
		}
	}
}
