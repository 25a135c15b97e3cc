/*
 * Shows a one-step overlay over a graph that labels a beginner marker, an advanced marker and a
 * filter group. createView builds a full-size root holding a DONE button near the bottom-right and
 * three hidden callout images scaled to screen density. setValues stores the three target views,
 * and whichever of setValues and onFinishConstruction comes second starts layoutTutorial;
 * layoutComplete keeps that to one run. The posted layout step converts each target's window
 * position to popup coordinates, places and shows the three images, overlays bitmap clones of both
 * markers and raises the images. Pressing DONE hides the popup.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.tutorialScreens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.PopupScreen;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class GraphTutorialScreen extends PopupScreen {

    private View begMarker;
    private View advMarker;

    private View filterGroupView;

    private Button tutorialButton;

    private View tutorialImageA;
    private View tutorialImageB;
    private View tutorialImageC;

    /**
     * Set when layoutTutorial starts, so setValues and onFinishConstruction cannot both lay out
     * the tutorial, which would also add a second pair of marker clones.
     */
    private boolean layoutComplete = false;

    private View begMarkerClone;
    private View advMarkerClone;

    public GraphTutorialScreen(Context context) {
        super(context);

        setBackgroundColor(getResources().getColor(R.color.black_25p_transparent));
    }

    @Override
    protected View createView() {

        RelativeLayout root = new RelativeLayout(getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Decor view size; it reads 0 before the activity window has been laid out.
        int screenWidth = Utils.getCurrentActivity().getWindow().getDecorView().getWidth();
        int screenHeight = Utils.getCurrentActivity().getWindow().getDecorView().getHeight();

        float tutorialButtonWidth = getResources().getDimension(R.dimen.tutorial_button_width);
        float tutorialButtonHeight = getResources().getDimension(R.dimen.tutorial_button_height);

        tutorialButton = (Button) LayoutInflater.from(getContext()).inflate(R.layout.component_tutorial_button, null);
        tutorialButton.setMinWidth((int) tutorialButtonWidth);
        tutorialButton.setMinHeight((int) tutorialButtonHeight);
        tutorialButton.setText("DONE");
        root.addView(tutorialButton);

        // Places the button so its right and bottom edges sit 50 dip in from the screen edges; the
        // positions are truncated to whole pixels.
        float xPos = screenWidth - tutorialButtonWidth - Utils.DIPToP(50);
        float yPos = screenHeight - tutorialButtonHeight - Utils.DIPToP(50);

        tutorialButton.setX((int) xPos);
        tutorialButton.setY((int) yPos);

        tutorialButton.setOnClickListener(buildTutorialBtnClickListener());

        getResources().getDisplayMetrics();
        float sizeMult = getImageMultiplier();

        //Tutorial Image A
        tutorialImageA = new View(getContext());
        Bitmap imgA = BitmapUtils.getBitmapFromAsset(getContext(), getTutoralAsset("tutorial_graph_beg"));
        // Each image is a plain View with the bitmap as its background, so the bitmap stretches to
        // the layout size set on the next line.
        tutorialImageA.setBackgroundDrawable(new BitmapDrawable(imgA));
        tutorialImageA.setLayoutParams(new ViewGroup.LayoutParams((int) (imgA.getWidth() * sizeMult), (int) (imgA.getHeight() * sizeMult)));
        tutorialImageA.setVisibility(View.INVISIBLE);

        root.addView(tutorialImageA);

        //Tutorial Image B
        tutorialImageB = new View(getContext());
        Bitmap imgB = BitmapUtils.getBitmapFromAsset(getContext(), getTutoralAsset("tutorial_graph_adv"));
        tutorialImageB.setBackgroundDrawable(new BitmapDrawable(imgB));
        tutorialImageB.setLayoutParams(new ViewGroup.LayoutParams((int) (imgB.getWidth() * sizeMult), (int) (imgB.getHeight() * sizeMult)));
        tutorialImageB.setVisibility(View.INVISIBLE);

        root.addView(tutorialImageB);

        // Tutorial Image C
        tutorialImageC = new View(getContext());
        Bitmap imgC = BitmapUtils.getBitmapFromAsset(getContext(), getTutoralAsset("tutorial_graph_filter"));
        tutorialImageC.setBackgroundDrawable(new BitmapDrawable(imgC));
        tutorialImageC.setLayoutParams(new ViewGroup.LayoutParams((int) (imgC.getWidth() * sizeMult), (int) (imgC.getHeight() * sizeMult)));
        tutorialImageC.setVisibility(View.INVISIBLE);

        root.addView(tutorialImageC);

        return root;
    }

    private float getImageMultiplier() {
        int refDpi = 480;
        int currentDpi = getResources().getDisplayMetrics().densityDpi;
        // Scales bitmaps drawn for a 480 dpi screen; at 640 dpi the factor is 640/480 ≈ 1.333, so
        // a 300 px image is drawn 400 px wide.
        return (float) (currentDpi) / refDpi;
    }

    private View.OnClickListener buildTutorialBtnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is only one step, so any press hides the popup.
                hideView();
            }
        };
    }

    @Override
    protected void onDestroy() {

    }

    private String getTutoralAsset(String assetFileName) {

        return "tutorial_images/" +  assetFileName + ".png";
    }

    /**
     * Layout starts here only if construction has already finished; otherwise onFinishConstruction
     * starts it once all three views are non-null.
     */
    public void setValues(View begMarker, View advMarker, View filterGroupView) {

        this.begMarker = begMarker;
        this.advMarker = advMarker;

        this.filterGroupView = filterGroupView;

        if (isConstructed() && !layoutComplete) {
            layoutTutorial();
        }
    }

    @Override
    protected void onFinishConstruction() {
        super.onFinishConstruction();

        if (begMarker != null && advMarker != null && filterGroupView != null && !layoutComplete) {
            layoutTutorial();
        }
    }

    private void layoutTutorial() {
        layoutComplete = true;

        // Sizes and window locations read below are 0 until views are laid out, so the positioning
        // runs as a posted event.
        Utils.postEventOnUIThread(new Runnable() {
            @Override
            public void run() {
                int[] beginnerLoc = new int[2];
                int[] advancedLoc = new int[2];
                int[] filterLoc = new int[2];

                begMarker.getLocationInWindow(beginnerLoc);
                advMarker.getLocationInWindow(advancedLoc);
                filterGroupView.getLocationInWindow(filterLoc);

                // Each location becomes relative to this popup by subtracting the popup's own
                // window position.
                correctCoordinates(beginnerLoc);
                correctCoordinates(advancedLoc);
                correctCoordinates(filterLoc);

                // Image A's right edge lands half a marker width left of the beginner marker, with
                // the image's top at the marker's vertical middle.
                tutorialImageA.setX(beginnerLoc[0] - tutorialImageA.getWidth() - begMarker.getWidth() / 2);
                tutorialImageA.setY(beginnerLoc[1] + begMarker.getHeight() / 2);
                tutorialImageA.setVisibility(View.VISIBLE);

                tutorialImageB.setX(advancedLoc[0] - tutorialImageB.getWidth() - advMarker.getWidth() / 2);
                // For example, a marker top at 800, an image height of 300 and a marker width of
                // 40 give 800 + 100 - 40 = 860.
                tutorialImageB.setY(advancedLoc[1] + tutorialImageB.getHeight() / 3 - advMarker.getWidth());
                tutorialImageB.setVisibility(View.VISIBLE);

                // With the filter at (500, 1600), image C at 400x200 and a filter width of 300, x
                // = 500 - 400 + 150 = 250 and y = 1400, so the image ends at the filter's
                // horizontal middle and sits just above it.
                tutorialImageC.setX(filterLoc[0] - tutorialImageC.getWidth() + filterGroupView.getWidth() / 2);
                tutorialImageC.setY(filterLoc[1] - tutorialImageC.getHeight());
                tutorialImageC.setVisibility(View.VISIBLE);

                //Clone the view and position it over the original.

                begMarkerClone = BitmapUtils.addCloneView(GraphTutorialScreen.this.getContext(), begMarker);
                // Clones are added to this popup directly; each is shifted up and left by a
                // quarter of its marker's size, which is 10 px for a 40 px marker.
                addView(begMarkerClone);
                begMarkerClone.setX(beginnerLoc[0] - begMarker.getWidth() / 4);
                begMarkerClone.setY(beginnerLoc[1] - begMarker.getHeight() / 4);
                begMarkerClone.setVisibility(View.VISIBLE);

                advMarkerClone = BitmapUtils.addCloneView(GraphTutorialScreen.this.getContext(), advMarker);
                addView(advMarkerClone);
                advMarkerClone.setX(advancedLoc[0] - advMarker.getWidth() / 4);
                advMarkerClone.setY(advancedLoc[1] - advMarker.getHeight() / 4);
                advMarkerClone.setVisibility(View.VISIBLE);

                // Each bringToFront moves the view to the end of its parent's child list, so after
                // these calls C is drawn above B and B above A.
                tutorialImageA.bringToFront();
                tutorialImageB.bringToFront();
                tutorialImageC.bringToFront();
            }
        }, 5);
    }

    /**
     * Subtracts this popup's window position: a point at (500, 1600) with the popup at (0, 75)
     * becomes (500, 1525).
     */
    private void correctCoordinates(int[] coords){
        int[] curCoord = new int[2];
        getLocationInWindow(curCoord);

        coords[0] -= curCoord[0];
        coords[1] -= curCoord[1];
    }
}
