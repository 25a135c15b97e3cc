/*
 * Turns two-pointer touch changes into chart pinch gestures. The caller passes the pointer count
 * before and after each event. Going from 1 to 2 pointers is a second touch down, staying at 2 is
 * a pinch move, and going from 2 to 1 ends the gesture. Each stage calls the chart first and then
 * the listener. The pinching flag and the last pinch scale carry over between calls until the
 * second pointer lifts.
 */
package com.rentavan.charts;

import android.graphics.PointF;

class PinchZoomDetector {
	private final ChartImpl chart;
	private final ShinobiChart.OnGestureListener listener;
	private final GestureConfig config;
	private VectorF pinchScale = new VectorF(1.0f, 1.0f);
	private boolean pinching = false;
	
	PinchZoomDetector(ChartImpl chart, ShinobiChart.OnGestureListener listener, GestureConfig config) {
		this.chart = chart;
		this.listener = listener;
		this.config = config;
	}
	
	boolean handleTouchEvent(int previousNumber, int newNumber, TouchPointer first, TouchPointer second) {
		boolean handled = true;
		if (previousNumber == 1 && newNumber == 2) {
			handleSecondTouchDown(first, second);
		} else if (previousNumber == 2 && newNumber == 2) {
			handlePinchMove(first, second);
		} else if (previousNumber == 2 && newNumber == 1) {
			handleSecondTouchUp(first, second);
		} else {
			// Any other transition is returned unhandled so the caller can treat it as another
			// gesture.
			handled = false;
		}
		return handled;
	}
	
	private void handleSecondTouchDown(TouchPointer first, TouchPointer second) {
		chart.secondTouchDown(first.getStartPosition().point, second.getStartPosition().point);
		listener.onSecondTouchDown(chart, first.getStartPosition().point, second.getStartPosition().point);
	}
	
	private void handlePinchMove(TouchPointer first, TouchPointer second) {
		boolean wasPinching = pinching;
		// Pinching begins once either pointer has moved more than touchSlop from its start, and
		// then stays on until the second touch up.
		pinching = isPinchThresholdExceeded(first.getDisplacement().magnitude(), second.getDisplacement().magnitude());
		if (pinching) {
			// On the first pinching move the start positions are the baseline; after that the
			// previous positions are, so each reported scale is the change since the last move.
			// The baseline is read before advance() is called on both pointers.
			PointF start1 = wasPinching ? first.getPreviousPosition().point : first.getStartPosition().point; 
			PointF start2 = wasPinching ? second.getPreviousPosition().point : second.getStartPosition().point; 
			PointF startMid = midpoint(start1, start2);
			first.advance();
			second.advance();
			PointF currentMid = midpoint(first.getCurrentPosition().point, second.getCurrentPosition().point);
			pinchScale = computeScale(VectorF.between(start1, start2).abs(), VectorF.between(first.getCurrentPosition().point, second.getCurrentPosition().point).abs());
			chart.pinch(startMid, currentMid, pinchScale);
			listener.onPinch(chart, startMid, currentMid, pinchScale);
		}
	}
	
	private boolean isPinchThresholdExceeded(float distance1, float distance2) {
		// Returning true while already pinching keeps the gesture going even if a later move is
		// tiny.
		return pinching || distance1 > config.touchSlop || distance2 > config.touchSlop;
	}
	
	private PointF midpoint(PointF point1, PointF point2) {
		return new PointF((point1.x + point2.x) / 2, (point1.y + point2.y) / 2);
	}
	
	private VectorF computeScale(VectorF previousSecondTouchOffset, VectorF currentSecondTouchOffset) {
		// Per-axis ratio of current span to baseline span, or 1 when either span is at or below
		// minScaleSpan. Baseline x 100 and current 120 with minScaleSpan 10 give 1.2, while y
		// spans of 5 and 50 give 1.0.
		float scaleX = previousSecondTouchOffset.x > config.minScaleSpan && currentSecondTouchOffset.x > config.minScaleSpan ? currentSecondTouchOffset.x / previousSecondTouchOffset.x : 1.0f;
		float scaleY = previousSecondTouchOffset.y > config.minScaleSpan && currentSecondTouchOffset.y > config.minScaleSpan ? currentSecondTouchOffset.y / previousSecondTouchOffset.y : 1.0f;
		return new VectorF(scaleX, scaleY);
	}
	
	private void handleSecondTouchUp(TouchPointer first, TouchPointer second) {
		pinching = false;
		// Movement beyond touchSlop ends a pinch; otherwise the lift counts as a plain second
		// touch up.
		if (first.hasMovedMoreThan(config.touchSlop) || second.hasMovedMoreThan(config.touchSlop)) {
			VectorF firstVelocity = first.getVelocity();
			VectorF secondVelocity = second.getVelocity();
			// It is a fling if either pointer's speed exceeds the threshold.
			boolean fling = firstVelocity.magnitude() > config.flingVelocityThreshold || secondVelocity.magnitude() > config.flingVelocityThreshold;
			PointF currentMid = midpoint(first.getCurrentPosition().point, second.getCurrentPosition().point);
			// The scale passed is the one from the last pinch move.
			chart.pinchEnd(currentMid, fling, pinchScale);
			listener.onPinchEnd(chart, currentMid, fling, pinchScale);
		} else {
			chart.secondTouchUp(first.getCurrentPosition().point, second.getCurrentPosition().point);
			listener.onSecondTouchUp(chart, first.getCurrentPosition().point, second.getCurrentPosition().point);
		}
		// Both pointers are reset after either outcome, ready for the next gesture.
		first.reset();
		second.reset();
	}
}
