/*
 * ScrollView with scrollbars, edge fading and overscroll turned off that detects when scrolling
 * comes to rest and tracks scroll speed. Lifting the finger starts a poll: the scroll offset is
 * recorded and rechecked after newCheck milliseconds, and the listener is told once two readings
 * match, which also covers fling momentum after release. Each onScrollChanged turns the latest
 * offset change into a per-second rate. It also carries the same first-draw signal as the other
 * Roam views: constructed, the onFinishMeasure hook and observers called once.
 */
package nz.calvazo.defencecareers.forcefit.RoamPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RoamScrollView extends ScrollView
{
	public interface RoamScrollViewStopListener
    {
    	public void onStopScrolling();
    }
	
	/**
	 * Scroll offset at the start of the current poll interval.
	 */
	private int initialPosition;
    private Runnable scrollerTask;
    
    /**
     * Latest scroll rates, in pixels per second once an earlier scroll time exists; they keep
     * their last value after scrolling stops.
     */
    private float scrollVelocityY = 0;
    private float scrollVelocityX = 0;
    private long lastScrollTime = 0;
    
    private RoamScrollViewStopListener stopListener = null;
    
    /**
     * Poll interval in milliseconds.
     */
    private int newCheck = 50;
    
    protected boolean constructed;    
    protected ArrayList<RoamCallbacks.GenericObserver> constructionCompleteListeners;
    
	public RoamScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	public RoamScrollView(Context context)
	{
		this(context, null);
	}
	
	public RoamScrollView(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.scrollViewStyle);
	}
	
	private void init(Context context)
	{
		// Polls the scroll position until it stops changing, then reports the end of the scroll
		scrollerTask = new Runnable()
        {
            public void run()
            {
                int newPosition = getScrollY();
                // Equal readings newCheck milliseconds apart count as stopped; otherwise the poll
                // reschedules itself from the new offset.
                if(initialPosition - newPosition == 0)
                {
                    onScrollEnd();
                }
                else
                {
                    startScrollerTask();
                }
            }
        };
    	
    	setVerticalScrollBarEnabled(false);
    	setOverScrollMode(OVER_SCROLL_NEVER);
	    setFadingEdgeLength(0);
    	setVerticalFadingEdgeEnabled(false);
    	setScrollbarFadingEnabled(false);
    	setHorizontalFadingEdgeEnabled(false);
    }
    
	/**
	 * Records the offset first so the delayed check compares against this moment.
	 */
	private void startScrollerTask()
    {      
        initialPosition = getScrollY();
        postDelayed(scrollerTask, newCheck);
    }
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

		// Positive Y means scrollY grew, so the content moved up.
		scrollVelocityY = t - oldt;
		scrollVelocityX = l - oldl;

		// The first change has no earlier time, so its rate stays a raw pixel delta.
		if(lastScrollTime != 0)
		{
			// Converts a per-event delta to per second: a 30-pixel change 15 ms after the previous
			// one gives 1000/15, about 66.7, so 30 becomes about 2000 pixels per second.
			float timeDiff = 1000f / (System.currentTimeMillis() - lastScrollTime);	
			scrollVelocityX *= timeDiff;
			scrollVelocityY *= timeDiff;
		}
		
		lastScrollTime = System.currentTimeMillis();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Only a finger lift starts polling; the event still goes to ScrollView, so scrolling and
		// flings work as usual.
		if(ev.getAction() == MotionEvent.ACTION_UP)
        {
            startScrollerTask();
        }
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Protected, so subclasses can override it to react to the stop; with no listener set it does
	 * nothing.
	 */
	protected void onScrollEnd()
	{
		if(stopListener != null)
		{
			stopListener.onStopScrolling();
		}
		
	}
	
	public float getScrollVelocityX()
	{
		return scrollVelocityX;
	}
	
	public float getScrollVelocityY()
	{
		return scrollVelocityY;
	}
	
	/**
	 * Replaces any earlier listener; null turns notification off.
	 */
	public void setScrollViewStopListener(RoamScrollViewStopListener listener)
	{
		stopListener = listener;
	}
	
	public boolean isConstructed()
    {
    	return constructed;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
    	super.onDraw(canvas);

		// Runs once, after the first frame has been drawn.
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
    	
    	// Zero sizes are skipped; the hook may also run again on later resizes.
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
	 * If already drawn, the observer is called at once and not stored; otherwise it is queued in a
	 * lazily made list.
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
     * Observers still waiting are dropped on detach.
     */
    @Override
    protected void onDetachedFromWindow()
    {
    	removeAllConstructionCompleteListeners();

        super.onDetachedFromWindow();
    }
}
