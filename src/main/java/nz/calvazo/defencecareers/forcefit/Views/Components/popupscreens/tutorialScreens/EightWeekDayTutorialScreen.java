/*
 * Runs a three-step, dimmed overlay tutorial for a day's exercise list, moving through the steps
 * with a NEXT/DONE button. The host passes in the first list item, its chevron and its first
 * exercise cell through setValues. Once the popup is built and those views are known,
 * layoutTutorial measures them and places two hint images beside them. It also lays clones of the
 * list item and the exercise cell over their real positions, then opens step 0. setScreen shows
 * only the current step's image and clone, and asks the ExpandCallback to expand the first item on
 * the last step.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.tutorialScreens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.color.ColorHelper;
import com.evdelix.toolkit.device.DeviceDetails;
import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.layout.ParamBuilder;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.Views.Components.exerciselist.ExerciseExpandable;
import nz.calvazo.defencecareers.forcefit.Views.Components.exerciselist.ExerciseGroupListDetailCell;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.PopupScreen;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class EightWeekDayTutorialScreen extends PopupScreen {

    /**
     * Number of steps, indexed 0 to 2; the click handler compares curScreen + 1 against it to
     * choose between advancing and closing.
     */
    private static final int   numScreens = 3;
    private              Button    tutorialButton;
    private              ImageView tutorialImageA, tutorialImageB, tutorialImageC;
    /**
     * -1 means no step is shown yet; the nextScreen call at the end of layoutTutorial's posted
     * runnable moves it to 0.
     */
    private              int       curScreen         = -1;

    /**
     * Target views supplied by setValues; layoutTutorial reads their window positions and sizes to
     * place the hint images and clones.
     */
    private View                  chevron;
    private View                  firstListItem;
    private View                  firstListSubItem;
    /**
     * Set once layoutTutorial has started, so the setValues path and the onFinishConstruction path
     * never lay out twice.
     */
    private boolean layoutComplete = false;
    /**
     * May be null; it is only consulted when step 2 is shown.
     */
    private ExpandCallback callback;

    public EightWeekDayTutorialScreen(Context context)
    {
        super(context);

        setBackgroundColor( ColorHelper.blackAlpha( 0.75f ) );
    }

    @Override
    protected View createView() {
        //Base Layout
        RelativeLayout rel = new RelativeLayout(getContext());
        rel.setLayoutParams(ParamBuilder.rel().filled().build());

        //get screen attributes
        int screenWidth = DeviceDetails.getScreenWidth();
        int screenHeight = DeviceDetails.getScreenHeight();

        //get button attributes
        float widthDimen = getResources().getDimension( R.dimen.tutorial_button_width );
        float heightDimen = getResources().getDimension( R.dimen.tutorial_button_height );

        // inflate the button
        tutorialButton = (Button)LayoutInflater.from(getContext()).inflate(R.layout.component_tutorial_button, null);
        tutorialButton.setMinWidth((int)widthDimen);
        tutorialButton.setMinHeight((int)heightDimen);
        tutorialButton.setText( "NEXT" );

        //Add button to popup screen
        rel.addView(tutorialButton);

        // X pos  = ( screenWidth - buttonWidth ) - 50
        // Y pos  = ( screenHeight - buttonHeight ) - 50
        float xPos = screenWidth - widthDimen - ViewHelper.px( 50.0f );
        float yPos = screenHeight - heightDimen - ViewHelper.px( 50.0f );

        tutorialButton.setX( (int)xPos );
        tutorialButton.setY( (int)yPos );
        tutorialButton.setOnClickListener(buildTutorialBtnClickListener());

        tutorialImageA = new ImageView(getContext());
        Bitmap floatingHeadBitmap = BitmapUtils.getBitmapFromAsset(getContext(), getTutorialAsset("tutorial_day_overview_swipe"));
        tutorialImageA.setImageDrawable( new BitmapDrawable( floatingHeadBitmap ) );
        tutorialImageA.setAdjustViewBounds( false );
        // Each image is sized from its bitmap's pixel dimensions through ViewHelper.dp and
        // centred; image A keeps this position, while B and C are moved by layoutTutorial.
        tutorialImageA.setLayoutParams(ParamBuilder.rel().of( ViewHelper.dp( floatingHeadBitmap.getWidth() ), ViewHelper.dp( floatingHeadBitmap.getHeight() ) ).center().build());
        // All three images start hidden; only setScreen makes one visible.
        tutorialImageA.setVisibility(View.INVISIBLE);
        rel.addView(tutorialImageA);

        tutorialImageB = new ImageView(getContext());
        Bitmap floatingHeadBitmap1 = BitmapUtils.getBitmapFromAsset(getContext(), getTutorialAsset("tutorial_day_overview_expand"));
        tutorialImageB.setImageDrawable( new BitmapDrawable( floatingHeadBitmap1 ) );
        tutorialImageB.setAdjustViewBounds( false );
        tutorialImageB.setLayoutParams(ParamBuilder.rel().of( ViewHelper.dp( floatingHeadBitmap1.getWidth() ), ViewHelper.dp( floatingHeadBitmap1.getHeight() ) ).center().build());
        tutorialImageB.setVisibility(View.INVISIBLE);
        rel.addView(tutorialImageB);

        tutorialImageC = new ImageView(getContext());
        Bitmap floatingHeadBitmap2 = BitmapUtils.getBitmapFromAsset(getContext(), getTutorialAsset("tutorial_day_overview_info"));
        tutorialImageC.setImageDrawable( new BitmapDrawable( floatingHeadBitmap2 ) );
        tutorialImageC.setAdjustViewBounds( false );
        tutorialImageC.setLayoutParams(ParamBuilder.rel().of( ViewHelper.dp( floatingHeadBitmap2.getWidth() ), ViewHelper.dp( floatingHeadBitmap2.getHeight() ) ).center().build());
        tutorialImageC.setVisibility(View.INVISIBLE);
        rel.addView(tutorialImageC);

        return rel;
    }

    private View.OnClickListener buildTutorialBtnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: at step 0 or 1, curScreen + 1 is 1 or 2, so the click advances; at step 2
                // it equals 3 and the popup is hidden.
                if (curScreen + 1 != numScreens ) nextScreen();
                else hideView();
            }
        };
    }

    private String getTutorialAsset(String assetFileName) {
        // For example, "tutorial_day_overview_info" maps to
        // "tutorial_images/eight_week/tutorial_day_overview_info.png".
        return "tutorial_images/eight_week/" + assetFileName + ".png";
    }

    @Override
    protected void onDestroy() {

    }

    private void nextScreen() {
        setScreen( curScreen + 1 );
    }

    private void setScreen( int screen )
    {
        // Hides every image and both clones before showing the current step's views, so only one
        // step is visible at a time. The clones are created in layoutTutorial's runnable, which
        // makes the first call here.
        curScreen = screen;

        tutorialImageA    .setVisibility(View.INVISIBLE);
        tutorialImageB    .setVisibility(View.INVISIBLE);
        tutorialImageC    .setVisibility(View.INVISIBLE);
        firstListItemClone   .setVisibility(View.INVISIBLE);
        firstListSubItemClone.setVisibility(View.INVISIBLE);

        switch( curScreen )
        {
            case 0:
                tutorialImageA    .setVisibility(View.VISIBLE);
                tutorialButton.setText( "NEXT" );
                break;

            case 1:
                tutorialImageB    .setVisibility(View.VISIBLE);
                firstListItemClone   .setVisibility(View.VISIBLE);
                tutorialButton.setText( "NEXT" );
                break;

            case 2:
                // The first list item is expanded before the sub-item clone appears, so the clone
                // lines up with a cell that is actually showing.
                if(callback != null){
                    callback.expandFirstItem();
                }
                tutorialImageC    .setVisibility(View.VISIBLE);
                firstListSubItemClone.setVisibility(View.VISIBLE);
                tutorialButton.setText( "DONE" );
                break;
        }
    }
    
    /**
     * Can be called before or after the popup is constructed. If construction is already done, the
     * tutorial is laid out here; otherwise onFinishConstruction does it once the views are stored.
     */
    public void setValues(ExpandCallback callback , ExerciseExpandable firstListItem, ExerciseGroupListDetailCell firstExerciseCell){
        this.callback = callback;
        this.chevron = ((ExerciseExpandable)firstListItem).getChevronView();
        this.firstListItem = firstListItem;
        this.firstListSubItem = firstExerciseCell;

        if(isConstructed() && !layoutComplete) {
            layoutTutorial();
        }
    }

    @Override
    protected void onFinishConstruction() {
        super.onFinishConstruction();

        // Needs all three target views, because setValues may not have been called yet when
        // construction finishes.
        if(!layoutComplete && chevron != null && firstListItem != null && firstListSubItem != null) {
            layoutTutorial();
        }
    }

    private View firstListItemClone;
    private View firstListSubItemClone;

    private void layoutTutorial(){
        // Set before posting, so a second trigger arriving before the runnable runs cannot post
        // another layout.
        layoutComplete = true;

        // getLocationInWindow needs the views to be laid out, so the measuring and placement are
        // handed to Utils.postEventOnUIThread with an argument of 5 rather than done inline.
        Utils.postEventOnUIThread(new Runnable() {
            @Override
            public void run() {
                int[] chevronCoordinates = new int[2];
                chevron.getLocationInWindow(chevronCoordinates);

                int[]firstListItemCoordinates = new int[2];
                firstListItem.getLocationInWindow(firstListItemCoordinates);

                int[]firstListSubItemCoordinates = new int[2];
                firstListSubItem.getLocationInWindow(firstListSubItemCoordinates);

                // Window coordinates are turned into offsets from this popup, so that setX/setY
                // inside it land on the real views.
                correctCoordinates(chevronCoordinates);
                correctCoordinates(firstListItemCoordinates);
                correctCoordinates(firstListSubItemCoordinates);

                // Puts the image's right edge half a chevron-width to the left of the chevron,
                // just below it. For example, a chevron at x 900 and 60 wide, with a 400-wide
                // image: 900 - 400 - 30 = 470.
                tutorialImageB.setX(chevronCoordinates[0] - tutorialImageB.getWidth() - chevron.getWidth()/2);
                tutorialImageB.setY(chevronCoordinates[1] + chevron.getHeight());

                // Centres the image horizontally over the exercise cell, with its bottom edge at
                // the cell's top. For example, a cell at x 0 and 1080 wide, with a 600-wide image:
                // 0 + 540 - 300 = 240.
                tutorialImageC.setX(firstListSubItemCoordinates[0] + firstListSubItem.getWidth()/2 - tutorialImageC.getWidth()/2);
                tutorialImageC.setY(firstListSubItemCoordinates[1] - tutorialImageC.getHeight());

                // Add clone views
                firstListItemClone = BitmapUtils.addCloneView(getContext(), firstListItem);
                firstListItemClone.setX(firstListItemCoordinates[0]);
                firstListItemClone.setY(firstListItemCoordinates[1]);
                firstListItemClone.setVisibility(View.INVISIBLE);
                EightWeekDayTutorialScreen.this.addView(firstListItemClone);

                firstListSubItemClone = BitmapUtils.addCloneView(getContext(), firstListSubItem);
                firstListSubItemClone.setX(firstListSubItemCoordinates[0]);
                firstListSubItemClone.setY(firstListSubItemCoordinates[1]);
                firstListSubItemClone.setVisibility(View.INVISIBLE);
                EightWeekDayTutorialScreen.this.addView(firstListSubItemClone);

                // The real exercise cell is hidden, so from here on only its clone, shown on step
                // 2, is visible there.
                firstListSubItem.setVisibility(View.INVISIBLE);

                // Opens step 0 only after the clones exist, because setScreen changes their
                // visibility.
                nextScreen();
            }
        }, 5);
    }

    /**
     * Subtracts this popup's own window position. For example, a view at (40, 300) with the popup
     * at (0, 75) becomes (40, 225).
     */
    private void correctCoordinates(int[] coordinates) {
        int[] coordinatesCorrection = new int[2];
        EightWeekDayTutorialScreen.this.getLocationInWindow(coordinatesCorrection);
        coordinates[0] = coordinates[0] - coordinatesCorrection[0];
        coordinates[1] = coordinates[1] - coordinatesCorrection[1];
    }

    /**
     * Implemented by the host; expandFirstItem is called when step 2 is shown.
     */
    public interface ExpandCallback{
        void expandFirstItem();
    }
}
