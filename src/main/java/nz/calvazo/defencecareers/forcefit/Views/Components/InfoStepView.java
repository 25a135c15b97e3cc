/*
 * Renders one numbered step: a coloured hexagon, a number label and a description label, inflated
 * from component_info_step into this LinearLayout. InfoSectionView creates one for each step and
 * fills it through setValues.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.Hexagon;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class InfoStepView extends LinearLayout {

    private Hexagon hexView = null;
    private TextView hexNumberView = null;
    private TextView descTextView = null;

    public InfoStepView(Context context) {
        super(context);
        initialise();
    }

    public InfoStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise(){
        // Because this is passed as the root, inflate attaches the layout's views to this
        // LinearLayout and returns this, so root is the view itself.
        ViewGroup root = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.component_info_step, this);
        hexView = (Hexagon)root.findViewById(R.id.component_info_step_hex);
        hexNumberView = (TextView)root.findViewById(R.id.component_info_step_hexsymbol);
        descTextView = (TextView)root.findViewById(R.id.component_info_step_text);

        Typeface titleFont = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        Typeface descFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

        // The number uses the PROHIBITION font and the description uses DINMEDIUM.
        hexNumberView.setTypeface(titleFont);
        descTextView.setTypeface(descFont);
    }

    /**
     * numberText is an already-formatted label, such as "3", and hexColour is passed on to the
     * hexagon.
     */
    public void setValues(int hexColour, String numberText, String descriptionText){
        hexView.setValues(hexColour);
        hexNumberView.setText(numberText);
        descTextView.setText(descriptionText);
    }
}
