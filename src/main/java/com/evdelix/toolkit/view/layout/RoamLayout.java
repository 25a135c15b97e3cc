package com.evdelix.toolkit.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.activity.RoamActivity;
import com.evdelix.toolkit.activity.life.ActivityLifeListener;
import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.view.Layer;

@Deprecated
public class RoamLayout extends RelativeLayout implements ActivityLifeListener {

	private static final String TAG = "RoamLayout";
	
	private int specifiedLayout = -1;
	private float fixedWidthAspectRatio = -1;
	private float fixedHeightAspectRatio = -1;
	private boolean applyingAspectRatio = false;
	private final Layer layer = new Layer();
	private boolean layerEnabled = false;

	public RoamLayout(int specifiedLayout, Context context){
		super(context);
		this.specifiedLayout = specifiedLayout;
		setup(context, null);
	}

	public RoamLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		setup(context, attrs);
	}

	public RoamLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setup(context, attrs);
	}

	public RoamLayout(Context context) {
		this(-1, context);
	}

	protected int getLayoutId(){
		return specifiedLayout;
	}

	protected void init(Context context, AttributeSet attributeSet){}
	
	protected void init(Context context){}
	
	/**
	 * Called from every constructor. Inflation happens before init and onCreate, so subclasses can
	 * find their inflated children there; getLayoutId is virtual and runs before subclass field
	 * initialisers, so overrides must not read subclass fields.
	 */
	private void setup(Context context, AttributeSet attrs){
		// Listen to the life cycle of the root activity, if requested.
		if(listenToActivityLife()) {
			// Only registers when the context itself is a RoamActivity; a wrapped context is not
			// unwrapped here, so no lifecycle callbacks arrive.
			if(context instanceof RoamActivity){
				Log.d(TAG, "Attaching RoamLayout to RoamActivity Lifecycle!");
				((RoamActivity) context).addActivityLifeListener(this);
			}
		}

		int layoutId = this.getLayoutId();
		// -1 means no layout to inflate; the constructors without a layout id leave it at -1.
		if(layoutId != -1){
			LayoutInflater.from(context).inflate(layoutId, this, true);
		}

		// initialize view objects and listeners.
		init(context);
		init(context, attrs);

		// fire special callback.
		onCreate(context);
	}

	public int getBackgroundColor(){
		Drawable background = getBackground();
		if (background instanceof ColorDrawable) {
			return ((ColorDrawable) background).getColor();
		} else {
			// Non-colour backgrounds, or no background, report 0 rather than a real colour.
			return 0;
		}
	}

	/**
	 * Get a view from the current view hierarchy by its id.
	 */
	public <T extends View> T getViewById(int textViewID) {
		// Unchecked cast: a wrong T fails with ClassCastException at the caller, not here.
		return (T) this.findViewById(textViewID);
	}

	/**
	 * Send the given View to the back of the draw order.
	 * NB. This may behave oddly if the given view is not a direct child of the caller.
	 */
	public void sendChildToBack(View child) {
		// Each pass moves one sibling to the end of the child list, keeping the siblings' relative
		// order, so the given child ends up first in the draw order.
		int childCount = getChildCount();
		int index = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(index);
			if (childView != child) {
				bringChildToFront(childView);
			} else {
				index++;
			}
		}
		requestLayout();
	}

	/**
	 * Set the view to an aspect ratio where the height is dependant on the width.
	 *
	 * @param widthByHeightRatio The width taken up by the view divided by its height
	 */
	public void setFixedWidthAspectRatio(float widthByHeightRatio){
		fixedHeightAspectRatio = -1;
		fixedWidthAspectRatio = widthByHeightRatio;
		applyingAspectRatio = false;
		requestLayout();
	}

	/**
	 * Set the view to an aspect ratio where the width is dependant on the height.
	 *
	 * @param widthByHeightRatio The width taken up by the view divided by its height
	 */
	public void setFixedHeightAspectRatio(float widthByHeightRatio){
		fixedWidthAspectRatio = -1;
		fixedHeightAspectRatio = widthByHeightRatio;
		applyingAspectRatio = false;
		requestLayout();
	}

	/**
	 * Aspect ratio is enforced after layout by changing the layout params, which triggers a second
	 * layout. The applyingAspectRatio flag skips that second pass so the resize does not loop.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		super.onLayout(changed, l, t, r, b);
		layer.onViewLayout();

		if(!applyingAspectRatio){
			// -1 is the "no ratio" marker; only one of the two ratios is ever set at a time.
			if(fixedWidthAspectRatio != -1){
				applyingAspectRatio = true;
				ViewGroup.LayoutParams params = getLayoutParams();
				// Example: width 300 with ratio 1.5 gives height 200; the cast truncates
				// fractional pixels.
				params.height = (int) (getWidth() / fixedWidthAspectRatio);
				setLayoutParams(params);
			}else if(fixedHeightAspectRatio != -1){
				applyingAspectRatio = true;
				ViewGroup.LayoutParams params = getLayoutParams();
				// Example: height 200 with ratio 1.5 gives width 300.
				params.width = (int) (getHeight() * fixedHeightAspectRatio);
				setLayoutParams(params);
			}
		}else{
			applyingAspectRatio = false;
		}
	}

	/**
	 * Fetching the layer switches layer drawing on as a side effect. setWillNotDraw(false) is
	 * needed so draw() runs for this ViewGroup, and the parent is invalidated as well.
	 */
	public Layer getLayer(){
		layerEnabled = true;
		setWillNotDraw(false);
		invalidate();
		View parent = SC.ast(getParent(), View.class);
		if(parent != null)
			parent.invalidate();
		return layer;
	}

	public void setLayerEnabled(boolean layerEnabled){
		this.layerEnabled = layerEnabled;
		invalidate();
	}

	/**
	 * The layer draws both before and after the normal view drawing, wrapping it.
	 */
	@Override
	public void draw(Canvas canvas) {
		if(layerEnabled){
			layer.onPreDraw(this, canvas);
		}
		super.draw(canvas);
		if(layerEnabled){
			layer.onPostDraw(this, canvas);
		}
	}

	/**
	 * Read during construction, so overrides must not depend on subclass fields.
	 */
	protected boolean listenToActivityLife(){
		return false;
	}

	public void onCreate(Context context){}

	@Override
	public void onResume(){}

	@Override
	public void onPause(){}

	@Override
	public void onFinish(){}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void onActivityClick(Activity activity, View view) {}

	public void onRoamActivityClick(RoamActivity activity, View view) {
		onActivityClick(activity, view);
	}

	public Activity getActivity() {
		return SC.ast(getContext(), Activity.class);
	}

	public RoamActivity getRoamActivity() {
		return SC.astActivity(getContext());
	}
}
