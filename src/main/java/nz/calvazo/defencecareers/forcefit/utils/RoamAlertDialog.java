/*
 * Builds and shows a custom-styled alert dialog from an inflated layout, with an optional title,
 * message, custom view and up to two buttons. The Builder collects settings, and build() creates
 * the dialog through the private constructor, then fills or hides each part and wires the click
 * callbacks onto it. Each button click runs its callback first and dismisses the dialog afterwards
 * only when the dialog is cancelable. The window background is made transparent so only the
 * layout's own drawing is visible.
 */
package nz.calvazo.defencecareers.forcefit.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;

public final class RoamAlertDialog extends Dialog
{
	public static interface OnClickListener {
		public void onClick(RoamAlertDialog dialog);
	}
	
	private TextView titleText = null;
	private TextView messageText = null;
	private Button acceptBtn = null;
	private Button cancelBtn = null;
	private OnClickListener acceptListener = null;
	private OnClickListener cancelListener = null;
	/**
	 * Mirrors the Builder's cancelable flag and decides whether a button click dismisses the
	 * dialog automatically; Dialog.setCancelable separately governs the back key.
	 */
	private boolean cancellable = true;
	private View content = null;
	private ViewGroup customContent = null;

	
	/**
	 * Private, so instances come only from Builder.build(); the layout is inflated with no parent
	 * because setContentView attaches it to the dialog window.
	 */
	private RoamAlertDialog(Context context) {
		super(context);
		
		// use the alert dialg layout as a base
		content = LayoutInflater.from(context).inflate(R.layout.roam_alert_dialog_layout, null);
	
		// grab buttons etc from content layout
		titleText = (TextView)content.findViewById(R.id.title);
		messageText = (TextView)content.findViewById(R.id.message);
		acceptBtn = (Button)content.findViewById(R.id.btn_positive);
		cancelBtn = (Button)content.findViewById(R.id.btn_negative);
		// Container that receives the Builder's custom view, if one is set.
		customContent = (ViewGroup)content.findViewById(R.id.content);
		
		// setup onclick handlers
		acceptBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAcceptClick();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelClick();
			}
		});

		// Views must be looked up before setContentView, since build() reaches them straight
		// through these fields.
		initFonts();
		setContentView(content);

		// transparent window background
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private void initFonts() {
	}
	
	/**
	 * The callback runs before dismiss(), so it still sees a showing dialog; when not cancellable
	 * the dialog stays open unless the callback dismisses it.
	 */
	private void onAcceptClick() {
		if (acceptListener != null) acceptListener.onClick(this);
		if (cancellable) dismiss();
	}
	private void onCancelClick() {
		if (cancelListener != null) cancelListener.onClick(this);
		if (cancellable) dismiss();
	}
	
	//---------------------------------------------------------------------------------------------| Builder
	public static final class Builder
	{
		// settings
		private String title = null;
		private String message = null;
		private String positiveText = null;
		private OnClickListener positiveCallback = null;
		private String negativeText = null;
		private OnClickListener negativeCallback = null;
		
		// context
		private Context context = null;
		/**
		 * Defaults to true, so buttons dismiss the dialog unless setCancelable(false) is called.
		 */
		private boolean cancelable = true;
		private View userView = null;
		
		//---------------------------------------------------------------------------------------| methods
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Builder setPositiveButton(String text, OnClickListener callback) {
			positiveText = text;
			positiveCallback = callback;
			return this;
		}
		
		public Builder setNegativeButton(String text, OnClickListener callback) {
			negativeText = text;
			negativeCallback = callback;
			return this;
		}
		
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}
		
		public Builder setView(View view) {
			this.userView = view;
			return this;
		}
		
		public RoamAlertDialog build()
		{
			// Each call makes a fresh dialog from the current settings.
			RoamAlertDialog dialog = new RoamAlertDialog(context);
			
			// setup title and message fields
			if (title != null) dialog.titleText.setText(title);
			else dialog.titleText.setVisibility(View.GONE);

			if (message != null) dialog.messageText.setText(message);
			else dialog.messageText.setVisibility(View.GONE);

			// setup custom content section?
			if (userView != null) dialog.customContent.addView(userView);
					
			// setup buttons
			if (positiveText != null) {
				dialog.acceptBtn.setText(positiveText);
				dialog.acceptListener = positiveCallback;
			}
			else dialog.acceptBtn.setVisibility(View.GONE);
			
			if (negativeText != null) {
				dialog.cancelBtn.setText(negativeText);
				dialog.cancelListener = negativeCallback;
			}
			else dialog.cancelBtn.setVisibility(View.GONE);

			// apply misc settings
			dialog.setCancelable(cancelable);
			dialog.cancellable = cancelable;

			return dialog;
		}
		
		/**
		 * Shortcut for build() followed by show(); the dialog is returned so the caller can
		 * dismiss it later.
		 */
		public RoamAlertDialog show() {
			RoamAlertDialog dialog = build();
			dialog.show();
			return dialog;
		}
	}
}
