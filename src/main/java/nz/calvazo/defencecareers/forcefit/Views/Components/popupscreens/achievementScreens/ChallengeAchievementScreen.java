/*
 * Builds the popup shown when a challenge is completed: a trophy image, a caption over it, a title
 * and a description. createView inflates the layout, keeps references to those four views and sets
 * their fonts. setValues or setEightWeekValues then fill them from a Challenge. Those views are
 * assigned only in createView, so either setter needs createView to have run first. setValues
 * reads the trophy for the achieved difficulty and its first image, loading it straight from
 * assets. setEightWeekValues reads a trophy by level and its second image, loading it through
 * Picasso.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.achievementScreens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Image;
import nz.calvazo.defencecareers.forcefit.models.Trophy;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;

public class ChallengeAchievementScreen extends AchievementScreenBase {

    private ImageView hexImage;
    private TextView title;
    private TextView desc;

    private TextView imageText;

    public ChallengeAchievementScreen(Context context) {
        super(context);
    }

    @Override
    protected View createView() {

        // The inflated root is what this popup displays, and the four view fields below point into
        // it.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_achievementscreen_challenge, null);

        hexImage = (ImageView) rootView.findViewById(R.id.view_achievementscreen_challenge_imgtrophy);
        imageText = (TextView) rootView.findViewById(R.id.view_achievementscreen_challenge_imagetext);
        title = (TextView) rootView.findViewById(R.id.view_achievementscreen_challenge_title);
        desc = (TextView) rootView.findViewById(R.id.view_achievementscreen_challenge_desc);

        Typeface prohibitionFont = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        Typeface dinmediumFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        title.setTypeface(prohibitionFont);
        desc.setTypeface(dinmediumFont);

        return rootView;
    }

    public void setValues(Challenge challenge) {
        // The difficulty decides the caption colour further down: 1 gives white, and any other
        // value gives the purple.
        int difficulty = challenge.getDifficultyAchieved();

        Trophy trophy = challenge.getTrophyForDifficulty(challenge.getDifficultyAchieved());
        // A missing trophy shows no image, and the name lookups that follow use an empty name.
        String trophyName = trophy != null ? trophy.getName() : "";
        if (trophy != null) {
            // get the trophy img name excluding extension
            List<Image> listImage = trophy.getImages();
            // Uses the first image of the trophy, so the trophy needs at least one image. The
            // eight-week path uses the second image instead.
            String trophyImgPath = listImage.get(0).getImage();
            //we need to prepend the respective folder to our img string
            trophyImgPath = "trophy_icons/" + trophyImgPath + ".png";
            // Loads synchronously from the app's assets. For an image name abc the path is
            // trophy_icons/abc.png.
            Bitmap hexBmp = BitmapUtils.getBitmapFromAsset(getContext(), trophyImgPath);
            hexImage.setImageBitmap(hexBmp);
        }

        imageText.setText(trophyName.toUpperCase());
        imageText.setTextColor(difficulty == 1 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.forcefit_purple));

        String name;
        // The MAIN challenge type shows a fixed display name. Every other type shows the
        // challenge's own name.
        switch (challenge.getChallengeType()){
            case MAIN:
                name = "6 Week Activator Challenge";
                break;
            default:
                name = challenge.getName();
                break;
        }
        // The whole formatted string is upper-cased, so a challenge named Push Up gives the title
        // PUSH UP COMPLETE.
        title.setText(String.format("%s COMPLETE", name).toUpperCase());
        // When there is no trophy, trophyName is empty and the sentence reads "in  mode".
        desc.setText(String.format("Congratulations! You completed the %s in %s mode!", name, trophyName));
    }

    public void setEightWeekValues(Challenge challenge) {

        // The status ordinal is used as a 1-based level number. It picks the trophy and is also
        // shown as the level in the description.
        int objectiveAchieved = EightWeekStatus.getEightWeekStatusFromString(challenge.getStatus()).ordinal();
        // A status ordinal of 2 picks trophies.get(1) and the text "Level 2". An ordinal of 0
        // would make the index -1, so the status must have ordinal 1 or more.
        Trophy trophy = challenge.getTrophies().get(objectiveAchieved - 1);  // Need to subtract the index by 1
        // This check only guards against a null entry in the list. An index outside the list still
        // throws from get.
        if (trophy != null) {
            List<Image> images = trophy.getImages();

            // Eight-week trophies use their second image, so the trophy needs at least two images.
            String trophyImgPath = images.get(1).getImage();
            //we need to prepend the respective folder to our img string
            trophyImgPath = "trophy_icons/eight_week/" + trophyImgPath + ".png";
            Picasso.with(getContext()).load("file:///android_asset/" + trophyImgPath)
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerInside()
                    .into(hexImage);
        }

        // The eight-week popup shows no caption over the image.
        imageText.setText("");

        String name = "8 Week Accelerator Challenge";
        title.setText(String.format("%s COMPLETE", name).toUpperCase());
        // %d is formatted with the device locale.
        desc.setText(String.format(Locale.getDefault(), "Congratulations! You completed the %s at Level %d!", name, objectiveAchieved));
    }
}
