package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.NumberPickerPopupScreen;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

/**
 * Displays a setting
 */

public class SettingComponent extends RelativeLayout {

    //Data
    private TextView title = null;
    private ViewGroup controlRoot = null;

    /**
     * Default constructor
     */
    public SettingComponent(Context context) {
        // Every constructor calls initialise(), so the title and control root exist before any
        // initWith call.
        super(context);

        initialise();

    }//constructor

    /**
     * Default constructor, used in the layout inflater
     */
    public SettingComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise();
    }//constructor

    /**
     * Gets components from the layout and sets up the view
     */
    private void initialise() {
        //Inflate
        LayoutInflater.from(getContext()).inflate(R.layout.component_setting_component, this);

        //Set local references
        this.title = (TextView) findViewById(R.id.component_settings_setting_title);
        // The control root holds whichever control an initWith method adds; calling two initWith
        // methods, or one twice, adds a second control beside the first.
        this.controlRoot = (ViewGroup) findViewById(R.id.component_settings_setting_controlroot);

        //Set fonts
        Typeface dinmedium = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        // The font comes from the shared FontManager, so every setting title uses the same
        // typeface object.
        this.title.setTypeface(dinmedium);

    }//initialise

    /**
     * Initialises the control as a switch
     */
    public void initWithSwitch(String nameval, boolean startval, CompoundButton.OnCheckedChangeListener listener) {

        this.title.setText(nameval);

        //Instantiate the switch
        Switch switchGenerated = (Switch) LayoutInflater.from(getContext()).inflate(R.layout.component_settings_component_switch, null);
        // The switch is inflated with no parent, so the layout's own root params are dropped and
        // wrap-content params are set here instead.
        ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchGenerated.setLayoutParams(lparams);
        // The listener is attached before setChecked, so setting the start value already fires it
        // once when startval is true.
        switchGenerated.setOnCheckedChangeListener(listener);
        switchGenerated.setChecked(startval);

        //Add to the control pane
        this.controlRoot.addView(switchGenerated);

    }//initWithSwitch

    /**
     * Initialises this setting component setup in number picker mode.  Will
     * generate a button that when pressed displays a number picker.
     *
     * @param nameval     The name to display
     * @param startval    The starting value
     * @param min         Minimum
     * @param max         Maximum
     * @param def         Default
     * @param incrementby Increment by
     * @param theme       The theme colour
     * @param listener    The NumberPickerPopupScreenCloseListener that fires when the user closes the number selector.
     */
    public Button initWithNumberPicker(String nameval, String startval, int min, int max, int def, int incrementby, int theme, NumberPickerPopupScreen.NumberPickerPopupScreenCloseListener listener) {

        //Set the name of this component
        this.title.setText(nameval);

        //Generate the View
        Button buttonOpenSelectorView = (Button) LayoutInflater.from(getContext()).inflate(R.layout.component_setting_component_button, null);
        // The button shows startval as given; it is not checked against min or max.
        buttonOpenSelectorView.setText(startval);
        buttonOpenSelectorView.setOnClickListener(buildNumberPickerBtnClickListener(nameval, min, max, def, incrementby, theme, listener));

        //Add this view into the control pane
        this.controlRoot.addView(buttonOpenSelectorView);

        // The button is returned so the caller can update its text after the picker closes, since
        // this class never changes it.
        return buttonOpenSelectorView;

    }//initWithNumberPicker

    /**
     * Generates the OnClickListener for the number picker button.
     */
    private OnClickListener buildNumberPickerBtnClickListener(final String name, final int min, final int max, final int def, final int incrementby, final int theme, final NumberPickerPopupScreen.NumberPickerPopupScreenCloseListener listener) {
        // A fresh popup is built on every click, so no picker state carries over between openings.
        return new OnClickListener() {
            @Override
            public void onClick(View v) {

                //Display the number picker
                NumberPickerPopupScreen np = new NumberPickerPopupScreen(getContext());
                // The popup title becomes "Select " plus the setting name, e.g. "Select Volume".
                np.setValues(String.format("Select %s", name), min, max, def, incrementby, theme);
                // Only the caller's listener sees the chosen value; this component keeps none of
                // it.
                np.setNumberPickerPopupScreenCloseListener(listener);
                np.showView();

            }//onClick
        };
    }//buildNumberPickerBtnClickListener


}//SettingComponent
