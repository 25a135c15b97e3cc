/*
 * Turns list and grid scroll callbacks, which give only item positions, into an estimated pixel
 * scroll offset that is handed to the abstract onScroll(ViewGroup, int). It keeps a cache of row
 * heights, refreshes the entry for the first visible row on each callback, and sums the entries
 * above that row plus dividers to place it. Scroll direction, drag start and end, and the latest
 * item counts are kept as state. Both list callbacks are then forwarded to an optional nested
 * listener. applyScroll lets a caller supply an offset directly and bypasses the cache.
 */
package com.evdelix.toolkit.view.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ListView;

import com.evdelix.toolkit.logging.RLog;
import com.evdelix.toolkit.object.WR;

import java.util.ArrayList;

public abstract class ROnScrollListener implements OnScrollListener, Runnable{
	private static final String TAG = "ROnScrollListener";
	private int totalItemCount;
	private final ArrayList<Integer> rowHeights = new ArrayList<>();
	private int scrollY = 0;
	private int firstVisibleItem = 0;
	private int visibleItemCount = 0;
	private int lastScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean scrollingUp = false;
	private final WR<OnScrollListener> nestedListener = new WR<>();

	public void setNestedListener(OnScrollListener listener){
		nestedListener.set(listener);
	}
	
	@Override
	public void run(){}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
		// Any move out of touch scrolling, to fling or to idle, counts as the drag finishing.
		if(lastScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			onDragFinished(view);
		}else if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			onDragBegan(view);
		}
		lastScrollState = scrollState;
		
		OnScrollListener listener = nestedListener.get();
		if(listener != null){
			listener.onScrollStateChanged(view, scrollState);
		}
	}
	
	public void onDragFinished(View view){}
	
	public void onDragBegan(View view){}

	public boolean contentIsScrollingUp(){
		return scrollingUp;
	}

	public boolean userIsScrollingUp(){
		return !scrollingUp;
	}

	public int getScrollState(){
		return lastScrollState;
	}

	private void setScrollY(int scrollY) {
		if (scrollY != this.scrollY) {
			// Equal values leave the previous direction in place; a larger offset means the
			// content moved up.
			scrollingUp = scrollY > this.scrollY;
		}
		this.scrollY = scrollY;
	}

	public final void applyScroll(ViewGroup view, int scrollY){
		setScrollY(scrollY);
		onScroll(view, scrollY);
	}

	@Override
	public final void onScroll(AbsListView absView, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

		// If the estimate below throws, this value is negated again at the end, so the previous
		// offset is reported unchanged.
		int scrollY = -getScrollY();
		
		// scrollY adaptation... yes... I know...
		try {
			// With no children, the padding top is reported and the method returns before the
			// nested listener is called.
			if(absView.getChildCount() == 0) {
				setScrollY(absView.getPaddingTop());
				onScroll(absView, absView.getPaddingTop());
				return;
			}

			ViewGroup view = (ViewGroup) absView;
			int itemInColumn = firstVisibleItem;
			int numColumns = 1;
			int dividerHeight = 0;
			
			if(view instanceof GridView){
				numColumns = ((GridView) view).getNumColumns();
				// For a grid this converts the item to its row: item 7 with 3 columns is row 2.
				// The column count is then clamped to the child count so the height loop stays
				// within the children.
				itemInColumn = (firstVisibleItem / numColumns);
				numColumns = Math.min(numColumns, view.getChildCount());
				dividerHeight = ((GridView) view).getVerticalSpacing();
			}else if(view instanceof ListView){
				dividerHeight = ((ListView) view).getDividerHeight();
			}
			
			// use the maximum height to account for if the child views are a different height.
			int maxRowHeight = 0;
			for(int i = 0; i < numColumns; i++){
				int height = view.getChildAt(i).getHeight();
				if(height > maxRowHeight){
					maxRowHeight = height;
				}
			}
			
			// Ensure that the there is a record for this row.
			if(rowHeights.size() > 0){
				if(itemInColumn != 0){
					// Example: with heights cached for rows 0 to 2 and row 5 now first, dif is 3,
					// so the last height is copied three times and index 5 exists before it is
					// replaced.
					int dif = itemInColumn - (rowHeights.size() - 1);
					
					// account for fast scrolling and ensure we have heights for all the rows skipped.
					while(dif > 0){
						int lastHeight = rowHeights.get(rowHeights.size() - 1);
						rowHeights.add(lastHeight);
						dif--;
					}
				}
				rowHeights.remove(itemInColumn);
			}else{
				// Rows above the first one seen are assumed to share its height.
				while(rowHeights.size() < itemInColumn){
					rowHeights.add(maxRowHeight);
				}
			}
			rowHeights.add(itemInColumn, maxRowHeight);
			
			// calculate the scroll Y position.
			View child1 = view.getChildAt(0);
			// Example: row 3 first visible, its top at -40, rows of 100 with 2 px dividers and no
			// view scroll give -40 - 3 * 102 = -346, reported as 346.
			scrollY = child1.getTop() + view.getScrollY();
			for(int i = 0; i < itemInColumn; i++) {
				scrollY -= (rowHeights.get(i) + dividerHeight);
			}
		} catch (Exception e) {
			// in case of any exception, don't crash!
			RLog.e("Exception during onScroll:");
			e.printStackTrace();
		}
		setScrollY(-scrollY);
		onScroll(absView, -scrollY);
		OnScrollListener listener = nestedListener.get();
		if(listener != null){
			listener.onScroll(absView, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	public abstract void onScroll(ViewGroup view, int scrollY);

	public int getScrollY(){
		return scrollY;
	}

	public int getFirstVisibleItem(){
		return firstVisibleItem;
	}

	public int getVisibleItemCount(){
		return visibleItemCount;
	}

	public int getTotalItemCount(){
		return totalItemCount;
	}
	
	public int getLastVisibleItem(){
		return firstVisibleItem + visibleItemCount;
	}
}
