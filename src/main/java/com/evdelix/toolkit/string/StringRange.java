/*
 * Records where a substring sits in a text, as a start index from indexOf, optionally searched
 * from an offset or case-insensitively, plus the substring's length.
 */
package com.evdelix.toolkit.string;

public class StringRange {
    private static final String TAG = "StringRange";

    public final int location;
    public final int length;

    public StringRange(int location, int length) {
        this.location = location;
        this.length = length;
    }

    public StringRange(final String substring, final String text) {
        this(substring, text, 0);
    }

    public StringRange(final String substring, final String text, final int from) {
        // A missing substring leaves location at -1, which RoamString's span methods reject as an
        // invalid range.
        this.location = text.indexOf(substring, from);
        this.length = substring.length();
    }

    public StringRange(final String substring, final String text, final boolean ignoreCase) {
        this(substring, text, 0, ignoreCase);
    }

    public StringRange(final String substring, final String text, final int from, final boolean ignoreCase) {
        String subStr = substring;
        String txt = text;
        if (ignoreCase) {
            // Both strings are lowercased so indexOf ignores case.
            subStr = substring.toLowerCase();
            txt = text.toLowerCase();
        }
        this.location = txt.indexOf(subStr, from);
        this.length = subStr.length();
    }

    public int getStart() {
        return this.location;
    }

    public int getLength() {
        return this.length;
    }

    /**
     * Exclusive end: "lo" in "hello" gives 3 + 2 = 5.
     */
    public int getEnd() {
        return this.location + this.length;
    }

}
