/*
 * Shows one adapter page at a time and turns to the neighbouring page with a two-stage fold
 * animation. The current page is the only child of an inner RelativeLayout, and five plain views
 * stacked above it hold half-height bitmap slices that stay hidden between flips. flipNext and
 * flipPrev screenshot the old and new pages and swap the page in the inner layout at once, letting
 * the slices cover the change. The outgoing half folds shut, then the incoming half of the new
 * page unfolds, each with a shadow fading in or out. isFlipping blocks new flips until both stages
 * end; the slices are then cleared and the completion observer is called. setAdapter or snapToPage
 * must run before any flip, since a flip needs a page on screen.
 */
package nz.calvazo.defencecareers.forcefit.RoamPackage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamRelativeLayout;

@TargetApi(11)
public class RoamFlipController extends RoamRelativeLayout
{
	/**
	 * Source of pages; stays null until setAdapter receives a non-null adapter, and every page
	 * lookup goes through it.
	 */
	private BaseAdapter viewAdapter = null;
	/**
	 * Index of the page shown, or being flipped to; flipPage moves it before the animation starts.
	 */
	private int curAdapterPos = 0;
	
	private RelativeLayout contentLayout = null;
	private View flipViewTop = null;
	private View flipViewBottom = null;
	private View flipViewSecondary = null;
	private View flipViewShadow = null;
	private View flipViewShadowSecondary = null;
	
	/**
	 * True from the start of a flip until onFlipAnimComplete, so flip requests during the
	 * animation are ignored.
	 */
	private boolean isFlipping = false;
	/**
	 * +1 during a forward flip and -1 during a backward one, 0 otherwise; read through
	 * getFlipDirection.
	 */
	private int flipDir = 0; 
	/**
	 * Peak alpha of the shadow slices, kept within 0 to 1 by setShadowAlpha.
	 */
	private float shadowAlpha = 0.6f;
	/**
	 * Seconds per animation stage; a whole flip takes twice this, 1.6 s at the default.
	 */
	private float animTime = 0.8f;
	
	/**
	 * Pixel size used for the slice views and screenshots; negative while a layout attribute of
	 * wrap_content or match_parent is still unresolved.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	private RoamCallbacks.GenericObserver extListener = null;
	
	/**
	 * Sizes are in pixels and are used directly for the slice views and screenshots.
	 */
	public RoamFlipController(Context context, int _viewWidth, int _viewHeight)
	{
		super(context);
		
		this.viewWidth = _viewWidth;
		this.viewHeight = _viewHeight;
		
		initialise();
	}	
    
    public RoamFlipController(Context context, AttributeSet ats) 
    {
    	super(context, ats);    	
    	
    	// Reads the declared layout width and height; wrap_content or match_parent are not
    	// dimensions and give -2 or -1, so the size is then taken once laid out.
    	int[] attrs = new int[] { android.R.attr.layout_width, android.R.attr.layout_height };
    	TypedArray ta =  context.obtainStyledAttributes(ats, attrs);
    	viewWidth = ta.getLayoutDimension(0, -1);
    	viewHeight = ta.getLayoutDimension(1, -1);

    	ta.recycle();
    	
    	initialise();
    }
    
