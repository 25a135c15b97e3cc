package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * A group of settings
 */

public class SettingsSection extends RelativeLayout {

    //Data
    private TextView title = null;
    private ViewGroup settingComponentRoot = null;

    /**
     * Default constructor
     */
    public SettingsSection(Context context) {
        super(context);

        // Inflating in both constructors makes the title and content root ready whether built in
        // code or from XML.
        initialise();

    }//constructor

    /**
     * Default constructor, used in the layout inflater
     */
    public SettingsSection(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise();
    }//constructor

    /**
     * Gets components from the layout and sets up the view
     */
    private void initialise() {
        //Inflate
        LayoutInflater.from(getContext()).inflate(R.layout.component_settings_section, this);

        //Set local references
        this.title = (TextView) findViewById(R.id.component_settings_section_title);
        // Added setting components stack inside this root, in the order addToSection is called.
        this.settingComponentRoot = (ViewGroup) findViewById(R.id.component_settings_section_contentroot);

    }//initialise

    /**
     * Sets the values to display within the pane
     */
    public void setValues(String nameval) {

        this.title.setText(nameval);

    }//setValues

    /**
     * Gives this group of settings some content
     *
     * @param component The component to add
     */
    public void addToSection(SettingComponent component) {

        // A null component is rejected here before it reaches addView.
        Utils.validate(component, "SettingsSection->addToSection failed, component was null!");

        this.settingComponentRoot.addView(component);

    }//addToSection


}//SettingsSection
