/*
 * Builds the popup shown when a level (a day) is completed. The layout holds a regular ribbon and
 * an eight-week ribbon, plus a title and a description. createView inflates it and sets the fonts.
 * setValues fills the regular ribbon and both texts. setEightWeekValues hides the regular ribbon,
 * shows the eight-week one, and sets text only for the first day.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.achievementScreens;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.EightWeekRibbonView;
import nz.calvazo.defencecareers.forcefit.Views.Components.RibbonView;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Objective;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class LevelAchievementScreen extends AchievementScreenBase {

    private RibbonView ribbon;
    private EightWeekRibbonView eightWeekRibbon;
    private TextView title;
    private TextView desc;

    /**
     * Ribbon letter size and vertical offset passed to RibbonView in setValues. The offset is
     * converted with Utils.DIPToP first.
     */
    private float textSize = 70f;
    private float textOffset = -30f;

    public LevelAchievementScreen(Context context) {
        super(context);
    }

    @Override
    protected View createView() {

        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_achievementscreen_level, null);

        ribbon = (RibbonView) rootView.findViewById(R.id.view_achievementscreen_level_ribbonview);
        eightWeekRibbon = (EightWeekRibbonView) rootView.findViewById(R.id.view_achievementscreen_level_eightweek_ribbonview);
        title = (TextView) rootView.findViewById(R.id.view_achievementscreen_level_ribbontitle);
        desc = (TextView) rootView.findViewById(R.id.view_achievementscreen_level_ribbondesc);

        Typeface prohibitionFont = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        Typeface dinmediumFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        title.setTypeface(prohibitionFont);
        desc.setTypeface(dinmediumFont);

        return rootView;
    }

    public void setValues(StageTheme theme, Level lvl) {
        // The difficulty name is looked up one below the status ordinal. A status with ordinal N
        // uses the name for difficulty N-1.
        String name = Objective.getNameForDifficulty(lvl.getStatusEnum().ordinal() - 1);
        // Only the first letter, upper-cased, goes on the ribbon, so the difficulty name must be
        // non-empty.
        String ribbonLetter = name.substring(0, 1).toUpperCase();
        // The ribbon receives the full status ordinal, not the reduced value used for the name.
        ribbon.setValues(theme, lvl.getStatusEnum().ordinal(), textSize, Utils.DIPToP(textOffset), ribbonLetter);

        // The title colour comes from the level's parent stage theme, not from the theme argument.
        title.setTextColor(lvl.getParentStage().getTheme().getMainStageColourInt());
        String text = "Nice One!";
        // Any status after COMPLETE_BEGINNER in enum order gets the stronger message.
        if (lvl.getStatusEnum().ordinal() > Level.LevelStatus.COMPLETE_BEGINNER.ordinal())
            text = "You're on fire!";

        title.setText(text);
        // The level's name is used as the day label. A level named 3 reads "You have unlocked the
        // Day 3 <difficulty name> ribbon".
        desc.setText(String.format("You have unlocked the Day %s %s ribbon", lvl.getName(), name));
    }

    public void setEightWeekValues(StageTheme theme, Level lvl) {

        ribbon.setVisibility(View.GONE);
        eightWeekRibbon.setVisibility(View.VISIBLE);

        // The status string is mapped to an eight-week status, and its ordinal becomes the ribbon
        // value. The colour comes from the theme argument.
        eightWeekRibbon.setValues(EightWeekStatus.getEightWeekStatusFromString(lvl.getStatus()).ordinal(), theme.getMainStageColourInt(), true);

        // getIndex() is zero-based, so index 0 is day 1.
        int dayComplete = lvl.getIndex() + 1;
        // Only day 1 sets the title and description. For other days these views keep whatever text
        // they already hold.
        if(dayComplete == 1) {
            title.setText("Well done!");
            desc.setText(R.string.achievement_week_1_day_1);
        }
    }
}
