/*
 * Lays out a stage's levels as LevelView cells in one vertical LinearLayout inside a scroll view,
 * headed by a transparent spacer as tall as the trophy area. Stage data may arrive before or after
 * layout. setStageData rebuilds the cells at once, and a one-shot global layout listener rebuilds
 * them again after the first layout pass. Overscroll is always enabled: drag is halved beyond
 * either edge, and pulling past the top scales the trophy view. setValues must supply the trophy
 * views before any scroll event.
 */
package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamScrollView;
import nz.calvazo.defencecareers.forcefit.Views.Components.LevelView;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Stage;

public class StageScrollView extends RoamScrollView {

    /**
     * Passed as maxOverScrollY to overScrollBy, which limits how far content can be dragged past
     * either end.
     */
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 300;


    // Data
    private boolean bScrolling = false;
    private Paint overScrollRectPaint = new Paint();
    private Rect overScrollRect = new Rect();

    private View trophyArea = null;
    private View trophyScaleArea = null;
    private View paddingView = null;
    /**
     * Set from trophyArea's Y only when the spacer already exists at the time setValues runs.
     */
    private float trophyOrigY = 0;
    private int overScrollColour = 0;

    private Stage stageData = null;

    /**
     * Holds every cell; clearCells and addCell act only on this layout.
     */
    public LinearLayout mContentView = null;


    public StageScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);

        if (!isInEditMode()) {
            this.initialise();
        }
    }

    private void initialise() {

        this.setVerticalScrollBarEnabled(false);
        this.setOverScrollMode(OVER_SCROLL_ALWAYS);

        this.mContentView = new LinearLayout(getContext());
        this.mContentView.setOrientation(LinearLayout.VERTICAL);
        this.mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.mContentView.setClipChildren(false);

        this.addView(mContentView);

        ViewTreeObserver vto = this.mContentView.getViewTreeObserver();
        if (vto != null) {

            // Runs on the first layout pass and then unregisters itself. View heights read as 0
            // before layout, so rebuilding here lets the spacer take its laid-out height.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if(stageData != null) {
                        refreshViews();
                    }

                    // The observer is fetched again instead of reusing vto, because an earlier
                    // ViewTreeObserver can stop being alive and removal must go through the
                    // current one.
                    ViewTreeObserver vto = mContentView.getViewTreeObserver();
                    vto.removeGlobalOnLayoutListener(this);
                }
            });
        }
    }


    public void setValues(View trophyView, View trophyScaleRoot) {

        this.overScrollColour = 0xffff00ff;
        this.trophyArea = trophyView;
        this.trophyScaleArea = trophyScaleRoot;

        // Resizes an existing spacer to the trophy height. If the cells have not been built yet,
        // refreshViews later creates a spacer that reads the height itself.
        if (this.trophyArea != null && this.paddingView != null) {
            this.paddingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.trophyArea.getHeight()));
            this.trophyOrigY = this.trophyArea.getY();
        }
    }

    public void setStageData(Stage data) {

        this.stageData = data;
        this.refreshViews();
    }


    /**
     * Rebuilds all cells from scratch: the spacer first, then one LevelView per non-null level in
     * list order. Null levels get no cell.
     */
    private void refreshViews() {

        if(this.mContentView != null && stageData != null) {

            this.clearCells();
            this.paddingView = this.createPaddingView();
            this.addCell(this.paddingView);

            List<Level> levelList = this.stageData.getLevels();

            for(Level curLevel : levelList) {

                if(curLevel != null) {

                    LevelView newView = new LevelView(this.getContext());
                    newView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    newView.setValues(curLevel);
                    this.addCell(newView);
                }
            }
        }
    }


    private View createPaddingView() {

        View result = null;

        // Without a trophy view there is no spacer, and the method returns null.
        if (this.trophyArea != null) {

            result = new View(this.getContext());
            result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.trophyArea.getHeight()));
            result.setBackgroundColor(0x00000000);
        }

        return result;
    }


    public void addCell(View cell) {

        this.mContentView.addView(cell);
    }


    public void clearCells() {

        this.mContentView.removeAllViews();
    }


    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        int iDeltaPrime = deltaY;

        // Halves the drag while the view is past its top (scrollY below 0) or past its bottom,
        // which gives resistance. For example, deltaY 15 becomes 7 by integer division.
        if (this.getScrollY() < 0 || this.getScrollY() + this.getHeight() > this.mContentView.getHeight()) {
            iDeltaPrime /= 2;
        }

        return super.overScrollBy(deltaX, iDeltaPrime, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, MAX_Y_OVERSCROLL_DISTANCE, isTouchEvent);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        if (!isInEditMode()) {

            // A 300 px scale area pulled to t = -60 gives 1 - (-60/300) = 1.2. The trophy only
            // grows while pulled above the top, pinned at its top centre.
            float mult = 1.0f / trophyScaleArea.getHeight();
            float scale = 1.0f;

            if (this.getScrollY() < 0.0f) {

                scale = 1.0f - ((float)t * mult);
            }

            if (scale < 0.0f) {
                scale = 0.0f;
            }

            trophyScaleArea.setPivotX(trophyScaleArea.getWidth() * 0.5f);
            trophyScaleArea.setPivotY(0);
            trophyScaleArea.setScaleX(scale);
            trophyScaleArea.setScaleY(scale);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // bScrolling stays true from ACTION_DOWN through each following ACTION_MOVE, and turns
        // false on any other action such as UP or CANCEL.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.bScrolling = true;
        }
        else if (this.bScrolling && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            this.bScrolling = true;
        }
        else {
            this.bScrolling = false;
        }

        return super.onTouchEvent(event);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }
}
