package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

/**
 * Forcefit
 * A view used both on the run objective view pager, and the run challenge summary screen to
 * show objective values
 */
public class RunObjectiveValueboxView extends RelativeLayout {
    //UI Members
    private TextView titleText = null;                  //The title of the view
    /**
     * Main value uses the display font; callers may swap it through setMainValueTypeface.
     */
    private TextView mainValText = null;                //The main Value text
    private TextView subValText = null;                 //The value subtext
    private View background;
    /**
     * Guards setHighlighted so the colour swap happens only once.
     */
    private boolean highlighted = false;


    /**
     * Constructor for use via xml layouts
     *
     * @param context the context to create the view in
     * @param attrs   the xml specifying the view's preferences
     */
    public RunObjectiveValueboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    /**
     * Programmatic constructor
     *
     * @param context the context to create the view in
     */
    public RunObjectiveValueboxView(Context context) {
        super(context);
        initialise();
    }

    /**
     * Initialises the value box component
     */
    private void initialise() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_run_objective_valuebox_view, this);

        background = findViewById(R.id.component_run_objective_valubox_view_bg);

        //Reference components
        titleText = (TextView) findViewById(R.id.component_run_objective_valubox_view_title);
        mainValText = (TextView) findViewById(R.id.component_run_objective_valubox_view_mainval);
        subValText = (TextView) findViewById(R.id.component_run_objective_valubox_view_subval);

        // FontManager is not used in layout preview, so fonts stay default there.
        if (!isInEditMode()) {
            //Load in fonts
            Typeface dinmed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
            Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);

            titleText.setTypeface(dinmed);
            mainValText.setTypeface(prohibition);
            subValText.setTypeface(dinmed);
        }
    }

    /**
     * Swaps the theme colour from the title text to the background
     */
    public void setHighlighted() {
        // A second call would read black as the theme colour and paint the background black, so it
        // runs once only.
        if (highlighted == false) {
            highlighted = true;
            // The theme colour is read back from the title, so setThemeColour must run before
            // this.
            int themeColour = titleText.getCurrentTextColor();
            titleText.setTextColor(Color.BLACK);

            background.setBackgroundColor(themeColour);
        }
    }

    /**
     * Sets the typeface of the main text value
     * @param typeface the typeface to use
     */
    public void setMainValueTypeface(Typeface typeface) {
        mainValText.setTypeface(typeface);
    }

    /**
     *
     * @param typeface set the typeface of the main value
     * @param mode The typeface mode (Regular, Bold etc)
     */
    public void setMainValueTypeface(Typeface typeface, int mode) {
        mainValText.setTypeface(typeface, mode);
    }

    /**
     * Sets the text for the title.
     * @param title the title text
     */
    public void setTitleText(String title) {
        this.titleText.setText(title);
    }

    /**
     * Sets the primary text value
     * @param text the primary text
     */
    public void setMainValText(String text) {
        mainValText.setText(text);
    }

    /**
     * Sets the secondary text value
     * @param text the secondary text
     */
    public void setSubValText(String text) {
        subValText.setText(text);
    }

    /**
     * Sets the components theme colour
     * @param colour the theme colour
     */
    public void setThemeColour(int colour) {
        // Only the title holds the theme colour until setHighlighted moves it to the background.
        this.titleText.setTextColor(colour);
    }
}
