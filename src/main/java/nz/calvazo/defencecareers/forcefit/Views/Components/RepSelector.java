/*
 * Pairs a title with a ScrollingNumberPickerHorizontal from component_rep_selector and forwards
 * every value, selection and listener call straight to the picker. The title text takes the
 * theme's main colour, and the picker receives the theme as well.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;

/**
 * Represents a Repetition selector with a title.
 */
public class RepSelector extends LinearLayout {

    private TextView titleText = null;
    private ScrollingNumberPickerHorizontal numberPicker = null;


    public RepSelector(Context context) {
        super(context);
        initialise();
    }

    public RepSelector(Context context, AttributeSet attrs){
        super(context, attrs);
        initialise();
    }

    private void initialise(){
        ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.component_rep_selector, this);
        this.titleText = (TextView) root.findViewById(R.id.repselector_title);
        this.numberPicker = (ScrollingNumberPickerHorizontal) root.findViewById(R.id.repselector_picker);
    }

    /**
     * Needs a non-null theme, because the main colour is read from it without a check.
     */
    public void setTheme(StageTheme theme){
        int mainColour = theme.getMainStageColourInt();
        this.titleText.setTextColor(mainColour);
        this.numberPicker.setTheme(theme);
    }

    /**
     * Passes a fixed 1 as the picker's third argument; objectiveValues is handed on unchanged.
     */
    public void setValues(String title, int minValues, int numValues, int[] objectiveValues){
        this.titleText.setText(title);
        this.numberPicker.setValues(minValues, numValues, 1, objectiveValues);
    }

    public void setValues(String title, int minValues, int numValues){
        this.titleText.setText(title);
        this.numberPicker.setValues(minValues, numValues, 1);
    }

    /**
     * Selects by position in the picker's list, while setSelectedValue selects by the number
     * shown; both pass the animation and callback flags on unchanged.
     */
    public void setSelectedIndex(int selection, boolean animated, boolean fireCallback){
        this.numberPicker.setSelectedIndex(selection, animated, fireCallback);
    }

    public void setSelectedValue(int selection, boolean animated, boolean fireCallback){
        this.numberPicker.setSelectedValue(selection, animated, fireCallback);
    }

    public ScrollingNumberPickerHorizontal getNumberPicker(){
        return this.numberPicker;
    }

    public int getSelectedIndex(){
        return this.numberPicker.getSelectedIndex();
    }

    public int getSelectedValue(){
        return this.numberPicker.getSelectedValue();
    }

    public void setSelectionChangedListener(ScrollingNumberPickerHorizontal.SelectionChangedCallback listener){
        this.numberPicker.setSelectionChangedCallback(listener);
    }
}
