package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages sit one above the other and slide vertically. Pages are changed from
 * code only (setCurrentItem), not by swiping, as the circuit and fitness test screens move on
 * when a step is done.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        // Turns off the overscroll glow.
        setOverScrollMode(OVER_SCROLL_NEVER);
        // LAYER_TYPE_NONE keeps pages off hardware layers while they slide.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // cancel the horizontal slide and move the page vertically instead
                page.setTranslationX(-position * page.getWidth());
                // Position is in pages: -1 is one page above, 0 is on screen and 1 is one page
                // below.
                page.setTranslationY(position * page.getHeight());
            }
        }, View.LAYER_TYPE_NONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets child views still get their touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