    private void initialise()
    {
    	// ViewGroups skip onDraw by default; this turns drawing back on for this layout.
    	setWillNotDraw(false);
    	
    	contentLayout = new RelativeLayout(getContext());
    	contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	// Added first so it draws beneath the five flip views added afterwards.
    	addView(contentLayout);
    	
    	// Integer halving: a height of 801 gives slices 400 pixels tall. A height of -1 or -2 from
    	// the layout attributes gives 0 until onFinishConstruction resets it.
    	int halfHeight = (int)viewHeight / 2;
    	
    	flipViewTop = new View(getContext());
    	flipViewBottom = new View(getContext());
    	flipViewSecondary = new View(getContext());
    	flipViewShadow = new View(getContext());
    	flipViewShadowSecondary = new View(getContext());
    	
    	// A negative width here equals LayoutParams.MATCH_PARENT (-1) or WRAP_CONTENT (-2), so
    	// unresolved sizes act as those modes until onFinishConstruction.
    	flipViewTop.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, halfHeight));
    	flipViewBottom.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, halfHeight));
    	flipViewSecondary.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, halfHeight));
    	flipViewShadow.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, halfHeight));
    	flipViewShadowSecondary.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, halfHeight));

    	addView(flipViewTop);
    	addView(flipViewBottom);
    	addView(flipViewSecondary);
    	addView(flipViewShadow);
    	addView(flipViewShadowSecondary);

    	// Hidden so that only the real page shows between flips.
    	flipViewTop.setVisibility(View.INVISIBLE);
    	flipViewSecondary.setVisibility(View.INVISIBLE);
    	flipViewBottom.setVisibility(View.INVISIBLE);
    	flipViewShadow.setVisibility(View.INVISIBLE);
    	flipViewShadowSecondary.setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void onFinishConstruction()
    {
    	// A size declared as wrap_content or match_parent is known only now, so the flip views
    	// and screenshots take the laid-out size.
    	if(viewWidth < 0 || viewHeight < 0)
    	{
    		viewWidth = getWidth();
    		viewHeight = getHeight();
    		for(View flipView : new View[] { flipViewTop, flipViewBottom, flipViewSecondary, flipViewShadow, flipViewShadowSecondary })
    		{
    			flipView.getLayoutParams().width = viewWidth;
    			flipView.getLayoutParams().height = viewHeight / 2;
    		}
    		// The layout params were changed in place, which takes effect only after a new layout
    		// pass.
    		requestLayout();
    	}
    }
    
    /**
     * Rebuilds every child, so the page on screen is dropped; getContentView returns null and
     * flips do nothing until snapToPage is called again.
     */
    public void setSize(int _viewWidth, int _viewHeight)
    {
    	this.viewWidth = _viewWidth;
		this.viewHeight = _viewHeight;
    	
    	removeAllViews();
    	initialise();
    }
    
    /**
     * A null argument keeps the previous adapter but still jumps to page 0, so an adapter must
     * already be set in that case, since snapToPage calls it.
     */
    public void setAdapter(BaseAdapter viewAdapter)
    {    
    	if(viewAdapter != null)
    	{
    		this.viewAdapter = viewAdapter;
    	}
    	snapToPage(0);
    }
    
	@Override
    protected void onDraw(Canvas canvas)
    {
    	super.onDraw(canvas);
    }
	
	/**
	 * Swaps pages without animation; pageNum goes to the adapter without a range check.
	 */
	public void snapToPage(int pageNum)
	{
		curAdapterPos = pageNum;
		
		View content = getContentView();
		if(content != null)
    	{
			contentLayout.removeView(content);
    	}

		// The removed page is offered as the convertView, so the adapter may return the same
		// object refilled.
		View newView = viewAdapter.getView(pageNum, content, contentLayout);
    	contentLayout.addView(newView);
	}
	
	public void flipPrev()
	{
		flipPage(-1);
	}
	
	public void flipNext()
	{
		flipPage(1);
	}
	
	/**
	 * Refuses while animating, outside 0..count-1, or with no page shown; otherwise commits the
	 * new position, builds all slices and starts the animation. On index 3 of 5 pages flipNext
	 * gives 4 and runs; on index 4 it gives 5 and returns.
	 */
	private void flipPage(int direction)
	{
		if(isFlipping)
		{
			return;
		}
		
		int newPos = curAdapterPos + direction;
		
		if(newPos >= viewAdapter.getCount() || newPos < 0)
		{
			return;
		}
		
		if(getContentView() == null)
		{
			return;
		}
		
		flipDir = direction;
		isFlipping = true;
		
		// Set before the animation, so during the flip curAdapterPos already names the incoming
		// page.
		curAdapterPos = newPos;
		
		final View content = getContentView();
		
		// With no page on screen there is nothing to capture.
		if(content != null)
		{
			// Captured before the swap, since the same view object may be reused for the new page.
			Bitmap lastImage = getScreenshot(content);
			
			// Clearing keeps the inner layout at one child, which getContentView relies on.
			contentLayout.removeAllViews();
			final View newView = viewAdapter.getView(newPos, content, contentLayout);
        	// The new page is attached on a later pass of the UI message queue; its screenshot
        	// below is drawn straight from the view before it is attached.
        	contentLayout.post(new Runnable()
        	{
				public void run()
				{
					contentLayout.addView(newView);
				}
        	});
        	
			Bitmap newImage = getScreenshot(newView);
			
			// Slices split at the middle row: for an 800-pixel-tall capture, rows 0-399 form the
			// top and rows 400-799 the bottom.
			int halfHeight = (int)lastImage.getHeight() / 2;			
			Bitmap topBmpLast = Bitmap.createBitmap(lastImage, 0, 0, lastImage.getWidth(), halfHeight, null, false);
			Bitmap bottomBmpLast = Bitmap.createBitmap(lastImage, 0, halfHeight, lastImage.getWidth(), halfHeight, null, false);
			
			halfHeight = (int)newImage.getHeight() / 2; 
			
			// Forward: the old top half folds toward the middle, revealing the new page, then the
			// new bottom half unfolds from the middle over the old bottom. Backward mirrors this
			// with the halves swapped.
			if(direction > 0)
			{
				Bitmap bottomBmpNew = Bitmap.createBitmap(newImage, 0, halfHeight, newImage.getWidth(), halfHeight, null, false);
				flipViewSecondary.setBackgroundDrawable(new BitmapDrawable(bottomBmpNew));
				
				Bitmap shadowBmp = BitmapUtils.getTintedBitmap(topBmpLast, Color.BLACK);
				flipViewShadow.setBackgroundDrawable(new BitmapDrawable(shadowBmp));
				
				Bitmap shadowSecondaryBmp = BitmapUtils.getTintedBitmap(bottomBmpNew, Color.BLACK);
				flipViewShadowSecondary.setBackgroundDrawable(new BitmapDrawable(shadowSecondaryBmp));
			}
			else
			{
				Bitmap topBmpNew = Bitmap.createBitmap(newImage, 0, 0, newImage.getWidth(), halfHeight, null, false);
				flipViewSecondary.setBackgroundDrawable(new BitmapDrawable(topBmpNew));
				
				Bitmap bottomBmpShadow = BitmapUtils.getTintedBitmap(bottomBmpLast, Color.BLACK);
				flipViewShadow.setBackgroundDrawable(new BitmapDrawable(bottomBmpShadow));
				
				Bitmap shadowSecondaryBmp = BitmapUtils.getTintedBitmap(topBmpNew, Color.BLACK);
				flipViewShadowSecondary.setBackgroundDrawable(new BitmapDrawable(shadowSecondaryBmp));
			}
			
			// Both old halves are shown at first, so the old page looks unchanged until the fold
			// begins.
			flipViewTop.setBackgroundDrawable(new BitmapDrawable(topBmpLast));
			flipViewBottom.setBackgroundDrawable(new BitmapDrawable(bottomBmpLast));
			
			if(direction > 0)
			{
				startNextFlipAnim();
			}
			else
			{
				startPrevFlipAnim();
			}
		}
	}
	
	/**
	 * The page is always child 0 of the inner layout; null before the first snapToPage, after
	 * setSize, or between a flip's removeAllViews and the posted addView.
	 */
	public View getContentView()
	{
		View result = null;
		if(contentLayout != null && contentLayout.getChildCount() > 0)
		{
			result = contentLayout.getChildAt(0);
		}
		
		return result;
	}
	
	/**
	 * Draws the view into a new ARGB_8888 bitmap of the stored size, not the view's own size, and
	 * returns null for a null view. The stored size must be positive by then, since createBitmap
	 * rejects zero or negative sizes.
	 */
	private Bitmap getScreenshot(View v)
	{
		Bitmap result = null;
		if(v != null)
		{
			result = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(result);
			v.draw(c);
		}
		
		return result;
	}
	
	private void startNextFlipAnim()
	{
		beginAnimation(true);
	}
	
	private void startPrevFlipAnim()
	{
		beginAnimation(false);
	}
	
	/**
	 * Stage one shrinks the outgoing half to nothing with acceleration while its shadow shrinks
	 * alongside and fades in to shadowAlpha. When it ends, stage two grows the incoming half from
	 * zero with deceleration while its shadow fades out. Each stage lasts animTime, so 0.8 gives
	 * 800 ms each.
	 */
	private void beginAnimation(boolean isNext)
	{
		bootstrapFlipAnim(isNext);
		
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration((long)(animTime * 1000));
		animSet.setInterpolator(new AccelerateInterpolator());
		
		final View vStartView;
		if(isNext)
		{
			vStartView = flipViewTop;
		}
		else
		{
			vStartView = flipViewBottom;
		}
		
		ValueAnimator scaleAnim = ObjectAnimator.ofFloat(vStartView, "scaleY", 1, 0);
		ValueAnimator scaleAnimShadow = ObjectAnimator.ofFloat(flipViewShadow, "scaleY", 1, 0);
		ValueAnimator shadowAlphaAnim = ObjectAnimator.ofFloat(flipViewShadow, "alpha", 0, shadowAlpha);
		
		animSet.playTogether(scaleAnim, scaleAnimShadow, shadowAlphaAnim);
		
		animSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// The collapsed half is hidden, and the incoming half and its shadow take over for
				// stage two.
				vStartView.setVisibility(View.INVISIBLE);
				
				flipViewSecondary.setVisibility(View.VISIBLE);
				flipViewShadow.setVisibility(View.INVISIBLE);
				flipViewShadowSecondary.setVisibility(View.VISIBLE);
	        	
				AnimatorSet secondaryAnimSet = new AnimatorSet();
				secondaryAnimSet.setDuration((long)(animTime * 1000));
				secondaryAnimSet.setInterpolator(new DecelerateInterpolator());
				
				ValueAnimator secondaryAnim = ObjectAnimator.ofFloat(flipViewSecondary, "scaleY", 0, 1);
				ValueAnimator secondaryShadowAnim = ObjectAnimator.ofFloat(flipViewShadowSecondary, "scaleY", 0, 1);
				ValueAnimator secondaryShadowAlpha = ObjectAnimator.ofFloat(flipViewShadowSecondary, "alpha", shadowAlpha, 0);
				secondaryAnimSet.playTogether(secondaryAnim, secondaryShadowAnim, secondaryShadowAlpha);
				
				secondaryAnimSet.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						onFlipAnimComplete();
					}
				});
				
				secondaryAnimSet.start();
			}});

		animSet.start();
	}
	
	/**
	 * Resets positions, scales and pivots before every flip, since a previous flip leaves scaleY
	 * at 0 on the folded half. Pivots lie on the middle line, so each half folds toward or unfolds
	 * from the centre: the top half pivots on its bottom edge and the bottom half on its top edge.
	 */
	private void bootstrapFlipAnim(boolean isNext)
	{
		flipViewTop.setVisibility(View.VISIBLE);
		flipViewSecondary.setVisibility(View.INVISIBLE);
		flipViewBottom.setVisibility(View.VISIBLE);
		flipViewShadow.setVisibility(View.VISIBLE);
		flipViewShadowSecondary.setVisibility(View.INVISIBLE);
		
		flipViewTop.setY(0);
		flipViewBottom.setY(getHeight() / 2);
		
		// Forward puts the incoming piece and its shadow in the bottom half and the first shadow
		// over the top half; backward swaps them.
		if(isNext)
		{
			flipViewSecondary.setY(getHeight() / 2);
			flipViewShadow.setY(0);
			flipViewShadowSecondary.setY(getHeight() / 2);
		}
		else
		{
			flipViewSecondary.setY(0);
			flipViewShadow.setY(getHeight() / 2);
			flipViewShadowSecondary.setY(0);
		}
		
		flipViewTop.setScaleY(1);
		flipViewBottom.setScaleY(1);
		flipViewSecondary.setScaleY(1);
		flipViewShadow.setScaleY(1);
		flipViewShadowSecondary.setScaleY(1);
		
		flipViewTop.setPivotY(flipViewTop.getHeight());
		flipViewTop.setPivotX(flipViewTop.getWidth() / 2);
		
		if(isNext)
		{
			flipViewSecondary.setPivotY(0);
			flipViewShadow.setPivotY(flipViewShadow.getHeight());
			flipViewShadowSecondary.setPivotY(0);
		}
		else
		{
			flipViewSecondary.setPivotY(flipViewSecondary.getHeight());
			flipViewShadow.setPivotY(0);
			flipViewShadowSecondary.setPivotY(flipViewShadowSecondary.getHeight());
		}
		
		flipViewSecondary.setPivotX(flipViewSecondary.getWidth() / 2);
		flipViewShadow.setPivotX(flipViewShadow.getWidth() / 2);
		flipViewShadowSecondary.setPivotX(flipViewShadowSecondary.getWidth() / 2);
		
		flipViewBottom.setPivotY(0);
		flipViewBottom.setPivotX(flipViewBottom.getWidth() / 2);
	}
	
	/**
	 * Hides the five slices and releases their bitmaps from these views, then resets the flip
	 * state before notifying, so a flip started from the callback is accepted.
	 */
	private void onFlipAnimComplete()
	{
		flipViewTop.setVisibility(View.INVISIBLE);
    	flipViewSecondary.setVisibility(View.INVISIBLE);
    	flipViewBottom.setVisibility(View.INVISIBLE);
    	flipViewShadow.setVisibility(View.INVISIBLE);
    	flipViewShadowSecondary.setVisibility(View.INVISIBLE);
    	
    	isFlipping = false;
    	flipDir = 0;
    	
    	flipViewTop.setBackgroundDrawable(null);
    	flipViewSecondary.setBackgroundDrawable(null);
    	flipViewBottom.setBackgroundDrawable(null);
    	flipViewShadow.setBackgroundDrawable(null);
    	flipViewShadowSecondary.setBackgroundDrawable(null);
    	
    	notifyExtListener();
	}
	
	public int getFlipDirection()
	{
		return flipDir;
	}
	
	/**
	 * Negative values are ignored; 0 is accepted and gives zero-length stages.
	 */
	public void setFlipAnimSpeed(float time)
	{
		if(time < 0)
		{
			return;
		}
		
		animTime = time;
	}
	
	/**
	 * The negated range test also ignores NaN, which fails every comparison, along with values
	 * outside 0 to 1.
	 */
	public void setShadowAlpha(float alpha)
	{
		if(!(alpha >= 0 && alpha <= 1))
		{
			return;
		}
		
		shadowAlpha = alpha;
	}
	
	/**
	 * Holds a single observer, replaced on each call and cleared with null; it is called after
	 * every completed flip, not after snapToPage.
	 */
	public void setOnAnimCompleteListener(RoamCallbacks.GenericObserver observer)
	{
		extListener = observer;
	}
	
	private void notifyExtListener()
	{
		if(extListener != null)
		{
			extListener.onUpdate();
		}
	}
}
