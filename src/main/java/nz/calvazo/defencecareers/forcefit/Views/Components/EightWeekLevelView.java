/*
 * Shows one level of an eight-week challenge as task tiles plus three ribbon accolades, and opens
 * a modal when the level or a tile is tapped. setValues swaps the observed Level: it detaches the
 * observer from the old level, caches the new level's parsed status, resets the view, builds task
 * views through refreshLevelData, attaches the observer and calls updateView; a null level calls
 * insertRestDayView instead. The observer redraws only when the parsed status changes. Task tiles
 * pop in one after another, each animation posted 200 ms later than the one before.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.view.layout.ParamBuilder;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.beeptest.EightWeekBeepTestModal;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.TaskCollectionListModal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class EightWeekLevelView extends LevelView
{
    private ViewGroup taskIconContainer;
    /**
     * Attached to the current Level in setValues and removed before that level is replaced, so a
     * replaced level no longer redraws this view.
     */
    protected RoamCallbacks.GenericObserver levelUpdateListener =  new RoamCallbacks.GenericObserver()
    {
        @Override
        public void onUpdate()
        {
            // The status string is parsed on every update, and an update that leaves the parsed
            // status unchanged is ignored: a second update with the same status skips updateView.
            if( lastStatus != EightWeekStatus.getEightWeekStatusFromString( levelData.getStatus() ) )
            {
                lastStatus = EightWeekStatus.getEightWeekStatusFromString( levelData.getStatus() );
                updateView();
            }
        }
    };
    private ViewGroup combinedTaskRoot;
    /**
     * Starts as INCOMPLETE but is overwritten from the level's status in setValues, so the first
     * comparison is made against the level's real status.
     */
    private EightWeekStatus.EightWeekStatusE lastStatus = EightWeekStatus.EightWeekStatusE.INCOMPLETE;

    /**
     * Only the AttributeSet constructor below attaches the level click listener.
     */
    public EightWeekLevelView(Context context)
    {
        super( context );
    }

    public EightWeekLevelView(Context context, AttributeSet attrs)
    {
        super( context, attrs );
        setOnClickListener( buildLevelClickListener() );
    }

    @Override
    protected void inflateView()
    {
        // Inflates into this view itself, then caches the icon container and the column that
        // addCombinedTaskView fills.
        LayoutInflater.from( getContext() ).inflate( R.layout.view_eight_week_level_layout, this );
        taskIconContainer = (ViewGroup) findViewById( R.id.task_icon_container );
        combinedTaskRoot = (ViewGroup) findViewById( R.id.combinedTaskColumn );
    }

    private OnClickListener buildLevelClickListener()
    {
        return new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rest days open nothing. Otherwise, when the parent stage has no recommended
                // level, only a level with a beep test opens the beep modal; when a recommended
                // level exists, the task collection opens instead.
                if( !levelData.isEightWeekRestDay() )
                {
                    if( levelData.getParentStage().getRecommendedEightWeekLevel() == null )
                    {
                        if( levelData.hasEightWeekBeepTest() )
                        {
                            openBeepModal();
                        }

                    }
                    else
                    {
                        openTaskCollectionModal();
                    }

                }
            }
        };
    }

    private OnClickListener buildTaskClickListener(Task task)
    {
        final Task fTask = task;
        return new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tile defers to the level click rule when it is a rest day, when there is no
                // beep test, or when no level is recommended; only when none of these holds does
                // the tile's own task type choose the modal.
                if( levelData.isEightWeekRestDay() ||
                        !levelData.hasEightWeekBeepTest() ||
                        levelData.getParentStage().getRecommendedEightWeekLevel() == null )
                {
                    // Builds a fresh level listener just to reuse its branching, passing the
                    // clicked view through.
                    buildLevelClickListener().onClick( v );
                }
                else
                {
                    if( fTask.getTaskType() == Task.TaskType.kTaskType_eight_week_fitness_test )
                    {

                        //only open the beep modal if this is the fitness test, otherwise open the task collection
                        openBeepModal();
                    }
                    else
                    {
                        openTaskCollectionModal();
                    }

                }
            }
        };
    }

    private void openTaskCollectionModal()
    {
        // The cast runs before the null check, so for this modal type the manager has to return a
        // TaskCollectionListModal or null.
        final TaskCollectionListModal tlModal = (TaskCollectionListModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_TASKLIST);
        if( tlModal != null )
        {
            tlModal.initialize( getContext(), levelData );
            tlModal.showModal();
        }
    }

    private void openBeepModal()
    {
        EightWeekBeepTestModal modal = SC.ast(ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_BEEPTESTRESULTS), EightWeekBeepTestModal.class);

        if( modal != null )
        {
            // The beep modal receives only the level's beep-test task, not the whole level.
            modal.setData( levelData.getEightWeekBeepTestTask() );
            modal.showModal();
        }
    }

    @Override
    public void setValues(Level currentLevel)
    {
        // Detaching first stops the previous level's updates from reaching this view once it is
        // replaced.
        if( levelData != null )
        {
            levelData.removeUpdateListener( levelUpdateListener );
        }

        levelData = currentLevel;
        if( currentLevel != null )
            lastStatus = EightWeekStatus.getEightWeekStatusFromString( currentLevel.getStatus() );
        // The reset runs before the null branch, so both a new level and a rest day start from the
        // reset state.
        resetView();
        if( levelData != null )
        {
            refreshLevelData();
            levelData.addUpdateListener( levelUpdateListener );
            updateView();
        }
        else
        {
            insertRestDayView();
        }

    }

    @Override
    protected void refreshLevelData()
    {
        // Task columns come from the base class; with none there is nowhere to place tiles, so the
        // method logs and returns.
        if( taskColumns.isEmpty() )
        {
            Utils.log( "LevelView: Cannot refresh level data! no taskColumns found!" );
            return;
        }

        int columnIndex = 0;
        List<Task> taskList = levelData.getTasks();

        // A level with more than one task and no beep test gets one combined view; a one-task
        // level and any level with a beep test get a tile per task.
        if( taskList.size() > 1 && !levelData.hasEightWeekBeepTest() )
        {
            addCombinedTaskView();
        }
        else
        {
            //build a task view for each task in the level
            int iCurPostOffset = 1;
            for( final Task curTask : taskList )
            {
                final TaskView newView = createNewTaskView();
                newView.setOnClickListener( buildTaskClickListener( curTask ) );
                // Tiles are added invisible; their pop animation is scheduled further down.
                newView.setVisibility( View.INVISIBLE );
                // Tiles are dealt round-robin across the columns: with 2 columns and 3 tasks they
                // land in columns 0, 1, 0.
                taskColumns.get( columnIndex ).addView( newView );
                newView.setValues( curTask );

                columnIndex++;
                if( columnIndex >= taskColumns.size() )
                    columnIndex = 0;

                //delay the start of the animation so they don't all jump on top of each other
                Utils.postEventDelayed( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The delayed runnable switches to the UI thread before animating, since
                        // views may only be touched there.
                        Utils.runOnUIThread( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The delay grows by 200 ms per tile: the first tile waits 200 ms,
                                // the second 400 ms, the third 600 ms.
                                playPopAnim( newView );
                            }
                        } );
                    }
                }, new Handler(), 200 * iCurPostOffset++ );
            }
        }
    }

    private void addCombinedTaskView()
    {
        // Only one view is scheduled here, so its animation always starts after 200 ms.
        int iCurPostOffset = 1;

        final CombinedTaskView newView = new CombinedTaskView( Challenge.ChallengeType.EIGHT_WEEK, getContext() );
        newView.setVisibility( View.INVISIBLE );

        combinedTaskRoot.addView( newView );
        // The combined view receives the level's whole task list at once.
        newView.setValues(levelData.getTasks());

        //delay the start of the animation
        Utils.postEventDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                Utils.runOnUIThread( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        playPopAnim( newView );
                    }
                } );
            }
        }, new Handler(), 200 * iCurPostOffset++ );
    }

    @Override
    protected void updateAccolades()
    {
        accolades.removeAllViews();
        // At most one of the three ribbons is marked achieved, the one matching the completed
        // level; any status other than COMPLETE_L1 to COMPLETE_L3 leaves all three unachieved.
        EightWeekStatus.EightWeekStatusE curStatus = EightWeekStatus.getEightWeekStatusFromString( levelData.getStatus() );
        createAccolade( 1, curStatus == EightWeekStatus.EightWeekStatusE.COMPLETE_L1 );
        createAccolade( 2, curStatus == EightWeekStatus.EightWeekStatusE.COMPLETE_L2 );
        createAccolade( 3, curStatus == EightWeekStatus.EightWeekStatusE.COMPLETE_L3 );
    }

    private void createAccolade(int level, boolean achieved)
    {
        EightWeekRibbonView ribbonView = new EightWeekRibbonView( getContext() );
        // The stage theme is looked up once per ribbon, so three times per refresh. An achieved
        // ribbon number is tinted with the stage's main colour, and the background stays
        // transparent because true is passed.
        StageTheme theme = ChallengeManager.getInstance().getStageFromLevel( levelData ).getTheme();
        ribbonView.setValues( level, achieved, theme.getMainStageColourInt(), true );
        accolades.addView( ribbonView, ParamBuilder.lin().of( 35.0F ).marginX( 2.0F ).build() );
    }

    @Override
    protected TaskView createNewTaskView()
    {
        return new TaskView( Challenge.ChallengeType.EIGHT_WEEK, getContext() );
    }

    /**
     * Left empty, so this view applies no rest-day values.
     */
    @Override
    public void setRestDayValues(int dayValue, StageTheme theme)
    {

    }

    @Override
    protected void updateView()
    {
        super.updateView();

    }

    @Override
    protected void playPopAnim(View taskView)
    {
        super.playPopAnim( taskView );
    }
}
