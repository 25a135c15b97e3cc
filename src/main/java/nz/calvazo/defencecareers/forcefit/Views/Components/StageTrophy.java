package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.squareup.picasso.Picasso;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamRelativeLayout;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.StageTrophyRenderer;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Image;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Trophy;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;

/**
 * Displays a trophy icon for this stage
 */

public class StageTrophy extends RoamRelativeLayout {

    /**
     * Eight-week trophies use this fixed icon size in place of the size from the layout.
     */
    final private static float EIGHT_WEEK_TROPHY_SIZE = 135;//Trophy icon size for eight week challenges

    //Data
    private StageTrophyRenderer renderer = null;
    private ImageView trophyIcon = null;
    private TextView textView = null;

    /**
     * Default constructor
     */
    public StageTrophy(Context context) {
        super(context);

        initialise();

    }//constructor

    /**
     * Default constructor, used in the layout inflater
     */
    public StageTrophy(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise();
    }//constructor

    /**
     * Get references to the components in the layout
     */
    private void initialise() {
        //Inflate
        ViewGroup vg = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.component_stage_trophy, this);

        this.trophyIcon = (ImageView) vg.findViewById(R.id.component_stage_trophy_drawable);
        // The renderer and text are looked up on this view, which holds the inflated layout as its
        // children.
        this.renderer = (StageTrophyRenderer) findViewById(R.id.component_stage_trophy_renderer);
        this.textView = (TextView) findViewById(R.id.component_stage_trophy_text);

        //Set the font of the number
        Typeface numberTypeface = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        this.textView.setTypeface(numberTypeface);

