/*
 * A busy overlay that starts hidden and fades in or out on request. showIndicator makes the root
 * visible, fades its alpha from 0 to 1 over 500 ms, and starts the spin animation when the fade
 * ends. hideIndicator fades the alpha back to 0, ends any spin set and then sets the root to GONE.
 * The root's visibility is the shared state: show only acts while the root is GONE, and hide only
 * while it is VISIBLE.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamRelativeLayout;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class BusyIndicator extends RoamRelativeLayout {
    private ViewGroup rootObj = null;
    private ViewGroup centerView = null;
    private View hexView = null;
    private TextView subText = null;
    /**
     * Holds the set built by startBusyAnim so hideIndicator can end it; it stays null until a show
     * fade first completes.
     */
    private AnimatorSet spinAnim = null;

    /**
     * Used as the duration of both the fade-in and the fade-out.
     */
    private static final long indicatorShowAnimDurationMs = 500;

    public BusyIndicator(Context context) {
        super(context);

        initialise();
    }

    public BusyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise();
    }

    private void initialise() {
        ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.component_busyindicator, this);
        rootObj = (ViewGroup) root.findViewById(R.id.root);

        centerView = (ViewGroup) root.findViewById(R.id.component_busyindicator_centerpiece);
        subText = (TextView) root.findViewById(R.id.component_busyindicator_subtext);
        hexView = root.findViewById(R.id.component_busyindicator_hex);

        FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        Typeface dinMed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

        subText.setTypeface(dinMed);

        // Starting as GONE lets the first showIndicator call pass its visibility check and fade
        // in.
        rootObj.setVisibility(GONE);
    }

    public void setSubText(String subText) {
        this.subText.setText(subText);
    }

    public void showIndicator() {
        if (rootObj.getVisibility() == View.GONE) {
            // Visibility changes at once, before the fade, so a second show call made during the
            // fade-in is ignored.
            rootObj.setVisibility(View.VISIBLE);
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(rootObj, View.ALPHA, 0.0f, 1.0f);
            fadeAnim.setDuration(indicatorShowAnimDurationMs);
            fadeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startBusyAnim();
                }
            });
            fadeAnim.start();
        }
    }

    public void hideIndicator() {
        if (rootObj.getVisibility() == View.VISIBLE) {
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(rootObj, View.ALPHA, 1.0f, 0.0f);
            fadeAnim.setDuration(indicatorShowAnimDurationMs);
            fadeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The spin set is ended before the root is removed from layout; the null check
                    // covers a hide that finishes before any show fade has ended.
                    if (spinAnim != null)
                        spinAnim.end();

                    rootObj.setVisibility(View.GONE);
                }
            });
            fadeAnim.start();
        }
    }

    /**
     * Each call builds a new set and replaces spinAnim. The set plays the hex rotation and the
     * subtext tilt on the X axis together under one linear interpolator.
     */
    private void startBusyAnim() {
        spinAnim = new AnimatorSet();

        ObjectAnimator hexPulseX = ObjectAnimator.ofFloat(centerView, View.SCALE_X, 1, 1.2f, 1);
        ObjectAnimator hexPulseY = ObjectAnimator.ofFloat(centerView, View.SCALE_Y, 1, 1.2f, 1);
        // Fifteen full turns, 15 * 360 = 5400 degrees, over the duration below.
        ObjectAnimator hexSpin = ObjectAnimator.ofFloat(hexView, View.ROTATION, 0, 15 * 360);
        ObjectAnimator subTextAnim = ObjectAnimator.ofFloat(subText, View.ROTATION_X, 0, 30, 0);

        // 2 * 60 * 1000 = 120000 ms, which is two minutes for each animator.
        hexPulseX.setDuration(2 * 60 * 1000);
        hexPulseY.setDuration(2 * 60 * 1000);
        hexSpin.setDuration(2 * 60 * 1000);
        subTextAnim.setDuration(2 * 60 * 1000);

        hexPulseX.setRepeatMode(ObjectAnimator.REVERSE);
        hexPulseY.setRepeatMode(ObjectAnimator.REVERSE);
        hexSpin.setRepeatMode(ObjectAnimator.REVERSE);
        subTextAnim.setRepeatMode(ObjectAnimator.REVERSE);

        hexPulseX.setRepeatCount(10);
        hexPulseY.setRepeatMode(10);
        hexSpin.setRepeatMode(10);
        subTextAnim.setRepeatMode(10);

        spinAnim.playTogether(hexSpin, subTextAnim);
        spinAnim.setInterpolator(new LinearInterpolator());
        spinAnim.start();
    }
}
