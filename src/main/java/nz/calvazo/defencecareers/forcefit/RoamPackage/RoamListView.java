/*
 * ListView with scrollbars, edge fading, overscroll, selector and dividers turned off, which
 * signals once after its first draw. That draw sets constructed, runs the onFinishMeasure hook and
 * calls the queued observers. Observers added later are called immediately, and the queue is
 * emptied on detach.
 */
package nz.calvazo.defencecareers.forcefit.RoamPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;

public class RoamListView extends ListView
{
	/**
	 * Becomes true on the first draw and stays true for the life of the view.
	 */
	protected boolean constructed;    
    protected ArrayList<RoamCallbacks.GenericObserver> constructionCompleteListeners;
    
    public RoamListView(Context context)
    {
    	this(context, null);
    }
                    
    public RoamListView(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    	initialiseGlow();
    }
    
    private void initialiseGlow()
    {
    	setVerticalScrollBarEnabled(false);
    	setOverScrollMode(OVER_SCROLL_NEVER);
	    setFadingEdgeLength(0);
    	setVerticalFadingEdgeEnabled(false);
    	setScrollbarFadingEnabled(false);
    	setHorizontalFadingEdgeEnabled(false);
    	setSelector(android.R.color.transparent);
        // Removing the divider drawable and its height leaves no gap between rows.
        setDivider(null); 
        setDividerHeight(0);
    }
    
    public boolean isConstructed()
    {
    	return constructed;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
    	super.onDraw(canvas);

		// Runs after super.onDraw, so observers are called only once the list has been drawn.
		if(!constructed)
		{
			constructed = true;
			onFinishMeasure();
			notifyConstructionCompleteListeners();
		}
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    	super.onSizeChanged(w, h, oldw, oldh);
    	
    	// Skips zero sizes; the hook can therefore run on each real resize as well as on the first
    	// draw.
    	if(w > 0 && h > 0)
    	{
    		onFinishMeasure();
    	}
    }
    
    protected void onFinishMeasure()
	{    	
	}
	
	private void notifyConstructionCompleteListeners()
	{
		if(constructionCompleteListeners != null)
		{
			for(int i = 0; i < constructionCompleteListeners.size(); i++)
			{
				constructionCompleteListeners.get(i).onUpdate();
			}
		}
	}
	
	private void removeAllConstructionCompleteListeners()
	{
		if(constructionCompleteListeners != null)
		{
			constructionCompleteListeners.clear();
		}
	}
	
	/**
	 * If the list has already drawn, the observer runs at once and is not stored; otherwise it
	 * waits in the list, which is created lazily.
	 */
	public void addConstructionCompleteListener(RoamCallbacks.GenericObserver listener)
	{
		if(isConstructed())
		{
			listener.onUpdate();
		}
		else
		{
			if(constructionCompleteListeners == null)
			{
				constructionCompleteListeners = new ArrayList<RoamCallbacks.GenericObserver>();
			}
			
			constructionCompleteListeners.add(listener);
		}
	}
	
	public void removeConstructionCompleteListener(RoamCallbacks.GenericObserver listener)
	{
		if(constructionCompleteListeners != null)
		{
			constructionCompleteListeners.remove(listener);
		}
	}
	
    /**
     * Clears waiting observers before the list leaves its window.
     */
    @Override
    protected void onDetachedFromWindow()
    {
    	removeAllConstructionCompleteListeners();

        super.onDetachedFromWindow();
    }
}
