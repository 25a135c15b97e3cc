/*
 * Shows a chart of the user's results inside a modal, with buttons that switch between challenge
 * and stage overview and filter the data by task. Every change of context, filter or stage goes
 * through buildGraph, which discards the current ForceFitChartFragment and adds a fresh one
 * configured from curContext, curFilter and curStage. The modal registers itself for each new
 * fragment's marker callback. Once the All button has finished construction and markers have been
 * reported, a graph tutorial is shown once per user. Closing the modal removes the last chart
 * fragment.
 */
package nz.calvazo.defencecareers.forcefit.modals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.ForceFitChartFragment;
import nz.calvazo.defencecareers.forcefit.Views.Components.GraphModalFilterButton;
import nz.calvazo.defencecareers.forcefit.Views.Components.GraphModalFilterButtonGroup;
import nz.calvazo.defencecareers.forcefit.Views.Components.ToggleButton;
import nz.calvazo.defencecareers.forcefit.Views.Components.ToggleButtonGroup;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.tutorialScreens.GraphTutorialScreen;
import nz.calvazo.defencecareers.forcefit.activities.RoamActivity;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.AnalyticsManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.utils.Graph.GraphHeuristicsShared;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Builds and shows a graph of the user's performance in either the challenge overview or the
 * stage overview context.
 */
public class GraphModal extends Modal implements ForceFitChartFragment.ChartMarkerCreatedCallback
{
    /**
     * Replaced on every buildGraph, so it refers only to the most recently built chart.
     */
    protected ForceFitChartFragment chartFrag = null;

    protected RelativeLayout graphContainer = null;

    protected LinearLayout filtersTitle = null;
    protected GraphModalFilterButtonGroup filterGroup = null;
    protected ToggleButton allBtn = null;

    protected ToggleButtonGroup graphTypeBtnGroup = null;

    /**
     * Starts as stage overview, matching the graph type button at index 1 that initialise selects.
     */
    protected GraphHeuristicsShared.GraphContext curContext = GraphHeuristicsShared.GraphContext.kGraphContext_StageOverview;
    /**
     * A null filter means no task filter is applied; the All button sets it back to null.
     */
    protected TaskFilter curFilter = null;
    protected int curStage = 0;

    /**
     * Counts completion events from two sources, the All button's construction and the chart's
     * marker callback; the tutorial check runs only once this reaches 2.
     */
    protected int constructionProgresss = 0;

    /** These are used to show the markers for beginner and advanced if the user opens the modal for the
      * first time */
    protected View beginnerMarkerView = null;
    protected View advancedMarkerView = null;

    public GraphModal()
    {
        super(ModalManager.EModalType.MODAL_GRAPH, "\uf053", "GRAPHS", "");

        initialise();

        AnalyticsManager.getInstance().tagEvent("SCREEN_GRAPH");
    }

    private void initialise()
    {
        // Inflated without a parent, so the root is attached by the addView below rather than by
        // the inflater.
        ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_modal_graph, null);

        addView(root);

        graphContainer = (RelativeLayout) root.findViewById(R.id.modal_graph_graph);
        allBtn = (ToggleButton) root.findViewById(R.id.modal_graph_allbtn);
        allBtn.addOnToggleListener(buildAllBtnToggleListener());
        // The All button starts on with every filter button selected, which agrees with the
        // initial null filter.
        allBtn.setToggled(true, false);
        filtersTitle = (LinearLayout) root.findViewById(R.id.filters_title);
        filterGroup = (GraphModalFilterButtonGroup) root.findViewById(R.id.modal_graph_filterbuttongroup);
        filterGroup.setSelectionChangeListener(buildFilterGroupSelectionChangeListener());
        filterGroup.selectAll();

        graphTypeBtnGroup = (ToggleButtonGroup) root.findViewById(R.id.modal_graph_type_button_group);
        graphTypeBtnGroup.setSelectionChangeListener(buildGraphTypeGroupSelectionChangeListener());
        graphTypeBtnGroup.setSelectedButton(1, false);

        // This is one of the two events that onViewConstructComplete waits for before checking the
        // tutorial.
        allBtn.addConstructionCompleteListener(new RoamCallbacks.GenericObserver()
        {
            @Override
            public void onUpdate()
            {
                onViewConstructComplete();
            }
        });
        navbar.setLeftSymbolClickListener(buildBackBtnListener());

