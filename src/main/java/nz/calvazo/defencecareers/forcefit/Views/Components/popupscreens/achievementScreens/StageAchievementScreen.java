/*
 * Builds the popup shown when a stage is completed: a trophy image, a top label, a mid label, a
 * title and a description. createView inflates the layout, keeps the view references and sets
 * fonts on the title, description and top label. setValues handles regular stages: the status
 * ordinal picks the trophy and its first image, and the mid label shows a difficulty letter or the
 * stage number. setEightWeekValues handles eight-week stages. It takes the stage's own eight-week
 * trophy, loads its second image through Picasso, moves both labels to show the level, and picks a
 * description by week. Either setter needs createView to have run first.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.achievementScreens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelix.toolkit.view.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamTextView;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Image;
import nz.calvazo.defencecareers.forcefit.models.ObjectiveColour;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Trophy;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;

public class StageAchievementScreen extends AchievementScreenBase {

    private ImageView hexImage;
    private TextView title;
    private TextView desc;

    private TextView topLabel;
    private RoamTextView midLabel;

    public StageAchievementScreen(Context context) {
        super(context);
    }

    @Override
    protected View createView() {

        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_achievementscreen_stage, null);

        hexImage = (ImageView) rootView.findViewById(R.id.view_achievementscreen_stage_imgtrophy);
        title = (TextView) rootView.findViewById(R.id.view_achievementscreen_stage_title);
        desc = (TextView) rootView.findViewById(R.id.view_achievementscreen_stage_desc);

        topLabel = (TextView) rootView.findViewById(R.id.view_achievementscreen_stage_toplabel);
        midLabel = (RoamTextView) rootView.findViewById(R.id.view_achievementscreen_stage_midlabel);

        Typeface prohibitionFont = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        Typeface dinmediumFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        title.setTypeface(prohibitionFont);
        desc.setTypeface(dinmediumFont);

        topLabel.setTypeface(prohibitionFont);
        
        return rootView;
    }

    public void setValues(StageTheme theme, Stage stage, boolean showTopLabel, boolean showMidLabel) {
        // The status ordinal indexes the trophy list directly, with no offset. The trophy's name
        // is also used in the description.
        int objectiveAchieved = stage.getStatusEnum().ordinal();

        Trophy trophyImg = stage.getTrophies().get(objectiveAchieved);
        List<Image> listImage = trophyImg.getImages();
        // Uses the first image of the trophy, so the trophy needs at least one image.
        String trophyImgPath = listImage.get(0).getImage();
        //we need to prepend the respective folder to our img string
        trophyImgPath = "trophy_icons/" + trophyImgPath + ".png";
        Bitmap hexBmp = BitmapUtils.getBitmapFromAsset(getContext(), trophyImgPath);
        hexImage.setImageBitmap(hexBmp);

        topLabel.setTextColor(theme.getMainStageColourInt());
        topLabel.setText(stage.getName());
        topLabel.setVisibility(showTopLabel ? View.VISIBLE : View.GONE);

        // Beginner and advanced completions show the first letter of the current trophy's name,
        // coloured with objective colour 0 or 1. Any other status shows the 1-based stage number
        // in the incomplete colour, so index 2 shows 3.
        switch (stage.getStatusEnum()) {
            case COMPLETE_BEGINNER:
                midLabel.setText((stage.getTrophyForCurrentState().getName().substring(0, 1).toUpperCase()) + "");
                midLabel.setTextColor(theme.getObjectiveColours().get(0).getColourInt());
                break;
            case COMPLETE_ADVANCED:
                midLabel.setText((stage.getTrophyForCurrentState().getName().substring(0, 1).toUpperCase()) + "");
                midLabel.setTextColor(theme.getObjectiveColours().get(1).getColourInt());
                break;
            default:
                midLabel.setTextColor(theme.getIncompleteStageColourInt());
                midLabel.setText(stage.getIndex() + 1 + "");
                break;
        }

        // The mid label is blanked through its text, not hidden. Its colour is still set.
        if (!showMidLabel)
            midLabel.setText("");

        title.setText(String.format("%s COMPLETE", stage.getName()).toUpperCase());
        // Uses the same trophy entry as the image above, so the image and the mode name match.
        desc.setText(String.format("Congratulations! You have completed %s in %s mode!", stage.getName(), stage.getTrophies().get(objectiveAchieved).getName()));
    }

    public void setEightWeekValues(StageTheme theme, Stage stage) {
        // The eight-week status ordinal serves as the level number on both labels and in the week
        // 8 and generic descriptions.
        int objectiveAchieved = EightWeekStatus.getEightWeekStatusFromString(stage.getStatus()).ordinal();

        // The trophy comes from the stage's own lookup, not from objectiveAchieved. The level
        // shown and the trophy image are therefore chosen separately.
        Trophy trophy = stage.getEightWeekTrophyForCurrentState();
        List<Image> images = trophy.getImages();

        // Uses the second image, so the trophy needs at least two images.
        String trophyImgPath = images.get(1).getImage();
        //we need to prepend the respective folder to our img string
        trophyImgPath = "trophy_icons/eight_week/" + trophyImgPath + ".png";
        // Same Picasso asset load as the challenge screen: RGB_565, scaled to fit inside the image
        // view once it is measured.
        Picasso.with(getContext()).load("file:///android_asset/" + trophyImgPath)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerInside()
                .into(hexImage);

        topLabel.setTextColor(theme.getMainStageColourInt());
        topLabel.setText(String.valueOf(objectiveAchieved));
        // Translations are set, not added, so calling this again does not push the labels further.
        // The top label moves up 45 and the mid label down 72, each converted by ViewHelper.px.
        topLabel.setTranslationY(ViewHelper.px(-45));
        // TextView.setTextSize with one argument uses scaled pixels (sp).
        topLabel.setTextSize(32);
        topLabel.setVisibility(View.VISIBLE);

        midLabel.setTextColor(Color.WHITE);
        midLabel.setText("Level "+ objectiveAchieved);
        midLabel.setTranslationY(ViewHelper.px(72));

        title.setText(String.format("%s COMPLETE", stage.getName()).toUpperCase());

        // The stage index is zero-based, so index 1 is week 2.
        int week = stage.getIndex() + 1;
        String achievement;
        // Weeks 2, 4 and 6 use fixed strings. Week 8 picks a string by level: 1 and 2 have their
        // own, and any other level, including 0 or above 3, gets the level 3 text. All other weeks
        // use the generic text.
        switch (week) {
            case 2:
                achievement = getContext().getString(R.string.achievement_week_2);
                break;
            case 4:
                achievement = getContext().getString(R.string.achievement_week_4);
                break;
            case 6:
                achievement = getContext().getString(R.string.achievement_week_6);
                break;
            case 8:
                if (objectiveAchieved == 1) {
                    achievement = getContext().getString(R.string.achievement_week_8_level_1);
                } else if (objectiveAchieved == 2) {
                    achievement = getContext().getString(R.string.achievement_week_8_level_2);
                } else {
                    achievement = getContext().getString(R.string.achievement_week_8_level_3);
                }
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            default:
                // The generic string is formatted with the stage name and the level number, so the
                // resource must accept those two arguments in that order.
                achievement = getContext().getString(R.string.achievement_generic, stage.getName(), objectiveAchieved);
                break;
        }

        desc.setText(achievement);
    }
}
