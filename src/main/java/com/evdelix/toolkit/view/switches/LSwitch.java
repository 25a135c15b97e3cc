/*
 * A switch whose knob is taller than its track: gray and green tracks 10 shorter than the switch,
 * under two round toggles of the same size, one for each state. updateState moves both toggles to
 * the same x and cross-fades the track pair and the toggle pair. Changing state therefore also
 * changes the knob's color, not just its position.
 */
package com.evdelix.toolkit.view.switches;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evdelix.toolkit.view.layout.ParamBuilder;

@Deprecated
public class LSwitch extends Switch
{
	private static final String TAG = "LSwitch";

	private Paint paint;
	private ButtonPart unselectedBG, selectedBG;
	/**
	 * Two stacked toggles let the knob's color fade between states instead of jumping.
	 */
	private ButtonPart unselectedToggle, selectedToggle;

	public LSwitch(Context context)
	{
		this(context, null);
	}

	public LSwitch(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public LSwitch(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);

		unselectedBG = new ButtonPart(Color.GRAY, paint, context);
		addView(unselectedBG);

		selectedBG = new ButtonPart(Color.GREEN, paint, context);
		// The parts are added in drawing order: the tracks first, then the toggles above them.
		addView(selectedBG);

		unselectedToggle = new ButtonPart(Color.WHITE, paint, context);
		addView(unselectedToggle);

		selectedToggle = new ButtonPart(Color.WHITE, paint, context);
		addView(selectedToggle);

		setSwitchSize(45, 25);
	}

	public void setSelectedColor(int color)
	{
		selectedBG.color = color;
		invalidate();
	}

	public void setUnSelectedColor(int color)
	{
		unselectedBG.color = color;
		invalidate();
	}

	public void setToggleSelectedColor(int color)
	{
		selectedToggle.color = color;
		invalidate();
	}

	public void setToggleUnSelectedColor(int color)
	{
		unselectedToggle.color = color;
		invalidate();
	}

	@Override
	protected void updateSize(int widthDP, int heightDP)
	{
		// For example, 45 by 25 gives 45 by 15 tracks and 25 by 25 toggles. The toggles overhang
		// the track by 5 above and below.
		unselectedBG.setLayoutParams(ParamBuilder.rel().of(widthDP, heightDP - 10).center().build());
		selectedBG.setLayoutParams(ParamBuilder.rel().of(widthDP, heightDP - 10).center().build());
		unselectedToggle.setLayoutParams(ParamBuilder.rel().of(heightDP).center().build());
		selectedToggle.setLayoutParams(ParamBuilder.rel().of(heightDP).center().build());
	}

	@Override
	protected void updateState(boolean on, boolean animated)
	{
		// This is computed once from current widths and shared by both toggles. With the track at
		// x 0, width 90 and toggles 50 wide, on gives 40 and off gives 0, with no inset, so the
		// knob's edge meets the track's end.
		float toggleRealX = unselectedBG.getX() + (on ? (unselectedBG.getWidth() - selectedToggle.getWidth()) : 0);

		if (animated)
		{
			unselectedBG.animate().alpha(on ? 0.0f : 1.0f).start();
			selectedBG.animate().alpha(on ? 1.0f : 0.0f).start();
			// Each toggle moves and fades in a single animation, so the color change runs
			// alongside the slide.
			unselectedToggle.animate().x(toggleRealX).alpha(on ? 0.0f : 1.0f).start();
			selectedToggle.animate().x(toggleRealX).alpha(on ? 1.0f : 0.0f).start();
		}
		else
		{
			unselectedBG.setAlpha(on ? 0.0f : 1.0f);
			selectedBG.setAlpha(on ? 1.0f : 0.0f);
			unselectedToggle.setAlpha(on ? 0.0f : 1.0f);
			selectedToggle.setAlpha(on ? 1.0f : 0.0f);
			// The same positions are applied without animation, for example when the state is
			// reapplied after layout.
			unselectedToggle.setX(toggleRealX);
			selectedToggle.setX(toggleRealX);
		}
	}
}
