/*
 * Lays out one column of legend entries as two side-by-side vertical columns, symbols and labels,
 * where index i in each column belongs to the same item. Items are added first. applyStyle then
 * sizes and spaces them and attaches the columns in the order the style asks for, so nothing is
 * shown until it runs. Each measure pass gives every symbol the height of a single text line. It
 * also sets margins so that each symbol sits vertically centred against its own label.
 */
package com.rentavan.charts;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class LegendItemView extends LinearLayout {

	private final LinearLayout symbolColumn;
	private final LinearLayout labelColumn;
	private final float density = getResources().getDisplayMetrics().density;
	
	public LegendItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		// The columns are built here but attached only by arrangeColumns, called from applyStyle.
		symbolColumn = new LinearLayout(context);
		symbolColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		symbolColumn.setOrientation(VERTICAL);
		labelColumn = new LinearLayout(context);
		labelColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		labelColumn.setOrientation(VERTICAL);
	}

	void addItem(LegendItem item) {
		LegendSymbolView symbol = item.getSymbol();
		// The zero size is temporary: applyStyle sets the width and onMeasure sets the height and
		// margins.
		LayoutParams params = new LayoutParams(0, 0);
		symbol.setLayoutParams(params);
		symbolColumn.addView(symbol);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView textLabel = item.getLabel();
		textLabel.setLayoutParams(params);
		labelColumn.addView(textLabel);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Labels are measured first because their measured heights drive the symbol sizes below.
		labelColumn.measure(widthMeasureSpec, heightMeasureSpec);
		int symbolWidth = 0;
		TextView measuredTextView;
		// The first label sets the height used for every symbol.
		if (labelColumn.getChildAt(0) != null) {
			measuredTextView = (TextView) labelColumn.getChildAt(0);
			Paint.FontMetrics fontMetrics = measuredTextView.getPaint().getFontMetrics();
			// Height of one text line plus the first label's vertical padding; every symbol row
			// uses this same height.
			int itemHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top)
					+ ((TextView) labelColumn.getChildAt(0)).getPaddingTop() + ((TextView) labelColumn.getChildAt(0)).getPaddingBottom();
	
			if (symbolColumn.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < symbolColumn.getChildCount(); i++) {
					// Assumes the symbol and label columns hold the same number of children, one
					// pair per item.
					MarginLayoutParams symbolLP = (MarginLayoutParams) symbolColumn.getChildAt(i).getLayoutParams();
					symbolLP.height = itemHeight;
					MarginLayoutParams labelLP = (MarginLayoutParams) labelColumn.getChildAt(i).getLayoutParams();
					double labelHeight = labelColumn.getChildAt(i).getMeasuredHeight();
					int labelTopMargin = (int) Math.floor((labelHeight - itemHeight) / 2.0);
					// The label's extra height is split floor/ceil so the symbol is centred: a
					// label 40 px tall with an item height of 33 leaves 7, giving 3 above and 4
					// below, before the label's own margins are added.
					int labelBottomMargin = (int) Math.ceil((labelHeight - itemHeight) / 2.0);
					labelTopMargin = labelTopMargin + labelLP.topMargin;
					labelBottomMargin = labelBottomMargin + labelLP.bottomMargin;
					// Clamped at zero for labels shorter than the item height.
					labelTopMargin = labelTopMargin < 0 ? 0 : labelTopMargin;
					labelBottomMargin = labelBottomMargin < 0 ? 0 : labelBottomMargin;
					symbolLP.topMargin = labelTopMargin;
					symbolLP.bottomMargin = labelBottomMargin;
				}
				
				// Measured after the margins are set so the new heights and margins count toward
				// its size.
				symbolColumn.measure(widthMeasureSpec, heightMeasureSpec);
				symbolWidth = LayoutUtils.getHorizontalSpan(symbolColumn);
			}
		}
	
		// Width is label column plus symbol column, each with margins; height comes from the label
		// column alone; resolveSize keeps both within the parent's spec.
		setMeasuredDimension(resolveSize(LayoutUtils.getHorizontalSpan(labelColumn) + symbolWidth, widthMeasureSpec), resolveSize(LayoutUtils.getVerticalSpan(labelColumn), heightMeasureSpec));
	}
	
	void applyStyle(LegendStyle style) {
		// Visibility is set first because arrangeColumns below decides what to attach from it.
		setSymbolsVisible(style.areSymbolsShown());

		// Each row gets half the row margin above and below, so two neighbouring rows are a full
		// margin apart; the first row has no top margin and the last no bottom margin.
		int margin = LayoutUtils.toPixels(density, style.getRowVerticalMargin() / 2);
		
		applyAlignment(style.getSymbolAlignment(), style.getSymbolLabelGap());
		int symbolWidth = LayoutUtils.toPixels(density, style.getSymbolWidth());
		int count = symbolColumn.getChildCount();
		for (int i = 0; i < count; i++) {
			View symbol = symbolColumn.getChildAt(i);
			styleSymbol(symbol, style.getSymbolCornerRadius());
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) symbol.getLayoutParams();
			lp.width = symbolWidth;
			lp.topMargin = (i > 0) ? margin : 0;
			lp.bottomMargin = (i < count - 1) ? margin : 0;
		}
		
		count = labelColumn.getChildCount();
		for (int i = 0; i < count; i++) {
			View label = labelColumn.getChildAt(i);
			styleLabel(label, style.getTypeface(), style.getTextSize(), style.getTextColor(), style.getTextAlignment());
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) label.getLayoutParams();
			// The text alignment is used both for the text inside the label and for the label's
			// position in its column.
			lp.gravity = style.getTextAlignment();
			lp.topMargin = (i > 0) ? margin : 0;
			lp.bottomMargin = (i < count - 1) ? margin : 0;
		}
		
		// Attaches the columns to this view; a second applyStyle call would try to attach columns
		// that already have this view as parent, which Android rejects, so call it once per
		// instance.
		arrangeColumns(style.getSymbolAlignment());
	}
	
	private void setSymbolsVisible(boolean visible) {
		int visibility = (visible) ? View.VISIBLE : View.GONE;
		symbolColumn.setVisibility(visibility);
	}

	private void applyAlignment(Legend.SymbolAlignment symbolAlignment, float gapSize) {
		// The gap is split between the two columns' facing sides: 10 dp at density 1 gives 5 px on
		// each, 10 px in all.
		int symbolMargin = LayoutUtils.toPixels(density, gapSize / 2);
		if (symbolAlignment == Legend.SymbolAlignment.LEFT) {
			((LinearLayout.LayoutParams) symbolColumn.getLayoutParams()).setMargins(0, 0, symbolMargin, 0);
			((LinearLayout.LayoutParams) labelColumn.getLayoutParams()).setMargins(symbolMargin, 0, 0, 0);
		} else {
			((LinearLayout.LayoutParams) labelColumn.getLayoutParams()).setMargins(0, 0, symbolMargin, 0);
			((LinearLayout.LayoutParams) symbolColumn.getLayoutParams()).setMargins(symbolMargin, 0, 0, 0);
		}
	}

	private void styleLabel(View label, Typeface typeface, float textSize, int color, int gravity) {
		if (label instanceof TextView) {
			TextView textLabel = (TextView) label;
			textLabel.setTypeface(typeface);
			textLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textLabel.setTextColor(color);
			textLabel.setGravity(gravity);
		}
	}
	
	private void styleSymbol(View view, float radius) {
		// Only GradientDrawable symbols get the corner radius; other drawables are left unchanged.
		if (view instanceof LegendSymbolView) {
			Drawable symbol = ((LegendSymbolView) view).getSymbolDrawable();
			if (symbol instanceof GradientDrawable) {
				((GradientDrawable) symbol).setCornerRadius(radius);
			}
		}
	}

	private void arrangeColumns(Legend.SymbolAlignment alignment) {
		// With symbols hidden only the labels are attached, so the hidden symbol column takes no
		// space.
		if (symbolColumn.getVisibility() != View.VISIBLE) {
			addView(labelColumn);
		} else if (alignment == Legend.SymbolAlignment.LEFT) { 
			addView(symbolColumn);
			addView(labelColumn);
		} else {
			addView(labelColumn);
			addView(symbolColumn);
		}
	}
}
