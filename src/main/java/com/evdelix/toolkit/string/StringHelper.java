package com.evdelix.toolkit.string;

import android.text.Html;
import android.text.Spanned;

import java.util.Locale;

public class StringHelper {
    private static final String TAG = "StringHelper";
    /**
     * Strings equal to "null" in any case count as null, alongside null and the empty string.
     */
    private static final String NULL_STRING = "null";
    private static final String PHONE_REGEX = "\\+?[0-9]*";
    private static final String EMAIL_REGEX = "^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]" +
            "+\\.[a-zA-Z0-9-.]+$";

    public static boolean notNull(final String s) {
        return s != null && s.length() != 0 && !s.equalsIgnoreCase(NULL_STRING);
    }

    public static boolean isNull(final String string) {
        return (string == null || string.length() == 0 || string
                .equalsIgnoreCase(NULL_STRING));
    }

    /**
     * Returns a string with an additional 's' if the count is not 1.
     *
     * @param string String
     * @param count  Count
     * @return returns given string plural based on count.
     */
    public static String pluralCheck(final String string, final int count) {
        // For a count of 0 or a negative count the word is also made plural.
        return (count == 1) ? string : string + 's';
    }

    public static String spaces(final int count) {
        // A negative count makes the array allocation throw.
        final char[] pad = new char[count];
        for (int i = 0; i < pad.length; i++) {
            pad[i] = ' ';
        }
        return new String(pad);
    }

    /**
     * Optional String
     *
     * @param string String
     * @return Always returns a string.
     */
    public static String optString(final String string) {
        return (isNull(string)) ? "" : string;
    }

    /**
     * Optional String.
     *
     * @param string String
     * @param def    Default return value if this string is null.
     * @return Returns the given default string if the parameter string is null.
     */
    public static String optString(final String string, final String def) {
        return (!isNull(string)) ? string : def;
    }

    public static String moneyString(final float f) {
        // Only the US grouping and decimal format is used, whatever the device locale.
        return '$' +
                String.format(Locale.US, "%,.2f", f);
    }

    /**
     * Takes a string and limits the length to maxChars.<br>
     * Returns string with ellipses if necessary.<br>
     * if maxChars is less than 4 then no ellipses will be present.<br>
     */
    public static String limitStringLength(final String string, final int maxChars) {
        if (string == null)
            return null;
        // When the length equals maxChars the text is still cut. For example, "abcdef" with a
        // maxChars of 6 gives "abc...". The result never exceeds maxChars.
        if (string.length() >= maxChars) {
            // With a maxChars below 0, substring throws.
            if (maxChars < 4)
                return string.substring(0, maxChars);
            else
                return string.substring(0, maxChars - 3) + "...";
        }
        return string;
    }

    /**
     * Converts newlines to line breaks before parsing the HTML.
     */
    public static Spanned fromHtml(final String string) {
        if (isNull(string)) {
            return null;
        } else {
            // The string is trimmed before the newlines become <br>, so leading and trailing
            // newlines produce no breaks.
            return Html.fromHtml(string.trim().replace("\n", "<br>"));
        }
    }

    /**
     * Checks if string is alpha-numeric.
     *
     * @param s input
     * @return true if purely alpha-numeric
     */
    public static boolean isAlphaNumeric(final String s) {
        return s.matches("^[a-zA-Z0-9]*$");
    }

    /**
     * Checks if string is alphabetic.
     *
     * @param s input
     * @return true if purely alphabetic
     */
    public static boolean isAlphabetic(final String s) {
        return s.matches("^[a-zA-Z]*$");
    }

    /**
     * Count the number of occurrences of a substring within a string.
     *
     * @param substring Substring to look for.
     * @param text      Text-String to look in
     * @return number of occurrences found.
     */
    public static int getNumSubstringsInString(String substring, final String text) {
        int count = 0;
        int lastIndex = 0;
        while (lastIndex != -1 && lastIndex <= text.length()) {
            // Matches do not overlap: "aa" occurs once in "aaa". An empty substring matches at
            // every position, including the end.
            lastIndex = text.indexOf(substring, lastIndex);
            if (lastIndex != -1) {
                count++;
                lastIndex += Math.max(1, substring.length());
            }
        }
        return count;
    }

    public static String stringByReplacingCharactersInRange(final String string, final StringRange range, final String replaceString) {
        String output = "";
        // The range is taken as a location and a length. A negative location puts replaceString at
        // the front.
        if (range.location > 0) output += string.substring(0, range.location);
        output += replaceString;
        // When the range runs past the end, nothing after the range is kept.
        if (range.location + range.length <= string.length())
            output += string.substring(range.location + range.length);
        return output;
    }

