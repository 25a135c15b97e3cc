/*
 * Compound view that inflates the run summary layout into itself and shows three caller-supplied
 * strings for distance, pace and time under a title. Both constructors run initialise, which looks
 * up the child views, loads the octagon image with Picasso and, outside the layout editor, applies
 * fonts from FontManager. After construction, setValues fills the value texts, and setEightWeek
 * switches the badge from the hexagon to the octagon and recolours the title.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.Hexagon;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.utils.ColorFilterTransformation;

public class RunSummary extends LinearLayout {
	private TextView distanceValueText = null;
	private TextView paceValueText = null;
	private TextView timeValueText = null;
	private TextView title = null;
	private Hexagon hexagon = null;
	private ImageView octagon = null;

	public RunSummary(Context context) {
		super(context);
		initialise();
	}

	public RunSummary(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	private void initialise() {
		// Inflating with this view as the root attaches the layout's children directly to this
		// LinearLayout, so root is this view and every lookup below searches those children.
		ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.component_run_summary, this);

		hexagon = (Hexagon) root.findViewById(R.id.hexagon);
		octagon = (ImageView) root.findViewById(R.id.octagon);

		// Picasso decodes the asset as RGB_565, tints it through ColorFilterTransformation and
		// scales it to fit inside the ImageView; fit() defers the request until the ImageView has
		// been measured.
		Picasso.with(getContext()).load("file:///android_asset/octagon.png")
				.config(Bitmap.Config.RGB_565)
						.transform(new ColorFilterTransformation(0xFF000000))
				.fit()
				.centerInside()
				.into(octagon);

		title = (TextView) root.findViewById(R.id.component_run_summary_summary_title);
		
		// The label views are only styled here, so they stay as locals rather than fields.
		TextView distText = (TextView) root.findViewById(R.id.component_run_summary_distance);
		TextView paceText = (TextView) root.findViewById(R.id.component_run_summary_pace);
		TextView timeText = (TextView) root.findViewById(R.id.component_run_summary_time);

		distanceValueText = (TextView) root.findViewById(R.id.component_run_summary_distance_value);
		paceValueText = (TextView) root.findViewById(R.id.component_run_summary_pace_value);
		timeValueText = (TextView) root.findViewById(R.id.component_run_summary_time_value);

		// FontManager is skipped in the layout editor, where the texts keep their default
		// typeface.
		if (!isInEditMode()) {
			Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
			Typeface dinMed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

			title.setTypeface(prohibition);

			distText.setTypeface(dinMed);
			paceText.setTypeface(dinMed);
			timeText.setTypeface(dinMed);

			distanceValueText.setTypeface(dinMed);
			paceValueText.setTypeface(dinMed);
			timeValueText.setTypeface(dinMed);
		}
		
		
	}
	
	/**
	 * Texts are shown exactly as given, so formatting distance, pace and time is up to the caller.
	 */
	public void setValues(String distanceValue, String paceValue, String timeValue)  {
		distanceValueText.setText(distanceValue);
		paceValueText.setText(paceValue);
		timeValueText.setText(timeValue);	
	}

	/**
	 * Switches to the eight-week badge: the hexagon becomes GONE so it no longer takes space, the
	 * octagon is shown, and the title takes the given colour int. Nothing in this class switches
	 * back.
	 */
	public void setEightWeek(int colour) {
		title.setTextColor(colour);
		hexagon.setVisibility(GONE);
		octagon.setVisibility(VISIBLE);
	}
}
