/*
 * A fixed-size trophy tile that stacks a number label near the top and a text label near the
 * bottom over a full-size image. setValues fills all three.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.squareup.picasso.Picasso;

import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class TrophyCabinetEightWeekTrophy extends RelativeLayout {

	private static final String TAG = "TrophyCabinetEightWeekTrophy";

	private ImageView mTrophyImage;
	private TextView mTrophyNumberLabel;
	private TextView mTrophyLabel;


	public TrophyCabinetEightWeekTrophy(Context context) {
		this(context, null);
	}

	public TrophyCabinetEightWeekTrophy(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setLayoutParams(ParamBuilder.def().of(110).build());

		mTrophyImage = new ImageView(context);
		// Added first so both labels are drawn on top of the image.
		addView(mTrophyImage, ParamBuilder.rel().filled().build());

		mTrophyNumberLabel = new TextView(context);
		mTrophyNumberLabel.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
		mTrophyNumberLabel.setTextSize(18);
		addView(mTrophyNumberLabel, ParamBuilder.rel().wrapped().centerHorizontal().marginTop(20).build());

		mTrophyLabel = new TextView(context);
		mTrophyLabel.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
		mTrophyLabel.setTextSize(14);
		addView(mTrophyLabel, ParamBuilder.rel().wrapped().centerHorizontal().alignBottom().marginBottom(10).build());

	}	

	public void setValues(String image, String numberLabel, int numberLabelColour, String label, int labelColour) {

		// An empty image name leaves the previous image in place while the labels still update; a
		// null name would throw NullPointerException.
		if(!image.isEmpty()) {
			// A name such as "gold" becomes trophy_icons/eight_week/gold.png under the assets
			// folder.
			String finalImage = "trophy_icons/eight_week/" + image + ".png";

			// RGB_565 saves memory by dropping alpha; fit plus centerInside scales the image to
			// the tile without cropping.
			Picasso.with(getContext()).load("file:///android_asset/" + finalImage).config(Bitmap.Config.RGB_565).fit().centerInside().into(mTrophyImage);

		}

		mTrophyNumberLabel.setText(numberLabel);
		mTrophyNumberLabel.setTextColor(numberLabelColour);
		mTrophyLabel.setText(label);
		mTrophyLabel.setTextColor(labelColour);




	}




}
