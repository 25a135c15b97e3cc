/*
 * Converts dp values to pixels with ViewHelper.px and applies them as view padding. The OF_
 * constants are pixel values computed once when the class loads. The multi-side setters replace
 * all four sides, while the single-side setters keep the other three sides as they are.
 */
package com.evdelix.toolkit.view.util;

import android.view.View;

import com.evdelix.toolkit.view.ViewHelper;

public class Padding {

    private static final String TAG = "Padding";

    private Padding() {

    }

    /**
     * px of these values
     */
    public static final int
            OF_5 = ViewHelper.px(5f),
            OF_7 = ViewHelper.px(7f),
            OF_10 = ViewHelper.px(10f),
            OF_12 = ViewHelper.px(12f),
            OF_15 = ViewHelper.px(15f),
            OF_20 = ViewHelper.px(20f);

    /**
     * Takes dp values in top, right, bottom, left order and reorders them into setPadding's left,
     * top, right, bottom order after converting each one.
     */
    public static void setDPPadding(int top, int right, int bot, int left, View forView) {
        forView.setPadding(ViewHelper.px(left), ViewHelper.px(top), ViewHelper.px(right), ViewHelper.px(bot));
    }


    /**
     * setDPPaddingY(8) gives top and bottom ViewHelper.px(8) and sets left and right to 0,
     * replacing any horizontal padding the view had.
     */
    public static void setDPPaddingY(int paddingY, View forView) {
        setDPPadding(paddingY, 0, paddingY, 0, forView);
    }

    /**
     * Replaces top and bottom padding with 0.
     */
    public static void setDPPaddingX(int paddingX, View forView) {
        setDPPadding(0, paddingX, 0, paddingX, forView);
    }

    public static void setDPPaddingXY(int paddingX, int paddingY, View forView) {
        setDPPadding(paddingY, paddingX, paddingY, paddingX, forView);
    }


    /**
     * Keeps the other three sides at their current pixel values and converts only the given side
     * from dp.
     */
    public static void setBottomPadding(int dp, View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), ViewHelper.px(dp));
    }

    public static void setTopPadding(int dp, View view) {
        view.setPadding(view.getPaddingLeft(), ViewHelper.px(dp), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setLeftPadding(int dp, View view) {
        view.setPadding(ViewHelper.px(dp), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setRightPadding(int dp, View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), ViewHelper.px(dp), view.getPaddingBottom());
    }

}
