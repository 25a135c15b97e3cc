/*
 * A TextView that applies a typeface from FontManager, chosen by a font-type ordinal read from its
 * RoamTextView styled attributes. The ordinal indexes FontManager.FontType.values(). Any failure
 * or null typeface leaves the TextView's default font in place, and the lookup is skipped in the
 * layout editor preview. It also carries the same one-time construction-complete listener
 * mechanism as the custom views, with the hook onFinishMeasure.
 */
package nz.calvazo.defencecareers.forcefit.RoamPackage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class RoamTextView extends TextView {
    /**
     * Only this XML-inflation constructor exists, so the view needs an AttributeSet to be created.
     */
    public RoamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor preview the font lookup is skipped and the default typeface is
        // shown.
        if (!isInEditMode()) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoamTextView);

            // An ordinal outside FontType.values() throws, and so does any failure in the lookup.
            // Both land in the catch and leave the default typeface.
            try {
                // Get the font type ordinal (enum)
                int fontTypeOrdinal = array.getInt(8, 0);

                // Look up the typeface for that font type
                Typeface tf = FontManager.getInstance().getFont(FontManager.FontType.values()[fontTypeOrdinal]);

                // A null typeface from FontManager also keeps the default.
                if (tf != null) {
                    setTypeface(tf);
                }
            } catch (Exception e) {
                // Keep the default typeface
            }
        }
    }

    // -----------------------------------------------------------------------------------
    // ----- Construction complete event/functionality						     -----
    // -----------------------------------------------------------------------------------

    protected boolean constructed;
    protected ArrayList<RoamCallbacks.GenericObserver> constructionCompleteListeners;

    public boolean isConstructed() {
        return constructed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // First draw: construction is complete
        if (!constructed) {
            // The flag is set before the hook and the listeners, so a listener added during
            // notification is invoked directly.
            constructed = true;
            onFinishMeasure();
            notifyConstructionCompleteListeners();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero width or height is ignored, so the hook only runs once there is real space.
        if (w > 0 && h > 0) {
            onFinishMeasure();
        }
    }

    /**
     * Override this function to do the layout once we know how big we can be.
     */
    protected void onFinishMeasure() {
        // NOOP
    }

    private void notifyConstructionCompleteListeners() {
        if (constructionCompleteListeners != null) {
            for (int i = 0; i < constructionCompleteListeners.size(); ++i) {
                // Listeners are called in the order they were added and stay in the list until
                // detach.
                constructionCompleteListeners.get(i).onUpdate();
            }
        }
    }

    private void removeAllConstructionCompleteListeners() {
        if (constructionCompleteListeners != null) {
            constructionCompleteListeners.clear();
        }
    }

    public void addConstructionCompleteListener(final RoamCallbacks.GenericObserver listener) {
        // A listener added after the first draw runs immediately and is not stored.
        if (isConstructed()) {
            listener.onUpdate();
        }
        else {
            if (constructionCompleteListeners == null) {
                constructionCompleteListeners = new ArrayList<>();
            }
            constructionCompleteListeners.add(listener);
        }
    }

    public void removeConstructionCompleteListener(final RoamCallbacks.GenericObserver listener) {
        if (constructionCompleteListeners != null) {
            constructionCompleteListeners.remove(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Queued listeners are released when the view is detached.
        removeAllConstructionCompleteListeners();
        super.onDetachedFromWindow();
    }
}
