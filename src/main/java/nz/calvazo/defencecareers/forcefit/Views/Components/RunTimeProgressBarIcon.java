/*
 * Small view pairing an asset image with a Hexagon backdrop, used by RunTimeProgressBar as the
 * moving user icon. setIconImage loads a drawable from an asset path through BitmapUtils, and
 * setIconColour passes a colour int to the Hexagon; either can be called any time after
 * construction.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.Hexagon;

public class RunTimeProgressBarIcon extends LinearLayout {

	private ImageView icon = null;
	private Hexagon hexView = null;

	public RunTimeProgressBarIcon(Context context) {
		super(context);
		initialise();
	}

	public RunTimeProgressBarIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	private void initialise() {
		ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.component_run_progress_bar_icon, this);

		icon = (ImageView) root.findViewById(R.id.component_run_progress_bar_icon_icon);
		hexView = (Hexagon) root.findViewById(R.id.component_run_progress_bar_icon_hex);
	}

	/**
	 * The path is relative to the assets folder, like the task_icons paths built by
	 * RunTimeProgressBar.
	 */
	public void setIconImage(String text) {
		Drawable image = BitmapUtils.getDrawableFromAsset(getContext(), text);
		icon.setImageDrawable(image);
	}

	public void setIconColour(int colour) {
		hexView.setValues(colour);
	}
}
