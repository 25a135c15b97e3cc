package com.evdelix.toolkit.view.imageview;

import android.widget.ImageView;

/** Defines a set of image modes. */
public class ImageMode {
	//Constants
	@SuppressWarnings ("unused")
    private static final String TAG = ImageMode.class.getSimpleName();

    /** Will place the image at the center - maintaining its width/height ratio, and scale it so it covers both axes. */
    public static final ImageView.ScaleType AspectFill = ImageView.ScaleType.CENTER_CROP;

    /** Will scale the image proportionally so it fits inside the content box. */
    public static final ImageView.ScaleType AspectFit = ImageView.ScaleType.FIT_CENTER;
}
