package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;

/**
 * Linear layout that contains and controls all filter buttons in a graph modal
 */
public class GraphModalFilterButtonGroup extends LinearLayout {

    //configurable attributes
        //colours of buttons. these will be passed to each button created when populateViews is called
        private int hexBGColourPressed = -1;
        private int hexBGColourUnpressed = -1;
        private int hexSymbolColour = -1;


    //button and external selection change listeners
    private GraphModalFilterButton.OnToggleStateChangedListener btnListener = null;
    private OnToggleButtonSelectionChangeListener extListener = null;

    //transient stuff
        private ArrayList<GraphModalFilterButton> filterButtons = new ArrayList<GraphModalFilterButton>();
        private int m_iCurIndex = -1;
        private boolean allowNoSelection = false; //if false, the control will always have a selected button.

    public GraphModalFilterButtonGroup(Context context, AttributeSet attrs){
        super(context, attrs);

        //parse attrs
        TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.GraphModalFilterButtonGroup);
        // Indices follow the styleable order: 0 unpressed, 1 pressed, 2 symbol colour.
        this.hexBGColourPressed = ar.getColor(1, Color.RED);
        this.hexBGColourUnpressed= ar.getColor(0, Color.GREEN);
        this.hexSymbolColour = ar.getColor(2, Color.BLACK);

