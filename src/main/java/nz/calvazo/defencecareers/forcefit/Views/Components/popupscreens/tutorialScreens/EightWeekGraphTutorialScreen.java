/*
 * Shows a single-step, dimmed overlay that points out the three level markers on an eight-week
 * progress graph. The host passes the markers in through setValues. Once the popup is constructed,
 * layoutTutorial places the hint image beside the second marker and lays clones of all three
 * markers over their real positions. The DONE button hides the popup.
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
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.PopupScreen;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class EightWeekGraphTutorialScreen extends PopupScreen {

    private Button tutorialButton;
    private ImageView tutorialImageA;
    /**
     * The three markers come from setValues; their clones are created and positioned in
     * layoutTutorial.
     */
    private View levelOneMarker, levelTwoMarker, levelThreeMarker, levelOneMarkerClone, levelTwoMarkerClone, levelThreeMarkerClone;
    private boolean layoutComplete = false;

    public EightWeekGraphTutorialScreen(Context context)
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
        // There is only one step, so the button reads DONE from the start.
        tutorialButton.setText( "DONE" );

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
        Bitmap floatingHeadBitmap = BitmapUtils.getBitmapFromAsset(getContext(), getTutorialAsset("tutorial_graph_progress"));
        tutorialImageA.setImageDrawable( new BitmapDrawable( floatingHeadBitmap ) );
        tutorialImageA.setAdjustViewBounds( false );
        // Sized from the bitmap through ViewHelper.dp and centred at first; layoutTutorial
        // repositions it and makes it visible.
        tutorialImageA.setLayoutParams(ParamBuilder.rel().of( ViewHelper.dp( floatingHeadBitmap.getWidth() ), ViewHelper.dp( floatingHeadBitmap.getHeight() ) ).center().build());
        tutorialImageA.setVisibility(View.INVISIBLE);
        rel.addView(tutorialImageA);

        return rel;
    }

    private View.OnClickListener buildTutorialBtnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a single step, any click closes the popup.
                hideView();
            }
        };
    }

    private String getTutorialAsset(String assetFileName) {
        return "tutorial_images/eight_week/" + assetFileName + ".png";
    }

    @Override
    protected void onDestroy() {

    }

    /**
     * Can arrive before or after construction; together with onFinishConstruction, layout happens
     * at most once, as soon as both the markers and the built popup exist.
     */
    public void setValues( View levelOneMarker,  View levelTwoMarker, View levelThreeMarker){
        this.levelOneMarker = levelOneMarker;
        this.levelTwoMarker = levelTwoMarker;
        this.levelThreeMarker = levelThreeMarker;

        if(isConstructed() && !layoutComplete) {
            layoutTutorial();
        }
    }

    @Override
    protected void onFinishConstruction() {
        super.onFinishConstruction();

        // All three markers are required, because setValues may not have run yet.
        if( levelOneMarker   != null &&
            levelTwoMarker   != null &&
            levelThreeMarker != null &&
            !layoutComplete )
        {
            layoutTutorial();
        }
    }

    private void layoutTutorial(){
        // Set before posting, so a repeated trigger cannot schedule a second layout.
        layoutComplete = true;

        // Measuring is done in the runnable passed to Utils.postEventOnUIThread with 5, not
        // inline.
        Utils.postEventOnUIThread(new Runnable() {
            @Override
            public void run() {
                int[] levelOneMarkerCoordinates = new int[2];
                int[] levelTwoMarkerCoordinates = new int[2];
                int[] levelThreeMarkerCoordinates = new int[2];

                levelOneMarker.getLocationInWindow(levelOneMarkerCoordinates);
                levelTwoMarker.getLocationInWindow(levelTwoMarkerCoordinates);
                levelThreeMarker.getLocationInWindow(levelThreeMarkerCoordinates);

                // Converts each marker's window position into an offset from this popup, so
                // setX/setY inside it line up with the real markers.
                correctCoordinates(levelOneMarkerCoordinates);
                correctCoordinates(levelTwoMarkerCoordinates);
                correctCoordinates(levelThreeMarkerCoordinates);

                // Ends the image a quarter marker-width to the left of the second marker. For
                // example, a marker at x 500 and 40 wide, with a 300-wide image: 500 - 300 - 10 =
                // 190.
                tutorialImageA.setX(levelTwoMarkerCoordinates[0] - tutorialImageA.getWidth() - levelTwoMarker.getWidth()/4);
                // Centres the image vertically on the marker. For example, a marker at y 600 and
                // 40 high, with a 200-high image: 600 - 100 + 20 = 520.
                tutorialImageA.setY(levelTwoMarkerCoordinates[1] - tutorialImageA.getHeight()/2 + levelTwoMarker.getHeight()/2);
                tutorialImageA.setVisibility(View.VISIBLE);


                // Each clone is added to the popup, moved onto its marker's corrected position and
                // shown at once.
                levelOneMarkerClone = BitmapUtils.addCloneView(getContext(), levelOneMarker);
                EightWeekGraphTutorialScreen.this.addView(levelOneMarkerClone);
                levelOneMarkerClone.setX(levelOneMarkerCoordinates[0]);
                levelOneMarkerClone.setY(levelOneMarkerCoordinates[1]);
                levelOneMarkerClone.setVisibility(View.VISIBLE);

                levelTwoMarkerClone = BitmapUtils.addCloneView(getContext(), levelTwoMarker);
                EightWeekGraphTutorialScreen.this.addView(levelTwoMarkerClone);
                levelTwoMarkerClone.setX(levelTwoMarkerCoordinates[0]);
                levelTwoMarkerClone.setY(levelTwoMarkerCoordinates[1]);
                levelTwoMarkerClone.setVisibility(View.VISIBLE);

                levelThreeMarkerClone = BitmapUtils.addCloneView(getContext(), levelThreeMarker);
                EightWeekGraphTutorialScreen.this.addView(levelThreeMarkerClone);
                levelThreeMarkerClone.setX(levelThreeMarkerCoordinates[0]);
                levelThreeMarkerClone.setY(levelThreeMarkerCoordinates[1]);
                levelThreeMarkerClone.setVisibility(View.VISIBLE);

                // Raises the image to the top of its parent layout's drawing order.
                tutorialImageA.bringToFront();
            }
        }, 5);
    }

    /**
     * Subtracts this popup's window position. For example, a marker at (500, 600) with the popup
     * at (0, 75) becomes (500, 525).
     */
    private void correctCoordinates(int[] coordinates) {
        int[] coordinatesCorrection = new int[2];
        EightWeekGraphTutorialScreen.this.getLocationInWindow(coordinatesCorrection);
        coordinates[0] = coordinates[0] - coordinatesCorrection[0];
        coordinates[1] = coordinates[1] - coordinatesCorrection[1];
    }
}
