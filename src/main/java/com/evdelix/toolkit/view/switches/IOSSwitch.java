/*
 * A switch built from three rounded ButtonParts: gray and green tracks of equal size stacked
 * together, with a white round toggle on top. Turning on fades the gray track out, fades the green
 * track in and moves the toggle from the left end to the right end, inset by PADDING at both ends.
 * The Switch base class decides when updateSize and updateState run.
 */
package com.evdelix.toolkit.view.switches;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.layout.ParamBuilder;

@Deprecated
public class IOSSwitch extends Switch
{
	private static final String TAG = "IOSSwitch";

	/**
	 * The gap kept between the toggle and each end of the track.
	 */
	private static final int PADDING = ViewHelper.px(1.0f);

	private Paint paint;
	private ButtonPart unselectedBG, selectedBG;
	private ButtonPart toggle;

	public IOSSwitch(Context context)
	{
		this(context, null);
	}

	public IOSSwitch(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public IOSSwitch(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// All parts share one paint, and each ButtonPart sets its own color right before drawing.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);

		unselectedBG = new ButtonPart(Color.GRAY, paint, context);
		addView(unselectedBG);

		selectedBG = new ButtonPart(Color.GREEN, paint, context);
		addView(selectedBG);

		toggle = new ButtonPart(Color.WHITE, paint, context);
		addView(toggle);

		// The default size is 45 by 25, which lays out the parts and later applies the off state.
		setSwitchSize(45, 25);
	}

	public void setSelectedColor(int color)
	{
		// The new color is read on the part's next draw.
		selectedBG.color = color;
		invalidate();
	}

	public void setUnSelectedColor(int color)
	{
		unselectedBG.color = color;
		invalidate();
	}

	public void setToggleColor(int color)
	{
		toggle.color = color;
		invalidate();
	}

	@Override
	protected void updateSize(int widthDP, int heightDP)
	{
		unselectedBG.setLayoutParams(ParamBuilder.rel().of(widthDP, heightDP).center().build());
		selectedBG.setLayoutParams(ParamBuilder.rel().of(widthDP, heightDP).center().build());
		// The toggle is a square one less than the height, so ButtonPart's half-height radius
		// makes it a circle. For example, a height of 25 gives a 24 by 24 toggle.
		toggle.setLayoutParams(ParamBuilder.rel().of(heightDP - 1).center().build());
	}

	@Override
	protected void updateState(boolean on, boolean animated)
	{
		if (animated)
		{
			unselectedBG.animate().alpha(on ? 0.0f : 1.0f).start();
			selectedBG.animate().alpha(on ? 1.0f : 0.0f).start();
			// The target x is the track's left edge plus the inset. For example, with the track at
			// x 0, width 90, toggle 48 and PADDING 2, on gives 40 and off gives 2.
			toggle.animate().x(unselectedBG.getX() + (on ? (unselectedBG.getWidth() - toggle.getWidth() - PADDING) : PADDING)).start();
		}
		else
		{
			unselectedBG.setAlpha(on ? 0.0f : 1.0f);
			selectedBG.setAlpha(on ? 1.0f : 0.0f);
			// The same positions are applied without animation, for example when the state is
			// reapplied after layout.
			toggle.setX(unselectedBG.getX() + (on ? (unselectedBG.getWidth() - toggle.getWidth() - PADDING) : PADDING));
		}
	}
}
