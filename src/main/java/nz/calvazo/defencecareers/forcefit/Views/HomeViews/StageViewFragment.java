package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.models.Stage;

/**
 * Fragment containing a StageView.
 */
public class StageViewFragment extends Fragment {

    //region Properties
    private StageView view = null;
    /**
     * Holds the data until the view exists, because setData may be called before onCreateView.
     */
    private Stage stageData = null;
    //endregion

    //region View and Fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = null;

        // With no container no view is built, and null is returned.
        if (container != null) {
            root = (ViewGroup) inflater.inflate(R.layout.view_stage_fragment, container, false);
            view = (StageView) root.findViewById(R.id.view_stage_fragment_stageview);

            if (stageData != null) {
                // Applies data that was set before the view existed.
                setData(stageData);
            }
        }

        return root;
    }
    //endregion

    /**
     * Associate the stage data with the fragment's stage view.
     *
     * @param data the stage whose data the stage view will present.
     */
    public void setData(Stage data) {
        stageData = data;

        if (view != null) {
            view.setData(stageData);
        }
    }
}