        //run initialise method
        initialise();
    }

    private void initialise(){
        this.setOrientation(VERTICAL);

        // Skipped in the layout editor, which cannot reach ChallengeManager.
        if (!isInEditMode()){
            //create button click listener
            this.btnListener = buildFilterButtonListener();

            //load filters from filterManager and assign them.
            //Each row will have 3 buttons or 4 depending on screen size
            populateViews();
        }
    }

    private void populateViews(){
        //remove any currently present views
        this.removeAllViews();

        //get the filters
        List<TaskFilter> filters = ChallengeManager.getInstance().getTaskFilterList(Challenge.ChallengeType.MAIN);
        if (filters != null){
            int curIndex = 0;
            LinearLayout curLayout = null;

            for (TaskFilter curFilter : filters){
                //skip any filters that arent displayed in the graph
                if (curFilter.getType().equals("rest_day") == false && curFilter.getType().equals("run_distance") == false) {

                    //get the maximum number of items per row (3 or 4)
                    int itemsPerRow = getItemsPerRow();

                    // Rows are filled left to right; e.g. seven filters at 3 per row give rows of
                    // 3, 3 and 1.
                    if (curLayout == null || curIndex == itemsPerRow) { //if first run, or we're out of space...
                        //make new row and add to layout
                        curIndex = 0;
                        curLayout = createNewContainer();
                        this.addView(curLayout);
                    }

                    //create the button
                    GraphModalFilterButton newButton = createFilterButton(curFilter);

                    //add to layout
                    curLayout.addView(newButton);
                    this.addButton(newButton);

                    //increment curIndex for next pass
                    curIndex++;
                }
            }
        }
    }

    private int getItemsPerRow(){
        //fit 3 per row below xhdpi, otherwise fit 4.
        int result = 0;
        // Density is only used to choose 3 or 4 buttons per row; physical width is not checked.
        int density = getResources().getDisplayMetrics().densityDpi;
        if (density < DisplayMetrics.DENSITY_XHIGH) {
            result = 3;
        } else if (density >= DisplayMetrics.DENSITY_XHIGH) {
            result = 4;
        }

        return result;
    }

    private LinearLayout createNewContainer(){
        LinearLayout result = new LinearLayout(getContext());

        //set layout parameters
        result.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER;
        result.setLayoutParams(params);

        return result;
    }

    private GraphModalFilterButton createFilterButton(TaskFilter filterData){
        GraphModalFilterButton result = new GraphModalFilterButton(this.getContext(), this.hexBGColourPressed, this.hexBGColourUnpressed, this.hexSymbolColour);
        result.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        result.setFilterData(filterData);
        return result;
    }

    private GraphModalFilterButton.OnToggleStateChangedListener buildFilterButtonListener(){
        return new GraphModalFilterButton.OnToggleStateChangedListener() {

            @Override
            public void onToggleStateChanged(boolean newState, GraphModalFilterButton view) {
                GraphModalFilterButton clickedButton = view;
                // Reset first so it only ends non -1 if the clicked button ends up selected.
                m_iCurIndex = -1;

                //query the list to find out which index it resides at
                int iSelectedIndex = 0;
                for (int i = 0; i < filterButtons.size(); i++){
                    GraphModalFilterButton curBtn = filterButtons.get(i);
                    if (curBtn == clickedButton){
                        iSelectedIndex = i;
                        // Only the clicked button flips; every other button is cleared, so at most
                        // one stays selected.
                        curBtn.setState(!curBtn.getState(), false);

                        //if the button is selected now
                        if (curBtn.getState() == true){
                            m_iCurIndex = i;
                        }
                    }
                    else {
                        curBtn.setState(false, false);
                    }
                }

                // Tapping the selected button would leave none selected; when that is not allowed
                // the tapped button is reselected.
                if (allowNoSelection == false && m_iCurIndex == -1){
                    filterButtons.get(iSelectedIndex).setState(true, false);

                    m_iCurIndex = iSelectedIndex;
                }

                if (extListener != null){
                    // If allowNoSelection were true and nothing is selected, get(-1) throws.
                    extListener.onSelectionChange(m_iCurIndex, filterButtons.get(m_iCurIndex));
                }
            }
        };
    }

    public void addButton(GraphModalFilterButton v){
        //add it to the array list
        GraphModalFilterButton button = v;
        this.filterButtons.add(button);

        //setup click listener
        button.setOnToggleStateChangedListener(this.btnListener);
        // The group owns state changes; the button only reports taps.
        button.setExternallyHandled(true);

        //if we don't have a current selection, make this the selection
        if (m_iCurIndex == -1){
            m_iCurIndex = 0;
            button.setState(true, false);
        }
    }

    public ArrayList<GraphModalFilterButton> getList(){
        return this.filterButtons;
    }

    public void setSelectedButton(int index){
        if (index == -1){
            //iterate through the whole list
            for (GraphModalFilterButton btn : filterButtons){
                btn.setState(false, false);
            }

            m_iCurIndex = -1;
        }
        else {
            // Runs the normal click path, so a button that is already selected flips off and is
            // then reselected by the no-empty rule.
            this.btnListener.onToggleStateChanged(true, this.filterButtons.get(index));
        }
    }

    public void selectAll(){
        //reset the selected index to no selection
        m_iCurIndex = -1;

        for (GraphModalFilterButton btn : this.filterButtons){
            if (btn != null) {
                btn.setState(true, false);
            }
        }
    }

    public void selectNone(){
        m_iCurIndex = -1;
        for (GraphModalFilterButton btn : this.filterButtons){
            if (btn != null) {
                btn.setState(false, false);
            }
        }
    }

    protected void clearButtons(){
        for (GraphModalFilterButton btn : this.filterButtons){
            if (btn != null) {
                btn.setOnToggleStateChangedListener(null);
            }
        }

        // Views stay in the layout; only the list and listeners are dropped.
        this.filterButtons.clear();
    }

    public int getSelectedButtonIndex(){
        return m_iCurIndex;
    }

    public View getSelectedButtonView(){
        // Throws when m_iCurIndex is -1.
        return this.filterButtons.get(m_iCurIndex);
    }

    public GraphModalFilterButton getButtonAtIndex(int index){
        return this.filterButtons.get(index);
    }


    public interface OnToggleButtonSelectionChangeListener {
        public abstract void onSelectionChange(int newIndex, GraphModalFilterButton button);
    }

    public void setSelectionChangeListener(OnToggleButtonSelectionChangeListener listener){
        this.extListener = listener;
    }

}
