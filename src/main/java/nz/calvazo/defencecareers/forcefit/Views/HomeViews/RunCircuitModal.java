/*
 * Full-screen modal for a run circuit task. It holds a top and a bottom vertical layout, and its
 * navbar back symbol closes the modal. setData resets the state to overview, stores the task and
 * rebuilds the bottom layout with the task description. The int state constants are marked with
 * the local CircuitState annotation.
 */
package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelix.toolkit.view.layout.ParamBuilder;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.Modal;
import nz.calvazo.defencecareers.forcefit.models.Task;

public class RunCircuitModal extends Modal
{
    @interface CircuitState {}
    /**
     * Possible values for mCurrentState.
     */
    private static final int STATE_OVERVIEW = 0;
    private static final int STATE_RUN = 1;
    private static final int STATE_CIRCUIT = 2;

    private LinearLayout mTopLayout;
    private LinearLayout mBottomLayout;

    @CircuitState
    private int mCurrentState = STATE_OVERVIEW;

    private Task mTask;

    public RunCircuitModal()
    {
        super(ModalManager.EModalType.MODAL_RUN_CIRCUIT, "\uf053",  "RUN(CIRCUIT)", "" );
        initialize();
    }

    private void initialize()
    {
        mTopLayout = new LinearLayout(getContext());
        mTopLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mTopLayout);

        mBottomLayout = new LinearLayout(getContext());
        mBottomLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mBottomLayout);

        navbar.setLeftSymbolClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeModal();
            }
        });
    }

    @Override
    public boolean isMultipleModalsAllowed()
    {
        // Tells the modal manager that this modal must not be shown together with other modals.
        return false;
    }

    public void setData(final Task taskData)
    {
        mCurrentState = STATE_OVERVIEW;
        // The task must be stored before the overview is built, because the overview reads its
        // description.
        mTask = taskData;

        addOverviewToBottomLayout();
    }

    private void addOverviewToBottomLayout()
    {
        // Clears earlier content so repeated setData calls replace the description rather than
        // stacking copies.
        mBottomLayout.removeAllViews();

        final TextView titleText = new TextView(context);
        titleText.setText(mTask.getDescription());
        titleText.setTextColor(getContext().getResources().getColor(R.color.text_color_white));

        // -1 and -2 are the platform values for MATCH_PARENT and WRAP_CONTENT, giving full width
        // and wrapped height, with a horizontal margin of 20.
        mBottomLayout.addView(titleText, ParamBuilder.lin().of(-1, -2).marginX(20).build());
    }

    private void uiForCurrentState(){

    }

    @Override
    protected boolean onCloseModalRequested()
    {
        // Returning true allows every close request to go ahead.
        return true;
    }
}
