/*
 * Builds a right-aligned vertical column of 26 letter labels, A through Z, and turns touches on it
 * into letter selections. The constructor keeps the labels in a list, and the styling setters and
 * the touch handler walk that list in order. Each touch's Y position is checked against the
 * labels' bounds, and the first label it falls inside is reported to the registered listener.
 */
package com.evdelix.toolkit.view.list;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelix.toolkit.object.WR;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.Padding;

import java.util.ArrayList;

public class AZListIndexView extends LinearLayout {
    private static final String TAG = "AZListIndexView";
    private final ArrayList<IndexSection> indexSections = new ArrayList<>();
    private long lastTouch = 0;
    public final WR<OnIndexSelectedListener> onIndexSelectedListener = new WR<>();

    /**
     * Receives the selected letter as its character code, so touching A delivers 65.
     */
    public interface OnIndexSelectedListener {
        void onIndexSelected(AZListIndexView view, int index);
    }

    public AZListIndexView(Context context) {
        this(context, null);
    }

    public AZListIndexView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public AZListIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // The char loop runs from 'A' to 'Z' inclusive, giving exactly 26 sections in alphabetical
        // order from top to bottom.
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            IndexSection section = new IndexSection(context);
            section.setIndex(letter);
            addView(section, ParamBuilder.lin().of(15f).build());
            indexSections.add(section);
        }
    }

    public void setColor(int color) {
        for (IndexSection indexSection : indexSections) {
            indexSection.setTextColor(color);
        }
    }

    public void setTypeface(Typeface typeface) {
        for (IndexSection indexSection : indexSections) {
            indexSection.setTypeface(typeface);
        }
    }

    /**
     * The size is read in dip units, matching the 10 dip default each section sets for itself.
     */
    public void setTextSize(int textSize) {
        for (IndexSection indexSection : indexSections) {
            indexSection.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        OnIndexSelectedListener listener = onIndexSelectedListener.get();
        if(listener != null) {
            for(IndexSection section : indexSections) {
                // Both bounds are strict, so a Y lying exactly on a section edge matches no
                // section and no callback fires.
                if(event.getY() > section.getTop() && event.getY() < section.getBottom()) {
                    listener.onIndexSelected(this, section.index);
                    break;
                }
            }
            // True is returned whenever a listener is set, even with no match, so the view keeps
            // getting the rest of the gesture and dragging along the column keeps reporting
            // letters.
            return true;
        } else {
            return false;
        }
    }

    private class IndexSection extends TextView {
        private char index;

        public IndexSection(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            Padding.setDPPadding(0, 0, 0, 0, this);
        }

        public void setIndex(char index) {
            this.index = index;
            setText(""+index);
        }
    }
}