        //Setup renderer
        renderer.setColour(getResources().getColor(R.color.forcefit_inactive_gray));


    }//initialise

    /**
     * Sets the data for the trophy to display
     *
     * @param s The Stage this is based on
     * @param withNumber Show the stage number if true
     */
    public void setStageData(Stage s, boolean withNumber) {
        // Eight-week challenges use their own image folder, icon size and status rules; every
        // other type takes the standard path.
        if (s.getParentChallenge().getChallengeType() != Challenge.ChallengeType.EIGHT_WEEK) {
            //Update the drawable
            updateDrawable(s, withNumber);
        } else {
            //Adjust our trophy icon to the eight week size
            ParamBuilder.extractRel(trophyIcon).of(EIGHT_WEEK_TROPHY_SIZE).applyTo(trophyIcon);

            //Adjust the textView position
            textView.setTranslationY(ViewHelper.px(-20));

            //Update the drawable!
            updateEightWeekDrawable(s, withNumber);
        }

        // The returned theme is not used here.
        s.getTheme();

        //Colour the renderer
        renderer.setStageData(s);

    }//setStageData

    /**
     * Updates the drawable within the trophy
     *
     * @param showStageNumber Whether we should show the stage number or not
     */
    private void updateDrawable(Stage stageData, boolean showStageNumber) {

        //Get the image data if available
        String drawableToUse = "";
        // Only the first image of the trophy for the current state is used; with none, the icon is
        // left unchanged.
        Trophy trophy = stageData.getTrophyForCurrentState();
        if (trophy.getImages() != null && !trophy.getImages().isEmpty()) {
            drawableToUse = trophy.getImages().get(0).getImage();
        }//if

        //As long as this is valid, update the actual image
        if (drawableToUse != null && !drawableToUse.isEmpty()) {

            //Now that we have the image name, load it from the assets
            String finalDrawable = "trophy_icons/" + drawableToUse + ".png";
            // A missing asset returns null and the old icon stays, rather than being cleared.
            Drawable newBackground = BitmapUtils.getDrawableFromAsset(getContext(), finalDrawable);

            //Only update the image if we got one
            if (newBackground != null) {
                trophyIcon.setImageDrawable(newBackground);
            }

        }//if

        //Get the stage theme
        StageTheme theme = stageData.getTheme();

        //Set the text
        switch (stageData.getStatusEnum()) {
            // Completed stages show the trophy name's first letter upper-cased, so an empty name
            // would throw in substring.
            case COMPLETE_BEGINNER:

                //Show the earned trophy character
                textView.setText("" + stageData.getTrophyForCurrentState().getName().substring(0, 1).toUpperCase());

                // Beginner completion uses the first objective colour and advanced uses the
                // second, each darkened by half.
                int trophyTextColourEnd = theme.getObjectiveColours().get(0).getColourInt();
                trophyTextColourEnd = BitmapUtils.getDarkenedColourByFactor(trophyTextColourEnd, 0.5f);

                textView.setTextColor(trophyTextColourEnd);
                break;
            case COMPLETE_ADVANCED:

                //Show the earned trophy character
                textView.setText("" + stageData.getTrophyForCurrentState().getName().substring(0, 1).toUpperCase());

                int trophyTextColourEnd2 = theme.getObjectiveColours().get(1).getColourInt();
                trophyTextColourEnd2 = BitmapUtils.getDarkenedColourByFactor(trophyTextColourEnd2, 0.5f);

                textView.setTextColor(trophyTextColourEnd2);
                break;
            default:

                //Add the number of the stage itself
                int trophyTextColour = theme.getIncompleteStageColourInt();
                trophyTextColour = BitmapUtils.getDarkenedColourByFactor(trophyTextColour, 0.5f);

                textView.setTextColor(trophyTextColour);
                // Stage index is zero-based, so stage index 0 shows as "1".
                textView.setText("" + (stageData.getIndex() + 1));
                break;
        }//switch

        //If we should not show the stage number, remove it
        if (!showStageNumber) {
            // Clearing the text last means a hidden number still gets its colour set, ready if
            // shown later.
            textView.setText("");
        }

    }//updateDrawable

    /**
     * Updates the drawable within the trophy for an eight week challenge stage.
     *
     * @param showStageNumber Whether we should show the stage number or not
     */
    private void updateEightWeekDrawable(Stage stageData, boolean showStageNumber) {

        //Get the image data if available
        String drawableToUse = "";
        // Unlike the standard path, the image list is not null-checked here.
        Trophy trophy = stageData.getEightWeekTrophyForCurrentState();

        List<Image> images = trophy.getImages();

        if (!images.isEmpty()) {
            // The last image in the list is used, which is the opposite end from the standard
            // path.
            drawableToUse = images.get(images.size() - 1).getImage();
        }

        //As long as this is valid, update the actual image
        if (!drawableToUse.isEmpty()) {
            String finalDrawable = "trophy_icons/eight_week/" + drawableToUse + ".png";

            // The asset is loaded through Picasso with RGB_565, halving memory per pixel but
            // dropping alpha, and is scaled to fit the icon.
            Picasso.with(getContext())
                    .load("file:///android_asset/" + finalDrawable)
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerInside()
                    .into(trophyIcon);
        }

        //Get the stage theme
        StageTheme theme = stageData.getTheme();

        EightWeekStatus.EightWeekStatusE stageStatus = EightWeekStatus.getEightWeekStatusFromString(stageData.getStatus());

        switch (stageStatus) {
            case COMPLETE_L1:
            case COMPLETE_L2:
            case COMPLETE_L3:

                //Show the earned level number
                textView.setText(String.valueOf(stageStatus.ordinal()));
                textView.setTextColor(stageData.getTheme().getMainStageColourInt());
                break;
            default:
                //Add the number of the stage itself
                int trophyTextColour = theme.getIncompleteStageColourInt();
                trophyTextColour = BitmapUtils.getDarkenedColourByFactor(trophyTextColour, 0.5f);

                textView.setTextColor(trophyTextColour);
                textView.setText("" + (stageData.getIndex() + 1));
                break;
        }//switch

        //If we should not show the stage number, remove it
        if (!showStageNumber) {
            textView.setText("");
        }

    }//updateEightWeekDrawable


}//StageTrophy
