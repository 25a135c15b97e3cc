/*
 * Shows one trophy image loaded from the app's assets, sized 90 by default and enlarged to 130
 * once setValues marks it completed.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.Padding;
import com.squareup.picasso.Picasso;

public class TrophyCabinetEightWeekMainTrophy extends RelativeLayout {

	private static final String TAG = "TrophyCabinetEightWeekMainTrophy";

	private ImageView mTrophyImage;

	public TrophyCabinetEightWeekMainTrophy(Context context) {
		this(context, null);
	}

	public TrophyCabinetEightWeekMainTrophy(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setLayoutParams(ParamBuilder.def().wrapped().build());
		Padding.setDPPaddingY(20, this);

		mTrophyImage = new ImageView(context);
		addView(mTrophyImage, ParamBuilder.rel().of(90).build());

	}

	public void setValues(String imagePath, boolean completed) {

		// imagePath is relative to the assets folder; RGB_565 drops alpha to halve memory per
		// pixel, and fit scales to the view's size.
		Picasso.with(getContext()).load("file:///android_asset/" + imagePath).config(Bitmap.Config.RGB_565).fit().centerInside().into(mTrophyImage);

		// The size only grows: a later call with completed false does not shrink it back to 90.
		if(completed) mTrophyImage.setLayoutParams(ParamBuilder.rel().of(130).build());

	}


}
