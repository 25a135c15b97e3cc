/*
 * Builds legend entries, each a label TextView and a symbol view, from the chart's series. A
 * radial chart gives one entry per slice of its first series. Any other chart gives one entry per
 * series that is shown in the legend. Every list returned is unmodifiable.
 */
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LegendItemFactory {

	private final ChartImpl chart;
	private final float density;
	
	LegendItemFactory(ShinobiChart chart) {
		// Only ChartImpl exposes the series and resources needed here; any other chart type is
		// rejected at construction.
		if (chart instanceof ChartImpl) {
			this.chart = (ChartImpl) chart;
		} else {
			throw new IllegalStateException("Unable to retrieve LegendItems from Chart");
		}
		// Screen density is read once and used for every label padding and symbol made later.
		density = this.chart.getResources().getDisplayMetrics().density;
	}
	
	List<LegendItem> createItems(LegendStyle style) {
		List<LegendItem> items;
		if (chart.isRadial()) {
			items = createPieItems(style);
		} else {
			items = createSeriesItems(style);
		}
		
		return items;
	}
	
	private List<LegendItem> createPieItems(LegendStyle style) {
		List<LegendItem> items = new ArrayList<LegendItem>();
		// Returns an empty list when there are no series, when the first series is hidden from the
		// legend, or when it is not a PieDonutSeries; further series are never consulted.
		if (chart.getSeries().size() > 0) {
			Series firstSeries = chart.getSeries().get(0);
			if (firstSeries.isShownInLegend() && (firstSeries instanceof PieDonutSeries)) {
				PieDonutSeries pieSeries = (PieDonutSeries) firstSeries;
				// One item per cached slice point, each carrying its slice index so the item can
				// be traced back to its slice.
				int sliceCount = pieSeries.dataCache.points.length;
				for (int i = 0; i < sliceCount; i++) {
					String label = pieSeries.getSliceLabel(i);
					TextView labelView = createLabel(label, defaultSliceName(i));
					Drawable symbol = pieSeries.createSliceLegendSymbol(i, density);
					LegendSymbolView symbolView = new LegendSymbolView(chart.getContext(), symbol);
					items.add(new LegendItem(labelView, symbolView, pieSeries, i));
				}
			}
		}
		return Collections.unmodifiableList(items);
	}
	
	private List<LegendItem> createSeriesItems(LegendStyle style) {
		List<LegendItem> items = new ArrayList<LegendItem>();
		List<Series> allSeries = chart.getSeries();
		// The loop index counts every series, hidden ones too, so default names follow position in
		// the full list: if series 0 is hidden, series 1 is labelled Series 2.
		for (int i = 0; i < allSeries.size(); i++) {
			Series series = allSeries.get(i);
			if (series.isShownInLegend()) {
				TextView label = createLabel(series.getTitle(), defaultSeriesName(i));
				Drawable symbol = series.createLegendSymbol(density);
				LegendSymbolView symbolView = new LegendSymbolView(chart.getContext(), symbol);
				// An index of -1 marks an item that stands for a whole series rather than a slice.
				items.add(new LegendItem(label, symbolView, series, -1));
			}
		}
		return Collections.unmodifiableList(items); 
	}
	
	@SuppressLint("DefaultLocale")
	private String defaultSeriesName(int index) {
		// Numbers are 1-based: index 0 gives Series 1.
		return String.format("%s %d", "Series", index + 1);
	}
	
	@SuppressLint("DefaultLocale")
	private String defaultSliceName(int index) {
		return String.format("%s %d", "Slice", index + 1);
	}
	
	private TextView createLabel(String title, String defaultTitle) {
		TextView label = new TextView(chart.getContext());
		String name = pickLabel(title, defaultTitle);
		label.setText(name);
		// 5 dp of padding on every side, for example 10 px at density 2.
		int labelMargin = LayoutUtils.toPixels(density, 5.0f);
		label.setPadding(labelMargin, labelMargin, labelMargin, labelMargin);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		label.setLayoutParams(params);
		return label;
	}
	
	private String pickLabel(String badName, String defaultName) {
		// Uses the supplied title unless Axis.isNullOrEmpty accepts it, in which case the numbered
		// default is used.
		return Axis.isNullOrEmpty(badName) ? defaultName : badName;
	}
}
