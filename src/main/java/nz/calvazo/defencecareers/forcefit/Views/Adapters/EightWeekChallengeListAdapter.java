/*
 * Supplies list rows for the eight-week challenge: each row is inflated from an eight-week level
 * item layout, cast to EightWeekLevelView and filled with the Level at that position. The data
 * (levelList), the context and firstCellTopPadding come from StageListViewAdapter.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.EightWeekLevelView;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class EightWeekChallengeListAdapter extends StageListViewAdapter {

    public EightWeekChallengeListAdapter(Context c) {
        super(c);
    }

    @Override
    public int getCount() {
        return levelList.size();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null when the position is negative, past the end of levelList, or the lookup
        // throws; setValues then receives null.
        Level curLevel = null;
        if (position >= 0) {
            try {
                if (position < levelList.size()) {
                    curLevel = (Level)getItem(position);
                }

            } catch (Exception e) {
                Utils.log(e.getMessage());
            }

        }

        // Build my view
        View view = LayoutInflater.from(context).inflate(R.layout.view_eight_week_stage_list_view_level_item, null);

        // Margin adjustment
        if (position==0) {
            // Only the first row gets top padding; every other row resets it to zero.
            view.setPadding(0, firstCellTopPadding, 0, 0);
        } else {
            view.setPadding(0, 0, 0, 0);
        }

        // Set data
        EightWeekLevelView level = (EightWeekLevelView)view;
        level.setValues(curLevel);
        return view;
    }
}
