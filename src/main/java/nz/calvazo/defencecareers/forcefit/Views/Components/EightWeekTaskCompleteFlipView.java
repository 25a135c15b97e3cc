/*
 * Flips one eight-week task icon from its unlocked look to its completed look. setData stores the
 * tasks, attaches a two-page adapter and snaps to page 0; startFlip then waits 800 ms and advances
 * one page. Page 0 renders UNLOCKED and page 1 COMPLETED, using the single-task icon for one task
 * and the list icon for several.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdelix.toolkit.tasks.TaskManager;
import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.adapters.BasicAdapter;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamFlipController;
import nz.calvazo.defencecareers.forcefit.models.Task;

/**
 * Flipper that flips between a task icon and a task complete icon
 */
public class EightWeekTaskCompleteFlipView extends RoamFlipController
{
    private static final String TAG = "EightWeekTaskCompleteFlipView";
    private List<Task> mTasks;

    public EightWeekTaskCompleteFlipView(Context context, int size)
    {
        super(context,  ViewHelper.px(size), ViewHelper.px(size));
        this.setFlipAnimSpeed(0.3f); //use a fixed speed for all cases
    }

    /**
     * The size is in dp and is converted to pixels, the same for width and height.
     */
    public void setDPSize(int size)
    {
        this.setSize(ViewHelper.px(size), ViewHelper.px(size));
    }

    private BaseAdapter mFlipAdapter = new BasicAdapter()
    {
        @Override
        public int getCount()
        {
            return 2; //two views, one for task icon, one for task complete icon
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // With a null or empty task list both pages come back null, so setData should receive
            // at least one task before a flip is shown.
            if (mTasks !=null && !mTasks.isEmpty())
            {
                EightWeekTaskIcon icon;
                if (convertView == null)
                    icon = new EightWeekTaskIcon(EightWeekTaskCompleteFlipView.this.getContext());
                else
                    icon = (EightWeekTaskIcon) convertView;

                // Icons here load their assets directly instead of through Picasso.
                icon.disablePicasso();

                if (mTasks.size() == 1)
                {
                    // Position 0 is the before state and position 1 is the after state that
                    // flipNext reveals.
                    icon.setValues(position == 0?EightWeekTaskIcon.Status.UNLOCKED:EightWeekTaskIcon.Status.COMPLETED, mTasks.get(0));
                }
                else
                {
                    icon.setValues(position == 0?EightWeekTaskIcon.Status.UNLOCKED:EightWeekTaskIcon.Status.COMPLETED, mTasks);
                }


                return icon;
            }
            return null;
        }
    };

    public void setData(List<Task> tasks)
    {
        mTasks = tasks;
        setAdapter(mFlipAdapter);
        snapToPage(0);
    }

    public void startFlip()
    {
        // Must follow setData. The flip is posted 800 ms later and moves from page 0 to page 1.
        TaskManager.postDelayed(800L, new Runnable()
        {
            @Override
            public void run()
            {
                flipNext();
            }
        });
    }
}
