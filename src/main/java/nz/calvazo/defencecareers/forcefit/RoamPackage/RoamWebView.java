package nz.calvazo.defencecareers.forcefit.RoamPackage;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView with overscroll effects, scrollbars and fading edges turned off.
 */
public class RoamWebView extends WebView {


    public RoamWebView(Context context) {
        super(context);

        initialiseGlow();
    }

    public RoamWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialiseGlow();
    }

    /**
     * Called from both constructors so XML and code creation behave the same.
     */
    private void initialiseGlow() {
        // Disable default Android behaviour where your scroll view displays glows instead of darkening when reaching the end of the scroll view.
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        // Remove the default Android fading edge
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);

        setScrollbarFadingEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
    }
}
