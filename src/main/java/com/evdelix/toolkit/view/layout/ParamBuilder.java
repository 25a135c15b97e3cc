/*
 * Builds Android layout params through a fluent chain, where each setter returns the same builder.
 * A static factory either creates params of one layout family sized MATCH by MATCH, or wraps the
 * params a view already holds. Sizes, margins and padding go through ViewHelper.px before they are
 * stored, while the negative MATCH and WRAP sentinels pass through unchanged. Setters that belong
 * to one layout family (relative rules, linear weights and gravity) check the runtime params class
 * and otherwise change nothing. Padding is kept apart in a Rect because it belongs to the view
 * rather than the params, so it only reaches a view through applyTo.
 */
package com.evdelix.toolkit.view.layout;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.view.ViewHelper;

/**
 * A view layout parameter builder.
 *
 * To build view specific style layout parameters we can use the available methods here. Calling the relative methods e.g.
 * for top alignment in a relative layout or linear layout for example.
 *
 * We can use this to statically extract the already set LayoutParams from the view.
 *
 */
public class ParamBuilder {

    private static final String TAG = "ParamBuilder";
    /**
     * Both sentinels are negative, and setSize converts only values above zero, so these reach the
     * params exactly as they are.
     */
    public static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT; //-1
    public static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT; //-2
    private static final int NO_VALUE = -99999;
    /**
     * This is the one params object that the size, margin, rule, weight and gravity setters write
     * into. Only the constructor assigns it, so build and applyTo always hand out this same
     * instance, and later setter calls keep changing it.
     */
    private ViewGroup.LayoutParams layoutParams = null;
    private static int LAST_VIEW_ID = View.NO_ID;
    // padding
    private Rect padding = new Rect(0, 0, 0, 0);

