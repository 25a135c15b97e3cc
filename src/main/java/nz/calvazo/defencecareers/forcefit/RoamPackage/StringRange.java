/*
 * A mutable start index and character count into a string, consumed by
 * StringUtils.stringByReplacingCharactersInRange.
 */
package nz.calvazo.defencecareers.forcefit.RoamPackage;

public class StringRange {
    public int location = 0;
    public int length = 0;

    public StringRange(int _location, int _length) {
        location = _location;
        length = _length;
    }
}
