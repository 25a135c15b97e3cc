/*
 * Renders one Level as a themed title, accolade ribbons and task views spread across whichever
 * task columns the inflated layout has, or as a rest-day panel when the level is null. setValues
 * drives it: it detaches the listener from the previous level, clears the dynamic children with
 * resetView, fills the task columns, registers the update listener and applies the title and
 * accolades through updateView. Afterwards the listener re-runs updateView only when the level's
 * status differs from the cached lastStatus, and onDetachedFromWindow unregisters it. Subclasses
 * can swap the layout through inflateView and the task view type through createNewTaskView.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Displays a level of information.
 */
public class LevelView extends RelativeLayout {

    protected Level levelData = null; //The level we are representing.
    /**
     * Last status seen by levelUpdateListener; it is not reset when setValues swaps levels, so it
     * only filters repeated notifications, while setValues calls updateView directly for the first
     * render.
     */
    private Level.LevelStatus lastStatus = Level.LevelStatus.INCOMPLETE;
    private View root = null;
    private ViewGroup restDayRoot = null;
    private TextView titleView = null;
    private TextView titleViewNumber = null; //For the large numbers
    protected ViewGroup accolades = null;
    private ViewGroup defaultHeader = null;
    private ViewGroup masterHeaderRoot = null;
    private ViewGroup masterFooterRoot = null;
    /**
     * Filled in layout order A, B, C by addColumnIfExists; it can be empty, and then
     * refreshLevelData logs and adds no tasks.
     */
    protected ArrayList<ViewGroup> taskColumns = null; //The column areas for the tasks.