    /**
     * Private so that instances come only from the factories, each of which passes a non-null
     * params object; the setters dereference it without a null check.
     */
    private ParamBuilder(ViewGroup.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * Create a new relative layout param builder - fills the parent
     */
    public static ParamBuilder rel() {
        // Relative params are the only kind the align, above, below, leftOf, rightOf and
        // parent-centre rules act on; they also carry margins.
        ParamBuilder builder = new ParamBuilder(new RelativeLayout.LayoutParams(MATCH, MATCH));
        return builder;

    }

    /**
     * Create a new abs list view layout param builder - fills the parent
     */
    public static ParamBuilder abs() {
        // AbsListView params are not MarginLayoutParams, so on this builder only the size setters
        // and padding have an effect.
        return new ParamBuilder(new AbsListView.LayoutParams(MATCH, MATCH));
    }

    /**
     * Create a new linear layout param builder - fills the parent
     */
    public static ParamBuilder lin() {
        // Linear params are the only kind the weight setters act on, and the centre methods set
        // gravity on them instead of adding a rule.
        return new ParamBuilder(new LinearLayout.LayoutParams(MATCH, MATCH));
    }

    /**
     * Create a new default layout param builder - fills the parent
     */
    public static ParamBuilder def() {
        // Plain params take only sizes from the layout setters; padding still applies through
        // applyTo.
        return new ParamBuilder(new ViewGroup.LayoutParams(MATCH, MATCH));
    }

    /**
     * Create a new frame layout param builder - fills the parent
     */
    public static ParamBuilder frm() {
        // Frame params accept margins, but the centre methods only check for relative and linear
        // params, so they leave frame params unchanged.
        return new ParamBuilder(new FrameLayout.LayoutParams(MATCH, MATCH));
    }

    /**
     * Create a new margin layout param builder - fills the parent
     */
    public static ParamBuilder mar() {
        // Margin params take sizes and margins, but no rules, weights or gravity.
        return new ParamBuilder(new ViewGroup.MarginLayoutParams(MATCH, MATCH));
    }

    /**
     * Extract the view's existing layout params as a param builder, or new relative layout params if none are set
     */
    public static ParamBuilder extractRel(View view) {
        ViewGroup.LayoutParams rel = null;
        // The view's own params are kept whatever their class, so the Rel in the name only picks
        // the fallback. For a view that already has linear params, the relative rule setters then
        // do nothing.
        if (view.getLayoutParams() != null) {
            // The builder wraps the instance the view already holds, so setters change it in
            // place. applyTo is still needed so that setLayoutParams requests a new layout and the
            // padding gets written.
            rel = view.getLayoutParams();
        } else {
            // The fallback is the same MATCH by MATCH default that rel() creates.
            rel = new RelativeLayout.LayoutParams(MATCH, MATCH);
        }
        ParamBuilder builder = new ParamBuilder(rel);
        return builder;
    }

    /**
     * Extract the view's existing layout params as a param builder, or new abs list view layout params if none are set
     */
    public static ParamBuilder extractAbs(View view) {
        // Same pattern as extractRel: existing params of any class win, and AbsListView params are
        // only the fallback.
        ViewGroup.LayoutParams lp = null;
        if (view.getLayoutParams() != null) {
            lp = view.getLayoutParams();
        } else {
            lp = new AbsListView.LayoutParams(MATCH, MATCH);
        }

        ParamBuilder builder = new ParamBuilder(lp);
        return builder;
    }

    /**
     * Extract the view's existing layout params as a param builder, or new linear layout params if none are set
     */
    public static ParamBuilder extractLin(View view) {
        // Existing params win here too, so weights only apply if the view's params are already
        // linear or the view had none.
        ViewGroup.LayoutParams lp = null;
        if (view.getLayoutParams() != null) {
            lp = view.getLayoutParams();
        } else {
            lp = new LinearLayout.LayoutParams(MATCH, MATCH);
        }
        ParamBuilder builder = new ParamBuilder(lp);
        return builder;
    }

    /**
     * Extract the view's existing layout params as a param builder, or new default layout params if none are set
     */
    public static ParamBuilder extractDef(View view) {
        // Existing params win; the plain fallback takes sizes and padding only.
        ViewGroup.LayoutParams lp = null;
        if (view.getLayoutParams() != null) {
            lp = view.getLayoutParams();
        } else {
            lp = new ViewGroup.LayoutParams(MATCH, MATCH);
        }
        ParamBuilder builder = new ParamBuilder(lp);
        return builder;
    }

    /**
     * Extract the view's existing layout params as a param builder, or new frame layout params if none are set
     */
    public static ParamBuilder extractFrm(View view) {
        // Existing params win; the frame fallback takes margins, but centre calls have no effect
        // on it.
        ViewGroup.LayoutParams lp = null;
        if (view.getLayoutParams() != null) {
            lp = view.getLayoutParams();
        } else {
            lp = new FrameLayout.LayoutParams(MATCH, MATCH);
        }
        ParamBuilder builder = new ParamBuilder(lp);
        return builder;
    }

    /**
     * Extract the view's existing layout params as a param builder, or new margin layout params if none are set
     */
    public static ParamBuilder extractMar(View view) {
        // Existing params win; the margin fallback takes sizes and margins only.
        ViewGroup.LayoutParams lp = null;
        if (view.getLayoutParams() != null) {
            lp = view.getLayoutParams();
        } else {
            lp = new ViewGroup.MarginLayoutParams(MATCH, MATCH);
        }
        ParamBuilder builder = new ParamBuilder(lp);
        return builder;
    }

    /**
     * Set the layout dimensions
     *
     * @param width  size in DIPS, or MATCH or WRAP. DIP values are > 0, MATCH = -1, WRAP = -2
     * @param height size in DIPS, or MATCH or WRAP. DIP values are > 0, MATCH = -1, WRAP = -2
     */
    private ParamBuilder setSize(float width, float height) {

        // Only positive sizes are converted. Zero stays zero, which the weight setters rely on,
        // and the negative sentinels stay untouched. For example, of(48, WRAP) converts 48 with
        // ViewHelper.px but stores -2 for the height as given.
        if (width > 0) {
            width = ViewHelper.px(width);
        }

        if (height > 0) {
            height = ViewHelper.px(height);
        }

        // The int cast truncates toward zero, so a fractional non-positive input such as -1.5 is
        // stored as -1, the MATCH value.
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        return this;
    }

    /**
     * Sets a square size under the same rules, so of(WRAP) wraps both axes and of(MATCH) fills
     * both.
     */
    public ParamBuilder of(float size) {

        return setSize(size, size);
    }

    public ParamBuilder of(float width, float height) {
        return setSize(width, height);
    }

    /**
     * These presets skip conversion because their sentinels are negative. They overwrite a width
     * or height of 0 left by the weight setters, so call them before widthWeight or heightWeight.
     */
    public ParamBuilder filled() {
        return setSize(MATCH, MATCH);
    }

    public ParamBuilder wrapped() {
        return setSize(WRAP, WRAP);
    }

    public ParamBuilder fillWrapped() {
        return setSize(MATCH, WRAP);
    }

    public ParamBuilder wrapFilled() {
        return setSize(WRAP, MATCH);
    }

    /**
     * Width matches the parent; height follows the setSize rules, so fullWidth(56) converts 56 and
     * fullWidth(WRAP) wraps.
     */
    public ParamBuilder fullWidth(float height) {
        return setSize(MATCH, height);
    }

    /**
     * Call on the target view you want to apply the parameters too
     */
    public void applyTo(View view) {
        // The params object itself is passed, the same instance build returns, so a builder
        // applied to several views hands each of them that one object.
        view.setLayoutParams(layoutParams);
        // Padding is always written, including zeros for sides never set. Applying any builder,
        // even one from an extract method, therefore replaces whatever padding the view had.
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    /**
     * Build the layout parameters
     */
    public ViewGroup.LayoutParams build() {
        // The returned params carry size, margins, rules, weight and gravity but no padding;
        // padding exists only in the builder's Rect.
        return layoutParams;
    }

    public ParamBuilder paddingLeft(float paddingLeft) {
        // Each padding side is stored as the ViewHelper.px result, and nothing reaches a view
        // until applyTo.
        padding.left = ViewHelper.px(paddingLeft);
        return this;
    }

    public ParamBuilder paddingRight(float paddingRight) {
        padding.right = ViewHelper.px(paddingRight);
        return this;
    }

    public ParamBuilder paddingTop(float paddingTop) {
        padding.top = ViewHelper.px(paddingTop);
        return this;
    }

    public ParamBuilder paddingBottom(float paddingBottom) {
        padding.bottom = ViewHelper.px(paddingBottom);
        return this;
    }

    public ParamBuilder paddingY(float paddingY) {
        // Top and bottom share one converted value, and later single-side calls override it, e.g.
        // paddingY(8).paddingTop(2) leaves top from 2 and bottom from 8.
        padding.top = padding.bottom = ViewHelper.px(paddingY);
        return this;
    }

    public ParamBuilder paddingX(float paddingX) {
        padding.left = padding.right = ViewHelper.px(paddingX);
        return this;
    }

    public ParamBuilder padding(float padding) {
        // The parameter shadows the field, hence this.padding. All four sides get one converted
        // value, so call it before any single-side padding that should win.
        this.padding.left = this.padding.top = this.padding.right = this.padding.bottom = ViewHelper.px(padding);
        return this;
    }

    /**
     * Set the left margin
     */
    // @formatter:off
    public ParamBuilder marginLeft(float margin) {
        // Margins are written for any params that support them (linear, relative, frame and
        // margin params). Default and abs list params are left untouched without any error.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lin = (ViewGroup.MarginLayoutParams) layoutParams;
            // Margins live in the params object itself, so unlike padding they are already present
            // in what build returns.
            lin.leftMargin = ViewHelper.px(margin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lin = (RelativeLayout.LayoutParams) layoutParams;
            lin.leftMargin = ViewHelper.px(margin);
        }

        return this;
    }

    public ParamBuilder marginRight(float margin) {
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lin = (ViewGroup.MarginLayoutParams) layoutParams;
            lin.rightMargin = ViewHelper.px(margin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lin = (RelativeLayout.LayoutParams) layoutParams;
            lin.rightMargin = ViewHelper.px(margin);
        }

        return this;
    }

    public ParamBuilder marginTop(float margin) {
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lin = (ViewGroup.MarginLayoutParams) layoutParams;
            lin.topMargin = ViewHelper.px(margin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lin = (RelativeLayout.LayoutParams) layoutParams;
            lin.topMargin = ViewHelper.px(margin);
        }

        return this;
    }

    public ParamBuilder marginBottom(float margin) {
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lin = (ViewGroup.MarginLayoutParams) layoutParams;
            lin.bottomMargin = ViewHelper.px(margin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lin = (RelativeLayout.LayoutParams) layoutParams;
            lin.bottomMargin = ViewHelper.px(margin);
        }

        return this;
    }

    public ParamBuilder marginY(float margin) {
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lin = (ViewGroup.MarginLayoutParams) layoutParams;
            // Top and bottom get one converted value; a later marginTop or marginBottom overrides
            // that side alone.
            lin.bottomMargin = lin.topMargin = ViewHelper.px(margin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lin = (RelativeLayout.LayoutParams) layoutParams;
            lin.bottomMargin = lin.topMargin = ViewHelper.px(margin);
        }
        return this;
    }

    public ParamBuilder marginX(float margin) {
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lin = (ViewGroup.MarginLayoutParams) layoutParams;
            lin.leftMargin = lin.rightMargin = ViewHelper.px(margin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lin = (RelativeLayout.LayoutParams) layoutParams;
            lin.leftMargin = lin.rightMargin = ViewHelper.px(margin);
        }
        return this;
    }

    public ParamBuilder margin(float margin) {
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lin = (ViewGroup.MarginLayoutParams) layoutParams;
            // All four sides are overwritten, so margin(4).marginLeft(0) ends with left from 0 and
            // the other three sides from 4, each converted.
            lin.leftMargin = lin.rightMargin = lin.topMargin = lin.bottomMargin = ViewHelper.px(margin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lin = (RelativeLayout.LayoutParams) layoutParams;
            lin.leftMargin = lin.rightMargin = lin.topMargin = lin.bottomMargin = ViewHelper.px(margin);
        }
        return this;
    }

    public ParamBuilder alignTop() {
        // The value -1 is RelativeLayout.TRUE, which switches on a rule that has no anchor. Rules
        // accumulate, so alignTop followed by alignBottom pins both edges to the parent.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        }
        return this;
    }

    public ParamBuilder alignTopRight() {
        // Adds two rules without clearing any earlier ALIGN_PARENT_LEFT or ALIGN_PARENT_BOTTOM,
        // which stay in force alongside them.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        }
        return this;
    }

    public ParamBuilder alignRight() {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        }
        return this;
    }

    public ParamBuilder alignBottomRight() {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        }
        return this;
    }

