/*
 * Runs the eight-week beep test as a modal that walks a vertical pager through four pages in a
 * fixed order: warm-up, description, result entry and result display. Each page's completion
 * listener calls advanceStatus, which moves mCurrentStatus one step and scrolls the pager to that
 * ordinal. Past the last page, it records the level and closes. The display page is reached
 * directly through displayResults, either from the entry page callback or from the BeepTestModal
 * launched by startBeepTest. setData must run before the pager builds its pages, because page
 * setup reads mTask.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.beeptest;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evdelix.toolkit.view.layout.ParamBuilder;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitCustomItem;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitCustomItemData;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitItem;
import nz.calvazo.defencecareers.forcefit.Views.Components.VerticalViewPager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.BeepTestModal;
import nz.calvazo.defencecareers.forcefit.modals.Modal;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.Task;

public class EightWeekBeepTestModal extends Modal implements BeepTestDescriptionItem.StartBeepTestCallback,
                                                             BeepTestEnterResultsItem.Callback{
    private static final String TAG = "EightWeekBeepTestModal";

    private Task mTask;
    private VerticalViewPager mVerticalViewPager;
    /**
     * Level computed by displayResults and held until the final advance passes it to
     * levelAchieved.
     */
    private int mLevelAchieved;
    /**
     * Current page. Its ordinal is the pager position, so the enum order is the page order.
     */
    private Status mCurrentStatus = Status.WARM_UP;
    private enum Status {
        WARM_UP,
        DESCRIPTION,
        ENTER_RESULTS,
        DISPLAY_RESULTS,
    }
    /**
     * One instance per page, created once in initialise and reused by the adapter.
     */
    private CircuitCustomItem mWarmUpView;
    private BeepTestDescriptionItem mDescriptionView;
    private BeepTestEnterResultsItem mEnterResultsView;
    private BeepTestDisplayResultsItem mDisplayResultsView;

    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // One page for each Status value.
            return Status.values().length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CircuitItem item = null;
            String nextExercise = "";
            // Position maps to Status by ordinal. Only the warm-up page names a next exercise; the
            // others pass an empty string.
            switch(Status.values()[position]){
                case WARM_UP:
                    item = mWarmUpView;
                    nextExercise = "Beep test";
                    break;
                case DESCRIPTION:
                    item = mDescriptionView;
                    break;
                case ENTER_RESULTS:
                    item = mEnterResultsView;
                    break;
                case DISPLAY_RESULTS:
                    item = mDisplayResultsView;
                    break;
            }

            // Every page gets the stage colour and the shared completion listener, so finishing
            // any page advances the flow.
            item.setGenericData(mTask.getParentStage().getTheme().getMainStageColourInt(),
                    nextExercise,
                    mExerciseCompleteListener);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view. The instance stays in its field and is added again if the
            // page is re-instantiated.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    private CircuitItem.ExerciseCompleteListener mExerciseCompleteListener = new CircuitItem.ExerciseCompleteListener() {
        @Override
        public void exerciseComplete() {
            advanceStatus();
        }
    };

    public EightWeekBeepTestModal() {
        // Opens as the beep-test-results modal type. initialise builds the pages immediately,
        // before setData supplies the task.
        super(ModalManager.EModalType.MODAL_BEEPTESTRESULTS, "\uf053", "BEEP TEST", null);

        initialise();
    }

    private void initialise(){
        // The left navbar symbol closes the modal without recording a level.
        navbar.setLeftSymbolClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeModal();
            }
        });

        mWarmUpView = new CircuitCustomItem(context);
        mDescriptionView = new BeepTestDescriptionItem(context);
        mEnterResultsView = new BeepTestEnterResultsItem(context);
        mDisplayResultsView = new BeepTestDisplayResultsItem(context);

        mVerticalViewPager = new VerticalViewPager(context);
        mVerticalViewPager.setAdapter(mPagerAdapter);

        content.addView(mVerticalViewPager, ParamBuilder.def().filled().build());
    }

    public void setData(Task task){
        mTask = task;

        // The title uses one-based stage and task numbers, e.g. indexes 0 and 2 show as 1 and 3.
        navbar.setCenterText(context.getString(
                R.string.eight_week_exercise_list_title,
                task.getParentStage().getIndex()+1,
                task.getIndex()+1));
        navbar.setSubtitleText(context.getString(R.string.beeptest_title));
        navbar.setSubtitleColor(task.getParentStage().getTheme().getMainStageColourInt());

        CircuitCustomItemData screenData = CircuitCustomItemData.getInstance(CircuitCustomItemData.Type.WARM_UP);
        mWarmUpView.setData(screenData);
        mDescriptionView.setCallback(this);
        if(mEnterResultsView != null) {
            mEnterResultsView.setData(task, this);
        }
    }

    @Override
    public void displayResults(int majorScore, int minorScore){
        int levelAchieved;
        // Thresholds: above 11.0 gives level 3, above 7.0 gives level 2, otherwise level 1. E.g.
        // 11.1 → 3, 11.0 → 2, 7.1 → 2, 7.0 → 1.
        if((majorScore > 11) || (majorScore == 11 && minorScore >= 1)){
            levelAchieved = 3;
        }
        else if((majorScore > 7) || (majorScore == 7 && minorScore >= 1)){
            levelAchieved = 2;
        }
        else {
            levelAchieved = 1;
        }

        // One-based week number taken from the parent level's stage.
        int weekNumber = mTask.getParentLevel().getParentStage().getIndex()+1;
        mDisplayResultsView.setData(mTask.getParentStage().getTheme().getMainStageColourInt(),
                                    majorScore, minorScore, weekNumber, levelAchieved);


        mLevelAchieved = levelAchieved;
        // Jumps straight to the display page, whatever page is current.
        mCurrentStatus = Status.DISPLAY_RESULTS;
        updateUI();
    }

    private void advanceStatus(){
        // Steps through Status in ordinal order. From DISPLAY_RESULTS, the last value, the next
        // completion finalises instead.
        int currentPosition = mCurrentStatus.ordinal();
        if(currentPosition < Status.values().length - 1){
            currentPosition++;
            mCurrentStatus = Status.values()[currentPosition];
            updateUI();
        } else {
            levelAchieved(mLevelAchieved);
        }
    }

    private void updateUI() {
        // Before an adapter is attached, there is no page to scroll to.
        if (mVerticalViewPager != null && mVerticalViewPager.getAdapter() != null) {
            mVerticalViewPager.setCurrentItem(mCurrentStatus.ordinal(), true);
        }
    }

    @Override
    public void startBeepTest(){
       // Creates the live test modal through ModalManager. A null result means nothing is shown.
       BeepTestModal modal = (BeepTestModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_BEEPTEST);
       if(modal != null){
           modal.setTask(mTask);
           modal.setBeepTestModalDoneListener(new BeepTestModal.BeepTestModalDoneListener() {
               @Override
               public void onModalDone(float majorVal, float minorVal) {
                   // Floats are truncated to ints before the thresholds apply, e.g. 11.9 becomes
                   // 11, giving level 2.
                   displayResults((int)majorVal, (int)minorVal);
               }
           });
           modal.showModal();
       }
    }

    /**
     * Finalises the flow: the stored level sets the recommendation for this stage and the next,
     * then the task is completed at its level count and a close is requested.
     */
    private void levelAchieved(int level){
        Stage stage = mTask.getParentLevel().getParentStage();
        ChallengeManager.getInstance().setRecommendedLevelForThisStageAndNext(level, stage);

        // Mark the beep test task as done
        ChallengeManager.getInstance().completeAtDifficultyWithTaskId(mTask.getId(), mTask.getLevelCount());

        requestCloseModal();
    }

    @Override
    protected boolean onCloseModalRequested(){
        // Always accepts close requests.
        return true;
    }

    @Override
    public boolean isMultipleModalsAllowed(){
        // Reports that this modal does not allow multiple modals.
        return false;
    }
}
