/*
 * Builds one ExerciseTaskDifficultyView page for each objective of a Task, for use in a
 * RoamViewPager. It keeps the pages that currently exist in difficultyViews so callers can reach
 * them. Each page receives the click listener when it is created.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamViewPager;
import nz.calvazo.defencecareers.forcefit.Views.Components.ExerciseTaskDifficultyView;
import nz.calvazo.defencecareers.forcefit.models.Task;

public class ExerciseModalPagerAdapter extends PagerAdapter {
    private Task taskData = null;
    private Context curContext = null;
    /**
     * Holds the live pages in creation order; destroyItem removes entries, so an index here is not
     * necessarily a page position.
     */
    private ArrayList<ExerciseTaskDifficultyView> difficultyViews = new ArrayList<>();
    private View.OnClickListener viewClickListener = null;

    public ExerciseModalPagerAdapter(Context c, Task data) {
        super();
        taskData = data;
        curContext = c;
    }

    @Override
    public int getCount() {
        return taskData.getObjectives().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ExerciseTaskDifficultyView result = new ExerciseTaskDifficultyView(curContext);
        result.setValues(taskData, position);
        // Pages created before setObjectiveClickListener is called keep the earlier listener,
        // which is null at first.
        result.setViewClickListener(viewClickListener);
        ((RoamViewPager)container).addView(result);
        difficultyViews.add(result);
        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        difficultyViews.remove(view);
        ((RoamViewPager) container).removeView((View) view);
    }

    /**
     * Reads difficultyViews by list index; an index at or past its size throws.
     */
    public ExerciseTaskDifficultyView getDifficultyView(int difficulty) {
        return difficultyViews.get(difficulty);
    }

    public void setObjectiveClickListener(View.OnClickListener clickListener) {
        viewClickListener = clickListener;
    }
}
