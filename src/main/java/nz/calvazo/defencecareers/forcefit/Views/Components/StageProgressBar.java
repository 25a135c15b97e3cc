package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Stage;

/**
 * Shows progress on a particular stage, has a segment per stage in the current
 * challenge
 */

public class StageProgressBar extends GenericPagerIndicator {

    //Data
    private Challenge challengeData = null;//The challenge this is based on

    /**
     * Default constructor
     */
    public StageProgressBar(Context context, AttributeSet attrs) {
        // Only the XML constructor exists, so this bar has to be created from a layout.
        super(context, attrs);

    }//constructor

    /* ASSOCIATION METHODS */

    /**
     * Sets the data to base the view on
     *
     * @param data The challenge to display
     */
    public void setData(Challenge data) {

        //Store data
        this.challengeData = data;

        //Set page count
        setPageCount(challengeData.getStages().size());

        //Set the secondary colour
        setSecondaryColour(ContextCompat.getColor(getContext(), R.color.forcefit_exercise_modal_page_indicator_secondary));

    }//setData

    /* ABSTRACT METHODS */

    @ColorInt
    @Override
    protected int getColorForPosition(int pos) {

        //If the challenge data is null, then we obviously don't have any data to get anything from
        if (this.challengeData == null) {
            // Without data, every segment gets colour 0, which is fully transparent.
            return 0;
        }

        //Get the stage for this position
        Stage s = this.challengeData.getStages().get(pos);
        // pos must stay below the stage count passed to setPageCount, or get throws.
        return s.getTheme().getMainStageColourInt();

    }//getColorForPosition

}//StageProgressBar
