/*
 * A toggle button that inflates a layout holding a hexagon, a symbol view and a caption, and fills
 * the hexagon with one of two colours that follow its pressed state. A click runs
 * togglePressState. That method flips the state unless the button is marked as externally handled,
 * then passes the result to setState. setState stores the state, recolours the hexagon and, if
 * asked, notifies the registered listener. When the button is externally handled, a click leaves
 * the state as it is and only reports it, so the owner decides what the new state should be.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.Hexagon;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;

/**
 * Component that displays a filter button with a hexagon around it
 */
public class GraphModalFilterButton extends LinearLayout {
    //view references
    private Hexagon hexView = null;
    private View symbolView = null;
    private TextView subText = null;

    //configurable properties
    private int hexColourPressed = -1;
    private int hexColourUnpressed = -1;
    private TaskFilter filterData = null;

    //affected by data
    private OnToggleStateChangedListener extListener = null;
    private boolean pressState = false;

    //logic stuff
    private boolean m_bExternallyHandled = false;

    /**
     * Button constructor with pre-defined colours for graph modals
     */
    public GraphModalFilterButton(Context context, int bgColourPressed, int bgColourUnpressed, int symbolColour) {
        super(context);
        initialise(bgColourPressed, bgColourUnpressed, symbolColour);
    }

    public GraphModalFilterButton(Context context, AttributeSet attrs){
        super(context, attrs);

        // Styleable index 1 holds the pressed colour (default white), index 0 the unpressed colour
        // (default black) and index 2 the symbol colour (default gray).
        TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.GraphModalFilterButton);
        int bgColourPressed = ar.getColor(1, Color.WHITE);
        int bgColourUnpressed = ar.getColor(0, Color.BLACK);
        int symbolColour = ar.getColor(2, Color.GRAY);

        initialise(bgColourPressed, bgColourUnpressed, symbolColour);
    }

    private void initialise(int bgColourPressed, int bgColourUnpressed, int symbolColour){
        // Inflating with this as the root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below search its children.
        ViewGroup root = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.component_graph_modal_filter, this);

        //get references
        this.hexView = (Hexagon) root.findViewById(R.id.component_graph_modal_filter_hex);
        this.symbolView = (View) root.findViewById(R.id.component_graph_modal_filter_symbol);
        this.subText = (TextView) root.findViewById(R.id.component_graph_modal_filter_subtext);

        this.hexColourPressed = bgColourPressed;
        this.hexColourUnpressed = bgColourUnpressed;

        // pressState starts false, so the hexagon starts in the unpressed colour to match it.
        this.hexView.setValues(bgColourUnpressed);

        Typeface textFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        this.subText.setTypeface(textFont);

        this.setClickable(true);
        this.setOnClickListener(buildClickListener());

    }

    private OnClickListener buildClickListener(){
        return new OnClickListener(){

            @Override
            public void onClick(View v) {
                // Passing true means a user click always reaches the external listener, if one is
                // set.
                togglePressState(true);
            }};
    }

    /**
     * When m_bExternallyHandled is true, newState keeps the current value, so setState only
     * re-applies it and fires the listener. For example, a pressed button in a handled group stays
     * pressed after a click until its owner calls setState.
     */
    public void togglePressState(boolean fireExternal){
        boolean newState = pressState;

        //if the button isnt handled externally, flip the newState var
        if (m_bExternallyHandled == false){
            newState = (newState == false) ? true : false;
        }

        this.setState(newState, fireExternal);
    }

    /**
     * The hexagon is recoloured before the listener runs, so the listener sees the new look. There
     * is no check for an unchanged state, so setting the same state with fireExternal true still
     * notifies the listener.
     */
    public void setState(boolean state, boolean fireExternal){
        this.pressState = state;
        updateView();

        if (this.extListener != null && fireExternal){
            extListener.onToggleStateChanged(pressState, this);
        }
    }

    private void updateView(){
        if (getState() == true){
            this.hexView.setValues(this.hexColourPressed);
        }
        else {
            this.hexView.setValues(this.hexColourUnpressed);
        }
    }

    public boolean getState(){
        return this.pressState;
    }

    public TaskFilter getFilterData(){
        return this.filterData;
    }

    public void setFilterData(TaskFilter data){
        // The asset path is built from the filter's image name, for example "run" becomes
        // "filter_icons/run.png". data must be non-null, because it is dereferenced here before
        // anything is stored.
        String file = "filter_icons/" + data.getImage() + ".png";
        this.symbolView.setBackgroundDrawable(BitmapUtils.getDrawableFromAsset(this.getContext(), file));

        //get the subtext and assign it
        this.subText.setText(data.getName().toUpperCase());

        this.filterData = data;
        invalidate();
    }

    public void setExternallyHandled(boolean handled){
        this.m_bExternallyHandled = handled;
    }

    public interface OnToggleStateChangedListener {
        public abstract void onToggleStateChanged(boolean newState, GraphModalFilterButton view);
    }


    public void setOnToggleStateChangedListener(OnToggleStateChangedListener listener){
        this.extListener = listener;
    }
}
