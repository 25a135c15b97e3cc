/*
 * Builds the beep test extra-content panel from a stage theme, a minimum required level pair and a
 * description, all passed to the constructor. The constructor stores them and then calls
 * initialise once, which inflates the layout and styles it. Section titles and both tip hexagons
 * take the stage's main colour. Titles use the Prohibition font and body text uses DIN Medium. The
 * minimum level pair is written out as a dotted level string.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.Hexagon;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;

public class BeepTestExtraContentView extends RelativeLayout {
    private StageTheme themeData;
    private int minReqLevelMajor;
    private int minReqLevelMinor;
    private String minReqDescription;

    /**
     * All four fields must be set before initialise runs, because it reads them to fill the
     * minimum level and description text.
     */
    public BeepTestExtraContentView(Context argContext, StageTheme argThemeData, int argMinReqLevelMajor, int argMinReqLevelMinor, String argMinReqDesc) {
        super(argContext);

        themeData = argThemeData;
        minReqLevelMajor = argMinReqLevelMajor;
        minReqLevelMinor = argMinReqLevelMinor;
        minReqDescription = argMinReqDesc;

        initialise();
    }

    private void initialise() {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the findViewById calls below search those children.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_exercise_extracontent_beeptest, this);

        TextView setupTitle = (TextView) findViewById(R.id.view_exercise_extracontent_beeptest_setup_title);
        TextView setupDesc = (TextView) findViewById(R.id.view_recruittest_navy_footer_ppt_desc);

        TextView protocolTitle = (TextView) findViewById(R.id.view_exercise_extracontent_beeptest_protocol_title);
        TextView protocolDesc = (TextView) findViewById(R.id.view_exercise_extracontent_beeptest_protocol_desc);

        TextView tipsTitle = (TextView) findViewById(R.id.view_exercise_extracontent_beeptest_tips_title);

        Hexagon tip1Hex = (Hexagon) findViewById(R.id.view_exercise_extracontent_beeptest_tip1_hex);
        TextView tip1HexText = (TextView) findViewById(R.id.view_exercise_extracontent_beeptest_tip1_hextext);
        TextView tip1desc = (TextView) findViewById(R.id.view_exercise_extracontent_beeptest_tip1_desc);

        Hexagon tip2Hex = (Hexagon) findViewById(R.id.view_exercise_extracontent_beeptest_tip2_hex);
        TextView tip2HexText = (TextView) findViewById(R.id.view_exercise_extracontent_beeptest_tip2_hextext);
        TextView tip2desc = (TextView) findViewById(R.id.view_exercise_extracontent_beeptest_tip2_desc);

        TextView minReqTitle = (TextView) findViewById(R.id.view_exercise_extracontent_beeptest_minreq_title);
        TextView minReqLevelTitle = (TextView) findViewById(R.id.view_exercise_extracontent_beeptest_minreqlevel_title);
        TextView minReqDesc = (TextView) findViewById(R.id.view_exercise_extracontent_beeptest_minreqdesc);

        TextView thanksDesc = (TextView) findViewById(R.id.view_exercise_extracontent_beeptest_thanks_desc);

        //Apply theme colour
        int mainTheme = themeData.getMainStageColourInt();

        setupTitle.setTextColor(mainTheme);
        protocolTitle.setTextColor(mainTheme);
        tipsTitle.setTextColor(mainTheme);
        // Hexagons take the theme colour through setValues rather than through a text colour.
        tip1Hex.setValues(mainTheme);
        tip2Hex.setValues(mainTheme);

        minReqTitle.setTextColor(mainTheme);
        minReqLevelTitle.setTextColor(mainTheme);

        // Fonts come from the shared FontManager instance; each is fetched once and reused for
        // every view below.
        Typeface defaultFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);

        setupTitle.setTypeface(prohibition);
        protocolTitle.setTypeface(prohibition);
        tipsTitle.setTypeface(prohibition);
        minReqTitle.setTypeface(prohibition);
        minReqLevelTitle.setTypeface(prohibition);

        setupDesc.setTypeface(defaultFont);
        protocolDesc.setTypeface(defaultFont);
        tip1HexText.setTypeface(defaultFont);
        tip1desc.setTypeface(defaultFont);
        tip2HexText.setTypeface(defaultFont);
        tip2desc.setTypeface(defaultFont);
        minReqDesc.setTypeface(defaultFont);
        thanksDesc.setTypeface(defaultFont);

        // Joins major and minor with a dot, so a major of 8 and a minor of 5 gives "Level 8.5";
        // String.format uses the default locale.
        minReqLevelTitle.setText(String.format("Level %d.%d", minReqLevelMajor, minReqLevelMinor));
        minReqDesc.setText(minReqDescription);
    }
}
