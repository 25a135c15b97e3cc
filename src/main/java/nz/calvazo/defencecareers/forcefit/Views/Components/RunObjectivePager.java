package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamViewPager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Objective;
import nz.calvazo.defencecareers.forcefit.models.Task;

/**
 * ForceFit
 * The horizontal pager that is presented on the run screen
 */
public class RunObjectivePager extends LinearLayout {
    //UI members
    private RoamViewPager pager = null;

    /**
     * Both chevrons start hidden or shown from updateChevronVisibility; they only hint that more
     * pages exist and take no clicks here.
     */
    private TextView leftChevron = null;
    private TextView rightChevron = null;


    //Data members
    private ArrayList<RunObjectiveView> objectiveViews = new ArrayList<RunObjectiveView>();
    /**
     * Null until setData; getCount and updateChevronVisibility dereference it, so a null task
     * throws once they run.
     */
    private Task taskData = null;


    /**
     * Constructor for use via xml layouts
     *
     * @param context the context to create the view in
     * @param attrs   the xml specifying the view's preferences
     */
    public RunObjectivePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    /**
     * Programmatic constructor
     *
     * @param context the context to create the view in
     */
    public RunObjectivePager(Context context) {
        super(context);
        initialise();
    }


    /**
     * Initialises the pager
     */
    private void initialise() {
        ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.component_run_objective_pager, this);

        //Reference components
        pager = (RoamViewPager) root.findViewById(R.id.component_run_objective_pager_pager);

        leftChevron = (TextView) root.findViewById(R.id.component_run_objective_pager_leftchevron);
        rightChevron = (TextView) root.findViewById(R.id.component_run_objective_pager_rightchevron);

        // Fonts come from the FontManager singleton, so layout preview skips this block and the
        // chevrons keep their layout text.
        if (!isInEditMode()) {
            //Load in fonts
            Typeface symbolFont = FontManager.getInstance().getFont(FontManager.FontType.SYMBOL);

            leftChevron.setText("\uf053");
            rightChevron.setText("\uf054");

            leftChevron.setTypeface(symbolFont);
            rightChevron.setTypeface(symbolFont);

            //On page listener for chevron effects
            pager.setOnPageChangeListener(buildPageChangeListener());
        }
    }

    /**
     * Builds and returns the adapter for use when populating the viewpager
     *
     * @return the page adapter
     */
    private PagerAdapter buildPagerAdapter() {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                // Page count follows the task's objective list; with zero objectives the pager
                // shows nothing.
                return taskData.getObjectives().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page object is its own view, so identity comparison is enough.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                RunObjectiveView result = new RunObjectiveView(getContext());
                result.setData(taskData.getObjectives().get(position));
                // Each created page is tracked so setValues can reach every live page, not just
                // the visible one.
                objectiveViews.add(result);

                RoamViewPager rvp = (RoamViewPager) container;
                rvp.addView(result);

                return result;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object view) {
                // Removal keeps objectiveViews equal to the pages the pager still holds; without
                // it destroyed views would keep receiving updates.
                objectiveViews.remove(view);
                ((RoamViewPager) container).removeView((View) view);
            }
        };
    }

    /**
     * Constructs the on page listener for the pager so it can switch out the chevrons.
     *
     * @return the page changed listener
     */
    private ViewPager.OnPageChangeListener buildPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {}

            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageSelected(int i) {
                // Chevrons are recomputed on each selected page rather than on scroll progress.
                updateChevronVisibility(i);
            }
        };
    }

    /**
     * Updates the visibility of the chevrons based on the current page position.
     *
     * @param currentPagePos the current position of the pager
     */
    private void updateChevronVisibility(int currentPagePos) {
        leftChevron.setVisibility(GONE);
        rightChevron.setVisibility(GONE);

        // Left arrow only when a page exists before this one.
        if (currentPagePos > 0) {
            leftChevron.setVisibility(VISIBLE);
        }

        // Right arrow only when a later page exists; with one objective both stay hidden.
        if (currentPagePos < taskData.getObjectives().size() - 1) {
            rightChevron.setVisibility(VISIBLE);
        }
    }


    /**
     * Sets the data for the pager
     *
     * @param data the data to show
     */
    public void setData(Task data) {
        this.taskData = data;

        if (taskData != null) {
            pager.setAdapter(buildPagerAdapter());
        }

        // Called even with null data, which throws inside updateChevronVisibility; callers must
        // pass a task.
        updateChevronVisibility(0);
    }

    /**
     * Sets the values for each objective in turn
     * @param distance distance ran so far
     * @param time time ran so far
     */
    public void setValues(float distance, float time) {
        // Only pages the pager has instantiated so far receive the values.
        for (RunObjectiveView curObj : objectiveViews) {
            curObj.setValues(distance, time);
        }
    }

}
