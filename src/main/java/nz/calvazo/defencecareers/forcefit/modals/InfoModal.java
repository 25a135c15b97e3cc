/*
 * Shows a task's info as a list of section views inside a scroller, one view per info section,
 * each styled with the stage theme. The list is empty until setData is called, and each call to
 * setData replaces the sections built before. The navbar's back arrow closes the modal.
 */
package nz.calvazo.defencecareers.forcefit.modals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamScrollView;
import nz.calvazo.defencecareers.forcefit.Views.Components.InfoSectionView;
import nz.calvazo.defencecareers.forcefit.managers.AnalyticsManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.models.Info;
import nz.calvazo.defencecareers.forcefit.models.InfoSection;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;

public class InfoModal extends Modal
{
    private RoamScrollView scroller = null;

    private ViewGroup sectionContainer = null;

    private Info infoData = null;
    private StageTheme theme = null;

    public InfoModal()
    {
        super(ModalManager.EModalType.MODAL_INFO, "\uf053", "Exercise Info", "");

        initialise();

        AnalyticsManager.getInstance().tagEvent("SCREEN_TASK_INFO");
    }

    private void initialise()
    {
        ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_modal_info, null);

        addView(root);

        sectionContainer = (ViewGroup) root.findViewById(R.id.modal_info_sectioncontent);

        scroller = (RoamScrollView) root.findViewById(R.id.modal_info_scroller);
        navbar.setLeftSymbolClickListener(buildBackBtnListener());
    }

    public void setData(Task taskData, StageTheme stageTheme)
    {
        // The task's info is read here and again in buildSectionViews, so taskData must be
        // non-null and carry its info.
        infoData = taskData.getTaskInfo();
        theme = stageTheme;

        buildSectionViews(taskData, stageTheme);
    }

    private void buildSectionViews(Task taskData, StageTheme stageTheme)
    {
        // Clearing the container first means that calling setData again replaces the sections
        // rather than appending to them.
        sectionContainer.removeAllViews();

        List<InfoSection> sectionList = taskData.getTaskInfo().getSections();
        // Sections are added in list order; an empty list leaves the container empty.
        for(InfoSection section : sectionList)
        {
            InfoSectionView view = new InfoSectionView(getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Each view receives the whole task and the theme as well as its own section.
            view.setValues(section, taskData, stageTheme);

            sectionContainer.addView(view);
        }
    }

    /**
     * Builds the listener for the back button.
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
        // Only delegates to the base close handling; unlike GraphModal, this modal has no fragment
        // to remove.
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
