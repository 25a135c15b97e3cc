package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamScrollView;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Vertical picker showing one centred TextView per integer from the minimum to the maximum
 * inclusive. Index i always stands for value minimum + i, so callbacks and getSelectedValue add
 * setting_minVal back.
 */
public class ScrollingNumberPicker extends RoamScrollView
{
    private ArrayList<TextView> numbers = null;
    private LinearLayout content = null;
    private boolean isTouching = false;
    private boolean isConstructed = false;
    /**
     * Index asked for before the first measure pass finishes, or -1 for none. onFinishMeasure
     * applies it once the children have positions.
     */
    private int requestedIndex = -1;

    private int selectedIndex = 0;
    private int unselectedColour = 0;
    private int selectedColour = 0;
    private int setting_minVal = 0;
    private int setting_maxVals = 0;
    private int setting_defaultVal = 0;
    private float setting_fontSize = 0;
    private int setting_topPadding = 0;
    private int setting_minCharHeight = 0;

    /**
     * Public constructor for use outside the xml attrs
     *
     * @param context The current context to create the view in.
     */
    public ScrollingNumberPicker(Context context, int minVals, int maxVals, int defaultVal, float fontSize, float sidePadding, float minCharHeight)
    {
        super(context);
        // Sizes arrive in dp and are converted to pixels here, because initialise passes them
        // straight to TextView as PX.
        int fontSizePrime = (int) Utils.DIPToP(fontSize);
        int sidePaddingPrime  = (int) Utils.DIPToP(sidePadding);
        int minCharHeightPrime = (int) Utils.DIPToP(minCharHeight);

        // The side padding argument is passed as the top padding, so in this vertical picker it
        // pads above and below the list.
        initialise(minVals, maxVals, defaultVal, fontSizePrime, sidePaddingPrime, minCharHeightPrime);
    }

    /**
     * Public constructor
     *
     * @param context The current context to create the view in.
     * @param attrs   Attributes from an XML layout
     */
    public ScrollingNumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // These large placeholders only apply in the layout editor, where Utils.DIPToP is not
        // called.
        int defaultFontSize = 24000;
        int defaultSidePadding = 24000;
        int defaultMinCharHeight = -1;

        if (!isInEditMode())
        {
            defaultFontSize = Utils.DIPToP(50);
            defaultSidePadding = Utils.DIPToP(50);
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollingNumberPicker);
        int minValues = a.getInteger(0, 1);
        int maxValues = a.getInteger(1, 9);
        // If no default is given, it falls back to the minimum value read from the attributes, not
        // to the minimum of 1.
        int defaultValue = a.getInteger(2, minValues);
        float fontSize = a.getDimensionPixelSize(3, defaultFontSize);
        int topPadding = a.getDimensionPixelSize(4, defaultSidePadding);
        int minCharHeight = a.getDimensionPixelSize(5,  defaultMinCharHeight);

