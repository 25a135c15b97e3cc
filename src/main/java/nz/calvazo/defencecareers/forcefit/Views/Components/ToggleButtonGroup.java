package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.R;

/**
 * This class groups toggle buttons
 * ensuring that only the selected is toggled
 *
 */
public class ToggleButtonGroup extends LinearLayout {

	static final String TAG = "ToggleButtonGroup";

	/**
	 * The index is -1 and the button is null when no button is left selected.
	 */
	public interface OnToggleButtonSelectionChangeListener {
		/**
		 * when user changes from one index to another
		 * @param newSelectedIndex
		 * @param obj view of selected index
		 */
		public void onSelectionChange(int newSelectedIndex, ToggleButton obj);
	}
	private OnToggleButtonSelectionChangeListener extListener = null;
	
	private ArrayList<ToggleButton> toggleButtons = new ArrayList<ToggleButton>();	
	/**
	 * The selected index is -1 while there is no selection, and otherwise a position in
	 * toggleButtons.
	 */
	private int m_iCurIndex = -1;;
	private boolean allowNoSelection = true;
	private int buttonToSet = -1;
	private onGroupButtonListener btnListener;
	
	public ToggleButtonGroup(Context context) {
		super(context);
		if (!isInEditMode()) {
			btnListener = new onGroupButtonListener();
		}
	}
	
	/**
	 * Attribute 0 is the index to select after inflation, default -1 meaning none; attribute 1
	 * controls whether clicking the selected button may clear the selection.
	 */
	public ToggleButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButtonGroup);
		buttonToSet = a.getInt(0,-1);
		allowNoSelection = a.getBoolean(1, true);
		
		if (!isInEditMode()) {
			btnListener = new onGroupButtonListener();
		}
	}
	
	@Override
	public void onFinishInflate() {
		
		if (isInEditMode()) {
			super.onFinishInflate();
		} else {
		
			// Children are registered as buttons but stay in the view hierarchy; addView here only
			// records them and attaches the group listener.
			int iNumChildren = getChildCount();
			for (int i=0;i<iNumChildren;i++) {
				addView(getChildAt(i));
			}
			setSelectedButton(buttonToSet);
			super.onFinishInflate();
		}
	}
	
	//allow nesting of groups
	@Override
	public void addView(View v) {
		if (v instanceof ToggleButton) {
			addButton((ToggleButton)v);
		} else if (v instanceof ToggleButtonGroup) {
			ToggleButtonGroup group = (ToggleButtonGroup)v;
			ArrayList<ToggleButton> groupBtns = group.getList();
			for (ToggleButton btn: groupBtns) {
				addButton(btn);
			}
			group.clearButtons();
			setSelectedButton(m_iCurIndex, false);
		}
		
		
	}
	
	/**
	 * The first button added becomes selected without firing callbacks.
	 */
	public void addButton(ToggleButton v) {
		ToggleButton button = (ToggleButton)v;
		toggleButtons.add(button);
		button.addOnToggleListener(btnListener);
	    button.setExternallyHandled(true);
		if (m_iCurIndex == -1) {
			m_iCurIndex = 0;
			button.setToggled(true, false);
		}	
	}
	
	@Override
	public void setEnabled(boolean bState) {
		super.setEnabled(bState);
		for (ToggleButton curBtn : toggleButtons) {
			curBtn.setEnabled(bState);
		}
		
	}
	
	protected void clearButtons() {
		for (ToggleButton btn : toggleButtons) {
			if (btn != null)
				btn.removeOnToggleListener(btnListener);
		}
		toggleButtons.clear();
	}
	
	public int getSelectedButtonIndex() {
		return m_iCurIndex;
	}
	
	/**
	 * Returns the view of the selected button
	 */
	public View getSelectedButtonView() {
		return m_iCurIndex == -1 ? null : toggleButtons.get(m_iCurIndex);
	}
	
	/**
	 * Sets the index of the selected button
	 */
	public void setSelectedButton(int index) {
		setSelectedButton(index, true);
	}
	
	/**
	 * An index of -1 clears every button. With callbacks, selecting goes through the click
	 * handler, which toggles the button, so the button is cleared first and the click turns it on
	 * even when it is already selected.
	 */
	public void setSelectedButton(int index, boolean bFireCallback) {
		if (index == -1) {
			for (ToggleButton btn : toggleButtons) {
				btn.setToggled(false, false);
			}
			m_iCurIndex = -1;
		} else {

		if (bFireCallback) {
			toggleButtons.get(index).setToggled(false, false);
			btnListener.OnClick(toggleButtons.get(index));
		} else {
			m_iCurIndex = index;
			int i = 0;
			for (ToggleButton btn : toggleButtons) {
			
				if (i==index) {
					btn.setToggled(true, false);
				} else {
					btn.setToggled(false, false);
				}
				i++;
			}
		} 
		}
	}		
	
	/**
	 * Sets up a listener to notify the user
	 * of selection changes
	 */
	public void setSelectionChangeListener(OnToggleButtonSelectionChangeListener listener){
		this.extListener = listener;
	}
	
	/**
	 * This class handles the internal hooking
	 * of button handlers to toggle and fire listeners
	 *
	 */
	private class onGroupButtonListener implements ToggleButton.OnToggleButtonClickListener {
		/**
		 * Only the clicked button flips its state; every other button is cleared. The result is at
		 * most one toggled button.
		 */
		public void OnClick(View v) {
			ToggleButton clickedButton = (ToggleButton)v;
			m_iCurIndex = -1;
			
			int iSelectedIndex = 0;
			for (int i=0;i<toggleButtons.size();i++) {
				ToggleButton curBtn = toggleButtons.get(i);
				if (curBtn == clickedButton) {
					iSelectedIndex = i;
					curBtn.setToggled(!curBtn.isToggled(), false);
					if (curBtn.isToggled()) {
						m_iCurIndex = i;
					}
				} else {
					curBtn.setToggled(false, false);
				}
			}
			
			// Clicking the selected button again when no-selection is not allowed turns it back on
			// and keeps it selected.
			if (!allowNoSelection && m_iCurIndex == -1) {
				toggleButtons.get(iSelectedIndex).setToggled(true, false);
				m_iCurIndex = iSelectedIndex;
			}
			
			if (extListener != null ) {
				ToggleButton button = (-1 != m_iCurIndex ? 
						(ToggleButton)toggleButtons.get(m_iCurIndex) : null);
				extListener.onSelectionChange(m_iCurIndex, button);
			}
		}
	}
	
	public ArrayList<ToggleButton> getList() {
		return toggleButtons;
	}
	
	
	public void setAllowNoSelection(boolean allowed) {
		this.allowNoSelection = allowed;

	}
}
