/*
 * Shows a legend as a horizontal row of LegendItemView columns, with items dealt round-robin
 * across them and a gap between neighbouring columns.
 */
package com.rentavan.charts;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

class LegendView extends LinearLayout {

	private final float density = getResources().getDisplayMetrics().density;
	
	public LegendView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}
	
	void setItems(List<LegendItem> items, int numberOfRows) {
		removeAllViews();
		// Zero rows leaves the legend empty. An empty item list caps the rows at zero, and the
		// loop then never runs, so the modulo is never taken by zero.
		if(numberOfRows != 0) { 
			numberOfRows = Math.min(items.size(), numberOfRows);
			addRows(numberOfRows);
			for (int i = 0; i < items.size(); i++) {
				LegendItem item = items.get(i);
				// Round-robin: 5 items over 2 columns puts items 0, 2 and 4 in the first and items
				// 1 and 3 in the second.
				View column = getChildAt(i % numberOfRows);
				if (column instanceof LegendItemView) {
					((LegendItemView) column).addItem(item);
				}
			}
		}
	}
	
	private void addRows(int numberOfRows) {
		for (int i = 0; i < numberOfRows; i++) {
			LegendItemView itemView = new LegendItemView(getContext());
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			addView(itemView);
		}
	}
	
	/**
	 * Must follow setItems, since it styles only the columns that already exist.
	 */
	void applyStyle(LegendStyle style) {
		int margin = LayoutUtils.toPixels(density, style.getSymbolLabelGap() / 2);
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof LegendItemView) {
				LegendItemView legendItem = (LegendItemView) view;
				legendItem.applyStyle(style);
				// Half the gap on each inner side: the first column has no left margin and the
				// last no right margin.
				setRowMargins(legendItem, (i > 0) ? margin : 0, (i < getChildCount() - 1) ? margin : 0);
			}
		}
	}
	
	private void setRowMargins(LegendItemView legendItem, int leftMargin, int rightMargin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) legendItem.getLayoutParams();
		lp.leftMargin = leftMargin;
		lp.rightMargin = rightMargin;
	}
}