        initialise(minValues, maxValues, defaultValue, fontSize, topPadding, minCharHeight);
    }

    /**
     * Initialise the view
     *
     * @param minVals The smallest number shown
     * @param maxVals The largest number shown
     */
    private void initialise(int minVals, int maxVals, int defaultVal, float fontSize, int topPadding, int minCharHeight)
    {
        // Store all settings here in case they need to be reloaded.
        setting_minVal = minVals;
        // initialise is called again by setValues, so it rebuilds everything instead of only
        // adding to it.
        setting_maxVals = maxVals;
        setting_defaultVal = defaultVal;
        if (numbers == null)
        {
            // First build only: start on the default value, scrolled to once laid out.
            selectedIndex = defaultVal - minVals;
            requestedIndex = selectedIndex;
        }
        setting_fontSize = fontSize;
        setting_topPadding = topPadding;
        setting_minCharHeight = minCharHeight;

        // For speed I'll keep a record of all the created textviews.
        numbers = new ArrayList<TextView>();

        // Create the linearlayout container
        content = new LinearLayout(getContext());
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.setOrientation(LinearLayout.VERTICAL);
                
        // Put our content into our scrollview
        super.removeAllViews();
        super.addView(content);
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);

        // The top and bottom padding lets the first and last numbers be scrolled to the vertical
        // centre.
        content.setPadding(0, topPadding, 0, topPadding);

        Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);

        // One text view per number
        for (int i = minVals; i <= maxVals; i++)
        {
            // Text
            TextView newView = new TextView(getContext());
            String text = i + "";
            newView.setText(text);
            newView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize); // Use PX for dynamic values.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            newView.setLayoutParams(params);
            newView.setGravity(Gravity.CENTER);

            // -1 is the attribute default and means no minimum height is set.
            if (minCharHeight != -1) // -1 meaning ignore me.
            {
                newView.setMinHeight(minCharHeight);
            }

            newView.setTypeface(prohibition);

            numbers.add(newView);

            // Add to container.
            addView(newView);
        }

        selectedColour = 0xffff0000;
        unselectedColour = 0xff444444;
        // selectedIndex is kept across setValues and may point past the new list, in which case no
        // number gets the selected colour.
        updateColours();
    }

    @Override
    protected void onFinishMeasure()
    {
        super.onFinishMeasure();
        // Posted with a short delay so that child getY and getHeight hold laid-out values before
        // scrolling by them.
        Utils.postEventOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                isConstructed = true;

                if (requestedIndex != -1)
                {
                    // Runs after isConstructed is set, so this call scrolls now instead of storing
                    // the index again.
                    setSelectedIndex(requestedIndex, false, false);
                    requestedIndex = -1;
                }

                snapToNearestValue();
            }
        }, 5); // Short delay.
    }

    /**
     * Very similar to the constructor, but allows resetting of values easily.
     *
     * @param minVals The new smallest number.
     * @param maxVals The new largest number.
     */
    public void setValues(int minVals, int maxVals)
    {
        initialise(minVals, maxVals, setting_defaultVal, setting_fontSize, setting_topPadding, setting_minCharHeight);
    }

    public void setTheme(StageTheme theme)
    {
        if (theme != null)
        {
            // A null theme keeps the current colours but still repaints.
            selectedColour = BitmapUtils.getColourFromHexString(theme.getMainStageColour());
            unselectedColour = BitmapUtils.getColourFromHexString(theme.getIncompleteColour());
        }
        updateColours();
    }

    /**
     * Colours the selected number differently from the others.
     */
    private void updateColours()
    {
        for (int i = 0; i < numbers.size(); i++)
        {
            TextView curView = numbers.get(i);

            if (i == selectedIndex)
            {
                curView.setTextColor(selectedColour);
            }
            else
            {
                curView.setTextColor(unselectedColour);
            }
        }
    }

    /**
     * On scrolling, updates the relevant values
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        updateScrollView();
    }

    /**
     * When our scrollview comes to a stop, snap to the nearest value.
     */
    @Override
    protected void onScrollEnd()
    {
        super.onScrollEnd();

        snapToNearestValue();
    }

    /**
     * Recolours on every scroll, and only notifies the callback when the centred index actually
     * changes.
     */
    private void updateScrollView()
    {
        int nearest = getNearestValue();

        updateColours();

        if (nearest != selectedIndex)
        {
            selectedIndex = nearest;
            // The callback reports a value (index + minimum), not an index.
            if (extCallback != null)
            {
                // Offset by minimum
                extCallback.onSelectionChanged(selectedIndex + setting_minVal);
            }
        }
    }

    /**
     * Whenever a user touches the scrollview.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if ((event.getActionMasked() == MotionEvent.ACTION_DOWN))
        {
            // Tag it as a touching event.
            isTouching = true;
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            isTouching = true;
        }
        else
        {
            isTouching = false;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Called to get the nearest index representing the middle of the
     * current scroll view.
     *
     * @return An index representing the current index closest to the middle.
     */
    private int getNearestValue()
    {
        return getNearestValue(getScrollY());
    }

    /**
     * Checks against a specified y value rather than the current one,
     * so a value can be predicted without actually scrolling.
     *
     * @param scroll The y value to check against
     * @return The index closest to the middle.
     */
    private int getNearestValue(int scroll)
    {
        int result = 0;
        int winningDist = Integer.MAX_VALUE;

        for (int i = 0; i < numbers.size(); i++)
        {
            TextView currentView = numbers.get(i);

            int scrollPos = scroll + getHeight() / 2;
            int viewPos = (int) currentView.getY() + currentView.getHeight() / 2;

            int dist = scrollPos - viewPos;
            dist = Math.abs(dist);

            if (dist < winningDist)
            {
                winningDist = dist;
                result = i;
            }
        }

        return result;
    }

    private TextView getNearestTextView()
    {
        return getNearestTextView(getScrollY());
    }

    private TextView getNearestTextView(int scroll)
    {
        TextView result = null;
        int winningDist = Integer.MAX_VALUE;

        for (int i = 0; i < numbers.size(); i++)
        {
            TextView currentView = numbers.get(i);

            int scrollPos = scroll + getHeight() / 2;
            int viewPos = (int) currentView.getY() + currentView.getHeight() / 2;

            int dist = scrollPos - viewPos;
            dist = Math.abs(dist);

            if (dist < winningDist)
            {
                winningDist = dist;
                result = currentView;
            }
        }

        return result;
    }

    /**
     * When the scroll view stops scrolling, move back to the nearest value
     */
    private void snapToNearestValue()
    {
        // Posted a tick later so the scroll position has settled before the target is measured.
        Utils.postEventOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                TextView nearestView = getNearestTextView();

                if (nearestView != null)
                {
                    // Centre the nearest view in the scrollview
                    int yOffset = (int) nearestView.getY() + nearestView.getHeight() / 2 - (getHeight() / 2);
                    smoothScrollTo(0, yOffset);
                }
            }
        }, 1);
    }

    /**
     * Sets the selected index without user intervention
     *
     * @param index         The new index to set to.
     * @param animated      True if the index should change smoothly, otherwise snaps.
     * @param fireCallback  True if the extCallback is to be fired when the selection changes.
     */
    public void setSelectedIndex(int index, boolean animated, boolean fireCallback)
    {
        // Before layout, the index is only stored. Calling it again before layout overwrites the
        // earlier request.
        if (isConstructed)
        {
            selectedIndex = index;
            // An out-of-range index gives a null child, so the scroll is skipped. selectedIndex
            // has already been overwritten by then.
            View object = content.getChildAt(index);

            if (object != null)
            {
                float pos = object.getY();
                pos += object.getHeight() / 2;   // Move it to the middle
                pos -= getHeight() / 2;     // Offset by half the view so it sits in the middle

                if (animated)
                {
                    smoothScrollTo(0, (int) pos);
                }
                else
                {
                    scrollTo(0, (int) pos);
                }

                // selectedIndex was set above, so this call only fires the callback if the centred
                // view differs from the requested one. With fireCallback, the caller may then be
                // notified twice.
                updateScrollView();

                if (extCallback != null && fireCallback)
                {
                    extCallback.onSelectionChanged(setting_minVal + index);
                }
            }
        }
        else
        {
            requestedIndex = index;
        }
    }

    public void setSelectedValue(int index, boolean animated, boolean fireCallback)
    {
        // The value is turned into an index by subtracting the minimum. There is no step size in
        // this vertical picker.
        setSelectedIndex(index - setting_minVal, animated, fireCallback);
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public int getSelectedValue()
    {
        return selectedIndex + setting_minVal;
    }

    /**
     * Wrapper around adding views to the scrollview so that it passes the request
     * to the contained layout rather than the scrollview itself.
     */
    @Override
    public void addView(View child)
    {
        content.addView(child);
    }

    /**
     * Same as above, but reverse.
     */
    @Override
    public void removeView(View view)
    {
        content.removeView(view);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

    }

    /**
     * Allows another class to receive detail from this class.
     */
    public interface VerticalSelectionChangedCallback
    {
        void onSelectionChanged(int selection);
    }

    /**
     * Used for external classes to receive selection changes
     */
    private VerticalSelectionChangedCallback extCallback = null;

    /**
     * public method to allow external classes to subscribe to selection changes
     */
    public void setSelectionChangedCallback(VerticalSelectionChangedCallback callback)
    {
        extCallback = callback;
    }
}
