/*
 * A side-menu row that inflates its own layout and shows an icon, a title and a selection
 * highlight. setData stores the title text and two asset paths but loads no image. The icon and
 * highlight are applied only when setSelected runs, so it must be called at least once after
 * setData for the icon to show. Challenge items use a different highlight colour.
 */
package nz.calvazo.defencecareers.forcefit.Views.SideMenu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class SideMenuItem extends LinearLayout {

    private ViewGroup root = null;

    private ImageView icon = null;
    private TextView title = null;
    private View selectedBackground = null;

    private String iconPath = null;
    private String selectedIconPath = null;

    private boolean isSelected = false;
    private boolean isChallenge = false;

    public SideMenuItem(Context context) {
        super(context);
        initialise();
    }

    private void initialise() {
        // Inflating with this as the parent attaches the layout to this view and returns this
        // view, so root refers to the row itself.
        root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_side_menu_item, this);
        icon = (ImageView) root.findViewById(R.id.side_menu_item_icon);
        title = (TextView) root.findViewById(R.id.side_menu_item_text);
        selectedBackground = root.findViewById(R.id.side_menu_item_selectedbg);
        // Rows start unselected, with the highlight hidden.
        selectedBackground.setVisibility(INVISIBLE);
        title.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
    }

    public void setData(String iconText, String titleText, boolean challenge) {
        setData(iconText, null, titleText, challenge);
    }

    /**
     * Names are turned into asset paths; for example "home" becomes "menu_icons/home.png". A null
     * selected name makes the selected state reuse the normal icon path.
     */
    public void setData(String iconText, String selectedIconText, String titleText, boolean challenge) {
        title.setText(titleText);
        isChallenge = challenge;
        iconPath = "menu_icons/" + iconText + ".png";
        if (selectedIconText != null) {
            selectedIconPath = "menu_icons/" + selectedIconText + ".png";
        } else {
            selectedIconPath = iconPath;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        updateView();
    }

    /**
     * Selected rows show the highlight in the challenge or standard colour and the selected icon.
     * Unselected rows hide the highlight and load the normal icon, so the image is read from
     * assets again on every state change.
     */
    private void updateView() {
        if (isSelected) {
            selectedBackground.setVisibility(VISIBLE);
            selectedBackground.setBackgroundColor(ContextCompat.getColor(getContext(),
                    isChallenge ? R.color.forcefit_menu_item_selected_challenge_colour : R.color.forcefit_menu_item_selected_colour));
            icon.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), selectedIconPath));
        } else {
            selectedBackground.setVisibility(INVISIBLE);
            icon.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), iconPath));
        }
    }
}
