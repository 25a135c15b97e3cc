/*
 * Shows one exercise task as a modal screen: a pager of per-difficulty views, a personal-best
 * line, and buttons that either start an attempt (run or beep test) or open a result-entry modal.
 * The constructor only builds the views, so setTask must be called before any click. setTask loads
 * the task into the adapter, buttons, padding, tutorial and background. Every attempt and entry
 * modal reports back through a callback that ends in onTaskModalClosedWithResults. That method may
 * replace the stored results in the database, then either flips the difficulty pages through
 * completeWithStatus or shakes the pager, locks input, and closes the modal after a delay scaled
 * by the page count.
 */
package nz.calvazo.defencecareers.forcefit.modals;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamButton;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamScrollView;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamViewPager;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.ExerciseModalPagerAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Components.BeepTestExtraContentView;
import nz.calvazo.defencecareers.forcefit.Views.Components.ExerciseTaskDifficultyView;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.tutorialScreens.ExerciseTutorialScreen;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ActionManager;
import nz.calvazo.defencecareers.forcefit.managers.AnalyticsManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Image;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.TaskDao;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.models.Value;
import nz.calvazo.defencecareers.forcefit.models.ValueDao;
import nz.calvazo.defencecareers.forcefit.utils.Consts;
import nz.calvazo.defencecareers.forcefit.utils.RoamAlertDialog;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * navbar, getContext, addView and closeModal are not declared here and are inherited from Modal;
 * taskData, adapter and the padding counter are the state that the listeners built below share.
 */
public class ExerciseModal extends Modal {

    // Consts
    private static final long shakeDelay = 500;
    /**
     * Both shake constants are milliseconds, passed to setStartDelay and setDuration in
     * shakeFields. The shake therefore starts half a second after results come back and lasts half
     * a second.
     */
    private static final long shakeDuration = 500;

    // Misc data
    private Task taskData = null;

    // Views
    private View topPadding = null;
    /**
     * Counts construction-complete callbacks from the pager and buttons registered in
     * initTopPadding. It only ever grows, so once it reaches the threshold every later callback
     * recomputes the padding again.
     */
    private int topPaddingConstructionLevel = 0;

    private RoamScrollView scroller = null;
    private RoamViewPager pager = null;
    /**
     * Null until setTask runs. completeWithStatus and onTaskModalClosedWithResults both call
     * adapter.getCount(), so they rely on setTask having been called first.
     */
    private ExerciseModalPagerAdapter adapter = null;
    private TextView personalBestText = null;
    private ImageView exerciseBackground = null;
    // DEBUG
    private Button debugBtn = null;

    private RoamButton enterResultsBtn = null;
    private RoamButton attemptBtn = null;
    /**
     * Holds the beep-test summary view that setTask adds. It is hidden along with the button group
     * while the close sequence runs.
     */
    private ViewGroup extraContentView = null;
    private ViewGroup buttonGroup = null;
    /**
     * Hidden at start and made visible by onTaskModalClosedWithResults, so no further input
     * reaches the modal between results arriving and the delayed close.
     */
    private View lockView = null;

    /**
     * Built in code rather than in the layout and placed in the navbar's right slot. showTutorial
     * anchors the tutorial screen to that slot.
     */
    private ImageView infoBtn = null;


    /**
     * Builds only the task-independent views. The task-specific setup happens later in setTask,
     * and a screen analytics event is tagged for every instance created.
     */
    public ExerciseModal() {
        super(ModalManager.EModalType.MODAL_EXERCISE, "\uf053", "EXERCISE TITLE", "");

        initialise();

        AnalyticsManager.getInstance().tagEvent("SCREEN_TASK");
    }

    private void initialise() {
        LayoutInflater inflater = LayoutInflater.from(Utils.getCurrentActivity());
        // The layout is inflated with no parent, so layout_ attributes on the root are not applied
        // here; the root receives its parameters when addView attaches it at the end of
        // initialise.
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.view_modal_exercise, null);

        enterResultsBtn = (RoamButton)root.findViewById(R.id.modal_exercise_enterresultsbtn);
        attemptBtn = (RoamButton)root.findViewById(R.id.modal_exercise_attemptbtn);
        scroller = (RoamScrollView)root.findViewById(R.id.modal_exercise_scroller);
        topPadding = root.findViewById(R.id.modal_exercise_toppadding);
        pager = (RoamViewPager)root.findViewById(R.id.modal_exercise_pager);
        exerciseBackground = (ImageView)root.findViewById(R.id.modal_exercise_background);
        extraContentView = (ViewGroup)root.findViewById(R.id.modal_exercise_extracontent);
        personalBestText = (TextView)root.findViewById(R.id.modal_exercise_personalbesttext);
        debugBtn = (Button)root.findViewById(R.id.modal_exercise_debugcompletebtn);
        lockView = root.findViewById(R.id.modal_exercise_lockview);
        buttonGroup = (ViewGroup)root.findViewById(R.id.modal_exercise_buttongroup);

        // Make sure lock view is hidden initially
        lockView.setVisibility(View.GONE);

        // Register for pager view changing
        pager.setOnPageChangeListener(buildPageChangeListener());
        // Keep up to 2 offscreen pages, so that flip works properly
        pager.setOffscreenPageLimit(2);

        // Configure fonts
        Typeface defaultFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        enterResultsBtn.setTypeface(defaultFont);
        // Both action buttons share the medium font fetched just above; setTask changes their text
        // and visibility later.
        attemptBtn.setTypeface(defaultFont);

        // Connect click listeners
        enterResultsBtn.setOnClickListener(buildEnterResultListener());
        // The attempt and enter-results listeners read taskData only when clicked, so wiring them
        // before setTask is fine as long as no click happens before it.
        attemptBtn.setOnClickListener(buildAttemptListener());

        // Connect navbar events
        navbar.setLeftSymbolText("\uf053");
        // The back symbol closes the modal straight away through buildBackBtnListener, with no
        // confirmation.
        navbar.setLeftSymbolClickListener(buildBackBtnListener());

