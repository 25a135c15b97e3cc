package com.evdelix.toolkit.string;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.widget.TextView;

import com.evdelix.toolkit.string.spans.FontSpan;

import java.util.ArrayList;

/**
 * An extension of SpannableString, this class adds various features to make
 * the styling user friendly and object oriented.
 */
public class RoamString extends SpannableString {
    private static final String TAG = "RoamString";

    private boolean hasSpacing = false;
    private final ArrayList<ForegroundColorSpan> colorSpans = new ArrayList<ForegroundColorSpan>();
    private final ArrayList<ScaleXSpan> scaleXSpans = new ArrayList<ScaleXSpan>();
    private final ArrayList<FontSpan> fontSpans = new ArrayList<FontSpan>();
    /**
     * Non-null only for instances made by fromTextView; apply() clears it, so a second apply() is
     * a no-op.
     */
    private TextView target;

    /**
     * Constants used to determine the amount of spacing in the text.
     * Interval is in width of a single space (adjusted for font).
     */
    public class TextSpacing {
        public static final float NONE = 0f;
        public static final float SMALL = 0.1F;
        public static final float MEDIUM = 0.2F;
        public static final float LARGE = 0.3F;
        public static final float BIG = 0.4F;
        public static final float HUGE = 0.5F;
    }

    /**
     * Constructor overridden to take CharSequence
     * @param source CharSequence source
     */
    public RoamString(final CharSequence source) {
        super(source);
    }

    /**
     * Constructor overriden to take String
     * @param source String
     * @param spacing spacing between characters
     */
    public RoamString(final String source, final float spacing) {
        // Spaces are injected before the super call because a SpannableString's text is fixed once
        // built. "abc" becomes "a b c", so every odd index holds an injected space.
        super(injectSpaces(source));
        // Must be set before setSpacing, which does nothing unless this flag is true.
        hasSpacing = true;
        setSpacing(spacing);
    }

    /**
     * Private so that only fromTextView can bind a target; apply() later writes the text back to
     * that view.
     */
    private RoamString(final CharSequence source, final TextView target) {
        this(source);
        this.target = target;
    }

    /**
     * Add a color span.
     *
     * @param color Color to set to String substring
     * @param string String substring to set color ot
     * @return RoamSTring
     */
    public RoamString addColor(final int color, final String string) {
        final StringRange stringRange = new StringRange(string, this.toString());
        return addColor(color, stringRange);
    }

    /**
     * Add a color span.
     *
     * @param color        Color to set to String substring
     * @param stringRange Substring range
     * @return RoamSTring
     */
    public RoamString addColor(final int color, final StringRange stringRange) {
        return addColor(color, stringRange.getStart(), stringRange.getEnd());
    }

