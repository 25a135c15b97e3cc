/*
 * Shows a feature announcement popup whose title, description, button labels and two click
 * callbacks are all fixed by the constructor. Each button runs its callback and then fades the
 * popup out. Once the fade ends, PopupScreen detaches it, so a new instance is needed for each
 * showing.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class NewFeaturePopup extends PopupScreen {
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private Button mPositiveButton;
    private Button mNegativeButton;

    public NewFeaturePopup(Context context, String title, String detail, String positiveButtonString, final PositiveButtonClick positiveButtonClick,
                           String negativeButtonString, final NegativeButtonClick negativeButtonClick) {
        // The super constructor has already run createView, so the button and text fields used
        // below are set by the time this line returns. Both callbacks are called without a null
        // check, so callers must pass non-null ones.
        super(context);

        mPositiveButton.setText(positiveButtonString);
        mNegativeButton.setText(negativeButtonString);

        mPositiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before hideView here, whereas ConfirmPopup starts the fade
                // before calling its listener.
                positiveButtonClick.clicked();
                hideView();
            }
        });

        mNegativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                negativeButtonClick.clicked();
                hideView();
            }
        });

        mTitleTextView.setText(title);
        mDescriptionTextView.setText(detail);

    }

    @Override
    protected View createView() {
        View retval = LayoutInflater.from(getContext()).inflate(R.layout.component_new_feature, null);

        mPositiveButton = retval.findViewById(R.id.popup_button_positive);
        mNegativeButton = retval.findViewById(R.id.popup_button_negative);
        mTitleTextView = retval.findViewById(R.id.popup_title);
        mDescriptionTextView = retval.findViewById(R.id.popup_description);

        mPositiveButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        mNegativeButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        // Only the title is made bold; the description keeps whatever font its layout gives it.
        mTitleTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM), Typeface.BOLD);


        return retval;
    }

    @Override
    protected void onDestroy() {

    }


    public interface PositiveButtonClick {
        void clicked();
    }

    public interface NegativeButtonClick {
        void clicked();
    }
}
