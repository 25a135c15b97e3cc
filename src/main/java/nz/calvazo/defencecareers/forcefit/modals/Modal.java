/*
 * Base class for full-screen overlay dialogs. The constructor takes the current activity from
 * Utils, inflates a shared layout with a navbar and a content container, and registers the modal
 * with the ModalManager singleton. Subclasses fill the container through addView. showModal then
 * attaches the root to the activity's content view and fades it in, calling onModalOpened once the
 * fade ends. requestCloseModal lets the subclass veto closing through onCloseModalRequested;
 * closeModal closes unconditionally, fading out and deregistering, and destroy later detaches the
 * root.
 */
package nz.calvazo.defencecareers.forcefit.modals;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Components.NavbarView;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public abstract class Modal {
	/**
	 * Subclasses report whether more than one modal of their kind may be open; both subclasses
	 * here return false.
	 */
	public abstract boolean isMultipleModalsAllowed();
	
	protected View root = null;
	protected Context context = null;
	protected ViewGroup content = null;
	/**
	 * Set even when no activity is current, so getModalType works on a modal that failed to build
	 * its views.
	 */
	private ModalManager.EModalType modalType = null;
	protected NavbarView navbar = null;
	
	protected Modal(ModalManager.EModalType type, String strLeftSymbolText, String strTitleText, String strRightSymbolText) {
		context = Utils.getCurrentActivity();
		modalType = type;
		
		// With no current activity the modal is never registered, and root, navbar and content
		// stay null; the null checks in setTitleStrings, addView and closeModal depend on that.
		if(context == null) {
			Utils.log("Could not create modal! - no current context!");
	    }
	    else {
		    root = LayoutInflater.from(context).inflate(R.layout.view_modal_layout, null);
			// Being clickable, the root consumes taps so they do not reach views underneath. Each
			// tap goes to onRootLayoutClicked, which hides the soft keyboard unless overridden.
			root.setClickable(true);
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { onRootLayoutClicked(); }
			});
			navbar = (NavbarView)root.findViewById(R.id.modal_layout_navbar);
			content = (ViewGroup)root.findViewById(R.id.modal_layout_content);
			
			setTitleStrings(strLeftSymbolText, strTitleText, strRightSymbolText);
			
			// Registration comes last, after navbar, content and titles are in place.
			ModalManager.getInstance()._registerModal(this);
	    }
	}
	
	public void setTitleStrings(String strLeftSymbolText, String strTitleText, String strRightSymbolText) {
		if(navbar != null)
			navbar.setValues(strLeftSymbolText, strTitleText, strRightSymbolText);
	}
	
	/**
	 * Same as the three-argument form, plus a subtitle line in the navbar.
	 */
	public void setTitleStrings(String strLeftSymbolText, String strTitleText, String subtitleText, String strRightSymbolText) {
		if(navbar != null)
			navbar.setValues(strLeftSymbolText, strTitleText, subtitleText, strRightSymbolText);
	}
	
	public void setSubtitleColor(int color) {
		navbar.setSubtitleColor(color);
	}
	
	public void addView(View v) {
		if(content == null)
			Utils.log("Could not add view to modal. Content linearLayout element not found!");
		else 
			content.addView(v);
	}
	
	/**
	 * Without a current activity this does nothing, and onModalOpened is never called.
	 */
	public void showModal() {
		if(Utils.getCurrentActivity() != null) {
			attachToActivity();
			
			// A 600 ms decelerating fade from transparent to opaque; subclasses are told the modal
			// is open only when the fade finishes.
			ObjectAnimator anim = ObjectAnimator.ofFloat(root, View.ALPHA, 0.0f, 1.0f);
			anim.setDuration(600);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					onModalOpened();
				}
			});
			anim.start();
		}
	}
	
	/**
	 * Adds the modal's root view to the current activity's content view,
	 * detaching it from any previous parent first.
	 */
	public void attachToActivity() {
		if(Utils.getCurrentActivity() != null) {
			// A view can have only one parent and ViewGroup.addView throws if it already has one,
			// so the root is detached first. This also makes re-attaching to a new activity
			// possible.
			if(root.getParent() != null)
				((ViewGroup)root.getParent()).removeView(root);
			
			ViewGroup vParentRoot = (ViewGroup)Utils.getCurrentActivity().findViewById(android.R.id.content);
			vParentRoot.addView(root);
		}
	}
	
	/**
	 * Close the modal without any check for whether we should do so.
	 */
	public void closeModal() {
		// The subclass hook runs before the fade starts, while root and the subclass's views are
		// still attached.
		onModalClosed();
		if(root != null) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(root, View.ALPHA, 1.0f, 0.0f);
			anim.setInterpolator(new AccelerateInterpolator());
			anim.setDuration(300);
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Removal waits until the 300 ms fade-out ends and is then routed through
					// Utils.postEvent and Utils.runOnUIThread rather than done inside the animator
					// callback.
					Utils.postEvent(new Runnable() {
						@Override
						public void run() {
							Utils.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									destroy();
								}
							});
						}
					}, new Handler());
				}
			});
			anim.start();
		}
		else {
			//nothing to animate, so destroy immediately
			destroy();
		}
		
		// Deregistration and hiding the keyboard happen straight away, before the fade-out
		// completes; in the animated branch root is still non-null here.
		ModalManager.getInstance()._deregisterModal(this);
		Utils.hideSoftKeyboard(root);
	}
	
	/**
	 * Request to close the modal. If the modal chooses not to close, we do not close it.
	 * To close the modal unconditionally, use closeModal().
	 */
	public void requestCloseModal() {
		if(onCloseModalRequested())
			closeModal();
	}
	
	/**
	 * Back presses take the request path, so a subclass can refuse to close.
	 */
	public void onHardwareBackButtonPress() {
		requestCloseModal();
	}
	
	/**
	 * Nulls root in both branches, so getRoot returns null afterwards and a second closeModal goes
	 * straight to destroy. The click listener is cleared only when the root was still attached.
	 */
	protected void destroy() {
		if(root != null && root.getParent() != null) {
			ViewGroup vRootParent = (ViewGroup)root.getParent();
			vRootParent.removeView(root);
			root.setOnClickListener(null);
			root = null;
		}
		else
			root = null;
	}
	
	public View getRoot() {
		return(root);
	}

	protected Context getContext() {
		return(context);
	}
	
	protected void onModalClosed() {}
	protected void onModalOpened() {}
	protected void onRootLayoutClicked() {
		Utils.hideSoftKeyboard(root);
	}
	
	protected abstract boolean onCloseModalRequested();
	public ModalManager.EModalType getModalType() { return(modalType); }
}
