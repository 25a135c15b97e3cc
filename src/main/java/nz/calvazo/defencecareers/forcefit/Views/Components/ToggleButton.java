/*
 * A text view with two looks that each click switches between: a background and text colour at
 * index 0 for untoggled and index 1 for toggled, read from styled attributes with app defaults.
 * Clicks reach onClick, which flips the state unless setExternallyHandled(true) was called, then
 * UpdateState applies the look, records isToggled and notifies registered listeners. When
 * externally handled, a listener such as ToggleButtonGroup decides the state by calling setToggled
 * from its callback, and setToggled lets that caller choose whether listeners hear about it.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamTextView;

//Text view that switches between a pressed and an unpressed look when clicked
public class ToggleButton extends RoamTextView implements View.OnClickListener {

	static final String TAG = "ToggleButton";

	/**
	 * Requested state that UpdateState renders and copies into m_bToggled.
	 */
	private boolean m_bClicked;
	private ArrayList<OnToggleButtonClickListener> extListenerList = new ArrayList<OnToggleButtonClickListener>();
	private boolean m_bToggled = false;
	/**
	 * When true, a click leaves the state alone and only re-renders and notifies, so a listener
	 * must set the new state.
	 */
	private boolean m_bExternallyHandled = false;

	private Drawable[] backgroundStates = new Drawable[2];
	private int[] textColors = new int[2];

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		Initialise(attrs);
	}

	private void Initialise(AttributeSet attrs) {
		Resources res = getContext().getResources();
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButton);
		// Styleable index 0 is the untoggled background and index 1 the toggled one.
		backgroundStates[0] = typedArray.getDrawable(0);
		backgroundStates[1] = typedArray.getDrawable(1);

		//fall back on default drawable state if none are defined
		if(backgroundStates[0] == null) backgroundStates[0] = res.getDrawable(R.drawable.rounded_dialog_button_unpressed);
		if(backgroundStates[1] == null) backgroundStates[1] = res.getDrawable(R.drawable.rounded_dialog_button_pressed);

		// Note the swapped order: index 3 is the untoggled text colour, default white, and index 2
		// the toggled one, default black.
		textColors[0] = typedArray.getColor(3, res.getColor(R.color.white));
		textColors[1] = typedArray.getColor(2, res.getColor(R.color.black));
		// In the layout editor only the untoggled look is shown and no click handling is
		// installed.
		if(isInEditMode()) {
			this.setBackgroundDrawable(backgroundStates[0]);
			this.setTextColor(textColors[0]);
		} else {
			//NOTE: the click listener is set here, so the onClick
			//is called whether the button is externally handled or not
			setOnClickListener(this);
			typedArray.recycle();
		}
	}

	public void onClick(final View v) {
		//when controlled by a parent Group the group decides
		//the toggled state, otherwise each click flips it
		if (!m_bExternallyHandled) {
			m_bClicked = !m_bClicked;
		}
		// Passes true, so listeners hear every click even when the state did not change.
		UpdateState(true);
	}

	private void UpdateState(boolean m_bFireExternal) {
		if (m_bClicked) {
			this.setBackgroundDrawable(backgroundStates[1]);
			this.setTextColor(textColors[1]);
			m_bToggled = true;
		} else {
			this.setBackgroundDrawable(backgroundStates[0]);
			this.setTextColor(textColors[0]);
			m_bToggled = false;
		}
		for (OnToggleButtonClickListener listener : extListenerList) {
			if (m_bFireExternal && listener!=null) {
				listener.OnClick(this);
			}
		}
	}

	public boolean isToggled() {
		return m_bToggled;
	}

	/**
	 * The same listener can be added twice and is then called twice per update.
	 */
	public void addOnToggleListener(final OnToggleButtonClickListener listener) throws NullPointerException {
		if (listener == null) {
			throw new NullPointerException("addOnToggleListener failed, listener parameter is null!");
		}
		extListenerList.add(listener);
	}

	public void removeOnToggleListener(final OnToggleButtonClickListener listener) {
		extListenerList.remove(listener);
	}

	/**
	 * Works regardless of m_bExternallyHandled; for example setToggled(true, false) shows the
	 * pressed look without calling any listener.
	 */
	public void setToggled(final boolean m_bState, final boolean m_bFireExternal) {
		m_bClicked = m_bState;
		UpdateState(m_bFireExternal);
	}

	public void setExternallyHandled(boolean m_bExternallyHandled) {
		this.m_bExternallyHandled = m_bExternallyHandled;
	}

	public interface OnToggleButtonClickListener {
		void OnClick(final View v);
	}
}
