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

import com.evdelix.toolkit.view.layout.ParamBuilder;

import java.util.ArrayList;
import java.util.Locale;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamScrollViewHorizontal;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Horizontal ruler with an item every incrementSize from the minimum up to the maximum. Index i
 * stands for value minimum + i * incrementSize.
 */
public class ScrollingNumberPickerHorizontal extends RoamScrollViewHorizontal
{
    /**
     * Values that get an "L<n>" label under them, where n is the position in this array. Only read
     * when initialise runs, so it must be set before the rebuild.
     */
    private int[] levelsForObjectives = null;
    private ArrayList<ViewHolder> views = null;
    private LinearLayout content = null;
    private boolean isTouching = false;
    private boolean isConstructed = false;
    private int requestedIndex = -1;

    private int selectedIndex = 0;
    private int unselectedColour = 0;
    private int selectedColour = 0;
    private int setting_minVal = 0;
    private int setting_maxVals = 0;
    private int setting_defaultVal = 0;
    private float setting_fontSize = 0;
    private int setting_sidePadding = 0;
    private int setting_minCharWidth = 0;
    private int setting_incrementSize = 1;

    /**
     * Public constructor for use outside the xml attrs.
     *
     * @param _context             The current context to create the view in.
     * @param _minVals             The minimum number value in the ruler.
     * @param _maxVals             The maximum number value in the ruler.
     * @param _defaultVal          The default value in the ruler.
     * @param _incrementSize       How much each increment in the ruler becomes.
     * @param _fontSize            The font size (in dp) to use for each number.
     * @param _sidePadding         The padding on each side.
     * @param _minCharWidthPrime   The minimum character width for each number.
     */
    public ScrollingNumberPickerHorizontal(Context _context, int _minVals, int _maxVals, int _defaultVal,
                                           int _incrementSize, float _fontSize, float _sidePadding, float _minCharWidthPrime)
    {
        super(_context);

        // The dp arguments are converted to pixels here, because initialise uses them as PX.
        int fontSize = (int) Utils.DIPToP(_fontSize);
        int sidePadding  = (int) Utils.DIPToP(_sidePadding);
        int minCharWidth = (int) Utils.DIPToP(_minCharWidthPrime);

        initialise(_minVals, _maxVals, _defaultVal, _incrementSize, fontSize, sidePadding, minCharWidth);
    }

    /**
     * Public constructor
     *
     * @param _context The current context to create the view in.
     * @param _attrs   Attributes from an XML layout
     */
    public ScrollingNumberPickerHorizontal(Context _context, AttributeSet _attrs)
    {
        super(_context, _attrs);

        int defaultFontSize = 24000;
        int defaultSidePadding = 24000;
        int defaultMinCharWidth = -1;

        if (!isInEditMode())
        {
            defaultFontSize = Utils.DIPToP(50);
            defaultSidePadding = Utils.DIPToP(50);
        }

        TypedArray a = _context.obtainStyledAttributes(_attrs, R.styleable.ScrollingNumberPickerHorizontal);
        int minValues = a.getInteger(0, 1);
        int maxValues = a.getInteger(1, 9);
        int defaultValue = a.getInteger(2, minValues);
        // This is used as the loop step and as a divisor in setSelectedValue, so 0 would loop
        // forever and then divide by zero.
        int incrementSize = a.getInteger(3, 1);
        float fontSize = a.getDimensionPixelSize(4, defaultFontSize);
        int sidePadding = a.getDimensionPixelSize(5, defaultSidePadding);
        int minCharWidth = a.getDimensionPixelSize(6, defaultMinCharWidth);

        initialise(minValues, maxValues, defaultValue, incrementSize, fontSize, sidePadding, minCharWidth);
    }

    /**
     * Initialise the view.
     *
     * @param _minVals         The minimum number value in the ruler.
     * @param _maxVals         The maximum number value in the ruler.
     * @param _defaultVal      The default value in the ruler.
     * @param _incrementSize   How much each increment in the ruler becomes.
     * @param _fontSize        The size of the font for each number.
     * @param _sidePadding     The flat padding value to pad the start and end.
     * @param _minCharWidth    The minimum character width.
     */
    private void initialise(int _minVals, int _maxVals, int _defaultVal, int _incrementSize, float _fontSize, int _sidePadding, int _minCharWidth)
    {
        // Store all settings here in case they need to be reloaded.
        setting_minVal = _minVals;
        setting_maxVals = _maxVals;
        setting_defaultVal = _defaultVal;
        setting_incrementSize = _incrementSize;
        setting_fontSize = _fontSize;
        setting_sidePadding = _sidePadding;
        setting_minCharWidth = _minCharWidth;
        if (views == null)
        {
            // First build only: start on the default value, scrolled to once laid out.
            selectedIndex = (_defaultVal - _minVals) / _incrementSize;
            requestedIndex = selectedIndex;
        }

        // For speed I'll keep a record of all the created textviews.
        views = new ArrayList<>();

        // Create the linearlayout container
        content = new LinearLayout(getContext());
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.setOrientation(LinearLayout.HORIZONTAL);

        // Put our content into our scrollview
        super.removeAllViews();
        super.addView(content);
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);

