package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamRelativeLayout;
import nz.calvazo.defencecareers.forcefit.utils.ColorFilterTransformation;

/**
 * View that displays a ribbon for eight week
 */
public class EightWeekRibbonView extends RoamRelativeLayout
{
    private static final String TAG = "EightWeekRibbonView";
    private ImageView mRibbonBgImageView;
    private ImageView mRibbonImageView;
    /**
     * Picasso loads asynchronously; when disabled, drawables are loaded from assets right away on
     * the calling thread.
     */
    private boolean usePicasso = true;

    /**
     * Background is added first so the number image draws on top of it.
     */
    public EightWeekRibbonView(Context context, AttributeSet settings)
    {
        super(context, settings);

        mRibbonBgImageView = new ImageView(context);
        addView(mRibbonBgImageView, ParamBuilder.rel().filled().build());

        mRibbonImageView = new ImageView(context);
        addView(mRibbonImageView, ParamBuilder.rel().filled().build());


    }

    public EightWeekRibbonView(Context context)
    {
        this(context, null);
    }

    public void disablePicasso() { usePicasso = false; }

    /**
     * Sets the numerical value of the ribbon
     *
     * @param level    The eight week level
     * @param achieved    boolean for if the ribbon is achieved or not
     * @param completedColour    The colour that will be applied to just the numbers
     * @param transparent     set to true if the background should be transparent, false if it must be black behind the transparent areas
     */
    public void setValues(int level, boolean achieved, int completedColour, boolean transparent)
    {
        String ribbonBgUrl = "ribbon_icons/eightweek_no_transparency.png";
        // Locale.US keeps the digits in ASCII, so level 2 always gives "eightweek_level_2.png"
        // whatever the device locale.
        String ribbonNumber = String.format(Locale.US, "eightweek_level_%d.png", Integer.valueOf(level));
        String ribbonPath = "ribbon_icons/"+ribbonNumber;

        int lockedColour = ContextCompat.getColor(getContext(), R.color.forcefit_eight_week_locked);
        int usedColour = completedColour;
        // Ribbons not achieved use the locked colour in place of the stage colour.
        if (!achieved)
            usedColour = lockedColour;

        if( usePicasso )
        {
            // When transparent is true the background image is never loaded, so any earlier
            // background stays on this view.
            if ( !transparent )
                Picasso.with( getContext() ).load( "file:///android_asset/" + ribbonBgUrl ).config( Bitmap.Config.RGB_565 ).fit().centerInside().transform( new ColorFilterTransformation( Color.BLACK ) ).into( mRibbonBgImageView );

            //always set the ribbon number no matter the status
            Picasso.with( getContext() ).load( "file:///android_asset/" + ribbonPath ).config( Bitmap.Config.RGB_565 ).fit().centerInside().transform( new ColorFilterTransformation( usedColour ) ).into( mRibbonImageView );
        }
        else
        {
            if ( !transparent )
            {
                Drawable ribbonBgIcon = BitmapUtils.getDrawableFromAsset( getContext(), ribbonBgUrl );
                // A missing asset leaves the image view unchanged rather than clearing it.
                if ( ribbonBgIcon != null )
                {
                    // SRC_IN keeps the image's alpha shape and replaces its colour, so the whole
                    // image is filled in one colour.
                    ribbonBgIcon.setColorFilter( Color.BLACK, PorterDuff.Mode.SRC_IN );
                    mRibbonBgImageView.setImageDrawable( ribbonBgIcon );
                }
            }

            Drawable ribbonImageDrawable = BitmapUtils.getDrawableFromAsset( getContext(), ribbonPath );
            if ( ribbonImageDrawable != null )
            {
                ribbonImageDrawable.setColorFilter( usedColour, PorterDuff.Mode.SRC_IN );
                mRibbonImageView.setImageDrawable( ribbonImageDrawable );
            }
        }
    }

    /**
     * Sets the numerical value of the ribbon. Does not set whether the ribbon is achieved or not;
     * assumes the passed in level has been achieved.
     *
     * @param level    The eight week level
     * @param completedColour    The colour that will be applied to just the numbers
     * @param transparent     set to true if the background should be transparent, false if it must be black behind the transparent areas
     */
    public void setValues(int level, int completedColour, boolean transparent)
    {
        setValues(level, true, completedColour, transparent);
    }
}
