/*
 * Shows a level ribbon loaded from assets, tinted with a given colour and aligned right inside a
 * layout that has vertical padding.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.Padding;

import java.util.Locale;

import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;

public class LevelIndicator extends RelativeLayout {
    private static final String TAG = "LevelIndicator";

    private ImageView mRibbonView;

    public LevelIndicator(Context context) {
        this(context, null);
    }

    public LevelIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        Padding.setDPPaddingY(20, this);

        mRibbonView = new ImageView(context);
        // The ribbon is aligned to the right edge with a right margin of 20.
        addView(mRibbonView, ParamBuilder.rel().of(80f).alignRight().marginRight(20f).build());
    }

    public void setValues(int level, int colour) {
        // Level 3 produces the asset path "level_3.png".
        String assetPath = String.format(Locale.getDefault(), "level_%d.png", level);
        Drawable ribbonDrawable = BitmapUtils.getDrawableFromAsset(getContext(), assetPath);
        // If the asset lookup returns null, the previously shown ribbon stays.
        if(ribbonDrawable != null) {
            // SRC_IN keeps the drawable's alpha shape but replaces its colours with the given
            // colour, so the ribbon shows as a solid tinted shape.
            ribbonDrawable.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
            mRibbonView.setImageDrawable(ribbonDrawable);
        }
    }
}