        // The start and end padding lets the first and last items be scrolled to the horizontal
        // centre.
        content.setPadding(_sidePadding, 0, _sidePadding, 0);

        Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);

        // One entry per number step
        for (int i = _minVals; i <= _maxVals; i+=_incrementSize)
        {
            // Add a linear layout to house the number and possibly
            // an objective symbol.
            LinearLayout textViewLayout = new LinearLayout(getContext());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLayout.setLayoutParams(params);
            textViewLayout.setOrientation(LinearLayout.VERTICAL);

            // Text
            TextView topTextView = new TextView(getContext());
            String text = i + "";
            topTextView.setText(text);
            topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, _fontSize); // Use PX for dynamic values.

            if (_minCharWidth != -1) // -1 meaning ignore me.
            {
                topTextView.setMinWidth(_minCharWidth);
            }

            topTextView.setTypeface(prohibition);

            // The holder keeps the TextView for recolouring, and the wrapping layout for measuring
            // position and width.
            views.add(new ViewHolder(topTextView, textViewLayout));
            // Add to container.
            textViewLayout.addView(topTextView);

            if (levelsForObjectives != null)
            {
                // Display the level identifier.
                TextView levelIdentifier = new TextView(getContext());
                levelIdentifier.setTypeface(prohibition);
                levelIdentifier.setLayoutParams(ParamBuilder.lin().of(-1.0F).build());
                levelIdentifier.setGravity(Gravity.CENTER);
                // The label text is a fifth of the number's font size.
                levelIdentifier.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(_fontSize * 0.2));

                for (int o = 0; o < levelsForObjectives.length; o++)
                {
                    // Only the first matching entry labels a value, because of the break below.
                    // Items whose value is not in the array get no label view.
                    if (i == levelsForObjectives[o])
                    {
                        levelIdentifier.setText(String.format(Locale.US, "L%d", o));
                        textViewLayout.addView(levelIdentifier);
                        break;
                    }
                }
            }
            addView(textViewLayout);
        }

        selectedColour = 0xffff0000;
        unselectedColour = 0xff444444;
        updateColours();
    }

    @Override
    protected void onFinishMeasure()
    {
        super.onFinishMeasure();
        Utils.postEventOnUIThread(new Runnable()
        {
            // Delayed so that child getX and getWidth hold laid-out values before the pending
            // index is applied.
            @Override
            public void run()
            {
                isConstructed = true;

                if (requestedIndex != -1)
                {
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
     * @param _minVal         The new minimum value.
     * @param _maxVals        The new maximum value.
     * @param _incrementSize  The step between numbers.
     */
    public void setValues(int _minVal, int _maxVals, int _incrementSize)
    {
        // This keeps any levelsForObjectives set earlier, so the labels persist across this call.
        initialise(_minVal, _maxVals, setting_defaultVal, _incrementSize, setting_fontSize, setting_sidePadding, setting_minCharWidth);
    }

    /**
     * Very similar to the constructor, but allows resetting of values easily, including level markers.
     *
     * @param _minVal         The new minimum value.
     * @param _maxVals        The new maximum value.
     * @param _incrementSize  The step between numbers.
     * @param _tagLevelsForObjective  The values to mark with a level label.
     */
    public void setValues(int _minVal, int _maxVals, int _incrementSize, int[] _tagLevelsForObjective)
    {
        levelsForObjectives = _tagLevelsForObjective;

        initialise(_minVal, _maxVals, setting_defaultVal, _incrementSize, setting_fontSize, setting_sidePadding, setting_minCharWidth);
    }

    /**
     *Tells the view which theme to apply (what colours to use).
     *
     * @param _theme   The theme to apply to the view.
     */
    public void setTheme(StageTheme _theme)
    {
        if (_theme != null)
        {
            selectedColour = BitmapUtils.getColourFromHexString(_theme.getMainStageColour());
            unselectedColour = BitmapUtils.getColourFromHexString(_theme.getIncompleteColour());
        }
        updateColours();
    }

    /**
     * Manually tells the view which colour to apply for themselves
     *
     * @param _selectedColour    The colour to apply to the selected view.
     * @param _unselectedColour  The colour to apply to unselected views.
     */
    public void setColour(int _selectedColour, int _unselectedColour)
    {
        selectedColour = _selectedColour;
        unselectedColour = _unselectedColour;
        updateColours();
    }

    /**
     * Colours the selected number differently from the others.
     */
    private void updateColours()
    {
        for (int i = 0; i < views.size(); i++)
        {
            TextView curView = views.get(i).getTextView();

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

        // onScroll fires on every scroll change, after the selection has been updated.
        if (extCallback != null)
        {
            extCallback.onScroll();
        }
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

    private void updateScrollView()
    {
        int nearest = getNearestValue();

        updateColours();

        if (nearest != selectedIndex)
        {
            selectedIndex = nearest;
            if (extCallback != null)
            {
                // Offset by minimum
                extCallback.onSelectionChanged(selectedIndex * setting_incrementSize + setting_minVal);
            }
        }
    }

    /**
     * Whenever a user touches the scrollview.
     */
    @Override
    public boolean onTouchEvent(MotionEvent _event)
    {
        if ((_event.getActionMasked() == MotionEvent.ACTION_DOWN))
        {
            // Tag it as a touching event.
            isTouching = true;
        }
        else if (_event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            isTouching = true;
        }
        else
        {
            // Any action other than DOWN or MOVE counts as touch up, including CANCEL and pointer
            // events, so onTouchUp can fire more than once per gesture.
            isTouching = false;

            if (extCallback != null)
            {
                extCallback.onTouchUp();
            }
        }

        return super.onTouchEvent(_event);
    }

    /**
     * Called to get the nearest index representing the middle of the
     * current scroll view.
     *
     * @return An index representing the current index closest to the middle.
     */
    private int getNearestValue()
    {
        int result = 0;
        int winningDist = Integer.MAX_VALUE;

        for (int i = 0; i < views.size(); i++)
        {
            View rootView = views.get(i).getRootView();

            // The centre line is the scroll X plus half the width. Positions come from the
            // wrapping layout, so the label's width counts too.
            int scrollPos = getScrollX() + getWidth() / 2;
            int viewPos = (int) rootView.getX() + rootView.getWidth() / 2;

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

    /**
     * Finds the item view closest to the middle.
     *
     * @return  The nearest view.
     */
    private View getNearestView()
    {
        View result = null;
        int winningDist = Integer.MAX_VALUE;

        for (int i = 0; i < views.size(); i++)
        {
            View currentView = views.get(i).getRootView();

            int scrollPos = getScrollX() + getWidth() / 2;
            int viewPos = (int) currentView.getX() + currentView.getWidth() / 2;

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
        Utils.postEventOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                View nearestView = getNearestView();

                if (nearestView != null)
                {
                    // Centre the nearest view in the scrollview
                    int xOffset = (int) nearestView.getX() + nearestView.getWidth() / 2 - (getWidth() / 2);
                    smoothScrollTo(xOffset, 0);
                }
            }
        }, 1);
    }

    /**
     * Sets the selected index without user intervention
     *
     * @param _index          The new index to set to.
     * @param _animated       True if the index should change smoothly, otherwise snaps.
     * @param _fireCallback   True if the extCallback is to be fired when the selection changes.
     */
    public void setSelectedIndex(int _index, boolean _animated, boolean _fireCallback)
    {
        // Before layout, the index is only stored, and onFinishMeasure applies it later.
        if (isConstructed)
        {
            selectedIndex = _index;
            // Children of content are the wrapping layouts, one per step, so the index lines up
            // with views.
            View object = content.getChildAt(_index);

            if (object != null)
            {
                float pos = object.getX();
                pos += object.getWidth() / 2;   // Move it to the middle
                pos -= getWidth() / 2;          // Offset by half the view so it sits in the middle

                if (_animated)
                {
                    smoothScrollTo((int) pos, 0);
                }
                else
                {
                    scrollTo((int) pos, 0);
                }

                updateScrollView();

                if (extCallback != null && _fireCallback)
                {
                    // Like the scroll callback, this reports minimum + index * step.
                    extCallback.onSelectionChanged(setting_minVal + _index * setting_incrementSize);
                }
            }
        }
        else
        {
            requestedIndex = _index;
        }
    }

    /**
     * Scrolls to display the value passed into the function
     *
     * @param _value          The value to scroll to.
     * @param _animated       True if the index should change smoothly, otherwise snaps.
     * @param _fireCallback   True if the extCallback is to be fired when the selection changes.
     */
    public void setSelectedValue(int _value, boolean _animated, boolean _fireCallback)
    {
        // Integer division rounds toward zero. Example: min 0, step 5, value 12 gives index 2,
        // which is value 10.
        setSelectedIndex((_value - setting_minVal) / setting_incrementSize, _animated, _fireCallback);
    }

    /**
     * Retrieves the currently selected index.
     *
     * @return  The current index.
     */
    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Retrieves the currently selected value.
     *
     * @return  The selected value.
     */
    public int getSelectedValue()
    {
        // This is the inverse of setSelectedValue for values that land on a step.
        return selectedIndex * setting_incrementSize + setting_minVal;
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
    public interface SelectionChangedCallback
    {
        void onSelectionChanged(int _selection);
        void onTouchUp();
        void onScroll();
    }

    /**
     * Used for external classes to receive selection and scroll events
     */
    private SelectionChangedCallback extCallback = null;

    /**
     * public method to allow external classes to subscribe to selection and scroll events
     */
    public void setSelectionChangedCallback(SelectionChangedCallback _callback)
    {
        extCallback = _callback;
    }

    /**
     * Internal use only
     *
     * Used to keep track of important objects for each individual view
     * that we should care about.
     */
    private class ViewHolder
    {
        private TextView mTextView;
        private View mRootView;

        public ViewHolder(TextView _tv, View _rootView)
        {
            mTextView = _tv;
            mRootView = _rootView;
        }

        public View getRootView()
        {
            return mRootView;
        }

        public TextView getTextView()
        {
            return mTextView;
        }
    }
}
