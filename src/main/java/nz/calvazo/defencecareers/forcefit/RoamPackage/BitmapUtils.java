package nz.calvazo.defencecareers.forcefit.RoamPackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdelix.toolkit.bitmap.BitmapHelper;
import com.evdelix.toolkit.color.ColorHelper;

import java.io.InputStream;

/**
 * Static bitmap, asset and colour helpers. Asset paths are relative to the APK's assets folder.
 */
public final class BitmapUtils {

    private BitmapUtils() {}

    /**
     * Decodes an asset image, or returns null if it can't be read.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try {
            // Any exception gives null, including a missing asset or a failed decode.
            InputStream stream = context.getAssets().open(path);
            Bitmap bitmap = BitmapHelper.decodeStream(stream);
            stream.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The asset image as a drawable, or null if it can't be read.
     */
    public static Drawable getDrawableFromAsset(Context context, String path) {
        Bitmap bitmap = getBitmapFromAsset(context, path);
        // Passing the resources gives the drawable the display's density.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Parses "RRGGBB" or "AARRGGBB" (with or without '#'); 0 if invalid.
     */
    public static int getColourFromHexString(String hex) {
        return ColorHelper.colorFromHexString(hex);
    }

    /**
     * Lowers the colour's brightness by the given fraction: 0.5 gives half as bright.
     */
    public static int getDarkenedColourByFactor(int colour, float factor) {
        return ColorHelper.darkenColor(colour, factor);
    }

    /**
     * A copy of the bitmap filled with the colour wherever the bitmap has content (alpha kept).
     */
    public static Bitmap getTintedBitmap(Bitmap source, int colour) {
        // ARGB_8888 gives the result an alpha channel, so the source's transparency survives.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN draws the colour only where the source has alpha. The shape is kept, the colours
        // are replaced, and the colour's own alpha is multiplied in.
        paint.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * A new, unattached image view showing a snapshot of the view, sized like it.
     */
    public static View addCloneView(Context context, View view) {
        // At least 1 px each way, because createBitmap throws for a zero size, as before layout.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Captures the view as it is now; later changes to the view don't show in the clone.
        view.draw(new Canvas(snapshot));

        ImageView clone = new ImageView(context);
        clone.setImageBitmap(snapshot);
        // The clone is not added to any parent, so the caller must add it.
        clone.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return clone;
    }
}
