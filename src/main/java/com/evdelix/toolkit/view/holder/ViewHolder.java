/*
 * Binds itself to a view as that view's tag and keeps only a weak reference to it, so sub-view
 * lookups return null once the view is collected or clean() has run.
 */
package com.evdelix.toolkit.view.holder;

import android.view.View;

import java.lang.ref.WeakReference;

@Deprecated
public class ViewHolder {
	//Constants
	@SuppressWarnings ("unused")
	private static final String TAG = ViewHolder.class.getSimpleName();
	
	//Members
	/** A weak reference to the view, so we don't leak the containing Fragment/Activity via the view. */
	private WeakReference<View> viewWeakReference;
	
	//Methods
	public ViewHolder(View view) {
		super();
		
		this.viewWeakReference = new WeakReference<View>(view);
		// Replaces any tag already on the view so from() can later find this holder; the view must
		// not be null.
		view.setTag(this);
	}
	
	public final void clean() {
		this.viewWeakReference = null;
	}

	public final View getView() {
		return this.viewWeakReference == null ? null : this.viewWeakReference.get();
	}
	
	public final View findViewById(int subViewResId) {
		View view = this.getView();
		return view == null ? null : view.findViewById(subViewResId);
	}
	
	@SuppressWarnings ("unchecked")
	public final <T extends View> T getViewById(int subViewResId) {
		return (T) this.findViewById(subViewResId);
	}
	
	@SuppressWarnings ("unchecked")
	public static <T extends ViewHolder> T from(View view) {
		// Unchecked cast: returns null for an untagged view, and a tag of another type throws
		// ClassCastException where the caller assigns the result.
		return (T) view.getTag();
	}
}
