/*
 * A ListView that holds its touch listener itself and runs it ahead of the list's own handling.
 * When that listener consumes an event, the list's intercept and touch handling both stand aside
 * for that event, while the event is still reported as handled.
 */
package com.evdelix.toolkit.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class RoamListView extends ListView {
	private static final String TAG = "RoamListView";
	private int scrollOffset = 0;
	private boolean ignoreScroll = false;
	private View.OnTouchListener onTouchListener;
	
	public RoamListView(Context context) {
		super(context);
	}
	
	public RoamListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RoamListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getScrollOffset() {
		return computeVerticalScrollOffset();
	}

	@Override
	public int computeVerticalScrollOffset() {
		return scrollOffset = super.computeVerticalScrollOffset();
	}

	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	public int computeVerticalScrollExtent() {
		return super.computeVerticalScrollExtent();
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		onTouchListener = l;
		// Clearing the framework-level listener means the stored listener is called only from
		// dispatchTouchEvent, never twice for one event.
		super.setOnTouchListener(null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		OnTouchListener listener = onTouchListener;
		// if the listener consumed the event, the list itself ignores it.
		ignoreScroll = listener != null && listener.onTouch(this, ev);
		// Super still dispatches, so child rows can receive the event, and the ignoreScroll flag
		// set above makes the two overrides below return false for it.
		return super.dispatchTouchEvent(ev) || ignoreScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ignoreScroll) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(ignoreScroll) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}
}
