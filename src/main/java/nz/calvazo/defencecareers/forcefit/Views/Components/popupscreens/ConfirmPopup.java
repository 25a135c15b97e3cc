/*
 * Builds a two-button confirmation popup on top of PopupScreen. The layout is inflated and both
 * buttons are wired during construction, then setValues supplies the message, the button labels
 * and optional listeners. Either button first starts the fade-out and then forwards the click to
 * the stored listener, so the caller's code runs while the popup is still fading.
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

public class ConfirmPopup extends PopupScreen {

    private TextView titleText;
    private Button cancelBtn;
    private Button confirmBtn;

    private View.OnClickListener positiveClickListener;
    private View.OnClickListener negativeClickListener;

    public ConfirmPopup(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View ret = LayoutInflater.from(getContext()).inflate(R.layout.view_confirm_popup, null);
        cancelBtn = ret.findViewById(R.id.view_confirm_popup_cancelbtn);
        confirmBtn = ret.findViewById(R.id.view_confirm_popup_confirmbtn);
        titleText = ret.findViewById(R.id.view_confirm_popup_desc);

        Typeface tf = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        cancelBtn.setTypeface(tf);
        confirmBtn.setTypeface(tf);
        titleText.setTypeface(tf);

        cancelBtn.setOnClickListener(buildCancelClickListener());
        confirmBtn.setOnClickListener(buildConfirmClickListener());
        return ret;
    }

    /**
     * Call this after construction, since the views only exist once createView has run. Both label
     * strings must be non-null because isEmpty is called on them. An empty label hides that
     * button, so passing "" for btnNText gives a single-button popup. Null listeners are allowed
     * and just close the popup.
     */
    public void setValues(String title, String btnPText, String btnNText, View.OnClickListener btnPClickListener, View.OnClickListener btnNClickListener) {
        titleText.setText(title);

        if(!btnPText.isEmpty()) {
            confirmBtn.setText(btnPText);
            confirmBtn.setVisibility(VISIBLE);
        }
        else {
            confirmBtn.setVisibility(GONE);
        }

        if(!btnNText.isEmpty()) {
            cancelBtn.setText(btnNText);
            cancelBtn.setVisibility(VISIBLE);
        }
        else {
            cancelBtn.setVisibility(GONE);
        }

        positiveClickListener = btnPClickListener;
        negativeClickListener = btnNClickListener;
    }

    private View.OnClickListener buildCancelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hideView only starts the 500 ms fade, so the negative listener below runs
                // straight away, before the popup is removed from the screen.
                hideView();
                if(negativeClickListener != null) {
                    negativeClickListener.onClick(view);
                }
            }
        };
    }

    private View.OnClickListener buildConfirmClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView();
                if(positiveClickListener != null) {
                    positiveClickListener.onClick(view);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {

    }

}
