/*
 * Marker placed along the run progress bar: a RibbonRenderer hexagon holding a letter, plus a side
 * label. The boolean constructor chooses a top or a bottom layout file, and both must contain the
 * same four view IDs because initialise looks them up the same way for either; the XML constructor
 * always uses the bottom one. setValues puts the same text in both side labels but shows only one
 * of them.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.RibbonRenderer;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class RunTimeProgressBarMarker extends RelativeLayout {
	private TextView leftText = null;
	private TextView rightText = null;
	private TextView hexText = null;
	private RibbonRenderer ribbonView = null;

	public RunTimeProgressBarMarker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise(false);
	}

	public RunTimeProgressBarMarker(Context context, boolean isTopLayout) {
		super(context);
		initialise(isTopLayout);
	}

	/**
	 * Inflating with this view as the root attaches the chosen layout's children to this
	 * RelativeLayout, so the findViewById calls below search them.
	 */
	private void initialise(boolean isTopLayout) {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		if (isTopLayout) {
			inflater.inflate(R.layout.component_run_progress_bar_marker_top, this);
		} else {
			inflater.inflate(R.layout.component_run_progress_bar_marker, this);
		}

		leftText = (TextView) findViewById(R.id.component_run_progress_bar_marker_textleft);
		rightText = (TextView) findViewById(R.id.component_run_progress_bar_marker_textright);
		hexText = (TextView) findViewById(R.id.component_run_progress_bar_marker_hextext);
		ribbonView = (RibbonRenderer) findViewById(R.id.component_run_progress_bar_marker_hex);

		Typeface hexFont = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
		Typeface sideTextFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

		leftText.setTypeface(sideTextFont);
		rightText.setTypeface(sideTextFont);
		hexText.setTypeface(hexFont);
	}

	public void setValues(String hexChar, String sideText, boolean isSideTextOnLeft, int hexColour) {
		leftText.setText(sideText);
		rightText.setText(sideText);

		// INVISIBLE keeps the hidden label's space in the layout.
		leftText.setVisibility(isSideTextOnLeft ? VISIBLE : INVISIBLE);
		rightText.setVisibility(isSideTextOnLeft ? INVISIBLE : VISIBLE);

		hexText.setText(hexChar);

		// Both colour arguments of the ribbon get hexColour, and the last argument is fixed at
		// false.
		ribbonView.setValues(hexColour, hexColour, false);
	}
}
