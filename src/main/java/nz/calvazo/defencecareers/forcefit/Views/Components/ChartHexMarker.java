/*
 * A chart marker that shows a text value over a ribbon-rendered hex. Construction inflates the
 * layout and looks up both views; the width and height constructor first sets fixed layout params.
 * setValues then styles the text and passes one colour to the renderer for both of its colour
 * arguments.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamRelativeLayout;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.RibbonRenderer;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class ChartHexMarker extends RoamRelativeLayout {
    //region Controls / Views
    private RibbonRenderer hexView = null;
    private TextView hexText = null;
    //endregion

    //region Constructor
    public ChartHexMarker(Context context, int width, int height) {
        super(context);

        // Params are set before inflation, so the marker's size is fixed regardless of how it is
        // later added.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        initialise();
    }

    public ChartHexMarker(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise();
    }
    //endregion

    //region Initialise
    private void initialise() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_chart_hex_marker, this);

        //Get Controls
        hexView = (RibbonRenderer) findViewById(R.id.component_chart_hex_marker_hex);
        hexText = (TextView) findViewById(R.id.component_chart_hex_marker_text);

        // Edit mode is the layout editor preview; there the FontManager lookup is skipped and the
        // text keeps its default typeface.
        if (!isInEditMode()) {
            Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
            hexText.setTypeface(prohibition);
        }
    }
    //endregion

    //region Public Methods - Making the component behave as we want it to.
    public void setValues(float hexTextSize, String valueText, int primaryColour, int textColour) {
        hexText.setTextColor(textColour);
        // The single-argument setTextSize reads the value in scale-independent pixels (sp).
        hexText.setTextSize(hexTextSize);
        hexText.setText(valueText);

        // The primary colour is passed twice, so both colour inputs of the renderer match.
        hexView.setValues(primaryColour, primaryColour, false);
    }
    //endregion
}
