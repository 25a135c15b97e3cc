/*
 * Measures the pixel width and height of text at a given sp size and typeface, keeping only the
 * most recent result to reuse on identical repeat calls.
 */
package com.rentavan.charts;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

class TextMeasurer {

	private final Paint paint = new Paint();
	private String cachedText;
	private float cachedTextSize;
	private Typeface cachedTypeface;
	private float cachedWidth;
	private float cachedHeight;

	void measure(PointF result, String text, float textSize, Typeface typeface, ChartImpl chart) {
		// Reuse the last measurement when text, size and typeface are unchanged.
		if (text.equals(cachedText) && textSize == cachedTextSize && typeface.equals(cachedTypeface)) {
			result.x = cachedWidth;
			result.y = cachedHeight;
		} else {
			// Text size is in sp, converted to pixels with the chart's scaledDensity.
			paint.setTextSize(textSize * chart.getResources().getDisplayMetrics().scaledDensity);
			paint.setTypeface(typeface);

			Paint.FontMetrics fm = paint.getFontMetrics();
			result.x = measureTextWidth(text, paint);
			// Height is one line of font metrics, however many lines the text has.
			result.y = (float) Math.ceil(fm.bottom - fm.top);
			
			cachedText = text;
			cachedTextSize = textSize;
			cachedTypeface = typeface;
			cachedWidth = result.x;
			cachedHeight = result.y;
		}
	}

	private float measureTextWidth(String text, Paint paint) {
		float maxTextWidth = 0;
		if (text.contains("\n")) {
			for (String s : text.split("\n")) {
				if (paint.measureText(s) > maxTextWidth) {
					maxTextWidth = paint.measureText(s);
				}
			}
		} else {
			maxTextWidth = paint.measureText(text);
		}
		// Width is the widest line plus 2, rounded up: lines of 40.3 and 55.2 give ceil(57.2) =
		// 58.
		return (float) Math.ceil(maxTextWidth + 2.0f);
	}
}
