package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * An image that opens navigationUrl when tapped.
 */
public class URLImageButton extends ImageView
{
	private String navigationUrl;

	public URLImageButton(Context context, String urlToNavigateTo) {
		super(context);
		navigationUrl = urlToNavigateTo;
		init();
	}

	public URLImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.URLImageButton);
		// Index 0 is the first attribute in the URLImageButton styleable. The value is null if the
		// attribute is not set in XML.
		navigationUrl = styled.getString(0);
		styled.recycle();

		// Skipped in the layout editor so that Utils is not wired up inside the preview.
		if (!isInEditMode())
			init();
	}

	public URLImageButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.URLImageButton);
		navigationUrl = styled.getString(0);
		styled.recycle();

		if (!isInEditMode())
			init();
	}

	/**
	 * All shared constructor initialization goes here.
	 */
	private void init()
	{
		// Create the on click listener to handle the events
		super.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.openURL(navigationUrl);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restores the listener that is cleared on detach.
		if (!isInEditMode())
			init();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the listener on detach; it is restored in onAttachedToWindow on reattach.
		super.setOnClickListener(null);
		super.onDetachedFromWindow();
	}
}
