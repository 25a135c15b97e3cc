/*
 * Displays one trophy image from the app's assets together with a text label set in the
 * PROHIBITION font, both supplied through setValues.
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

public class TrophyCabinetTrophy extends RelativeLayout {
    private ImageView trophyBackground = null;
    private TextView trophyLabel = null;

    public TrophyCabinetTrophy(final Context context) {
        super(context);
        initialise();
    }

    public TrophyCabinetTrophy(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise(){
        LayoutInflater.from(getContext()).inflate(R.layout.component_trophy_cabinet_trophy, this);

        trophyBackground = (ImageView) findViewById(R.id.component_trophy_cabinet_trophy_image);
        trophyLabel = (TextView) findViewById(R.id.component_trophy_cabinet_trophy_text);


        Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        trophyLabel.setTypeface(prohibition);
    }

    public void setValues(String image, String label, int labelColour) {

        if (!image.isEmpty()){
            String finalImage = "trophy_icons/" + image +".png";
            Picasso
                .with(getContext())
                .load("file:///android_asset/" + finalImage)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerInside()
                .into(trophyBackground);
        }



        trophyLabel.setText(label);
        trophyLabel.setTextColor(labelColour);
    }
}
