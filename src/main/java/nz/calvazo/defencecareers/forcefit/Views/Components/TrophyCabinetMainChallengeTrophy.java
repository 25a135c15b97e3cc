/*
 * Inflates a layout holding a background image and a text label and applies the Prohibition font
 * to the label. setValues loads the background from assets and sets the label's text and colour.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class TrophyCabinetMainChallengeTrophy extends RelativeLayout {
	
	private ImageView bgView = null;
	private TextView textView = null;

	public TrophyCabinetMainChallengeTrophy(Context context) {
		super(context);
		initialise();
	}
	
	public TrophyCabinetMainChallengeTrophy(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}
	
	private void initialise() {
		// Inflating with this as root attaches the layout's views as children, which the
		// findViewById calls below depend on.
		LayoutInflater.from(getContext()).inflate(R.layout.component_trophy_cabinet_mainchallengetrophy, this);
		
		bgView = (ImageView)findViewById(R.id.component_trophy_cabinet_mainchallengetrophy_bg);
		
		textView = (TextView)findViewById(R.id.component_trophy_cabinet_mainchallengetrophy_text);
		
		Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
		textView.setTypeface(prohibition);
		
		Utils.log("MainChallengeTrophy created!");
	}


	public void setValues(String background, String name, int colour) {
		// An empty path skips loading and keeps any earlier image; the path is taken as-is
		// relative to the assets folder, with no folder or extension added.
		if(!background.isEmpty()) {
			Picasso.with(getContext()).load("file:///android_asset/" + background).config(Bitmap.Config.RGB_565).fit().centerInside().into(bgView);
		}
		Utils.log("MainChallengeTrophy values set!");
		textView.setTextColor(colour);
		textView.setText(name);
	}
}