        // Init the info button
        initInfoBtn();
        // The info button starts out visible; setTask hides it again for beep-test tasks.
        setInfoButtonVisible(true);
        // The click listener goes on the navbar's right alternative view, which is the ImageView
        // that initInfoBtn just installed.
        navbar.setRightAlternativeViewClickListener(buildInfoBtnListener());

        // DEBUG
        if(Consts.DEBUG_COMPLETE_ENABLED) {
            // Only when the debug flag is on does the button open the status dialog built in
            // buildDebugBtnClickListener.
            debugBtn.setOnClickListener(buildDebugBtnClickListener());
        }
        else {
            // With the flag off the button is removed from layout, so it takes no space.
            debugBtn.setVisibility(View.GONE);
        }

        // Attaching the inflated root last means every view above is fully configured before it
        // joins this modal.
        addView(root);
    }

    /**
     * Builds a square ImageView whose side equals the navbar height, centres it in its parent and
     * draws it at half scale. The scale leaves the layout box at the full navbar height.
     */
    private void initInfoBtn() {
        infoBtn = new ImageView(getContext());
        infoBtn.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), "icon_info_button.png"));
        int infoBtnSize = getContext().getResources().getDimensionPixelSize(R.dimen.navbar_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(infoBtnSize, infoBtnSize);
        // -1 is the value of RelativeLayout.TRUE, which turns the CENTER_IN_PARENT rule on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        infoBtn.setLayoutParams(params);
        infoBtn.setScaleX(0.5f);
        infoBtn.setScaleY(0.5f);
        navbar.setAlternativeViewRight(infoBtn);
    }

    /**
     * Decides how many construction-complete callbacks to wait for before sizing the top padding.
     * Run tasks show the pager and both buttons, so the count is 3; every other type registers
     * only the pager and enterResultsBtn, so it is 2. It reads taskData, so it must run after
     * taskData is set.
     */
    private void initTopPadding() {
        // Check the task type for determining how many stages can construct before we set the padding
        Task.TaskType type = taskData.getTaskType();
        int maxConstructionLevel = 2;
        switch(type) {
            case kTaskType_RunTime:
            case kTaskType_RunDistance:
                maxConstructionLevel = 3;
                break;
        }

        // A final copy is needed because the anonymous listeners below capture it, and
        // maxConstructionLevel is reassigned, so it cannot be captured itself.
        final int constructionLevel = maxConstructionLevel;

        // Register for construction complete callback, and set top padding
        pager.addConstructionCompleteListener(new RoamCallbacks.GenericObserver() {
            @Override
            public void onUpdate() {
                // Every registered listener passes the same total, so whichever view finishes last
                // triggers the padding calculation.
                onPaddingConstructionComplete(constructionLevel);
            }
        });
        enterResultsBtn.addConstructionCompleteListener(new RoamCallbacks.GenericObserver() {
            @Override
            public void onUpdate() {
                onPaddingConstructionComplete(constructionLevel);
            }
        });
        // The attempt button is registered only for run tasks, matching the total of 3 chosen
        // above.
        if(maxConstructionLevel == 3) {
            attemptBtn.addConstructionCompleteListener(new RoamCallbacks.GenericObserver() {
                @Override
                public void onUpdate() {
                    onPaddingConstructionComplete(constructionLevel);
                }
            });
        }
    }

    /**
     * Increments the shared counter, lowers the required total by one for each button that is GONE
     * when the callback arrives, and sets the padding once the counter reaches that total.
     * Example: a sets-and-reps task has total 2 with attemptBtn GONE, so the required level is 1
     * and the first callback already sets the padding. A run task with both buttons visible needs
     * all 3 callbacks.
     */
    private void onPaddingConstructionComplete(int numViewsToMeasure) {
        ++topPaddingConstructionLevel;

        // need to check if the other buttons were visible initially, and if they were
        // not visible then we need to reduce the maxConstructionLevel.
        // Buttons that are invisible from start never call this method, so
        // we would otherwise never hit the maxConstructionLevel.
        // The exception is pager, which we always expect to be visible initially.
        int numButtonsMissing = 0;
        numButtonsMissing += (attemptBtn.getVisibility() == View.GONE) ? 1 : 0;
        numButtonsMissing += (enterResultsBtn.getVisibility() == View.GONE) ? 1 : 0;
        // ^ + 0 for pager. Since the pager is always visible
        int maxLevel = numViewsToMeasure - numButtonsMissing;

        // Check if it's OK to compute padding offset yet. We need to wait for all visible widgets to be constructed, and then
        // we can compute the relative sizes of things
        if(topPaddingConstructionLevel >= maxLevel) {
            // The decor view height is the full window height, not this modal's height.
            int screenHeight = Utils.getCurrentActivity().getWindow().getDecorView().getHeight();
            // Half the screen minus half the combined height of pager and buttons is the offset
            // that would centre that block vertically. Example: window 1920, pager 800, buttons
            // 150 each gives 960 - 550 = 410.
            int paddingSize = (screenHeight/2) - (pager.getHeight() + enterResultsBtn.getHeight() + attemptBtn.getHeight())/2;
            // The compound assignment converts the float product back to int by truncation, so
            // only half the centring offset is applied; 410 becomes 205 and 411 would also become
            // 205.
            paddingSize *= 0.5f;

            // Set the top padding size
            ViewGroup.LayoutParams params = topPadding.getLayoutParams();
            params.height = paddingSize;
            // setLayoutParams is needed so the view re-lays out with the new height; changing
            // params.height alone does not trigger a layout.
            topPadding.setLayoutParams(params);
        }
    }

    /**
     * While a page is being dragged, the listener tells the surrounding scroll view not to
     * intercept touches, so the horizontal swipe is not taken over as a vertical scroll.
     */
    private ViewPager.OnPageChangeListener buildPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { scroller.requestDisallowInterceptTouchEvent(true); }

            // Selection and scroll-state changes need no handling; these methods exist only
            // because the interface requires them.
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Builds the adapter from the current taskData, so it is only valid after setTask has assigned
     * the task.
     */
    private ExerciseModalPagerAdapter buildPagerAdapter() {
        return new ExerciseModalPagerAdapter(getContext(), taskData);
    }

    // DEBUG
    private View.OnClickListener buildDebugBtnClickListener() {
        // Opens a dialog with three buttons that force the task into a status. The two completion
        // buttons also overwrite the stored results with values copied from an objective.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup customRoot = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.debug_completion_view, null);
                final RoamAlertDialog dialog = new RoamAlertDialog.Builder(getContext())
                        .setTitle("DEBUG SET TASK STATUS")
                        .setMessage("Set task status\n\n\nTODO: remove this")
                        .setView(customRoot)
                        .show();

                View incompleteBtn = customRoot.findViewById(R.id.debug_completion_incomplete);
                View completeBegBtn = customRoot.findViewById(R.id.debug_completion_beginner);
                View completeAdvBtn = customRoot.findViewById(R.id.debug_completion_advanced);

                incompleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marking incomplete leaves the stored results untouched and flips the
                        // pages as for difficulty 0.
                        ExerciseModal.this.completeWithStatus(Task.TaskStatus.INCOMPLETE, 0);
                        dialog.dismiss();
                    }
                });
                // Replaces the stored results with the beginner objective. Entry 0 is the number
                // of objective values, followed by a copy of each one, which is the
                // count-then-values layout that updatePersonalBest reads for sets-and-reps tasks.
                completeBegBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset the results. Notify DB
                        List<Value> values = taskData.getUserResults();
                        // Each old row is deleted from the database first; the in-memory list is
                        // cleared afterwards so that the loop can still reach every row to delete.
                        for(Value curVal : values) {
                            Utils.getDB().getValueDao().delete(curVal);
                        }
                        taskData.getUserResults().clear();
                        // Build from objective values
                        List<Value> objList = taskData.getObjectiveForDifficulty(0).getValues();
                        // Build sets value
                        Value setValue = new Value();
                        setValue.setValue((float)objList.size());
                        setValue.setTaskId(taskData.getId());
                        // The insert returns the new row id, and the row is read back by that id
                        // so that the list holds the stored entity and not the unsaved object.
                        long newId = Utils.getDB().getValueDao().insertOrReplace(setValue);
                        Value savedValue = Utils.getDB().getValueDao().queryBuilder().where(ValueDao.Properties.Id.eq(newId)).list().get(0);
                        taskData.getUserResults().add(savedValue);
                        // This reads the same difficulty-0 objective list as objList, so the count
                        // written above matches the number of values added here.
                        for(Value val : taskData.getObjectiveForDifficulty(0).getValues()) {
                            // Build new value with properties query
                            Value newVal = new Value();
                            newVal.setTaskId(taskData.getId());
                            newVal.setValue(val.getValue());
                            long id = Utils.getDB().getValueDao().insertOrReplace(newVal);
                            Value savedVal = Utils.getDB().getValueDao().queryBuilder().where(ValueDao.Properties.Id.eq(id)).list().get(0);
                            taskData.getUserResults().add(savedVal);
                        }
                        // Update task
                        Utils.getDB().getTaskDao().update(taskData);

                        // Difficulty 0 makes the pager finish on the first page.
                        ExerciseModal.this.completeWithStatus(Task.TaskStatus.COMPLETED_BEGINNER, 0);
                        dialog.dismiss();
                    }
                });
                // Identical to the beginner handler except that it uses objective difficulty 1 and
                // completes with difficulty 1, so the pager ends on the second page.
                completeAdvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset the results. Notify DB
                        List<Value> values = taskData.getUserResults();
                        for(Value curVal : values) {
                            Utils.getDB().getValueDao().delete(curVal);
                        }
                        taskData.getUserResults().clear();

                        // Build from objective values
                        List<Value> objList = taskData.getObjectiveForDifficulty(1).getValues();
                        // Build sets value
                        Value setValue = new Value();
                        setValue.setValue((float)objList.size());
                        setValue.setTaskId(taskData.getId());
                        long newId = Utils.getDB().getValueDao().insertOrReplace(setValue);
                        Value savedValue = Utils.getDB().getValueDao().queryBuilder().where(ValueDao.Properties.Id.eq(newId)).list().get(0);
                        taskData.getUserResults().add(savedValue);
                        for(Value val : taskData.getObjectiveForDifficulty(1).getValues()) {
                            // Build new value with properties query
                            Value newVal = new Value();
                            newVal.setTaskId(taskData.getId());
                            newVal.setValue(val.getValue());
                            long id = Utils.getDB().getValueDao().insertOrReplace(newVal);
                            Value savedVal = Utils.getDB().getValueDao().queryBuilder().where(ValueDao.Properties.Id.eq(id)).list().get(0);
                            taskData.getUserResults().add(savedVal);
                        }
                        // Update task
                        Utils.getDB().getTaskDao().update(taskData);

                        ExerciseModal.this.completeWithStatus(Task.TaskStatus.COMPLETED_ADVANCED, 1);
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    // Build a view.OnClickListener for binding to the enterResultBtn
    private View.OnClickListener buildEnterResultListener() {
        // Tags an analytics event, then opens the run-entry modal for run tasks and the
        // sets-and-reps entry modal for every other type. Each modal receives the page currently
        // shown in the pager as the selected difficulty. Nothing opens if createModal returns
        // null.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> tagAttrs = new HashMap<>();
                tagAttrs.put("task", taskData.getName());
                tagAttrs.put("method", "Enter Results Button");
                AnalyticsManager.getInstance().tagEvent("EVENT_ENTER_RESULTS", tagAttrs);

                // Check the task type and show the appropriate modal input data view
                Task.TaskType type = taskData.getTaskType();
                switch(type) {
                    case kTaskType_RunTime:
                    case kTaskType_RunDistance:
                        EnterRunResultModal modal = (EnterRunResultModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_ENTERRUNRESULTS);
                        if(modal != null) {
                            StageTheme theme = ChallengeManager.getInstance().getStageThemeFromTask(taskData);
                            int difficultySelected = pager.getCurrentItem();
                            modal.setValues(taskData, difficultySelected, theme);
                            // Distance and time tasks get separate callbacks. Both forward the
                            // entered values unchanged to onTaskModalClosedWithResults.
                            if( type == Task.TaskType.kTaskType_RunDistance) {
                                modal.setEnterResultsCallback(buildEnterRunDistResultsCallback());
                            }
                            else {
                                modal.setEnterResultsCallback(buildEnterRunTimeResultsCallback());
                            }
                            modal.showModal();
                        }
                        break;
                    case kTaskType_BeepTest:
                    case kTaskType_SetsAndReps:
                    // Beep test and any unlisted type also fall into the sets-and-reps entry
                    // modal. setTask hides this button for beep tests, but it can still be reached
                    // through performClick.
                    default:
                        EnterSetsRepsResultsModal setsRepsModal = (EnterSetsRepsResultsModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_ENTERSETSREPSRESULTS);
                        if(setsRepsModal != null) {
                            StageTheme theme = ChallengeManager.getInstance().getStageThemeFromTask(taskData);
                            int difficultySelected = pager.getCurrentItem();
                            setsRepsModal.setValues(taskData, difficultySelected, theme);
                            setsRepsModal.setEnterResultsCallback(buildEnterSetsRepsResultsCallback());
                            setsRepsModal.showModal();
                        }
                        break;
                }
            }
        };
    }

    // Build a view.OnClickListener for binding to the attemptBtn
    private View.OnClickListener buildAttemptListener() {
        // Starts a live attempt: run tasks open the run modal and beep tests open the beep-test
        // modal, each tagging the same analytics event with a different method label.
        // Sets-and-reps tasks do nothing here, and setTask hides this button for them.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Task.TaskType type = taskData.getTaskType();
                switch(type) {
                    case kTaskType_RunTime:
                    case kTaskType_RunDistance:
                    {
                        HashMap<String, String> tagAttrs = new HashMap<>();
                        tagAttrs.put("task", taskData.getName());
                        tagAttrs.put("method", "Run Button");
                        AnalyticsManager.getInstance().tagEvent("EVENT_ENTER_RESULTS", tagAttrs);

                        RunModal modal = (RunModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_RUN);
                        if(modal != null) {
                            modal.setData(taskData);
                            modal.setRunModalDoneListener(buildRunModalDoneListener());
                            modal.showModal();
                        }
                        break;
                    }
                    case kTaskType_BeepTest:
                    {
                        HashMap<String, String> tagAttrs = new HashMap<>();
                        tagAttrs.put("task", taskData.getName());
                        tagAttrs.put("method", "Beep Test Button");
                        AnalyticsManager.getInstance().tagEvent("EVENT_ENTER_RESULTS", tagAttrs);

                        BeepTestModal modal = (BeepTestModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_BEEPTEST);
                        if(modal != null) {
                            modal.setTask(taskData);
                            modal.setBeepTestModalDoneListener(buildBeepTestModalDoneListener());
                            modal.showModal();
                        }
                        break;
                    }
                    case kTaskType_SetsAndReps:
                    default:
                        /* DO NOTHING*/
                        break;
                }
            }
        };
    }

    // Build a RunModal run modal done listener callback
    private RunModal.RunModalDoneListener buildRunModalDoneListener() {
        // Shapes the run result for onTaskModalClosedWithResults: distance tasks send [time,
        // distance], time tasks send [time], and any other type sends an empty list.
        return new RunModal.RunModalDoneListener() {
            @Override
            public void onModalDone(float timeMins, float distanceKms) {
                List<Float> results = new ArrayList<>();
                if(taskData.getTaskType() == Task.TaskType.kTaskType_RunDistance) {
                    results.add(timeMins);
                    results.add(distanceKms);
                }
                else if(taskData.getTaskType() == Task.TaskType.kTaskType_RunTime) {
                    results.add(timeMins);
                }
                onTaskModalClosedWithResults(results);
            }
        };
    }

    // Build a BeepTestModal beep test modal done listener callback
    private BeepTestModal.BeepTestModalDoneListener buildBeepTestModalDoneListener() {
        // Sends [major, minor]. updatePersonalBest later reads index 0 as the level and index 1 as
        // the sub-level.
        return new BeepTestModal.BeepTestModalDoneListener() {
            @Override
            public void onModalDone(float majorVal, float minorVal) {
                List<Float> results = new ArrayList<>();
                results.add(majorVal);
                results.add(minorVal);
                onTaskModalClosedWithResults(results);
            }
        };
    }

    // Build a EnterRunResultsModal enter run time results callback
    private EnterRunResultModal.EnterRunResultsCallback buildEnterRunTimeResultsCallback() {
        // Forwards the entered values as-is; only the type that selected this builder differs from
        // the distance variant below.
        return new EnterRunResultModal.EnterRunResultsCallback() {
            @Override
            public void onComplete(List<Float> values) {
                onTaskModalClosedWithResults(values);
            }
        };
    }

    // Build a EnterRunResultsModal enter run dist results callback
    private EnterRunResultModal.EnterRunResultsCallback buildEnterRunDistResultsCallback() {
        // Same forwarding as the run-time callback; the modal has already ordered the values.
        return new EnterRunResultModal.EnterRunResultsCallback() {
            @Override
            public void onComplete(List<Float> values) {
                onTaskModalClosedWithResults(values);
            }
        };
    }

    // Build a EnterSetsRepsResultsModal enter sets reps results callback
    private EnterSetsRepsResultsModal.EnterResultsCallback buildEnterSetsRepsResultsCallback() {
        // Forwards the sets-and-reps values unchanged to the shared results handler.
        return new EnterSetsRepsResultsModal.EnterResultsCallback() {
            @Override
            public void onComplete(List<Float> values) {
               onTaskModalClosedWithResults(values);
            }
        };
    }

    /**
     * Every attempt or entry modal ends here. The method scores the results against the objectives
     * by task type, stores them if they beat the current personal-best heuristic, then plays the
     * complete or failed animation. Finally it locks the screen and closes after a delay.
     */
    private void onTaskModalClosedWithResults(List<Float> results) {
        Task.ComparisonResults comparisonResults = null;

        // Compare the input data against each objective to determine what difficulty was completed

        switch(taskData.getTaskType()) {
            case kTaskType_RunDistance:
                comparisonResults = taskData.compareTimeAndDistanceAgainstValues(results);
                break;
            case kTaskType_RunTime:
                comparisonResults = taskData.compareTimeAgainstValues(results);
                break;
            case kTaskType_BeepTest:
                comparisonResults = taskData.compareBeepTestAgainstValues(results);
                break;
            case kTaskType_SetsAndReps:
                comparisonResults = taskData.compareSetsAndRepsAgainstValues(results);
                break;
        }

        // Determine the heuristic values
        float prevResults = taskData.personalBestHeuristic();
        // Run-distance heuristics are better when lower and every other type when higher. Equal
        // values never replace the stored results.
        float newResults = taskData.personalBestHeuristicWithResults(results);

        // Determine if new results are better than previous ones, and if so, update results
        if(     (taskData.getTaskType() == Task.TaskType.kTaskType_RunDistance && newResults < prevResults) ||
                (taskData.getTaskType() != Task.TaskType.kTaskType_RunDistance && newResults > prevResults)) {
            // better values. update DB
            List<Value> values = taskData.getUserResults();
            // Old rows are deleted before the list is cleared, for the same reason as in the debug
            // handlers; the new values are then stored in the order the modal sent them.
            for(Value curVal : values) {
                Utils.getDB().getValueDao().delete(curVal);
            }
            taskData.getUserResults().clear();
            // Build from results values
            for(int i = 0; i < results.size(); ++i) {
                Float val = results.get(i);
                // Build new value with properties query
                Value newVal = new Value();
                newVal.setTaskId(taskData.getId());
                newVal.setValue(val);
                long id = Utils.getDB().getValueDao().insertOrReplace(newVal);
                // Each value is read back by the id the insert returned, so the in-memory list
                // holds the stored rows.
                Value savedVal = Utils.getDB().getValueDao().queryBuilder().where(ValueDao.Properties.Id.eq(id)).list().get(0);
                taskData.getUserResults().add(savedVal);
            }
            // Update task
            Utils.getDB().getTaskDao().update(taskData);
        }

        // Determine how to handle the incoming results. Check if the user actually completed the task
        if (comparisonResults.complete && comparisonResults.changed) {
            // Pages flip only when the objective is met and the comparison reports a change. A
            // complete but unchanged result plays neither the flip nor the shake, yet still runs
            // the close sequence below.
            completeWithStatus(Task.getTaskStatusForDifficulty(comparisonResults.difficulty), comparisonResults.difficulty);
        }
        else if(!comparisonResults.complete) {
            // Else, the task was not completed, play a "FAILED" animation
            shakeFields();
        }

        // Then close the modal

        // Reset the position of scroller
        scroller.scrollTo(0, 0);
        // Show the lock view, which blocks any new input methods until the sequence completes
        lockView.setVisibility(View.VISIBLE);
        // Disable the button group so that we don't get an alignment problem
        buttonGroup.setVisibility(View.GONE);
        // Hidden together with the button group. The scroller was reset to the top just before, so
        // the layout does not shift while pages animate.
        extraContentView.setVisibility(View.GONE);
        // Disable the top bar so the user can't exit during animation.
        navbar.setTotalButtonVisibility(View.GONE);
        // Close this modal after delay
        long closeWait = getDelayForModalClose(adapter.getCount());
        // The wait scales with the number of pages: with 3 pages it is 2000 + 800 + 1600 * 2 =
        // 6000 ms, which outlasts the last page flip. After closing, the ActionManager queue
        // resumes playing.
        Utils.postEventOnUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                closeModal();
                // Modals are now done animating. Start playing queue once again
                ActionManager.getInstance().playQueue();
            }
        }, closeWait);
    }

    private void shakeFields() {
        // Shake the content within the pager view from side to side
        float shakeMagnitude = Utils.DIPToP(20);
        // View.X is the position inside the parent, so the keyframes assume the pager normally
        // sits at x = 0. It swings three times each way by the converted 20 value and ends at 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(pager, View.X, 0.0f, -shakeMagnitude, shakeMagnitude, -shakeMagnitude, shakeMagnitude, -shakeMagnitude, shakeMagnitude, 0.0f);
        anim.setDuration(shakeDuration);
        anim.setStartDelay(shakeDelay);
        // The decelerate curve makes the early swings fast and the last ones slow, so the shake
        // settles out.
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    /**
     * Reports the new status, snaps the pager to page 0, then smooth-scrolls to the achieved page
     * after getDelayForDifficulty(difficulty). Each page flips at its own delay plus the
     * smooth-scroll time. Example with difficulty 1: the scroll starts at 2400 ms; page 0 flips at
     * 800 ms plus the scroll time and page 1 at 2400 ms plus the scroll time, just after it
     * arrives.
     */
    private void completeWithStatus(Task.TaskStatus status, final int difficulty) {
        // Submit to ChallengeManager for processing of the new completion status
        ChallengeManager.getInstance().updateTaskStatus(taskData, status);

        // Animate the relevant cells of the task. The order is the following;
        // 1. Sleep for an amount of time determined by the difficulty
        // 2. Flip from front to back, updating the relevant task pager view as we flip
        final long flipDelay = getDelayForDifficulty(difficulty);

        // Flip to the first page to show all tasks
        pager.setCurrentItem(0);
        // Turn page to desired location after delay
        Utils.postEventOnUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // The true argument makes the pager scroll smoothly; that smooth-scroll time is
                // what is added to each flip delay below.
                pager.setCurrentItem(difficulty, true);
            }
        }, flipDelay);

        // Get the pager views
        final int size = adapter.getCount();
        for(int i = 0; i < size; ++i) {
            // Build the delay for each pager view so that they animate as the relevant one slides into view
            final ExerciseTaskDifficultyView pagerView = adapter.getDifficultyView(i);
            // Pages past the achieved difficulty are also scheduled, so they flip later while the
            // pager stays on the achieved page.
            long delay = getDelayForDifficulty(i) + RoamViewPager.getSmoothScrollTransitionTime();
            updatePagerView(pagerView, i, delay);
        }

        // Update the personal best (if needed)
        Task.TaskType type = taskData.getTaskType();
        // Refreshes the personal-best text, since the status change may come with newly stored
        // results.
        updatePersonalBest(type);
    }

    /**
     * Gives 800 ms for page 0 and 1600 ms more for each later page: 0 gives 800, 1 gives 2400, 2
     * gives 4000.
     */
    public static long getDelayForDifficulty(int difficulty) {
        return 800 + 1600 * difficulty;
    }

    /**
     * Waits 2000 ms past the last page's delay. With 3 pages that is 2000 + 4000 = 6000; with 0
     * pages the arithmetic gives 2000 + 800 - 1600 = 1200.
     */
    public static long getDelayForModalClose(int numDifficulties) {
        return 2000 + getDelayForDifficulty(numDifficulties - 1);
    }

    /**
     * The view and difficulty are final so the posted runnable can capture them. The view takes
     * the task values and flips only when the runnable runs, not when it is scheduled.
     */
    private void updatePagerView(final ExerciseTaskDifficultyView view, final int difficulty, long delay) {
        Utils.postEventOnUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                view.setValues(taskData, difficulty);
                view.updateWithFlip();
            }
        }, delay);

    }

    /**
     * Must be called once after construction and before any button is used. In order, it builds
     * the adapter, sets the personal-best text, registers the padding callbacks, chooses which
     * buttons show, may schedule the tutorial, and loads the background.
     */
    public void setTask(Task exercise) {
        taskData = exercise;

        // Update layout with new task data
        navbar.setCenterText(exercise.getName());

        if(taskData != null) {
            Task.TaskType type = taskData.getTaskType();

            // Build and assign a new pager adapter
            adapter = buildPagerAdapter();
            // Tapping an objective card in the pager bounces it and then triggers the matching
            // action button.
            adapter.setObjectiveClickListener(buildObjectiveClickListener());
            pager.setAdapter(adapter);

            // Update the personal best text
            updatePersonalBest(type);

            // Init the top padding once all the other views are constructed
            initTopPadding();

            // Determine which buttons to show based on the task type
            switch(type) {
                // Run tasks show both buttons: RUN records a live attempt and enter-results allows
                // manual entry.
                case kTaskType_RunDistance:
                case kTaskType_RunTime: {
                    attemptBtn.setVisibility(View.VISIBLE);
                    enterResultsBtn.setVisibility(View.VISIBLE);
                    // Only the text changes here; the run type is chosen again when the attempt
                    // button is clicked.
                    attemptBtn.setText("RUN");
                    setInfoButtonVisible(true);
                    break;
                }
                // Beep tests show only the attempt button, add a summary view of the difficulty-0
                // target, and hide the info button.
                case kTaskType_BeepTest: {
                    attemptBtn.setVisibility(View.VISIBLE);
                    attemptBtn.setText("BEGIN BEEP TEST");
                    enterResultsBtn.setVisibility(View.GONE);

                    // Determine the min requirements description
                    // TODO: this may be better served using direct requirements
                    String stageName = exercise.getParentStage().getName();
                    // Stays empty when no keyword matches. Each quoted keyword is matched
                    // case-insensitively anywhere in the stage name, and later checks overwrite
                    // earlier ones, so a name containing both "army" and "air" gets the air force
                    // text.
                    String minReqDesc = "";

                    if(Pattern.compile(Pattern.quote("navy"), Pattern.CASE_INSENSITIVE).matcher(stageName).find()) {
                        minReqDesc = getContext().getString(R.string.beeptest_extracontent_minreq_desc_navy);
                    }
                    if(Pattern.compile(Pattern.quote("army"), Pattern.CASE_INSENSITIVE).matcher(stageName).find()) {
                        minReqDesc = getContext().getString(R.string.beeptest_extracontent_minreq_desc_army);
                    }
                    if(Pattern.compile(Pattern.quote("air"), Pattern.CASE_INSENSITIVE).matcher(stageName).find()) {
                        minReqDesc = getContext().getString(R.string.beeptest_extracontent_minreq_desc_airforce);
                    }
                    // Directly request the beep test table and position 0, since the index indicates which is selected
                    int major = ((Value)exercise.getObjectiveForDifficulty(0).getValues().get(0)).getValue().intValue();
                    // The first two values of the difficulty-0 objective are the target level and
                    // sub-level; intValue drops any fraction.
                    int minor = ((Value)exercise.getObjectiveForDifficulty(0).getValues().get(1)).getValue().intValue();
                    // Find reference values
                    StageTheme theme = ChallengeManager.getInstance().getStageThemeFromTask(taskData);
                    // Build the beep test view with the parameters
                    BeepTestExtraContentView extraView = new BeepTestExtraContentView(getContext(), theme, major, minor, minReqDesc);
                    // Full width and wrapped height, so the summary sizes to its own content
                    // inside the extra content container.
                    extraView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Tell the modal to set what the extra content view is
                    setExtraContent(extraView);
                    // Hidden here because the beep test shows no tutorial, and the info button is
                    // the tutorial's anchor.
                    setInfoButtonVisible(false);
                    break;
                }

                // Sets-and-reps and any other type can only enter results by hand, so the attempt
                // button is removed.
                default: {
                    attemptBtn.setVisibility(View.GONE);
                    enterResultsBtn.setVisibility(View.VISIBLE);
                    setInfoButtonVisible(true);
                    break;
                }
            }

            // This flag selects which of the two tutorials applies; the beep test is filtered out
            // inside showTutorial instead.
            boolean isRunType = false;
            if(type == Task.TaskType.kTaskType_RunDistance || type == Task.TaskType.kTaskType_RunTime) {
                isRunType = true;
            }
            // Tasks whose challenge is of type ADDITIONAL never trigger a tutorial.
            boolean doIgnoreTutorial = taskData.getParentChallenge().getChallengeType() == Challenge.ChallengeType.ADDITIONAL;
            if(!doIgnoreTutorial) {
                // Trigger a tutorial for either the "enter results variants" or the "run variant".
                // Each only once when seeing this type. All others will be ignored
                showTutorial(isRunType);
            }

            // Setup the exercise background among other things. Index 2 should be the "background" image
            String image = taskData.getImages().get(2).getImage();
            // The image name is taken from entry 2 of the task's images, so a task needs at least
            // three images. The name is turned into an asset path under exercise_backgrounds with
            // a .png suffix.
            image = "exercise_backgrounds/" + image + ".png";
            // Clears the previous drawable before the new asset is loaded and set.
            exerciseBackground.setImageDrawable(null);
            exerciseBackground.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), image));
        }
    }
    /**
     * Finds the best stored result among all tasks whose raw type matches this one and whose
     * challenge is the same. Best means the lowest heuristic for run distance and the highest
     * otherwise. The result is formatted per type, with a fallback text when nothing is found.
     */
    private void updatePersonalBest(Task.TaskType type) {
        // Update the personal best text. This must be done for each type of task
        String bestText = "";
        // Compute the best amongst all tasks of the same type
        List<Task> tasksOfType = Utils.getDB().getTaskDao().queryBuilder().where(TaskDao.Properties.Type.eq(taskData.getType())).list();
        if(!tasksOfType.isEmpty()) {
            Task taskWithHighestHeuristic = null;
            // -Float.MAX_VALUE is used rather than Float.MIN_VALUE, which is the smallest positive
            // float, so tasks with negative heuristics can still win.
            float highestHeuristic = -Float.MAX_VALUE;
            // The heuristic the Task returns is expected to be used as a direct comparison
            // "heuristicA" > "heuristicB". For run distance tasks lower is better,
            // so they are handled as a special case below
            if (type == Task.TaskType.kTaskType_RunDistance) {
                // For run distance the search keeps the minimum, so it starts from the largest
                // float.
                highestHeuristic = Float.MAX_VALUE;
            }

            // Only consider tasks belonging to the same challenge
            long taskDataChallengeId = taskData.getParentLevel().getParentStage().getParentChallenge().getId();

            // Determine which task has the highest heuristic
            for(Task curTask : tasksOfType) {
                // The challenge is reached through level and stage here, while setTask uses
                // getParentChallenge directly.
                if(curTask.getParentLevel().getParentStage().getParentChallenge().getId() != taskDataChallengeId)
                    continue;
                float curHeuristic = curTask.personalBestHeuristic();
                switch(curTask.getTaskType()) {
                    // Special handling of run distance
                    case kTaskType_RunDistance: {
                        // Strict comparisons mean that on a tie the earlier task in query order is
                        // kept.
                        if(curHeuristic < highestHeuristic) {
                            highestHeuristic = curHeuristic;
                            taskWithHighestHeuristic = curTask;
                        }
                        break;
                    }
                    case kTaskType_RunTime:
                    case kTaskType_BeepTest:
                    case kTaskType_SetsAndReps:
                    default: {
                        if(curHeuristic > highestHeuristic) {
                            highestHeuristic = curHeuristic;
                            taskWithHighestHeuristic = curTask;
                        }
                        break;
                    }
                }
            }

            // A winning task with no stored results leaves bestText empty, so the fallback message
            // is shown.
            if(taskWithHighestHeuristic != null && taskWithHighestHeuristic.getUserResults() != null && !taskWithHighestHeuristic.getUserResults().isEmpty()) {
                List<Value> highestResults = taskWithHighestHeuristic.getUserResults();
                switch (type) {
                    case kTaskType_RunDistance: {
                        float time = highestResults.get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal()).getValue();
                        float dist = highestResults.get(Task.RunTaskValueType.kRunTask_DistanceValue.ordinal()).getValue();
                        // Example: a stored distance of 5.0 and time of 25.5 give "Personal best
                        // 5.0km in 25.5 mins", since floats print with at least one decimal place.
                        bestText = "Personal best " + dist + "km in " + time + " mins";
                        break;
                    }
                    case kTaskType_RunTime: {
                        float time = highestResults.get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal()).getValue();
                        bestText = "Personal best " + time + " mins";
                        break;
                    }
                    case kTaskType_BeepTest: {
                        float achievedBeepLevelMajor = highestResults.get(0).getValue();
                        // The sub-level is added as tenths: level 9 with sub-level 4 shows 9.4,
                        // while a sub-level of 12 would show as 10.2.
                        float achievedLevel = achievedBeepLevelMajor + highestResults.get(1).getValue() / 10.0f;
                        bestText = "Personal best " + achievedLevel;
                        break;
                    }
                    case kTaskType_SetsAndReps: {
                        // The stored layout is a set count followed by one reps value per set.
                        // Example: [3, 10, 12, 8] gives 30 and the text "Personal best x30 reps".
                        int objSets = highestResults.get(Task.ExerciseTaskValueType.kExerciseTask_SetsValue.ordinal()).getValue().intValue();
                        int totalReps = 0;
                        for(int i = 0; i < objSets; ++i) {
                            // Each reps value is truncated to int before being added.
                            totalReps += (int)highestResults.get(i + 1).getValue().floatValue();
                        }
                        bestText = "Personal best x" + totalReps + " reps";
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }

        personalBestText.setText(bestText);
        if(bestText.isEmpty()) {
            // An empty result falls back to this message instead of showing a blank line.
            personalBestText.setText("No personal best yet");
        }
    }

    private View.OnClickListener buildObjectiveClickListener() {
        // Only acts once a task is set. The card bounces first and the button click fires 400 ms
        // later, after the bounce.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskData != null) {
                    // Important: Flippers position themself before bouncing and CURRENT position before is what matters! Keep this in mind
                    if(ExerciseModal.this.taskData.getTaskType() == Task.TaskType.kTaskType_SetsAndReps) {
                        // Sets-and-reps cards open the manual entry modal, because those tasks
                        // have no attempt button.
                        buildAnimateFlipper(v,new Runnable() {
                            @Override
                            public void run() {
                                ExerciseModal.this.enterResultsBtn.performClick();
                            }
                        });
                    }
                    else {
                        // Run and beep-test cards start a live attempt through the attempt button.
                        buildAnimateFlipper(v, new Runnable() {
                            @Override
                            public void run() {
                                ExerciseModal.this.attemptBtn.performClick();
                            }
                        });
                    }
                }
            }
        };
    }

    private void buildAnimateFlipper(View v, Runnable runAfterBounce) {
        // Bounce the flipper when clicking
        AnimatorSet set = new AnimatorSet();
        // Squashes the card to 90%, overshoots to 105% and settles back to normal size over 400
        // ms, on both axes together.
        ObjectAnimator animX = ObjectAnimator.ofFloat(v, View.SCALE_X, 1.0f, 0.9f, 1.05f, 1.0f);
        animX.setDuration(400);

        ObjectAnimator animY = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1.0f, 0.9f, 1.05f, 1.0f);
        animY.setDuration(400);
        set.playTogether(animX, animY);
        set.start();
        // The 400 ms delay matches the animator duration, so the action fires just as the bounce
        // ends.
        Utils.postEventDelayed(runAfterBounce, 400);
    }

    /**
     * Waits for the next global layout of the info button so the tutorial can point at its
     * laid-out position. It shows each tutorial kind at most once per logged-in user, tracked in
     * private shared preferences keyed by the user's email.
     */
    private void showTutorial(final boolean isRunType) {
        // Without the navbar's right view there is nothing to anchor to, so no tutorial is
        // scheduled.
        if(navbar.getAlternativeViewRight() == null || navbar.getAlternativeViewRight().getViewTreeObserver() == null) {
            return;
        }
        navbar.getAlternativeViewRight().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first call, so the check below runs only once
                // per setTask.
                navbar.getAlternativeViewRight().getViewTreeObserver().removeGlobalOnLayoutListener(this);

                boolean showTutorial = false;
                // No tutorial is shown for the beep test
                if(     taskData.getTaskType() == Task.TaskType.kTaskType_BeepTest) {
                    showTutorial = false;
                }
                else {
                    User curUser = AccountManager.getInstance().getCurrentLoggedInUser();
                    // Separate keys for run and for sets-and-reps tutorials, each suffixed with
                    // the email so that users on one device are tracked separately.
                    String seenRun = "seen_run:" + curUser.getEmail();
                    String seenSetsReps = "seen_repssets:" + curUser.getEmail();
                    // Else, check for appropriate tutorial
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences("FORCEFIT_TUTORIALS", Context.MODE_PRIVATE);
                    // The seen flag is written before the tutorial is shown, so it counts as seen
                    // even if the screen is dismissed at once; apply writes it asynchronously.
                    if (isRunType && !sharedPreferences.getBoolean(seenRun, false)) {
                        showTutorial = true;
                        // Save that we have seen this
                        sharedPreferences.edit().putBoolean(seenRun, true).apply();
                    } else if (!isRunType && !sharedPreferences.getBoolean(seenSetsReps, false)) {
                        showTutorial = true;
                        // Save that we have seen this
                        sharedPreferences.edit().putBoolean(seenSetsReps, true).apply();
                    }
                }

                // Show the tutorial only if requested
                if(showTutorial) {
                    // Present the tutorial pointing at the relevant button
                    ExerciseTutorialScreen tutorialScreen = new ExerciseTutorialScreen(getContext());
                    // The tutorial is anchored to the info button and is told whether to show the
                    // run variant.
                    tutorialScreen.setValues(ExerciseModal.this.navbar.getAlternativeViewRight(), isRunType);
                    tutorialScreen.showView();
                }
            }
        });
    }

    /**
     * Clears any earlier content so that only one extra view is ever shown.
     */
    private void setExtraContent(View content) {
        extraContentView.removeAllViews();
        extraContentView.addView(content);
    }

    /**
     * Shows or hides the navbar's right slot, which holds the info button.
     */
    private void setInfoButtonVisible(boolean isVisible) {
        if(isVisible) {
            navbar.setAlternativeViewRightVisibility(View.VISIBLE);
        }
        else {
            navbar.setAlternativeViewRightVisibility(View.GONE);
        }
    }

    private View.OnClickListener buildBackBtnListener() {
        // The back symbol closes straight away; onCloseModalRequested always returns true.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeModal();
            }
        };
    }

    private View.OnClickListener buildInfoBtnListener() {
        // Opens the info modal with the task and its stage theme; nothing happens if createModal
        // returns null.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoModal modal = (InfoModal)ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_INFO);
                if(modal!= null) {
                    modal.setData(taskData, ChallengeManager.getInstance().getStageThemeFromTask(taskData));
                    modal.showModal();
                }
            }
        };
    }

    @Override
    protected boolean onCloseModalRequested() {
        return true;
    }

    @Override
    public boolean isMultipleModalsAllowed() {
        return false;
    }
}
