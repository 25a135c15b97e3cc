/*
 * Popup for editing one integer from the side menu on a purple-themed scrolling picker. The
 * picker's selection callback keeps savedValue current. The done button reports that value,
 * together with the caller's userData, to the registered callback and only then fades out, so the
 * caller gets the result immediately rather than when the popup is destroyed.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.ScrollingNumberPickerHorizontal;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class SideMenuEditValuesPopup extends PopupScreen {

    private static final long FADE_ANIM_TIME = 200; // ms

    private ViewGroup root;
    private TextView valueTitle;
    private ScrollingNumberPickerHorizontal valuePicker;
    private Button doneButton;

    private int savedValue;
    private int savedUserData;

    private SideMenuEditValuesViewCallback extCallback;

    public SideMenuEditValuesPopup(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        // initialise builds root, which is returned here for PopupScreen to add. A later direct
        // call to initialise would build fresh views that are never attached.
        initialise(getContext());
        return root;
    }

    public void initialise(Context context) {
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_sidemenu_edit_values, null);
        valueTitle = root.findViewById(R.id.view_sidemenu_edit_values_pickertitle);
        valuePicker = root.findViewById(R.id.view_sidemenu_edit_values_valuepicker);
        doneButton = root.findViewById(R.id.view_sidemenu_edit_values_donebtn);

        Typeface dinMed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

        valueTitle.setTypeface(dinMed);

        doneButton.setOnClickListener(buildDoneBtnClickListener());

        valuePicker.setSelectionChangedCallback(getPickerCallback());
    }

    private void initColours() {
        int mainColour = Utils.getResources().getColor(R.color.forcefit_purple);
        int inactiveColour = Utils.getResources().getColor(R.color.forcefit_inactive_gray);
        valuePicker.setColour(mainColour, inactiveColour);
        valueTitle.setTextColor(mainColour);
    }

    private View.OnClickListener buildDoneBtnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extCallback != null) {
                    extCallback.onClosed(savedValue, savedUserData);
                }
                hideView();
            }
        };
    }

    @Override
    protected void onDestroy() {
    }

    private ScrollingNumberPickerHorizontal.SelectionChangedCallback getPickerCallback() {
        return new ScrollingNumberPickerHorizontal.SelectionChangedCallback() {
            @Override
            public void onSelectionChanged(int newValue) {
                // Reads the picker's own selection instead of using newValue, which keeps
                // savedValue in step with what is shown.
                savedValue = valuePicker.getSelectedValue();
            }

            @Override
            public void onTouchUp() {
            }

            @Override
            public void onScroll() {
            }
        };
    }

    public void setValues(int currVal, int minVal, int maxVal, int valStep, int userData, String title) {
        // A currVal of -1 is treated as unset, so the picker starts at minVal. For example,
        // setValues(-1, 40, 120, 5, 3, title) selects 40, and done later reports the current
        // selection with userData 3.
        savedValue = (currVal == -1.0F ? minVal : currVal);
        // userData is not used by the popup itself and is passed back unchanged in onClosed.
        savedUserData = userData;

        valueTitle.setText(title);
        valuePicker.setValues(minVal, maxVal, valStep);
        valuePicker.setSelectedValue(savedValue, false, false);

        // Colours are reapplied on every setValues call, from the fixed purple and grey resources.
        initColours();
    }

    public void setSelectionCallbackListener(SideMenuEditValuesViewCallback extCallback) {
        this.extCallback = extCallback;
    }

    public interface SideMenuEditValuesViewCallback {
        void onClosed(int value, int userData);
    }
}
