/*
 * Static string helpers: ASCII letter and digit checks, substring counting, dot collapsing, range
 * replacement, minutes-seconds formatting, and comma joining and splitting.
 */
package nz.calvazo.defencecareers.forcefit.RoamPackage;

import java.util.List;

public final class StringUtils {
    /**
     * The star quantifier lets an empty string match, so "" returns true here and in isAlphabetic;
     * a null argument throws NullPointerException.
     */
    public static boolean isAlphaNumeric(String s) {
        String pattern = "^[a-zA-Z0-9]*$";
        return s.matches(pattern);
    }

    public static boolean isAlphabetic(String s) {
        String pattern = "^[a-zA-Z]*$";
        return s.matches(pattern);
    }

    /**
     * Counts non-overlapping matches: "aa" in "aaaa" gives 2. An empty substring matches at every
     * position, including the end.
     */
    public static int getNumSubstringsInString(String substring, String item) {
        int lastIndex = 0;
        int count = 0;

        // Trace: an empty substring in "ab" matches at 0, 1 and 2. The index then reaches 3, past
        // the length, and the loop exits with 3.
        while (lastIndex != -1 && lastIndex <= item.length()) {
            lastIndex = item.indexOf(substring,lastIndex);

            if( lastIndex != -1) {
                count++;
                lastIndex += Math.max(1, substring.length());
            }
        }

        return count;
    }

    /**
     * Keeps the first '.' in item and deletes each later one. Trace: "1.2.3" keeps the dot at 1,
     * then removes the one at 3, giving "1.23".
     */
    public static String removeExcessCharacters(String character, String item) {
        String strResult = item;
        int lastIndex = 0;
        int count = 0;

        while (lastIndex != -1) {
            lastIndex = strResult.indexOf('.',lastIndex);

            if( lastIndex != -1) {
                count++;

                if (count>1) {
                    // The index is not advanced because the removal shifts the next character into
                    // lastIndex.
                    strResult = strResult.substring(0,lastIndex) + strResult.substring(lastIndex+1);
                } else {
                    lastIndex ++;
                }
            }
        }
        return strResult;
    }

    /**
     * The prefix before location, the replacement, and the text after location + length are
     * concatenated. Example: "hello" with range (1,3) and "X" gives "h" + "X" + "o" = "hXo".
     */
    public static String stringByReplacingCharactersInRange(String item, StringRange range, String replace) {
        String result = "";

        if (range.location != 0) {
            result = result + item.substring(0, range.location);
        }

        result = result + replace;

        // The trailing copy begins at the end of the range.
        if ((range.location + range.length + 1) <= item.length()) {
            // Reached only when at least one character follows the range, so a range ending
            // exactly at the end of item adds no tail.
            result = result + item.substring(range.location + range.length);
        }

        return result;
    }

    public static String getMinutesSecondsFromSeconds(int totalSeconds, String separator) {
        String result = "";

        // Whole hours are discarded. Example: 3725 seconds gives (125 / 60) = 2 minutes and 5
        // seconds, formatted "02:05" with ":".
        int finalMins = (totalSeconds % 3600) / 60;
        int finalSecs = totalSeconds % 60;

        result += String.valueOf(finalMins < 10 ? "0" + finalMins : "" + finalMins);
        result += separator;
        result += String.valueOf(finalSecs < 10 ? "0" + finalSecs : "" + finalSecs);

        return result;
    }

    /**
     * Joins with commas and no escaping, so an item containing a comma splits into two on the way
     * back; an empty list gives "".
     */
    public static String listStringsToCommentSeparatedString(List<String> listStrings) {
        String commmentSepStr = "";

        for(int i = 0; i < listStrings.size(); i++) {
            if(i > 0)
                commmentSepStr += ",";
            commmentSepStr += listStrings.get(i);
        }

        return commmentSepStr;
    }

    public static String[] commentSeparatedStringToListStrings(String commentSepStr) {
        // The -1 limit keeps trailing empty fields, so "a,," gives ["a", "", ""] and "" gives one
        // empty element.
        return commentSepStr.split(",",-1);
    }
}
