/*
 * Popup for choosing an integer on a horizontal scrolling picker, with a themed title and a done
 * button. The caller sets the range, step and starting value through setValues and registers a
 * close listener. The listener receives the selected value only when the fade-out finishes and
 * PopupScreen calls onDestroy, not at the moment done is tapped.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.ScrollingNumberPickerHorizontal;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class NumberPickerPopupScreen extends PopupScreen {

    private ScrollingNumberPickerHorizontal numberPicker;
    private TextView title;
    private Button doneButton;
    private NumberPickerPopupScreenCloseListener extListener = null;

    public NumberPickerPopupScreen(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View ret = LayoutInflater.from(getContext()).inflate(R.layout.view_numberpickerpopup, null);
        title = ret.findViewById(R.id.view_numberpickerpopup_title);
        numberPicker = ret.findViewById(R.id.view_numberpickerpopup_numberpicker);
        doneButton = ret.findViewById(R.id.view_numberpickerpopup_donebtn);
        doneButton.setOnClickListener(buildDoneButtonListener());

        Typeface dinMed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

        title.setTypeface(dinMed);
        doneButton.setTypeface(dinMed);

        return ret;
    }

    private View.OnClickListener buildDoneButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView();
            }
        };
    }

    /**
     * Call this after construction. It passes min, max and increment straight to the picker and
     * selects defaultVal with both flags false. themeColour tints the title and is the picker's
     * active colour, with the grey resource as its inactive colour.
     */
    public void setValues(String titleText, int min, int max, int defaultVal, int increment, int themeColour) {
        title.setText(titleText);
        title.setTextColor(themeColour);
        numberPicker.setValues(min, max, increment);
        numberPicker.setSelectedValue(defaultVal, false, false);
        // use definitely visible click state picker/grey selector lines colour
        numberPicker.setColour(themeColour, getResources().getColor(R.color.forcefit_inactive_gray));
    }

    public void setNumberPickerPopupScreenCloseListener(NumberPickerPopupScreenCloseListener listener) {
        extListener = listener;
    }

    @Override
    protected void onDestroy() {
        if(extListener != null) {
            // Reading the picker here means the reported value is whatever is selected when the
            // fade ends, about 500 ms after done is tapped. If no listener was set, nothing is
            // reported.
            int numberValue = numberPicker.getSelectedValue();
            extListener.onNumberPickerClose(numberValue);
        }
    }

    public interface NumberPickerPopupScreenCloseListener {
        void onNumberPickerClose(int value);
    }
}
