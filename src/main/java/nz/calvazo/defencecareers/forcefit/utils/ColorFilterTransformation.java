/*
 * Picasso transformation that returns a copy of the source bitmap tinted to one colour, then
 * recycles the source.
 */
package nz.calvazo.defencecareers.forcefit.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;

/**
 * Picasso transformation that tints the image to one colour, keeping its shape (alpha).
 */
public class ColorFilterTransformation implements Transformation {

    private final int colour;

    public ColorFilterTransformation(int colour) {
        this.colour = colour;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = BitmapUtils.getTintedBitmap(source, colour);
        // Picasso expects a transformation that returns a new bitmap to recycle the source it was
        // given.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The key includes the colour, so Picasso's cache keeps images tinted in different colours
        // apart.
        return "ColorFilterTransformation(" + colour + ")";
    }
}
