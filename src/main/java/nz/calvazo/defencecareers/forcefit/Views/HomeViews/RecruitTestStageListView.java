/*
 * Stage list for recruit tests: it swaps in a recruit-test adapter and passes the stage's index to
 * it whenever stage data is set.
 */
package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.util.AttributeSet;

import nz.calvazo.defencecareers.forcefit.Views.Adapters.RecruitTestStageListViewAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.StageListViewAdapter;
import nz.calvazo.defencecareers.forcefit.models.Stage;

public class RecruitTestStageListView extends StageListView
{

    private RecruitTestStageListViewAdapter recruitAdapter;

    public RecruitTestStageListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected StageListViewAdapter constructAdapter()
    {
        recruitAdapter = new RecruitTestStageListViewAdapter(getContext());
        return recruitAdapter;
    }

    @Override
    public void setStageData(Stage data)
    {
        // The base class handles the data first. A null stage leaves the adapter's stage id
        // unchanged.
        super.setStageData(data);
        if (data != null){
            recruitAdapter.setStageId(data.getIndex());
        }
    }
}
