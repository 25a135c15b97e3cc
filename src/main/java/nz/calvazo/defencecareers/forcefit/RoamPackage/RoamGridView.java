/*
 * GridView with scrollbars, edge fading, overscroll and the selector highlight turned off, which
 * reports once when it has first been drawn. The first onDraw sets constructed, runs the
 * onFinishMeasure hook and calls every queued observer; observers added after that run at once.
 * Queued observers are kept until the view is detached.
 */
package nz.calvazo.defencecareers.forcefit.RoamPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.ArrayList;

public class RoamGridView extends GridView
{
	/**
	 * Set on the first draw and never reset, so re-attaching does not notify again.
	 */
	protected boolean constructed;    
    protected ArrayList<RoamCallbacks.GenericObserver> constructionCompleteListeners;
    
	public RoamGridView(Context context)
	{
		this(context, null);
	}
	
	public RoamGridView(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.gridViewStyle);
	}
	
	public RoamGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
    
	private void init(Context context)
	{ 	    	
    	setVerticalScrollBarEnabled(false);
    	setOverScrollMode(OVER_SCROLL_NEVER);
	    setFadingEdgeLength(0);
    	setVerticalFadingEdgeEnabled(false);
    	setScrollbarFadingEnabled(false);
    	setHorizontalFadingEdgeEnabled(false);
    	setSelector(android.R.color.transparent);
    }
	
    public boolean isConstructed()
    {
    	return constructed;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
    	super.onDraw(canvas);

		// Runs after super.onDraw, so observers see a laid-out, drawn grid.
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
    	
    	// A zero-size pass is skipped. Together with the first draw, this means the hook can run
    	// more than once.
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
	 * Calls the observer right away if the grid has already drawn; otherwise queues it, creating
	 * the list on first use. The same observer added twice is queued twice.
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
     * Queued observers are dropped on detach, so any that never fired are not called later.
     */
    @Override
    protected void onDetachedFromWindow()
    {
    	removeAllConstructionCompleteListeners();

        super.onDetachedFromWindow();
    }
}