    /**
     * Concatenates objects to form a string.
     * Uses whitespace by default when concatenating and uses "[null]" when the object passed
     * is null.
     *
     * @param ins Inputs to concatenateAll
     * @return String result
     */
    public static String concat(final Object... ins) {
        return concatWithNullAndSeperator("[null]", " ", ins);
    }

    public static String concatWithSeperator(final String separator,
                                             final Object... values) {
        return concatWithNullAndSeperator("[null]", separator, values);
    }

    public static String concatWithNullString(final String nullString,
                                              final Object... ins) {
        return concatWithNullAndSeperator(nullString, " ", ins);
    }

    /**
     * Join n number of object Strings together.
     *
     * @param nullString String to use if one of the objects is null.
     * @param separator  Separator between objects when they are joined together.
     * @param ins        Elements to join together
     * @return Joined string, or nullString if ins is null
     */
    public static String concatWithNullAndSeperator(String nullString,
                                                    String separator, Object... ins) {
        String result = nullString;
        if (ins != null) {
            StringBuilder sb = new StringBuilder();
            // A nullString or separator that is empty or "null" means "append nothing". Null
            // elements are then skipped.
            if (isNull(nullString)) {
                nullString = null;
            }
            if (isNull(separator)) {
                separator = null;
            }
            for (int i = 0; i < ins.length; i++) {
                if (ins[i] != null) {
                    sb.append(ins[i].toString());
                    // No separator is written after the last element. A null element adds no
                    // separator of its own, so separators can appear doubled or trailing around
                    // it.
                    if (separator != null && i != ins.length - 1) {
                        sb.append(separator);
                    }
                } else if (nullString != null) {
                    sb.append(nullString);
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Returns a String with a first letter capitalised word.
     * Returns empty String if String is empty or null
     *
     * @param s String to capatalize
     * @return capatalized string
     */
    public static String capitalizeFirstLetter(String s) {
        String result = "";
        if (s == null) {
            result = "";
        } else if (s.length() == 0) {
            result = "";
        } else if (s.length() == 1) {
            result = s.toUpperCase();
        } else {
            // Everything after the first letter is made lowercase. For example, "hELLO" becomes
            // "Hello".
            s = s.toLowerCase();
            String firstChar = s.substring(0, 1);
            result = firstChar.toUpperCase() +
                    s.substring(1);
        }
        return result;
    }

    /**
     * Uppercase all words contained within a string.<br><br>
     * <b>Examples:</b><br>
     * <code>capitalizeWords("hello") = Hello</code>
     * <code>capitalizeWords("hello world") = Hello World</code>
     * <b>&amp;</b>
     * <code>capitalizeWords("HelLo WOrlD") = Hello World</code>
     *
     * @param s Input string to capatalize.
     * @return If null or size 0 then null is returned, otherwise this
     * returns the string with each word capitalized.
     */
    public static String capitalizeWords(String s) {
        if (s == null || s.length() == 0) {
            return null;
        }
        s = s.toLowerCase();
        char space = ' ';
        boolean capitalize = true;
        StringBuilder builder = new StringBuilder();
        final int size = s.length();
        char nextChar;
        for (int i = 0; i < size; i++) {
            nextChar = s.charAt(i);
            // Only the ASCII space starts a new word; tabs and newlines do not.
            if (nextChar == space) {
                capitalize = true;
            } else {
                if (capitalize) {
                    nextChar = uppercaseChar(nextChar);
                }
                capitalize = false;
            }
            builder.append(nextChar);
        }
        return builder.toString();
    }

    /**
     * @param c Character to uppercase
     * @return uppercase character
     */
    public static char uppercaseChar(final char c) {
        if (c >= 'a' && c <= 'z') {
            // Only ASCII a to z change; 'a' is 97 and 'A' is 65, a difference of 32. Other letters
            // are returned unchanged.
            return (char) (c - 32);
        } else {
            return c;
        }
    }

    /**
     * Convert byte/integer to hex String.
     *
     * @param value byte value to convert
     * @return Hex String.
     */
    public static String byteAsString(final int value) {
        // Only the low byte is formatted, so a byte above 127, widened to a negative int, still
        // gives two digits.
        return String.format("%02X", value & 0xFF);
    }


    public static boolean isValidEmail(final String email) {
        return !isNull(email) && email.matches(EMAIL_REGEX);
    }

    /**
     * Checks a string to see if it fits a phone number format.
     * Phone numbers should match
     * <pre>\+?[0-9]*</pre>
     * The phone number can contain a leading + symbol, which must be
     * the first character.
     *
     * @param number string to validate
     * @return is phone number valid
     */
    public static boolean isValidPhoneNumber(final String number) {
        // A lone "+" matches, because the digits that follow are optional.
        return !isNull(number) && number.matches(PHONE_REGEX);
    }
}
