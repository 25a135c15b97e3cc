/*
 * Shows one trophy's artwork, optional labels and description in a popup that fades away when its
 * click-grabbing view is tapped. Callers fill it with either setValues for a regular trophy or
 * setEightWeekValues for the eight-week set. Both setters build an asset path from the trophy's
 * second image entry and load it with BitmapUtils.getDrawableFromAsset.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelix.toolkit.view.ViewHelper;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.Image;
import nz.calvazo.defencecareers.forcefit.models.Trophy;

public class TrophyDetailPopup extends PopupScreen {

    private ImageView imageView;
    private TextView imageText;
    private TextView labelText;
    private TextView topLabelText;
    private TextView descText;
    private View clickGrabber;

    public TrophyDetailPopup(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View ret = LayoutInflater.from(getContext()).inflate(R.layout.view_trophypopup, null);
        imageView = ret.findViewById(R.id.view_trophypopup_image);
        imageText = ret.findViewById(R.id.view_trophypopup_imagetext);
        labelText = ret.findViewById(R.id.view_trophypopup_label);
        topLabelText = ret.findViewById(R.id.view_trophypopup_toplabel);
        descText = ret.findViewById(R.id.view_trophypopup_descriptiontext);
        clickGrabber = ret.findViewById(R.id.view_trophypopup_clickgrabber);

        Typeface dinmed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);

        imageText.setTypeface(prohibition);
        descText.setTypeface(dinmed);
        labelText.setTypeface(prohibition);
        topLabelText.setTypeface(prohibition);

        // A tap on this view fades the popup out and, once the fade ends, destroys it.
        clickGrabber.setOnClickListener(buildRootClickListener());

        return ret;
    }

    private View.OnClickListener buildRootClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView();
            }
        };
    }

    public void setValues(Trophy trophy, String mainLabel, int mainColour, int labelColour, boolean showMainLabel, boolean showLabel, boolean showBottomText) {
        // The trophy must have at least two images, since index 1 is read. An image name of gold
        // would load trophy_icons/gold.png.
        String imagePath = ("trophy_icons/" + ((Image) trophy.getImages().get(1)).getImage() + ".png");
        imageView.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), imagePath));

        if(showMainLabel) {
            // Only the upper-cased first letter of the name is shown, so endurance becomes E. An
            // empty name would throw on substring.
            String initial = trophy.getName().substring(0, 1).toUpperCase();
            labelText.setText(initial);
            labelText.setTextColor(labelColour);
            labelText.setVisibility(VISIBLE);
        } else {
            labelText.setVisibility(GONE);
        }

        // showLabel, not showMainLabel, controls topLabelText, which shows mainLabel in
        // mainColour. The same mainColour is used for the bottom name below.
        if(showLabel) {
            topLabelText.setText(mainLabel.toUpperCase());
            topLabelText.setTextColor(mainColour);
            topLabelText.setVisibility(VISIBLE);
        } else {
            topLabelText.setVisibility(GONE);
        }

        if(showBottomText) {
            imageText.setText(trophy.getName());
            imageText.setTextColor(mainColour);
            imageText.setVisibility(VISIBLE);
        } else {
            imageText.setVisibility(GONE);
        }

        descText.setText(trophy.getDescription());
    }

    public void setEightWeekValues(Trophy trophy, String topMainLabel, String mainLabel, int topColour, int mainColour, boolean showTopMainLabel, boolean showBottomText) {
        String imagePath = ("trophy_icons/eight_week/" + ((Image) trophy.getImages().get(1)).getImage() + ".png");
        imageView.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), imagePath));

        // The top label is always hidden in this variant; topMainLabel goes to labelText instead.
        topLabelText.setVisibility(GONE);

        if(showBottomText) {
            imageText.setText(mainLabel.toUpperCase());
            imageText.setTextColor(mainColour);
            // With no unit given, the size of 28 is in scaled pixels. The translation moves the
            // text ViewHelper.px(90) below its layout position.
            imageText.setTextSize(28);
            imageText.setTranslationY(ViewHelper.px(90));
            imageText.setVisibility(VISIBLE);
        } else {
            imageText.setVisibility(GONE);
        }

        if(showTopMainLabel) {
            labelText.setText(topMainLabel.toUpperCase());
            labelText.setTextColor(topColour);
            // These size and offset changes stay on the views and setValues does not undo them, so
            // mixing the two setters on one instance keeps the eight-week positioning.
            labelText.setTranslationY(ViewHelper.px(-58));
            labelText.setVisibility(VISIBLE);
        } else {
            labelText.setVisibility(GONE);
        }

        descText.setText(trophy.getDescription());
    }

    @Override
    protected void onDestroy() {

    }
}
