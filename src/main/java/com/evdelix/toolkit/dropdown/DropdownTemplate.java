/*
 * Base for dropdown content, where a subclass supplies either a layout id or a prepared view
 * through applyView. buildView attaches that content to a DropdownMessage and calls
 * populateContent while the content can be reached through getContent and getViewById. The default
 * display time of 3000 ms, height of 100 and non-singular behaviour can all be overridden.
 */
package com.evdelix.toolkit.dropdown;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.view.ViewHelper;

public abstract class DropdownTemplate
{
    private static final String TAG = "DropdownTemplate";

    //-----------
    // Variables
    //-----------
    private int layoutId = -1;
    /**
     * Set by applyView or by inflation and cleared after populateContent, so lookups outside that
     * window find nothing.
     */
    private View forcedView;

    //-------------
    // Abstracts
    //-------------
    public abstract void populateContent();

    //-------------
    // Constructor
    //-------------
    public DropdownTemplate(){}
    public DropdownTemplate(int layoutId)
    {
        this.layoutId = layoutId;
    }

    //-------------
    // Methods
    //-------------
    public final void applyView(View view) {
        this.forcedView = view;
    }

    public final void buildView(DropdownMessage viewGroup)
    {
        if( viewGroup != null )
        {
            // A view from applyView takes priority over the layout id, and its height is
            // ViewHelper.px of getHeightDP.
            if( forcedView != null ) {
                viewGroup.addView(forcedView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        ViewHelper.px(getHeightDP())));
                populateContent();
                forcedView = null;
            } else if(layoutId != -1) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                // With attachToRoot true, inflate returns the root, here the message itself, so
                // getViewById searches the whole message.
                forcedView = inflater.inflate(layoutId, viewGroup, true);
                populateContent();
                forcedView = null;
            }
        }
    }

    public long getDisplayTime() {
        return 3000;
    }

    public int getHeightDP() {
        return 100;
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T getViewById(int id)
    {
        View view = null;
        try {
            // Any exception, including a call while no content is held, yields null.
            view = SC.ast(forcedView.findViewById(id));
        } catch(Exception ignored){}
        return (T) view;
    }

    public final View getContent() {
        return forcedView;
    }

    public boolean isSingular() {
        return false;
    }

    public int getSingularId() {
        // Defaults to the layout id, so templates of one class and layout count as the same
        // singular message; it is -1 when only applyView was used.
        return layoutId;
    }
}
