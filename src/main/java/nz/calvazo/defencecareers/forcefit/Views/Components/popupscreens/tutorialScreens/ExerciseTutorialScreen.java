/*
 * Shows a two-step overlay that points at an info button and is dismissed by its own button.
 * createView builds a full-size root holding a NEXT/DONE button near the bottom-right corner and
 * two hidden images scaled to screen density. setValues then supplies the target button and picks
 * the first image for the run or task variant. Whichever of setValues and onFinishConstruction
 * comes second starts layoutTutorial, and layoutComplete keeps that to one run. The posted layout
 * step places image A beside the target, lays a bitmap clone over the target and shows step 0;
 * button presses then advance curScreen and hide the popup after the second step.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.tutorialScreens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.PopupScreen;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class ExerciseTutorialScreen extends PopupScreen {

    /**
     * Number of steps; the click handler hides the popup once curScreen reaches the last index,
     * numScreens - 1.
     */
    private final static int numScreens = 2;

    private View infoBtn;

    private ImageView tutorialImageA;
    private ImageView tutorialImageB;
    private View infoClone;

    private Button tutorialButton;

    /**
     * Set when layoutTutorial starts, so the two entry points, setValues and onFinishConstruction,
     * cannot both lay out the tutorial.
     */
    private boolean layoutComplete = false;

    /**
     * -1 means no step is shown yet; layoutTutorial moves it to 0 and a button press moves it to
     * 1.
     */
    private int curScreen = -1;

    public ExerciseTutorialScreen(Context context) {
        super(context);

        setBackgroundColor(getResources().getColor(R.color.black_25p_transparent));
    }

    @Override
    protected View createView() {

        RelativeLayout root = new RelativeLayout(getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Decor view size; it reads 0 until the activity window has been laid out, which would put
        // the button at a negative offset.
        int screenWidth = Utils.getCurrentActivity().getWindow().getDecorView().getWidth();
        int screenHeight = Utils.getCurrentActivity().getWindow().getDecorView().getHeight();

        float tutorialButtonWidth = getResources().getDimension(R.dimen.tutorial_button_width);
        float tutorialButtonHeight = getResources().getDimension(R.dimen.tutorial_button_height);

        tutorialButton = (Button) LayoutInflater.from(getContext()).inflate(R.layout.component_tutorial_button, null);
        tutorialButton.setMinWidth((int) tutorialButtonWidth);
        tutorialButton.setMinHeight((int) tutorialButtonHeight);
        tutorialButton.setText("NEXT");
        root.addView(tutorialButton);

        // Places the button's top-left corner so its right and bottom edges sit 50 dip in from the
        // screen edges.
        float xPos = screenWidth - tutorialButtonWidth - Utils.DIPToP(50);
        float yPos = screenHeight - tutorialButtonHeight - Utils.DIPToP(50);

        tutorialButton.setX(xPos);
        tutorialButton.setY(yPos);

        tutorialButton.setOnClickListener(buildTutorialBtnClickListener());

        float sizeMult = getImageMultiplier();

        // Tutorial Image A
        tutorialImageA = new ImageView(getContext());
        Bitmap imgA = BitmapUtils.getBitmapFromAsset(getContext(), getTutoralAsset("tutorial_task_swipe"));

        tutorialImageA.setImageDrawable(new BitmapDrawable(imgA));
        tutorialImageA.setAdjustViewBounds(false);
        // Sized from the swipe bitmap here; setValues later swaps the drawable, which FIT_CENTER
        // then fits into this same box.
        tutorialImageA.setLayoutParams(new RelativeLayout.LayoutParams((int) (imgA.getWidth() * sizeMult), (int) (imgA.getHeight() * sizeMult)));
        tutorialImageA.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tutorialImageA.setVisibility(View.INVISIBLE);

        root.addView(tutorialImageA);

        // Tutorial Image B
        tutorialImageB = new ImageView(getContext());
        Bitmap imgB = BitmapUtils.getBitmapFromAsset(getContext(), getTutoralAsset("tutorial_task_swipe"));
        tutorialImageB.setImageDrawable(new BitmapDrawable(imgB));
        tutorialImageB.setAdjustViewBounds(false);
        // Image B is centred in the root rather than positioned against the target.
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams((int) (imgB.getWidth() * sizeMult), (int) (imgB.getHeight() * sizeMult));
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tutorialImageB.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tutorialImageB.setLayoutParams(centerParams);
        tutorialImageB.setVisibility(View.INVISIBLE);
        root.addView(tutorialImageB);

        return root;
    }

    private float getImageMultiplier() {
        int refDpi = 480;
        int currentDpi = getResources().getDisplayMetrics().densityDpi;
        // Scales bitmaps drawn for a 480 dpi screen; at 320 dpi the factor is 320/480 ≈ 0.667, so
        // a 600 px image is shown 400 px wide.
        return (float) (currentDpi) / refDpi;
    }

    private View.OnClickListener buildTutorialBtnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From curScreen 0, 0 + 1 != 2 advances to step 1; from 1, 1 + 1 == 2 hides the
                // popup.
                if (curScreen + 1 != numScreens) {
                    nextScreen();
                } else {
                    hideView();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {

    }

    private String getTutoralAsset(String assetFileName) {

        return "tutorial_images/" +  assetFileName + ".png";
    }

    private void nextScreen() {
        setScreen(curScreen + 1);
    }

    private static final int SCREEN_INFO_TASK = 0;
    private static final int SCREEN_INFO_RUN = 1;

    /**
     * Hides both images first so only the chosen step's image is visible; any value other than the
     * two step constants leaves both hidden and the button text unchanged.
     */
    private void setScreen(int screen) {
        curScreen = screen;

        tutorialImageA.setVisibility(View.INVISIBLE);
        tutorialImageB.setVisibility(View.INVISIBLE);

        tutorialImageB.setVisibility(View.INVISIBLE);

        switch (curScreen) {
            case SCREEN_INFO_TASK:
                tutorialImageA.setVisibility(View.VISIBLE);
                tutorialButton.setText("NEXT");
                break;

            case SCREEN_INFO_RUN:
                // The clone made in layoutTutorial is removed from layout for the run step, so
                // only image B is shown.
                infoClone.setVisibility(View.GONE);
                tutorialImageB.setVisibility(View.VISIBLE);
                tutorialButton.setText("DONE");
                break;
        }
    }

    /**
     * Relies on createView having built tutorialImageA; if the popup is not yet constructed,
     * layout waits for onFinishConstruction, which checks that infoBtn was set.
     */
    public void setValues(View infoBtn, boolean isRunScreen) {

        String imageA;
        if (isRunScreen) {
            imageA = getTutoralAsset("tutorial_run_info");
        } else {
            imageA = getTutoralAsset("tutorial_task_info");
        }
        tutorialImageA.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), imageA));

        this.infoBtn = infoBtn;

        if (isConstructed() && !layoutComplete) {
            layoutTutorial();
        }
    }

    @Override
    protected void onFinishConstruction() {
        super.onFinishConstruction();

        if (infoBtn != null && !layoutComplete) {
            layoutTutorial();
        }
    }

    private void layoutTutorial() {
        layoutComplete = true;

        // Sizes and window locations read below are 0 until views have been laid out, so the
        // positioning runs as a posted event.
        Utils.postEventOnUIThread(new Runnable() {
            @Override
            public void run() {
                int[] infoLoc = new int[2];

                infoBtn.getLocationInWindow(infoLoc);
                correctCoordinates(infoLoc);

                // Puts image A's right edge half a button height past the button's left edge, and
                // its top half a button height above the button's top.
                tutorialImageA.setX(infoLoc[0] - tutorialImageA.getWidth() + infoBtn.getHeight() / 2);
                tutorialImageA.setY(infoLoc[1] - infoBtn.getHeight() / 2);

                //Clone the view and position it over the original.
                if (infoClone == null) {
                    // Only one clone is ever added; a later run just moves the existing one.
                    infoClone = BitmapUtils.addCloneView(ExerciseTutorialScreen.this.getContext(), infoBtn);
                    addView(infoClone);
                }
                infoClone.setX(infoLoc[0]);
                infoClone.setY(infoLoc[1]);

                // Shows step 0 only after the image and clone have been positioned.
                nextScreen();
            }
        }, 5);
    }

    /**
     * Turns window coordinates into coordinates relative to this popup: a target at (900, 200)
     * with the popup at (0, 75) becomes (900, 125).
     */
    private void correctCoordinates(int[] coords){
        int[] curCoord = new int[2];
        getLocationInWindow(curCoord);

        coords[0] -= curCoord[0];
        coords[1] -= curCoord[1];
    }
}
