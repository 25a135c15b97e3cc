/*
 * Holds two permission name strings as constants in a nested permission class, referenced by field
 * name.
 */
package nz.calvazo.defencecareers.forcefit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="nz.calvazo.defencecareers.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="nz.calvazo.defencecareers.permission.MAPS_RECEIVE";
    }
}
