/*
 * A ScrollView with no scroll bars or overscroll that reports offsets and a coarse scroll state to
 * an ROnScrollListener, and lets an outside touch listener stop its own scrolling. Each scroll
 * change passes the offset to the listener and marks TouchScroll unless a fling is running. It
 * then reposts scrollStoppedRunnable, so Idle is reported only after changes stop for the delay.
 * The listener stored by setOnTouchListener runs in dispatchTouchEvent before any other handling.
 * When it returns true, ignoreScroll makes interception and onTouchEvent both return false.
 */
package com.evdelix.toolkit.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evdelix.toolkit.object.WR;
import com.evdelix.toolkit.tasks.TaskManager;
import com.evdelix.toolkit.view.listeners.ROnScrollListener;

/**
 * NOTE: This class is here to allow for additional functionality, such as suppressing scroll during an outside view interaction.
 */
public class RoamScrollView extends ScrollView
{
	private static final String TAG = "RoamScrollView";
	private boolean ignoreScroll = false;
	private final WR<View.OnTouchListener> onTouchListenerWR = new WR<>();
	private final WR<ROnScrollListener> onScrollListenerWR = new WR<>();
	/**
	 * The state starts at None so that the first real state always differs from it and is
	 * reported.
	 */
	private int currentScrollState = ScrollState.None;
	private final Runnable scrollStoppedRunnable = new Runnable() {
		@Override
		public void run()
		{
			setScrollState(ScrollState.Idle);
		}
	};

	public RoamScrollView(Context context)
	{
		super(context);
		setup(context);
	}
	public RoamScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup(context);
	}
	public RoamScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setup(context);
	}

	private void setup(Context context)
	{
		setOverScrollMode(OVER_SCROLL_NEVER);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	public void setOnScrollListener(ROnScrollListener l)
	{
		onScrollListenerWR.set(l);
	}

	private void setScrollState(int newState)
	{
		if (newState != currentScrollState)
		{
			// If we're moving into a new scroll state, notify listener.

			currentScrollState = newState;

			ROnScrollListener l = onScrollListenerWR.get();
			// The listener always receives null as its first argument, so it must not rely on that
			// argument.
			if (l != null) l.onScrollStateChanged(null, newState);
		}
	}

	@Override
	public void fling(int velocityY)
	{
		// Mark that we're in a fling scroll state.

		setScrollState(ScrollState.Fling);
		// Fling is set before the fling starts, so the onScrollChanged calls the fling causes keep
		// Fling instead of switching to TouchScroll.
		super.fling(velocityY);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		ROnScrollListener listener = onScrollListenerWR.get();
		// The listener gets the new vertical offset t on every change, before the state is
		// updated.
		if (listener != null) listener.applyScroll(this, t);

		// Cancel pending scroll stop and post a new one.

		TaskManager.cancel(scrollStoppedRunnable);
		// Fling is left only when the stop runnable sets Idle.
		if (currentScrollState != ScrollState.Fling) setScrollState(ScrollState.TouchScroll);

		super.onScrollChanged(l, t, oldl, oldt);
		// The runnable is cancelled and reposted on each change, so it runs only after a 100L
		// delay with no further changes. For example, changes arriving closer together than that
		// keep pushing Idle back.
		TaskManager.postDelayed(100L, scrollStoppedRunnable);
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener onTouchListener)
	{
		onTouchListenerWR.set(onTouchListener);
		super.setOnTouchListener(onTouchListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Before we dispatch the event, tell our touch listener about it (if we have one).

		View.OnTouchListener l = onTouchListenerWR.get();
		// This is re-evaluated on every event, so one false return from the listener lets
		// scrolling resume from that event on.
		ignoreScroll = l != null && l.onTouch(this, ev);

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// When ignoreScroll is true, the scroll view never steals a gesture from its children.
		return !ignoreScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return !ignoreScroll && super.onTouchEvent(ev);
	}

	private static class ScrollState
	{
		private static final int None = -1;
		private static final int Idle = 0;
		private static final int TouchScroll = 1;
		private static final int Fling = 2;

		private ScrollState(){}
	}
}