    public LevelView(Context context) {
        super(context);
        initialise();
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    /**
     * Called from both constructors, so an override of inflateView runs before any subclass field
     * initialisers; inflateView must come first so the lookups below find their children, and
     * every id except the task columns is assumed present.
     */
    protected void initialise(){
        inflateView();
        this.root = this.findViewById(R.id.root);
        this.titleView = (TextView) root.findViewById(R.id.level_view_title);
        this.titleViewNumber = (TextView) root.findViewById(R.id.level_view_title_number);
        this.accolades = (ViewGroup) root.findViewById(R.id.level_view_accolades);
        this.restDayRoot = (ViewGroup) root.findViewById(R.id.level_view_restdayroot);
        this.defaultHeader = (ViewGroup) root.findViewById(R.id.level_view_defaultheader);
        this.masterHeaderRoot = (ViewGroup) root.findViewById(R.id.level_view_masterheader);
        this.masterFooterRoot = (ViewGroup) root.findViewById(R.id.level_view_masterfooter);
        titleView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
        titleViewNumber.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
        taskColumns = new ArrayList<>();
        //Will automatically allow the subclass of this to work, as each will add in these layouts if it is supported.
        addColumnIfExists(R.id.taskColumnA);
        addColumnIfExists(R.id.taskColumnB);
        addColumnIfExists(R.id.taskColumnC);
    }

    protected void inflateView(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the parent attaches the inflated children to this view, which is why
        // this.findViewById(R.id.root) works afterwards.
        inflater.inflate(R.layout.view_level_layout, this);
    }

    public void setHeaderShown(boolean isShown){
        defaultHeader.setVisibility(isShown ? VISIBLE : GONE);
    }

    /**
     * Replaces any earlier header content; the given view must not already have a parent, or
     * Android's addView throws.
     */
    public void setMasterHeaderContent(View content){
        masterHeaderRoot.removeAllViews();
        masterHeaderRoot.addView(content);
    }

    public void setMasterFooterContent(View content){
        masterFooterRoot.removeAllViews();
        masterFooterRoot.addView(content);
    }

    /**
     * Columns are added in call order, and that order sets the round-robin order in which tasks
     * are placed.
     */
    protected void addColumnIfExists(int columnId){
        if(findViewById(columnId) != null)
            taskColumns.add((ViewGroup)findViewById(columnId));
    }

    /**
     * A null level means a rest day; the old listener is removed before levelData is replaced so
     * the old level cannot keep triggering updateView against the new data.
     */
    public void setValues(Level curLevel){
        //Remove listener for the old one.
        if(levelData != null)
            levelData.removeUpdateListener(levelUpdateListener); //Stop listening for changes on the old data.
        levelData = curLevel;
        resetView(); //Always ensure we have a clean state.
        if(levelData != null) {
            //We have data, so refresh tasks
            this.refreshLevelData();
            levelData.addUpdateListener(levelUpdateListener); //Listen for changes on the new data.
            updateView();
        }
        else{
            //No level data, assume rest day
            this.insertRestDayView();
        }
    }

    /**
     * Only the title colours and the number text change; with a null theme the colours from any
     * earlier level stay as they were.
     */
    public void setRestDayValues(int dayValue, StageTheme theme){

        //Apply the user's theme to the settings
        if(theme != null){
            int mainColour = theme.getMainStageColourInt();
            //Fetch required colours and textures specified in the theme.
            titleView.setTextColor(mainColour);
            titleViewNumber.setTextColor(mainColour);
        }

        String s = "";
        // Pads single digits to two characters, e.g. 7 becomes "07", while 12 stays "12".
        if(dayValue < 10){
            //Needs preceeding 0;
            s = "0" + dayValue;
        }
        else{
            s = "" + dayValue;
        }
        titleViewNumber.setText(s);

    }

    @Override
    protected void onDetachedFromWindow() {
        if(levelData != null)
            levelData.removeUpdateListener(levelUpdateListener); //Stop listening for changes on the data.
        super.onDetachedFromWindow();
    }

    /**
     * The large number view shows the level name; colours come from the parent stage's theme and
     * stay unchanged when that theme is null.
     */
    protected void updateView(){
        if(levelData != null) {
            this.titleViewNumber.setText(levelData.getName());
            //Apply the user's theme to the settings
            Stage parent = ChallengeManager.getInstance().getStageFromLevel(levelData);
            StageTheme theme = parent.getTheme();
            if (theme != null) {
                int mainColour = theme.getMainStageColourInt();
                //Fetch required colours and textures specified in the theme.
                titleView.setTextColor(mainColour);
                titleViewNumber.setTextColor(mainColour);
            }
            updateAccolades();
        }
        else{
            this.titleViewNumber.setText("");
        }
    }

    /**
     * Needs a non-null levelData; status is compared by enum ordinal, so it relies on
     * COMPLETE_BEGINNER being declared before COMPLETE_ADVANCED. For example, COMPLETE_ADVANCED
     * marks both B and A as achieved, and COMPLETE_BEGINNER marks only B.
     */
    protected void updateAccolades(){

        accolades.removeAllViews();

        //Be smart, degrade beginner if advanced, etc. e.g. If they get A, they will also see B
        Level.LevelStatus curStatus = this.levelData.getStatusEnum();

        this.createAccolade("B", curStatus.ordinal() >= Level.LevelStatus.COMPLETE_BEGINNER.ordinal());
        this.createAccolade("A", curStatus.ordinal() >= Level.LevelStatus.COMPLETE_ADVANCED.ordinal());

    }

    /**
     * colourLevel is 0 when not achieved, 1 for an achieved B and 2 for an achieved A; any other
     * letter stays at 0. RibbonView turns 0 into the incomplete colour, 1 into two objective
     * colours and 2 into the second objective colour alone.
     */
    private void createAccolade(String letter, boolean achieved){
        RibbonView result = new RibbonView(getContext(), Utils.DIPToP(35), Utils.DIPToP(35));
        int colourLevel = 0;
        if(achieved){
            if(letter.equalsIgnoreCase("B"))
                colourLevel = 1;
            else if(letter.equalsIgnoreCase("A"))
                colourLevel = 2;
        }
        // Shifts the ribbon letter up by 5 dp inside a 35 by 35 dp ribbon.
        float ribbonOffset = Utils.DIPToP(-5);
        StageTheme theme = ChallengeManager.getInstance().getStageFromLevel(levelData).getTheme();
        result.setValues(theme, colourLevel, 14.0f, ribbonOffset, letter);
        accolades.addView(result);
    }

    /**
     * refreshes the task data to match the level data.
     */
    protected void refreshLevelData(){

        // columnIndex cycles through the columns; iCurPostOffset starts at 1 so even the first
        // task waits 200 ms before popping in.
        int columnIndex = 0;
        int iCurPostOffset = 1;
        if(this.taskColumns.isEmpty()){
            Utils.log("LevelView: Cannot refresh level data! no taskColumns found!");
        }
        else {
            List<Task> taskList = levelData.getTasks();
            // The bonus text goes into restDayRoot only when the single task is of type rest_day;
            // that task still gets its own TaskView below.
            if(taskList.size() == 1 && taskList.get(0).getType().equals("rest_day")){
                //We need to insert the bonus rest day text.
                this.insertBonusRestDayText();
            }
            //Insert each task.
            for (Task curTask : taskList) {
                final TaskView newView = this.createNewTaskView();
                // Kept invisible until playPopAnim makes it visible at its delayed turn.
                newView.setVisibility(View.INVISIBLE);
                taskColumns.get(columnIndex).addView(newView);
                newView.setValues(curTask);
                columnIndex++;
                // Wraps round robin, e.g. with three columns five tasks land in A, B, C, A, B.
                if (columnIndex >= taskColumns.size())
                    columnIndex = 0;
                //Trigger the animation.
                Utils.postEventDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable may run on the new Handler's thread, so the
                        // animation is handed back to the UI thread before it touches the view.
                        Utils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                playPopAnim(newView);
                            }
                        });
                    }
                }, new Handler(), (iCurPostOffset * 200));
                // Each later task waits 200 ms more, e.g. four tasks pop at 200, 400, 600 and 800
                // ms.
                iCurPostOffset++;
            }
        }
    }

    /**
     * Hook for subclasses; the default builds a TaskView of type MAIN.
     */
    protected TaskView createNewTaskView() {
        return new TaskView(Challenge.ChallengeType.MAIN, getContext());
    }

    /**
     * Adds 12 sp white text to restDayRoot rather than to a task column, so resetView clears it
     * along with any rest-day panel.
     */
    private void insertBonusRestDayText(){
        TextView v = new TextView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        v.setText(getResources().getString(R.string.bonus_rest_day_text));
        v.setTextColor(getResources().getColor(R.color.white));
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        Typeface dinMed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        v.setTypeface(dinMed);
        this.restDayRoot.addView(v);
    }

    /**
     * Used when setValues receives a null level; it is a full-width panel in restDayRoot.
     */
    protected void insertRestDayView(){
        RestDayLevel v = new RestDayLevel(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        this.restDayRoot.addView(v);
    }

    /**
     * Scale overshoots from 0.75 to 1.2 and settles at 1, while alpha reaches 1 by the midpoint of
     * the 300 ms run; visibility is set first because an invisible view would not draw during the
     * animation.
     */
    protected void playPopAnim(View taskView){
        taskView.setVisibility(View.VISIBLE); //Ensure it's visible for the animation.
        AnimatorSet set = new AnimatorSet();
        ValueAnimator animX = ObjectAnimator.ofFloat(taskView, View.SCALE_X, 0.75f, 1.2f, 1);
        ValueAnimator animY = ObjectAnimator.ofFloat(taskView, View.SCALE_Y, 0.75f, 1.2f, 1);
        ValueAnimator fadeAnim = ObjectAnimator.ofFloat(taskView, View.ALPHA, 0, 1, 1);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(animX, animY, fadeAnim);
        set.start();
    }

    /**
     * Resets the view to it's default state.
     */
    protected void resetView(){
        // Clears only the dynamic children; the title text, the header visibility and the master
        // header and footer content are left as they were.
        this.restDayRoot.removeAllViews();
        this.accolades.removeAllViews();
        for(ViewGroup curGroup : this.taskColumns)
            curGroup.removeAllViews();
    }

    /**
     * Sets the bottom padding to the page.
     * @param paddingAmount the amount of padding to apply to the bottom of the LevelView.
     */
    public void setBottomPadding(int paddingAmount){
        // Only the bottom padding of the inner root changes, and the other three sides are read
        // back to keep them.
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), paddingAmount);
    }

    /**
     * Registered only while levelData is non-null; lastStatus is stored before updateView so a
     * repeated notification with the same status does nothing.
     */
    protected RoamCallbacks.GenericObserver levelUpdateListener = new RoamCallbacks.GenericObserver() {
        @Override
        public void onUpdate() {
            if(lastStatus != levelData.getStatusEnum()){
                //The status has changed. Refresh view.
                lastStatus = levelData.getStatusEnum();
                updateView();
            }
        }
    };

}
