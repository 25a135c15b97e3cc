package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamRelativeLayout;
import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamView;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.StageTrophy;
import nz.calvazo.defencecareers.forcefit.managers.ActionManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.utils.Consts;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * View to represent the Stage data model. Provides all the UI required to show what the user needs to
 * interface with a Stage.
 */
public class StageView extends RoamRelativeLayout {

    //region Properties
    private static final String STAGEFADEBITMAP_KEY = "stageFadeBitmapKey";
    protected ViewGroup root;
    private Challenge.ChallengeType mChallengeType = Challenge.ChallengeType.MAIN;

    protected StageListView stageScrollView = null;
    protected ViewGroup trophyView = null;
    protected StageTrophy stageTrophy = null;
    protected Stage stageData = null;
    protected ImageView backgroundView = null;
    protected RoamView fadeView = null;
    //endregion

    //region Listeners
    private RoamCallbacks.GenericObserver stageUpdateListener = new RoamCallbacks.GenericObserver() {
        @Override
        public void onUpdate() {
            updateView();
        }
    };
    //endregion

    //region Constructors
    public StageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise();
    }

    public StageView(Context context, Challenge.ChallengeType challengeType) {
        super(context);

        mChallengeType = challengeType;
        initialise();
    }
    //endregion

    /**
     * Prepare the view for immediate use.
     */
    private void initialise() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        createView(inflater);

        // Always false when reached from a constructor, since no field initialiser sets stageData;
        // data arrives later through setData.
        if (stageData != null) {
            setData(stageData);
        }

        // The fade is built from measured widths and heights, so it has to wait until the fade
        // view reports construction complete; built any earlier, the sizes could still be zero.
        fadeView.addConstructionCompleteListener(new RoamCallbacks.GenericObserver() {
            @Override
            public void onUpdate() {
                // Removed at once so the fade bitmap is built only once, even if construction
                // complete fires again.
                fadeView.removeConstructionCompleteListener(this);

                //Now that the view is fully created and ready to be drawn, create its faded background
                createFadeViews();
            }
        });
    }

    //region View Creation
    /**
     * Create the view layout.
     *
     * @param inflater the LayoutInflater to use when creating the view.
     */
    protected void createView(LayoutInflater inflater) {
        root = (ViewGroup) inflater.inflate(R.layout.view_stage_layout, this);

        stageScrollView = (StageListView) root.findViewById(R.id.stageScrollView);
        trophyView = (ViewGroup) root.findViewById(R.id.trophyArea);
        View scaleRoot = root.findViewById(R.id.trophyScaleRoot);
        stageTrophy = (StageTrophy) root.findViewById(R.id.stage_layout_trophy);
        backgroundView = (ImageView) root.findViewById(R.id.view_stage_background);
        fadeView = (RoamView) root.findViewById(R.id.fadeBackground);

        // The scroll view is handed the challenge type, trophy area and scale root here, before
        // any stage data can reach it through setData.
        stageScrollView.setValues(mChallengeType, trophyView, scaleRoot);
    }
    //endregion

    //region Data
    /**
     * Associate the view with the specified stage data.
     *
     * @param data the stage data whose values the view will present.
     */
    public void setData(Stage data) {
        stageData = data;

        // Null until createView has run, so data set before inflation is only stored and applied
        // by initialise.
        if (stageScrollView != null) {
            stageScrollView.setStageData(stageData);

            // The same listener goes on the stage and on each of its levels, so a change to either
            // refreshes the trophy; onDetachedFromWindow removes exactly this set.
            stageData.addUpdateListener(stageUpdateListener);

            for (Level curLevel : stageData.getLevels()) {
                curLevel.addUpdateListener(stageUpdateListener);
            }

            backgroundView.setBackgroundDrawable(null);

            // Different backgrounds for eight week challenge to the stage backgrounds of other challenges
            Drawable drawable;
            // The stage's own background name is reused for every challenge type; only the asset
            // folder changes, e.g. "x" becomes "stage_backgrounds/eight_week/x.png" for the eight
            // week challenge.
            if (data.getParentChallenge().getChallengeType() != Challenge.ChallengeType.EIGHT_WEEK) {
                String background = "stage_backgrounds/" + data.getBackgroundImage() + ".png";
                drawable = BitmapUtils.getDrawableFromAsset(getContext(), background);
            }
            else {
                String background = "stage_backgrounds/eight_week/" + data.getBackgroundImage() + ".png";
                drawable = BitmapUtils.getDrawableFromAsset(getContext(), background);
            }

            backgroundView.setBackgroundDrawable(drawable);
            // A missing asset leaves the background empty and is only logged, so the view still
            // shows.
            if (drawable == null) {
                Utils.log("stage background is null!");
            }

            // The trophy only becomes a shortcut that marks every task complete when the debug
            // flag is on.
            if(Consts.DEBUG_COMPLETE_ENABLED) {
                stageTrophy.setOnClickListener(createStageClickListener());
            }

            updateView();
        }
    }

    private View.OnClickListener createStageClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the stage is complete at beginner level, a click marks every task advanced;
                // before that, it marks them beginner.
                boolean isAdvanced = stageData.getStatusEnum() == Stage.StageStatus.COMPLETE_BEGINNER;

                for(int i = 0; i < stageData.getLevels().size(); i++) {
                    Level curLevel = stageData.getLevels().get(i);

                    for(int j = 0; j < curLevel.getTasks().size(); j ++) {
                        Task curTask = curLevel.getTasks().get(j);

                    ChallengeManager.getInstance().updateTaskStatus(curTask,
                            isAdvanced ? Task.TaskStatus.COMPLETED_ADVANCED :
                                    Task.TaskStatus.COMPLETED_BEGINNER);
                    }
                }

                // Plays whatever queued actions the status updates above produced.
                ActionManager.getInstance().playQueue();
            }
        };
    }
    //endregion

    //region Detach Listener
    @Override
    protected void onDetachedFromWindow() {

        // Clean up the background drawables
        fadeView.setBackgroundDrawable(null);

        //Remove listeners from the stage and levels data model objects.
        if (stageData != null) {
            // Mirrors the listeners added in setData, so the model no longer holds this view once
            // it is detached.
            stageData.removeUpdateListener(stageUpdateListener);

            for(Level curLevel : stageData.getLevels()) {
                curLevel.removeUpdateListener(stageUpdateListener);
            }
        }

        // Cleared so that a later updateView call does nothing.
        stageData = null;
        super.onDetachedFromWindow();
    }
    //endregion

    /**
     * Set all the view values to reflect their associated stage data.
     */
    private void updateView() {
        if (stageData != null && stageTrophy != null) {
            // Subclasses decide through shouldRenderStageTrophyNumber whether the trophy shows the
            // stage number.
            stageTrophy.setStageData(stageData, shouldRenderStageTrophyNumber());
        }
    }

    /**
     * By default stages always render their number in their trophies. Override this method to
     * prevent that.
     *
     * @return whether the trophy rendering its stage number should be allowed.
     */
    protected boolean shouldRenderStageTrophyNumber() { return true; }

    //region Background Fade
    private void createFadeViews() {
        Bitmap newBitmap = createFadeBitmap();
        fadeView.setBackgroundDrawable(new BitmapDrawable(newBitmap));
    }

    private Bitmap createFadeBitmap() {
        // The fade is drawn at half size to save memory, e.g. a 1080x1920 fade view gives a
        // 540x960 bitmap.
        final int sizeDivision = 2;

        int fadeWidth = fadeView.getWidth() / sizeDivision;
        int fadeHeight = fadeView.getHeight() / sizeDivision;

        int width = getWidth();
        int height = getHeight();

        //Draw the bitmap onto a canvas temporarily to draw over it
        Bitmap backgroundBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The full size bitmap is scaled down before the background is drawn into it, so the
        // canvas is scaled down too and backgroundView draws whole onto the smaller canvas.
        backgroundBmp = Bitmap.createScaledBitmap(backgroundBmp, fadeWidth, fadeHeight, true);

        Canvas canvas = new Canvas(backgroundBmp);
        canvas.scale(1f / sizeDivision, 1f / sizeDivision);
        backgroundView.draw(canvas);

        // A copy is taken so the scaled bitmap can be recycled; the fade is multiplied into this
        // copy at the end.
        Bitmap newBitmap = Bitmap.createBitmap(backgroundBmp, 0, 0, fadeWidth, fadeHeight);
        backgroundBmp.recycle();

        Bitmap bmOverlay = Bitmap.createBitmap(fadeWidth, fadeHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bmOverlay);
        backgroundBmp.recycle();

        final Paint newPaint = new Paint();

        // Calculate the top and bottom fade colors
        int invis = Color.WHITE, topsolid = Color.WHITE & 0x00FFFFFF, botsolid = Color.WHITE;

        int leftFadeTop = 0 + (Utils.DIPToP(5));
        int leftFadeBottom = leftFadeTop + Utils.DIPToP(25);

        // Calculate the position for the fade bar
        int rightFadeAStart = fadeHeight - (Utils.DIPToP(50));
        // The vertical gradient covers the bottom 50dp of the fade bitmap.
        int rightFadeAEnd = fadeHeight;

        final int rightFadeBStart = (fadeWidth / 2) + (Utils.DIPToP(20));
        final int rightFadeBEnd = (fadeWidth / 2) + 0;

        LinearGradient gradient = new LinearGradient(0.0f, rightFadeAStart, 0.0f, rightFadeAEnd, invis, topsolid, Shader.TileMode.CLAMP);
        newPaint.setShader(gradient);

        // Pass one: a vertical gradient over the right half.
        canvas.drawRect(fadeWidth / 2, 0, fadeWidth, fadeHeight, newPaint);

        // Pass two multiplies a horizontal gradient over the same right half, which narrows the
        // faded area.
        newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        gradient = new LinearGradient((float) rightFadeBStart, 0.0f, (float) rightFadeBEnd, 0.0f, invis, topsolid, Shader.TileMode.CLAMP);
        newPaint.setShader(gradient);
        canvas.drawRect(fadeWidth / 2, 0, fadeWidth, fadeHeight, newPaint);

        // Pass three adds a short top band across the full width, from 5dp to 30dp down.
        newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        gradient = new LinearGradient(0.0f, leftFadeTop, 0.0f, leftFadeBottom, invis, botsolid, Shader.TileMode.CLAMP);
        newPaint.setShader(gradient);
        canvas.drawRect(0, 0, fadeWidth, fadeHeight, newPaint);

        // The finished overlay is multiplied onto the background copy, so the white parts leave
        // the background unchanged.
        newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        Canvas c = new Canvas(newBitmap);
        c.drawBitmap(bmOverlay, 0, 0, newPaint);

        return newBitmap;
    }
    //endregion

    /**
     * Scroll horizontally to the specified level index.
     *
     * @param levelIndex the index of the level to snap to.
     */
    public void scrollToLevel(int levelIndex) {
        // Level indexes map straight to positions in the stage list.
        stageScrollView.setSelection(levelIndex);
    }
}
