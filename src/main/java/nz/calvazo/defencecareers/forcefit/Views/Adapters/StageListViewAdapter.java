/*
 * Base list adapter that turns a list of Level models into LevelView rows, plus one trailing rest
 * day row. getView binds a level when the position falls inside the list. Otherwise it treats the
 * row as a rest day numbered position plus one and styles it with the stored StageTheme. setLevels
 * swaps the list and refreshes, while setFirstMarginPadding and setStageTheme only store values
 * for the next draw.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.LevelView;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class StageListViewAdapter extends BaseAdapter
{
    protected final Context context;
    protected List<Level> levelList;
    protected int firstCellTopPadding = 0;
    protected StageTheme theme = null;

    public StageListViewAdapter(Context context)
    {
        this.context = context;
        this.levelList = new ArrayList<>();
    }

    @Override
    public int getCount()
    {
        return this.levelList.size() + 1; // +1 for the rest day
    }

    @Override
    public Object getItem(int position)
    {
        return this.levelList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Level curLevel = null;
        try
        {
            // The range check makes the extra last row yield a null level instead of an exception;
            // with 3 levels, position 3 becomes a rest day numbered 4.
            if(position >= 0 && position < this.levelList.size())
            {
                curLevel = (Level) getItem(position);
            }
        }
        catch(Exception e)
        {
            Utils.log(e.getMessage());
        }

        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_stage_list_view_level_item, null);
        }

        // Padding is set on both branches because a recycled row may still carry the first row's
        // top padding.
        if(position == 0)
        {
            convertView.setPadding(0, this.firstCellTopPadding, 0, 0);
        }
        else
        {
            convertView.setPadding(0,0,0,0);
        }

        final LevelView level = (LevelView) convertView;
        level.setValues(curLevel);

        // if there is no level count as a rest day
        if(curLevel == null)
        {
            level.setRestDayValues(position + 1, this.theme);
        }

        return convertView;
    }

    public void setFirstMarginPadding(int paddingAmount)
    {
        this.firstCellTopPadding = paddingAmount;
    }

    public void setStageTheme(StageTheme themeData)
    {
        this.theme = themeData;
    }

    public void setLevels(final List<Level> levels)
    {
        // The given list itself is kept, so later changes the caller makes to it show up once the
        // list redraws.
        this.levelList = levels;
        notifyDataSetChanged();
    }
}