    public ParamBuilder alignBottom() {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        }
        return this;
    }

    public ParamBuilder alignBottomLeft() {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        }
        return this;
    }

    public ParamBuilder alignLeft() {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        }
        return this;
    }

    public ParamBuilder alignTopLeft() {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        }
        return this;
    }

    public ParamBuilder alignTopWith(int viewId) {
        // The id is used as given; RelativeLayout resolves it against siblings in the same parent,
        // and nothing here checks that it exists.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, viewId);
        }
        return this;
    }

    public ParamBuilder alignTopRightWith(int viewId) {
        // Aligning both the top and right edges with the anchor makes this view share the anchor's
        // top-right corner.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, viewId);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, viewId);
        }
        return this;
    }

    public ParamBuilder alignRightWith(int viewId) {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, viewId);
        }
        return this;
    }

    public ParamBuilder alignBottomRightWith(int viewId) {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, viewId);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, viewId);
        }
        return this;
    }

    public ParamBuilder alignBottomWith(int viewId) {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, viewId);
        }
        return this;
    }

    public ParamBuilder alignBottomLeftWith(int viewId) {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, viewId);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, viewId);
        }
        return this;
    }

    public ParamBuilder alignLeftWith(int viewId) {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, viewId);
        }
        return this;
    }

    public ParamBuilder alignTopLeftWith(int viewId) {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, viewId);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, viewId);
        }
        return this;
    }

    /**
     * Align the top edge with the given view, assigning the view an id if it has none
     */
    public ParamBuilder alignTopWith(View view) {
        // The id is fetched before the type check, so the anchor view can get a new id even when
        // these params are not relative and no rule is added.
        int viewId = getViewId(view);
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, viewId);
        }
        return this;
    }

    public ParamBuilder alignTopRightWith(View view) {
        int viewId = getViewId(view);
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, viewId);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, viewId);
        }
        return this;
    }

    public ParamBuilder alignRightWith(View view) {
        int viewId = getViewId(view);
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, viewId);
        }
        return this;
    }

    public ParamBuilder alignBottomRightWith(View view) {
        int viewId = getViewId(view);
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, viewId);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, viewId);
        }
        return this;
    }

    public ParamBuilder alignBottomWith(View view) {
        int viewId = getViewId(view);
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, viewId);
        }
        return this;
    }

    public ParamBuilder alignBottomLeftWith(View view) {
        int viewId = getViewId(view);
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, viewId);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, viewId);
        }
        return this;
    }

    public ParamBuilder alignLeftWith(View view) {
        int viewId = getViewId(view);
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, viewId);
        }
        return this;
    }

    public ParamBuilder alignTopLeftWith(View view) {
        int viewId = getViewId(view);
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, viewId);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, viewId);
        }
        return this;
    }

    public ParamBuilder widthWeight(float weight) {
        // linear layout only
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            // Width 0 lets LinearLayout size this child from its weight share. For example,
            // weights 1 and 2 in a horizontal layout split the leftover width one third to two
            // thirds.
            layoutParams.width = 0;
            ((LinearLayout.LayoutParams) layoutParams).weight = weight;
        }
        return this;
    }

    public ParamBuilder heightWeight(float weight) {
        // linear layout only
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            // Uses the same single weight field as widthWeight, so calling both leaves width and
            // height at 0 with only the last weight kept.
            layoutParams.height = 0;
            ((LinearLayout.LayoutParams) layoutParams).weight = weight;
        }
        return this;
    }

    public ParamBuilder above(int viewId) {
        // The anchor id is taken as given, like the align methods that take an int.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ABOVE, viewId);
        }
        return this;
    }

    public ParamBuilder below(int viewId) {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW, viewId);
        }
        return this;
    }

    public ParamBuilder leftOf(int viewId) {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.LEFT_OF, viewId);
        }
        return this;
    }

    public ParamBuilder rightOf(int viewId) {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.RIGHT_OF, viewId);
        }
        return this;
    }

    public ParamBuilder above(View view) {
        // Resolves the id through getViewId first, so a view without an id gets one, and later
        // rules naming that view reuse it.
        int viewId = getViewId(view);
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ABOVE, viewId);
        }
        return this;
    }

    public ParamBuilder below(View view) {
        int viewId = getViewId(view);
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW, viewId);
        }
        return this;
    }

    public ParamBuilder leftOf(View view) {
        int viewId = getViewId(view);
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.LEFT_OF, viewId);
        }
        return this;
    }

    public ParamBuilder rightOf(View view) {
        int viewId = getViewId(view);
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.RIGHT_OF, viewId);
        }
        return this;
    }

    /**
     * Center item
     */
    public ParamBuilder center() {
        // Relative params get a parent-centre rule, while linear params get layout gravity that
        // replaces any earlier gravity value.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }
        return this;
    }

    /**
     * center child horizontally
     */
    public ParamBuilder centerHorizontal() {
        // On linear params this overwrites gravity, so centerHorizontal().centerVertical() leaves
        // only CENTER_VERTICAL. On relative params both rules stay and the view is centred both
        // ways.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
        }
        return this;
    }

    /**
     * center child vertically
     */
    public ParamBuilder centerVertical() {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_VERTICAL, -1);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
        }
        return this;
    }

    // @formatter:on

    /**
     * Get the view id, generating and assigning a new view id if the view has none
     *
     * @param view
     *         View whose id is used with RelativeLayout rules; null gives View.NO_ID
     */
    private static int getViewId(View view) {
        int id = View.NO_ID;
        if (view != null) {
            id = view.getId();
            // Only views without an id get a new one. setId stores it on the view, so the next
            // call for that view returns the same id instead of generating another, and every rule
            // naming the view stays consistent.
            if (id == View.NO_ID) {
                // create a new id
                id = ViewHelper.generateViewId();
                view.setId(id);
            }
        }
        return id;
    }
}