    /**
     * Add color by range.
     *
     * @param color Color
     * @param start Start location
     * @param end   End location
     * @return RoamString
     */
    public RoamString addColor(final int color, final int start, final int end) {
        // -1 is what StringRange stores when indexOf finds no match. Only the start is checked, so
        // other negative or reversed ranges still reach setSpan.
        if (start == -1) {
            Log.e(TAG, "Cannot apply span, range invalid");
        } else {
            // An end past the text is clamped to length(). For example, on "Hi" a range of 0..5
            // becomes 0..2.
            final int indexEnd = end > this.length() ? this.length() : end;
            final ForegroundColorSpan spanColor = new ForegroundColorSpan(color);
            // The span is tracked so removeAllColors can remove only the spans added here and
            // leave other spans alone.
            colorSpans.add(spanColor);
            this.setSpan(
                    spanColor,
                    start,
                    indexEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return this;
    }

    /**
     * Removes all colors and applies this color to whole string.
     *
     * @param color
     * @return RoamString
     */
    public RoamString setColor(final int color) {
        // Colors are removed first so the new color is not drawn over by earlier color spans on
        // the same characters.
        return removeAllColors().addColor(color, 0, length());
    }

    public RoamString removeAllColors() {
        for (final ForegroundColorSpan span : colorSpans) {
            this.removeSpan(span);
        }
        this.colorSpans.clear();
        return this;
    }

    /**
     * Add a style span.
     *
     * @param typeFace Typeface to set substring to
     * @param string   String containing the range to apply Style
     * @return RoamString
     */
    public RoamString setTypeFace(final Typeface typeFace, final String string) {
        // The search ignores case, unlike addColor, setRelativeTextSize and setCustomSpan, which
        // match case exactly.
        final StringRange stringRange = new StringRange(string, this.toString(), true);
        return setTypeFace(typeFace, stringRange);
    }

    /**
     * Add a style span.
     *
     * @param typeFace Typeface to set substring to
     * @param range    Range
     * @return RoamString
     */
    public RoamString setTypeFace(final Typeface typeFace, final StringRange range) {
        return setTypeFace(typeFace, range.getStart(), range.getEnd());
    }

    /**
     * Add a style span by range.
     *
     * @param typeFace Typeface to set substring to
     * @param start    Start index
     * @param end      End index
     * @return RoamString
     */
    public RoamString setTypeFace(
            final Typeface typeFace,
            final int start,
            final int end
    ) {
        if (start == -1) {
            Log.e(TAG, "Cannot apply span, range invalid");
        } else {
            final int indexEnd = end > this.length() ? this.length() : end;
            final FontSpan spanFont = new FontSpan(typeFace);
            // Tracked for removeAllTypeFaces. Size and custom spans are not tracked and can't be
            // bulk-removed.
            fontSpans.add(spanFont);
            this.setSpan(
                    spanFont,
                    start,
                    indexEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return this;
    }

    public RoamString removeAllTypeFaces() {
        for (final FontSpan span : fontSpans) {
            this.removeSpan(span);
        }
        this.fontSpans.clear();
        return this;
    }

    /**
     * Set the relative text size of a string
     *
     * @param size   Size to apply smaller or large based on proportion. i.e. 1.1f is 10% larger.
     * @param string String to replace
     * @return RoamString
     */
    public RoamString setRelativeTextSize(final float size, final String string) {
        final StringRange stringRange = new StringRange(string, this.toString());
        return setRelativeTextSize(size, stringRange);
    }

    /**
     * Set the relative text size of a string
     *
     * @param size        Size to apply smaller or large based on proportion. i.e. 1.1f is 10% larger.
     * @param stringRange Range to replace size
     * @return RoamString
     */
    public RoamString setRelativeTextSize(final float size, final StringRange stringRange) {
        return setRelativeTextSize(size, stringRange.getStart(), stringRange.getEnd());
    }

    public RoamString setRelativeTextSize(final float size, final int start, final int end) {
        if (start == -1) {
            Log.e(TAG, "Cannot apply span, range invalid");
        } else {
            final int indexEnd = end > this.length() ? this.length() : end;
            // The span is not recorded in any list, so no method here removes it later.
            final RelativeSizeSpan spanSize = new RelativeSizeSpan(size);
            this.setSpan(
                    spanSize,
                    start,
                    indexEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return this;
    }

    /**
     * Applies a custom span to the string. Not for use with color or typeface.
     *
     * @param span   Span
     * @param string String to apply span
     * @return RoamString
     */
    public RoamString setCustomSpan(final Object span, final String string) {
        final StringRange stringRange = new StringRange(string, this.toString());
        return setCustomSpan(span, stringRange);
    }

    /**
     * Applies a custom span to the string. Not for use with color or typeface.
     *
     * @param span        Span
     * @param stringRange String to apply span
     * @return RoamString
     */
    public RoamString setCustomSpan(final Object span, final StringRange stringRange) {
        return setCustomSpan(span, stringRange.getStart(), stringRange.getEnd());
    }

    public RoamString setCustomSpan(final Object span, final int start, final int end) {
        if (start == -1) {
            Log.e(TAG, "Cannot apply span, range invalid");
        } else {
            final int indexEnd = end > this.length() ? this.length() : end;
            this.setSpan(
                    span,
                    start,
                    indexEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return this;
    }

    /**
     * This only configures the TextView; no span is added to this string.
     */
    public RoamString styleLinks(final int color, final TextView textView) {
        textView.setLinksClickable(true);
        textView.setClickable(true);
        textView.setLinkTextColor(color);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /**
     * Set the spacing between a string characters (
     * Defined by odd numbered indexes (1, 3, 5, etc)
     *
     * @param spacing new spacing
     **/
    public void setSpacing(final float spacing) {
        if (hasSpacing) {
            // Old spacing spans are removed first, so calling this repeatedly replaces the spacing
            // instead of stacking it.
            removeAllSpacing();
            // Only odd indexes get a span; after injectSpaces those are the injected spaces. A
            // spacing of 0.1 draws each space at one tenth of its normal width. On a string built
            // without injected spaces, the hasSpacing flag is never true, so this loop never runs.
            for (int i = 0; i < length(); i++) {
                if (i % 2 == 1) {
                    final ScaleXSpan spanSpacing = new ScaleXSpan(spacing);
                    scaleXSpans.add(spanSpacing);
                    this.setSpan(
                            spanSpacing,
                            i,
                            i + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            }
        }
    }

    private void removeAllSpacing() {
        for (final ScaleXSpan span : scaleXSpans) {
            this.removeSpan(span);
        }
        scaleXSpans.clear();
    }

    /**
     * Sets the TextView's settings to that of the SpannableString.
     */
    public void apply() {
        if (target != null) {
            // The tracking lists are cleared after setText, so the remove* methods no longer reach
            // spans added before apply(). Those spans stay on the text.
            target.setText(this);
            fontSpans.clear();
            colorSpans.clear();
            scaleXSpans.clear();
            target = null;
        }
    }

    public static RoamString fromTextView(final TextView textView) {
        return new RoamString(textView.getText(), textView);
    }

    // Inserts a space between each pair of characters
    private static String injectSpaces(final String string) {
        final StringBuilder builder = new StringBuilder();
        int count = string.length();
        for (int i = 0; i < count; i++) {
            builder.append(string.charAt(i));
            // No space follows the last character. An empty string gives "", and "ab" gives "a b".
            if (i != count - 1) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }
}
