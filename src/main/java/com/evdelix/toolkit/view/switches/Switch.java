/*
 * Base class for toggle switches laid out as a RelativeLayout. It holds the on flag, flips it on
 * click and tells a registered callback about each change. Subclasses provide the look: updateSize
 * sizes their parts, and updateState shows on or off, with or without animation. setSwitchSize
 * applies the size at once and reapplies the current state after the next layout. ButtonPart is
 * the rounded piece the subclasses stack.
 */
package com.evdelix.toolkit.view.switches;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.object.WR;
import com.evdelix.toolkit.view.util.LayoutHelper;

@Deprecated
public class Switch extends RelativeLayout
{
	private static final String TAG = "Switch";

	protected boolean on = false;
	private final WR<OnSwitchStateChangedCallback> callbackWR = new WR<>();
	/**
	 * A click flips the state with animation and notifies the callback, because it goes through
	 * setOn(boolean).
	 */
	private final OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view)
		{
			setOn(!on);
		}
	};

	public Switch(Context context)
	{
		super(context);
	}
	public Switch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public Switch(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Clicks toggle the switch only while it is attached and are cleared on detach.
		setOnClickListener(onClickListener);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		setOnClickListener(null);
	}

	/**
	 * Both hooks are empty here, so a plain Switch changes its flag but draws nothing.
	 */
	protected void updateState(boolean on, boolean animated)
	{

	}
	protected void updateSize(int widthDP, int heightDP)
	{

	}

	public final void setSwitchSize(final int widthDP, final int heightDP)
	{
		updateSize(widthDP, heightDP);
		LayoutHelper.runOnNextLayout(this, new Runnable() {
			@Override
			public void run()
			{
				// The state is reapplied without animation. force draws it even though on has not
				// changed, and dontCallback keeps a resize from notifying the callback.
				setOn(on, false, true, true);
			}
		});
	}

	public boolean isOn()
	{
		return on;
	}

	public final void setOn(boolean on)
	{
		setOn(on, true);
	}
	public final void setOn(boolean on, boolean animated)
	{
		setOn(on, animated, false);
	}
	public final void setOn(boolean on, boolean animated, boolean force)
	{
		setOn(on, animated, force, false);
	}
	private void setOn(boolean on, boolean animated, boolean force, boolean dontCallback)
	{
		// Without force, setting the current value does nothing: there is no redraw and no
		// callback.
		if (this.on != on || force)
		{
			// The flag is set before updateState and the callback, so isOn already returns the new
			// value inside them.
			this.on = on;

			updateState(on, animated);

			if (!dontCallback)
			{
				OnSwitchStateChangedCallback callback = callbackWR.get();
				// The callback receives this switch and the new value.
				if (callback != null) callback.onSwitchStateChanged(this, on);
			}
		}
	}

	public void setCallback(OnSwitchStateChangedCallback callback)
	{
		callbackWR.set(callback);
	}

	public interface OnSwitchStateChangedCallback
	{
		public void onSwitchStateChanged(Switch sswitch, boolean on);
	}

	protected static class ButtonPart extends View
	{
		public int color;
		private Paint paint;
		/**
		 * The rectangle's origin stays at (0, 0), and only its right and bottom edges follow the
		 * laid-out size.
		 */
		private RectF backgroundRect;
		private int radius;

		public ButtonPart(int color, Paint paint, Context context)
		{
			super(context);
			this.color = color;
			this.paint = paint;

			backgroundRect = new RectF();
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b)
		{
			super.onLayout(changed, l, t, r, b);
			backgroundRect.right = getWidth();
			backgroundRect.bottom = getHeight();
			// Half the height gives the part semicircular ends and makes a square part a circle.
			// Integer division means a height of 25 gives a radius of 12.
			this.radius = getHeight() / 2;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// Because the paint is shared between parts, the color must be set on every draw.
			paint.setColor(color);
			canvas.drawRoundRect(backgroundRect, radius, radius, paint);
		}
	}
}
