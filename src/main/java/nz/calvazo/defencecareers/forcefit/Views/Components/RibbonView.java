package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.RibbonRenderer;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.ObjectiveColour;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;

/**
 * Represents an award in the form of a Ribbon
 */
public class RibbonView extends RelativeLayout {

    private RibbonRenderer renderer = null;
    private TextView textView = null;

    /**
     * Sizes itself through its own layout params, so a parent that adds it without params keeps
     * this size.
     */
    public RibbonView(Context context, int width, int height){
        super(context);
        this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        initialise();
    }

    public RibbonView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initialise();
    }

    private void initialise(){
        LayoutInflater.from(getContext()).inflate(R.layout.component_ribbonview, this);
        this.renderer = (RibbonRenderer) this.findViewById(R.id.component_ribbonview_ribbon);
        this.textView = (TextView) this.findViewById(R.id.component_ribbonview_text);

        if(!this.isInEditMode()) {
            Typeface textFont = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
            textView.setTypeface(textFont);
        }
    }

    /**
     * Sets the values of this view and updates the text/display. You can specify a number of
     * settings here to customise the appearance, such as altering the positioning
     * of the award text. Tassels are rendered.
     * @param theme the theme the ribbon should be in.
     * @param colourLevel the "level" of colour. This can be used on the ribbon itself to give the
     *                     appearance of a medal arrangement as opposed to a base-coloured ribbon.
     * @param textSize the size of the text to be applied to the ribbon text.
     * @param textOffset an offset to apply to the text. Very handy for those letters that are offset due to design.
     * @param text the text to apply to the ribbon.
     */
    public void setValues(StageTheme theme, int colourLevel, float textSize, float textOffset, String text){
        this.setValues(theme, colourLevel, textSize, textOffset, text, true);
    }

    /**
     * Sets the values of this view and updates the text/display. You can specify a number of
     * settings here to customise the appearance, such as adding tassels or altering the positioning
     * of the award text.
     * @param theme the theme the ribbon should be in.
     * @param colourLevel the "level" of colour. This can be used on the ribbon itself to give the
     *                     appearance of a medal arrangement as opposed to a base-coloured ribbon.
     * @param textSize the size of the text to be applied to the ribbon text.
     * @param textOffset an offset to apply to the text. Very handy for those letters that are offset due to design.
     * @param text the text to apply to the ribbon.
     * @param renderTassels If set to true, will render tassels on the ribbon.
     */
    public void setValues(StageTheme theme, int colourLevel, float textSize, float textOffset, String text, boolean renderTassels){
        // Text is always black whatever the theme; the offset moves it vertically only.
        this.textView.setTextColor(Color.BLACK);
        this.textView.setTextSize(textSize);
        this.textView.setText(text);
        this.textView.setTranslationY(textOffset);

        //Apply colours based off objectives.
        int upperColour;
        int lowerColour;

        // Level 1 blends objective colours 0 and 1, level 2 uses colour 1 alone, and any other
        // value uses the incomplete colour. Levels 1 and 2 need the theme to list at least two
        // objective colours.
        switch (colourLevel){
            case 1:
                upperColour = ((ObjectiveColour) theme.getObjectiveColours().get(0)).getColourInt();
                lowerColour = ((ObjectiveColour) theme.getObjectiveColours().get(1)).getColourInt();
                break;
            case 2:
                upperColour = ((ObjectiveColour) theme.getObjectiveColours().get(1)).getColourInt();
                lowerColour = upperColour;
                break;
            default: //No colour achieved
                upperColour = theme.getIncompleteStageColourInt();
                lowerColour = upperColour;
                break;
        }
        this.renderer.setValues(lowerColour, upperColour, renderTassels);
    }
}
