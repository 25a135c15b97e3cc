/*
 * Renders the recruit test stage list by reusing the base stage adapter's level rows and dressing
 * each one with a header and footer chosen by the stored stage number. getView first lets
 * StageListViewAdapter bind the row and then hides its normal header. It then builds a fresh
 * multi-section header through buildMSFTHeader and one of three service-specific footers from
 * their layouts. Every builder reads the colour from the inherited theme and fonts from
 * FontManager, so setStageTheme must have been called before rows are drawn. setStageId does not
 * refresh the list, so it should be called before the list is shown.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamTextView;
import nz.calvazo.defencecareers.forcefit.Views.Components.LevelView;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class RecruitTestStageListViewAdapter extends StageListViewAdapter
{
    /**
     * Selects which header and footer getView builds; any value outside 0 to 2 leaves the row with
     * only its normal header hidden.
     */
    private int currentStage = 0; // 0 = navy 1 = army 2 = airforce

    public RecruitTestStageListViewAdapter(Context context)
    {
        super(context);
    }

    /**
     * Only stores the number; rows already on screen keep their old content until the list redraws
     * them.
     */
    public void setStageId(int id)
    {
        this.currentStage = id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The base class returns the recycled or newly inflated LevelView with its level values or
        // rest day values already set.
        LevelView view = (LevelView) super.getView(position, convertView, parent);
        view.setHeaderShown(false);

        // Header and footer content are inflated anew on every call, even when convertView is a
        // recycled row.
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (this.currentStage)
        {
            case 0:
                view.setMasterHeaderContent(buildMSFTHeader(inflater, context.getString(R.string.recruittest_navy_header_desc)));
                buildViewForNavy(view, inflater);
                // Only the navy branch clears the row's bottom padding; army and airforce rows
                // keep whatever padding LevelView already has.
                view.setBottomPadding(0);
                break;
            case 1:
                view.setMasterHeaderContent(buildMSFTHeader(inflater, context.getString(R.string.recruittest_army_header_desc)));
                buildViewForArmy(view, inflater);
                break;
            case 2:
                view.setMasterHeaderContent(buildMSFTHeader(inflater, context.getString(R.string.recruittest_airforce_header_desc)));
                buildViewForAirforce(view, inflater);
                break;
        }

        return view;
    }

    /**
     * Drops the base class's extra rest day row, so the count equals the number of levels; with 5
     * levels, only positions 0 to 4 are shown and no trailing rest day row is produced.
     */
    @Override
    public int getCount()
    {
        return this.levelList.size();
    }

    /**
     * Builds the army footer: the four section titles take the stage colour, and the fitness table
     * image is picked from the account's sex flag, using the male table when isMale is true and
     * the female table otherwise.
     */
    private void buildViewForArmy(LevelView view, LayoutInflater inflater)
    {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied; the root is handed to the LevelView as footer content.
        final ViewGroup root = (ViewGroup)inflater.inflate(R.layout.view_recruittest_army_footer, null);

        TextView rflTitle = (TextView)root.findViewById(R.id.view_recruittest_army_footer_rfltitle);
        TextView runTitle = (TextView)root.findViewById(R.id.view_recruittest_army_footer_runtitle);
        TextView pressupTitle = (TextView)root.findViewById(R.id.view_recruittest_army_footer_pressuptitle);
        TextView curlupTitle = (TextView)root.findViewById(R.id.view_recruittest_army_footer_curluptitle);
        ImageView armyTableImage = (ImageView)root.findViewById(R.id.view_recruittest_army_efl_table_image);
        if(AccountManager.getInstance().isMale)
        {
            armyTableImage.setImageResource(R.drawable.army_efl_table_m);
        }
        else
        {
            armyTableImage.setImageResource(R.drawable.army_efl_table_f);
        }

        int stageColour = this.theme.getMainStageColourInt();

        rflTitle.setTextColor(stageColour);
        runTitle.setTextColor(stageColour);
        pressupTitle.setTextColor(stageColour);
        curlupTitle.setTextColor(stageColour);

        view.setMasterFooterContent(root);
    }

    /**
     * Builds the navy footer: the four section titles and the diver test title take the stage
     * colour, the four section titles use the PROHIBITION font and their four descriptions use
     * DINMEDIUM, while the diver test title keeps its layout font.
     */
    private void buildViewForNavy(LevelView view, LayoutInflater inflater)
    {
        final ViewGroup root = (ViewGroup)inflater.inflate(R.layout.view_recruittest_navy_footer, null);

        TextView entrySwimTitle = (TextView) root.findViewById(R.id.view_recruittest_navy_footer_navy_entry_swim_title);
        final TextView entrySwimDesc = (TextView) root.findViewById(R.id.view_recruittest_navy_footer_navy_entry_swim_desc);

        TextView pptTitle = (TextView) root.findViewById(R.id.view_recruittest_navy_footer_ppt_title);
        final TextView pptDesc = (TextView) root.findViewById(R.id.view_recruittest_navy_footer_ppt_desc);

        final TextView pptWaysToFailTitle = (TextView) root.findViewById(R.id.view_recruittest_navy_footer_pptwaystofail_title);
        final TextView pptWaysToFailDesc = (TextView) root.findViewById(R.id.view_recruittest_navy_footer_pptwaystofail_desc);

        TextView pstTitle = (TextView) root.findViewById(R.id.view_recruittest_navy_footer_pst_title);
        final TextView pstDesc = (TextView) root.findViewById(R.id.view_recruittest_navy_footer_pst_desc);

        TextView titleText = (TextView)root.findViewById(R.id.view_recruittest_navy_divertest_title);

        // set the display colour
        int stageColour = theme.getMainStageColourInt();

        entrySwimTitle.setTextColor(stageColour);
        pptTitle.setTextColor(stageColour);
        pptWaysToFailTitle.setTextColor(stageColour);
        pstTitle.setTextColor(stageColour);
        titleText.setTextColor(stageColour);

        // Fonts are fetched from the shared FontManager on each call rather than held by the
        // adapter.
        Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        Typeface dinmed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

        // set the fonts
        entrySwimTitle.setTypeface(prohibition);
        pptTitle.setTypeface(prohibition);
        pptWaysToFailTitle.setTypeface(prohibition);
        pstTitle.setTypeface(prohibition);

        entrySwimDesc.setTypeface(dinmed);
        pptDesc.setTypeface(dinmed);
        pptWaysToFailDesc.setTypeface(dinmed);
        pstDesc.setTypeface(dinmed);

        view.setMasterFooterContent(root);
    }

    /**
     * Builds the airforce footer: all nine titles take the stage colour, but only the five
     * TextView titles get the PROHIBITION font; the four swim and exercise RoamTextView titles
     * keep their own font, and the three descriptions use DINMEDIUM.
     */
    private void buildViewForAirforce(LevelView view, LayoutInflater inflater)
    {
        final ViewGroup root = (ViewGroup)inflater.inflate(R.layout.view_recruittest_airforce_footer, null);

        TextView oftTitle = (TextView)root.findViewById(R.id.view_recruittest_airforce_footer_oft_title);
        final TextView oftDesc = (TextView)root.findViewById(R.id.view_recruittest_airforce_footer_oft_desc);

        TextView pressupTableTitle = (TextView)root.findViewById(R.id.view_recruittest_airforce_footer_pressuptable_title);
        TextView pressupTechniqueTitle = (TextView)root.findViewById(R.id.view_recruittest_airforce_footer_pressuptechnique_title);
        final TextView pressupTechniqueDesc = (TextView)root.findViewById(R.id.view_recruittest_airforce_footer_pressuptechnique_desc);

        TextView weightedMarchTableTitle = (TextView)root.findViewById(R.id.view_recruittest_airforce_footer_weightedmarchtable_title);
        TextView weightedMarchTechniqueTitle = (TextView)root.findViewById(R.id.view_recruittest_airforce_footer_weightedmarchtechnique_title);
        final TextView weightedMarchTechniqueDesc = (TextView)root.findViewById(R.id.view_recruittest_airforce_footer_weightedmarchtechnique_desc);

        // These four titles are cast to RoamTextView, so the layout must declare them with that
        // type or the cast fails at runtime.
        RoamTextView swimTestTitle = (RoamTextView)root.findViewById(R.id.view_recruittest_airforce_footer_swimtest_title);
        RoamTextView exerciseSwimTitle = (RoamTextView)root.findViewById(R.id.view_recruittest_airforce_footer_exerciseswim_title);
        RoamTextView exerciseTreadTitle = (RoamTextView)root.findViewById(R.id.view_recruittest_airforce_footer_exercisetread_title);
        RoamTextView exerciseRescueTitle = (RoamTextView)root.findViewById(R.id.view_recruittest_airforce_footer_exerciserescue_title);

        // set the colour
        int stageColour = theme.getMainStageColourInt();

        oftTitle.setTextColor(stageColour);
        pressupTableTitle.setTextColor(stageColour);
        pressupTechniqueTitle.setTextColor(stageColour);
        weightedMarchTableTitle.setTextColor(stageColour);
        weightedMarchTechniqueTitle.setTextColor(stageColour);
        swimTestTitle.setTextColor(stageColour);
        exerciseSwimTitle.setTextColor(stageColour);
        exerciseTreadTitle.setTextColor(stageColour);
        exerciseRescueTitle.setTextColor(stageColour);

        // set the fonts
        Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        Typeface dinmed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

        oftTitle.setTypeface(prohibition);
        pressupTableTitle.setTypeface(prohibition);
        pressupTechniqueTitle.setTypeface(prohibition);
        weightedMarchTableTitle.setTypeface(prohibition);
        weightedMarchTechniqueTitle.setTypeface(prohibition);

        oftDesc.setTypeface(dinmed);
        pressupTechniqueDesc.setTypeface(dinmed);
        weightedMarchTechniqueDesc.setTypeface(dinmed);

        view.setMasterFooterContent(root);
    }

    /**
     * Builds the header shared by all three stages: the title takes the stage colour and
     * PROHIBITION font, and the description takes DINMEDIUM plus the passed text, which replaces
     * the text set in the layout.
     */
    private View buildMSFTHeader(LayoutInflater inflater ,String descOverride)
    {
        final ViewGroup root = (ViewGroup)inflater.inflate(R.layout.view_recruittest_multi_header, null);

        TextView title = (TextView)root.findViewById(R.id.view_recruittest_multi_header_title);
        TextView desc = (TextView)root.findViewById(R.id.view_recruittest_multi_header_desc);

        // setup the colour
        int stageColour = theme.getMainStageColourInt();
        title.setTextColor(stageColour);

        // setup the fonts
        Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        Typeface dinmed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

        title.setTypeface(prohibition);
        desc.setTypeface(dinmed);

        desc.setText(descOverride);

        return root;
    }
}
