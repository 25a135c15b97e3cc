/*
 * Draws a filled triangle that spans the view's bounds, with the apex pointing in the facing
 * direction. The path is cached and set to null whenever the color, direction or size changes.
 * onDraw rebuilds it from the current width and height and draws it with drawPaint.
 */
package com.evdelix.toolkit.view.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

@Deprecated
public class TriangleView extends View
{
	private static final String TAG = "TriangleView";

	/**
	 * The paint is white by default, with anti-aliasing and dither on. setColor replaces only its
	 * color.
	 */
	private Paint drawPaint;
	/**
	 * Any int is accepted, but only the four Direction values draw a triangle.
	 */
	private int facing = Direction.Up;
	private Path path = null;


	/**
	 * Int constants passed to setDirection.
	 */
	public static class Direction {
		public static final int Up = 0;
		public static final int Down = 1;
		public static final int Left = 2;
		public static final int Right = 3;

		private Direction(){}
	}


	public TriangleView(Context context)
	{
		super(context);
		init();
	}
	public TriangleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	public TriangleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		drawPaint = new Paint();
		drawPaint.setColor(Color.WHITE);
		drawPaint.setAntiAlias(true);
		drawPaint.setDither(true);
	}

	/**
	 * Returns this so it can be chained with setDirection.
	 */
	public TriangleView setColor(int colorARGB) {
		drawPaint.setColor(colorARGB);
		path = null;
		invalidate();
		return this;
	}

	public TriangleView setDirection(int direction) {
		facing = direction;
		path = null;
		invalidate();
		return this;
	}

	/**
	 * The apex points the way of the direction. An unknown direction leaves an empty path. Integer
	 * halving, e.g. width 25 gives an Up apex at x 12.
	 */
	public void rebuildPath()
	{
		path = new Path();

		switch (facing)
		{
			case Direction.Up:
				// Up uses the bottom edge as the base. The last lineTo returns to the apex, and
				// close seals the outline for the fill.
				path.moveTo(getWidth() / 2, 0f);
				path.lineTo(getWidth(), getHeight());
				path.lineTo(0f, getHeight());
				path.lineTo(getWidth() / 2, 0f);
				break;
			case Direction.Down:
				// Down uses the top edge as the base, with the apex at the middle of the bottom
				// edge.
				path.moveTo(0f, 0f);
				path.lineTo(getWidth(), 0f);
				path.lineTo(getWidth() / 2, getHeight());
				path.lineTo(0f, 0f);
				break;
			case Direction.Left:
				// Left puts the apex at mid-height on the left edge and uses the right edge as the
				// base. For example, height 40 gives an apex at (0, 20).
				path.moveTo(0f, getHeight() / 2);
				path.lineTo(getWidth(), 0f);
				path.lineTo(getWidth(), getHeight());
				path.lineTo(0f, getHeight() / 2);
				break;
			case Direction.Right:
				// Right mirrors Left, with the apex at mid-height on the right edge and the base
				// on the left edge.
				path.moveTo(getWidth(), getHeight() / 2);
				path.lineTo(0f, getHeight());
				path.lineTo(0f, 0f);
				path.lineTo(getWidth(), getHeight() / 2);
				break;
		}

		path.close();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The cached path holds absolute pixel corners, so a new size must force a rebuild on the
		// next draw.
		path = null;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// onDraw rebuilds the path lazily, so getWidth and getHeight are read at draw time, when
		// they reflect the laid-out size.
		super.onDraw(canvas);

		// If no path rebuild.

		if (this.path == null) rebuildPath();

		// Apply the path.

		canvas.drawPath(path, drawPaint);
	}
}