        buildGraph();
    }

    /**
     * Sets the context of this graph and rebuilds it.
     * @param context The context
     */
    public void setContext(GraphHeuristicsShared.GraphContext context)
    {
        this.curContext = context;

        // Each setter rebuilds immediately, so setting context, filter and stage one after another
        // builds and discards a fragment for each call.
        buildGraph();
    }

    /**
     * Sets the filter that is applied to the graph data.
     * @param filter The filter.
     */
    public void setFilter(TaskFilter filter)
    {
        curFilter = filter;

        buildGraph();
    }

    /**
     * Sets the stage shown on the graph and rebuilds it.
     * @param stage The stage.
     */
    public void setStage(int stage)
    {
        this.curStage = stage;

        buildGraph();
    }

    protected void buildGraph()
    {
        final RoamActivity activity = Utils.getCurrentActivity();

        // The previous fragment is cleaned up and removed before a replacement is added, so the
        // container does not hold two charts at once.
        if(chartFrag != null)
        {
            chartFrag.cleanup();
            if(activity != null)
            {
                activity.getSupportFragmentManager().beginTransaction().remove(chartFrag).commit();
            }
        }

        // Without a current activity, no fragment is created and chartFrag keeps its previous
        // value.
        if(activity != null)
        {
            ForceFitChartFragment newChartFrag = new ForceFitChartFragment();
            // The chart is configured entirely from the current fields, so setters must assign
            // them before calling this method.
            newChartFrag.setData(getContext(), curContext, curFilter, curStage, getChallengeType());
            activity.getSupportFragmentManager().beginTransaction().add(R.id.modal_graph_graph, newChartFrag).commit();

            this.chartFrag = newChartFrag;

            // Commit only schedules the transaction, so the callback is registered here before the
            // transaction executes.
            newChartFrag.setOnMarkersCreatedCallback(this);
        }
    }

    @Override
    public void onCreatedMarkers(View beginnerMarker, View advancedMarker)
    {
        // Stored so they can be passed to the tutorial screen; each rebuilt chart overwrites them
        // and counts again toward constructionProgresss.
        this.beginnerMarkerView = beginnerMarker;
        this.advancedMarkerView = advancedMarker;

        onViewConstructComplete();
    }

    /**
     * Not required in this modal.
     */
    @Override
    public void onCreatedEightWeekMarkers(View levelOneMarker, View levelTwoMarker, View levelThreeMarker)
    {

    }

    /**
     * Gets the type of challenge that is currently in use.
     * @return The type of challenge.
     */
    protected Challenge.ChallengeType getChallengeType()
    {
        // Protected and non-final, so a subclass can return a different type; this class always
        // passes MAIN to the chart.
        return Challenge.ChallengeType.MAIN;
    }

    /**
     * Called when the view components have been constructed.
     */
    protected void onViewConstructComplete()
    {
        constructionProgresss++;

        // The check uses >= rather than ==, so marker callbacks from rebuilt charts still reach
        // it; the stored flag then prevents the tutorial from being shown a second time.
        if(constructionProgresss >= 2)
        {
            SharedPreferences prefs = getContext().getSharedPreferences("FORCEFIT_TUTORIALS", Context.MODE_PRIVATE);
            User curUser = AccountManager.getInstance().getCurrentLoggedInUser();
            
            // The flag is keyed by the logged-in user's email, so each account sees the tutorial
            // once on this device.
            final String seenGraph = "seen_graph:" + curUser.getEmail();
            if(!prefs.getBoolean(seenGraph, false))
            {
                // The flag is written with apply, which saves asynchronously, before the tutorial
                // is shown.
                prefs.edit().putBoolean(seenGraph, true).apply();
                GraphTutorialScreen tutorialScreen = new GraphTutorialScreen(getContext());
                tutorialScreen.setValues(beginnerMarkerView, advancedMarkerView, filterGroup);
                tutorialScreen.showView();
            }
        }
    }

    /**
     * Builds the listener for the 'All' button toggle.
     * @return The listener
     */
    private ToggleButton.OnToggleButtonClickListener buildAllBtnToggleListener()
    {
        return new ToggleButton.OnToggleButtonClickListener()
        {
            @Override
            public void OnClick(View v)
            {
                // When All is on, every filter button is selected and the filter is cleared. When
                // it is off, the first filter button is selected and its filter is applied.
                if(allBtn.isToggled())
                {
                    filterGroup.selectAll();

                    setFilter(null);
                }
                else
                {
                    filterGroup.setSelectedButton(0);
                    setFilter(filterGroup.getButtonAtIndex(0).getFilterData());
                }
            }
        };
    }

    /**
     * Build the listener for filterGroup's selection change.
     * @return The built listener.
     */
    private GraphModalFilterButtonGroup.OnToggleButtonSelectionChangeListener buildFilterGroupSelectionChangeListener()
    {
        return new GraphModalFilterButtonGroup.OnToggleButtonSelectionChangeListener()
        {
            @Override
            public void onSelectionChange(int index, GraphModalFilterButton button)
            {
                // Picking a single filter turns All off, so the two controls never both claim to
                // be active.
                allBtn.setToggled(false, false);
                setFilter(button.getFilterData());
            }
        };
    }

    private ToggleButtonGroup.OnToggleButtonSelectionChangeListener buildGraphTypeGroupSelectionChangeListener()
    {
        return new ToggleButtonGroup.OnToggleButtonSelectionChangeListener()
        {
            @Override
            public void onSelectionChange(int index, ToggleButton button)
            {
                // Indices other than 0 and 1 match no case and leave the context unchanged.
                switch (index)
                {
                    case 0:
                        setContext(GraphHeuristicsShared.GraphContext.kGraphContext_ChallengeOverview);
                        break;
                    case 1:
                        setContext(GraphHeuristicsShared.GraphContext.kGraphContext_StageOverview);
                        break;
                }
            }
        };
    }

    /**
     * Build the listener for the back button.
     * @return The build listener.
     */
    private View.OnClickListener buildBackBtnListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeModal();
            }
        };
    }

    @Override
    protected void onModalClosed()
    {
        RoamActivity activity = Utils.getCurrentActivity();
        if(activity != null)
        {
            // Removes the last chart fragment before the base close handling runs.
            activity.getSupportFragmentManager().beginTransaction().remove(chartFrag).commit();
        }

        super.onModalClosed();
    }

    @Override
    protected boolean onCloseModalRequested()
    {
        return true;
    }

    @Override
    public boolean isMultipleModalsAllowed()
    {
        return false;
    }
}
