/*
 * A small numbered bullet: an octagon image with a same-size, centred text label layered over it.
 * setData sets the number text and loads the bundled octagon asset through Picasso, tinting it
 * with the given colour.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.squareup.picasso.Picasso;

import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.utils.ColorFilterTransformation;

public class EightWeekBulletPoint extends RelativeLayout {

    /**
     * One size is shared by the octagon and the label, so the centred text lines up over the
     * image.
     */
    private final static float SIZE_DP = 20f;

    private ImageView mOctagon;
    private TextView mNumberTextView;

    public EightWeekBulletPoint(Context context) {
        this(context, null);
    }

    public EightWeekBulletPoint(Context context, AttributeSet attrs) {
        super(context, attrs);

        mOctagon = new ImageView(context);
        addView(mOctagon, ParamBuilder.rel().of(SIZE_DP).build());

        // The label is added after the octagon, so it draws on top of it.
        mNumberTextView = new TextView(context);
        mNumberTextView.setTextColor(Color.BLACK);
        mNumberTextView.setTextSize(12);
        mNumberTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
        mNumberTextView.setGravity(Gravity.CENTER);
        addView(mNumberTextView, ParamBuilder.rel().of(SIZE_DP).build());
    }

    /**
     * Each call starts a new Picasso load into the same ImageView. RGB_565 stores pixels without
     * an alpha channel, at two bytes each, and fit() waits until the view has been measured.
     */
    public void setData(int colour, String numberText) {
        mNumberTextView.setText(numberText);

        // Make octagon a solid colour
        Picasso.with(getContext())
                .load("file:///android_asset/octagon.png")
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerInside()
                .transform(new ColorFilterTransformation(colour))
                .into(mOctagon);
    }

}
