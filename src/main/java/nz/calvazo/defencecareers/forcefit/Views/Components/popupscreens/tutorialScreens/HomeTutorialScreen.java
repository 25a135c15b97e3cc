/*
 * A four-step tutorial overlay drawn over a 25% transparent black background, with a NEXT/DONE
 * button near the bottom-right corner and four images that start hidden. Layout waits on two
 * inputs that may arrive in either order: construction finishing (onFinishConstruction) and the
 * graph and menu views arriving (setValues). Once both are present, layoutTutorial runs a single
 * time. It places the last two images beside those views, adds hidden bitmap clones of them and
 * shows the first step. Each button press then moves curScreen forward through setScreen, and a
 * press on the last step hides the overlay.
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

public class HomeTutorialScreen extends PopupScreen {

    /**
     * Step count; steps 0 to 3 each have a case in setScreen, so changing this needs a matching
     * case there.
     */
    private static final int numScreens = 4;

    private ImageView tutorialImageA;
    private ImageView tutorialImageB;
    private ImageView tutorialImageC;
    private ImageView tutorialImageD;
    private Button tutorialButton;

    private View graphBtn;
    private View menuBtn;
    private boolean layoutComplete = false;

    private View graphClone;
    private View menuClone;

    /**
     * -1 means no step is shown yet, so the first nextScreen call moves to step 0.
     */
    private int curScreen = -1;

    public HomeTutorialScreen(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.black_25p_transparent));
    }

    @Override
    protected View createView() {
        RelativeLayout root = new RelativeLayout(getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The button's position depends on these being the measured size of the current activity's
        // window.
        int screenWidth = Utils.getCurrentActivity().getWindow().getDecorView().getWidth();
        int screenHeight = Utils.getCurrentActivity().getWindow().getDecorView().getHeight();

        float tutorialButtonWidth = getResources().getDimension(R.dimen.tutorial_button_width);
        float tutorialButtonHeight = getResources().getDimension(R.dimen.tutorial_button_height);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        tutorialButton = (Button) inflater.inflate(R.layout.component_tutorial_button, null);
        tutorialButton.setMinWidth((int) tutorialButtonWidth);
        tutorialButton.setMinHeight((int) tutorialButtonHeight);
        tutorialButton.setText("NEXT");
        root.addView(tutorialButton);

        // The button's far edges sit a 50dip margin, converted to pixels, from the right and
        // bottom edges; e.g. width 1080, button 300 and a margin of 150px give x = 1080 - 300 -
        // 150 = 630.
        float xPos = screenWidth - tutorialButtonWidth - Utils.DIPToP(50);
        float yPos = screenHeight - tutorialButtonHeight - Utils.DIPToP(50);
        tutorialButton.setX((int) xPos);
        tutorialButton.setY((int) yPos);
        tutorialButton.setOnClickListener(buildTutorialBtnClickListener());

        // Every image is sized by this factor, so the artwork scales with screen density.
        float imageSizeMult = getImageMultiplier();

        // The first image is centred on screen
        tutorialImageA = new ImageView(getContext());
        Bitmap imgA = BitmapUtils.getBitmapFromAsset(getContext(), getTutoralAsset("tutorial_swipe"));
        tutorialImageA.setImageDrawable(new BitmapDrawable(imgA));
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams((int)(imgA.getWidth() * imageSizeMult), (int)(imgA.getHeight() * imageSizeMult));
        // -1 is the value RelativeLayout treats as true for a verb rule such as centring.
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        tutorialImageA.setAdjustViewBounds(false);
        tutorialImageA.setLayoutParams(centerParams);
        tutorialImageA.setVisibility(View.INVISIBLE);
        root.addView(tutorialImageA);

        // The second image is also centred on screen
        tutorialImageB = new ImageView(getContext());
        Bitmap imgB = BitmapUtils.getBitmapFromAsset(getContext(), getTutoralAsset("tutorial_swipe_left"));
        tutorialImageB.setImageDrawable(new BitmapDrawable(imgB));
        RelativeLayout.LayoutParams centerParamsB = new RelativeLayout.LayoutParams((int)(imgB.getWidth() * imageSizeMult), (int)(imgB.getHeight() * imageSizeMult));
        centerParamsB.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        tutorialImageB.setAdjustViewBounds(false);
        tutorialImageB.setLayoutParams(centerParamsB);
        tutorialImageB.setVisibility(View.INVISIBLE);
        root.addView(tutorialImageB);

        // Placed beside the graph button once its position is known
        tutorialImageC = new ImageView(getContext());
        Bitmap imgC = BitmapUtils.getBitmapFromAsset(getContext(), getTutoralAsset("tutorial_graphs"));
        tutorialImageC.setImageDrawable(new BitmapDrawable(imgC));
        tutorialImageC.setAdjustViewBounds(false);
        // No placement rule is set, so this image sits at the top-left until layoutTutorial sets
        // its X and Y.
        tutorialImageC.setLayoutParams(new RelativeLayout.LayoutParams((int)(imgC.getWidth() * imageSizeMult), (int)(imgC.getHeight() * imageSizeMult)));
        tutorialImageC.setVisibility(View.INVISIBLE);
        root.addView(tutorialImageC);

        // Placed beside the menu button once its position is known
        tutorialImageD = new ImageView(getContext());
        Bitmap imgD = BitmapUtils.getBitmapFromAsset(getContext(), getTutoralAsset("tutorial_menu"));
        tutorialImageD.setImageDrawable(new BitmapDrawable(imgD));
        tutorialImageD.setLayoutParams(new RelativeLayout.LayoutParams((int)(imgD.getWidth() * imageSizeMult), (int)(imgD.getHeight() * imageSizeMult)));
        tutorialImageD.setAdjustViewBounds(false);
        tutorialImageD.setVisibility(View.INVISIBLE);
        root.addView(tutorialImageD);

        return root;
    }

    private float getImageMultiplier() {
        // Density is divided by 480, so a 480 dpi screen gets 1.0 and a 320 dpi screen gets about
        // 0.667, turning a 600px-wide asset into 400px.
        float density = getResources().getDisplayMetrics().densityDpi;
        return density / 480.0f;
    }

    private View.OnClickListener buildTutorialBtnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On step 3, 3 + 1 equals numScreens (4), so the press hides the overlay instead
                // of advancing.
                if (curScreen + 1 != numScreens) {
                    nextScreen();
                }
                else {
                    hideView();
                }
            }
        };
    }

    private String getTutoralAsset(String assetFileName) {
        // Builds a path inside the app's assets folder, e.g. "tutorial_swipe" becomes
        // "tutorial_images/tutorial_swipe.png".
        return "tutorial_images/" + assetFileName + ".png";
    }

    private void nextScreen() {
        setScreen(curScreen + 1);
    }

    /**
     * Hides every image and both clones before showing the chosen step's items, so at most one
     * step is visible at a time. The clones must already exist, which only holds once
     * layoutTutorial's runnable has run.
     */
    private void setScreen(int screen) {
        curScreen = screen;
        tutorialImageA.setVisibility(View.INVISIBLE);
        tutorialImageB.setVisibility(View.INVISIBLE);
        tutorialImageC.setVisibility(View.INVISIBLE);
        tutorialImageD.setVisibility(View.INVISIBLE);
        menuClone.setVisibility(View.INVISIBLE);
        graphClone.setVisibility(View.INVISIBLE);

        switch (curScreen) {
            case 0:
                tutorialImageA.setVisibility(View.VISIBLE);
                tutorialButton.setText("NEXT");
                break;
            case 1:
                tutorialImageB.setVisibility(View.VISIBLE);
                tutorialButton.setText("NEXT");
                break;
            case 2:
                tutorialImageC.setVisibility(View.VISIBLE);
                tutorialButton.setText("NEXT");
                graphClone.setVisibility(View.VISIBLE);
                break;
            case 3:
                tutorialImageD.setVisibility(View.VISIBLE);
                menuClone.setVisibility(View.VISIBLE);
                // Only the last step labels the button DONE, matching the click listener hiding
                // the overlay on this step.
                tutorialButton.setText("DONE");
                break;
        }
    }

    public void setValues(View graphBtn, View menuBtn) {
        this.graphBtn = graphBtn;
        this.menuBtn = menuBtn;
        // Lays out now only if construction already finished; otherwise onFinishConstruction will
        // do it.
        if (isConstructed() && !layoutComplete) {
            layoutTutorial();
        }
    }

    @Override
    protected void onFinishConstruction() {
        super.onFinishConstruction();
        // Covers the other order, where setValues ran before construction finished.
        if (graphBtn != null && menuBtn != null && !layoutComplete) {
            layoutTutorial();
        }
    }

    private void layoutTutorial() {
        // Set before posting, so a second trigger while the runnable is still pending does not
        // queue another layout.
        layoutComplete = true;
        // Deferring to a runnable posted on the UI thread lets the widths and window positions
        // read below come from a completed layout.
        Utils.postEventOnUIThread(new Runnable() {
            @Override
            public void run() {
                int[] graphLoc = new int[2];
                int[] menuLoc = new int[2];
                graphBtn.getLocationInWindow(graphLoc);
                menuBtn.getLocationInWindow(menuLoc);
                // Window coordinates become coordinates relative to this overlay, which is where
                // the images are positioned.
                correctCoordinates(graphLoc);
                correctCoordinates(menuLoc);
                // Puts the image's right edge at the graph button's horizontal centre; e.g. button
                // at x = 900 with width 100 and an image 400 wide gives 900 - 400 + 50 = 550.
                tutorialImageC.setX(graphLoc[0] - tutorialImageC.getWidth() + graphBtn.getWidth() / 2);
                tutorialImageC.setY(graphLoc[1]);

                // The menu image starts at the menu button's horizontal centre and extends right
                // from there.
                tutorialImageD.setX(menuLoc[0] + menuBtn.getWidth() / 2);
                tutorialImageD.setY(menuLoc[1]);

                // The clones are added last, so they draw above the dim background and the images
                // and can be revealed on their step.
                graphClone = BitmapUtils.addCloneView(getContext(), graphBtn);
                graphClone.setX(graphBtn.getX());
                graphClone.setY(graphBtn.getY());
                graphClone.setVisibility(View.INVISIBLE);
                addView(graphClone);

                menuClone = BitmapUtils.addCloneView(getContext(), menuBtn);
                menuClone.setX(menuBtn.getX());
                menuClone.setY(menuBtn.getY());
                menuClone.setVisibility(View.INVISIBLE);
                addView(menuClone);

                // The first step is shown only here, after both clones exist, since setScreen
                // touches them.
                nextScreen();
            }
        }, 5);
    }

    private void correctCoordinates(int[] coords) {
        int[] curCoord = new int[2];
        // Subtracts this overlay's own window position; e.g. overlay at (0, 72) and a button at
        // (900, 1500) give (900, 1428).
        getLocationInWindow(curCoord);
        coords[0] -= curCoord[0];
        coords[1] -= curCoord[1];
    }

    @Override
    protected void onDestroy() {

    }
}
