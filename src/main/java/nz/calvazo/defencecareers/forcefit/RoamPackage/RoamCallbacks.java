/*
 * Groups two callback interfaces: one reports success or failure with an untyped value, the other
 * a bare update.
 */
package nz.calvazo.defencecareers.forcefit.RoamPackage;

public class RoamCallbacks {
    public interface GenericCallback {
        void onSuccess(Object values);

        void onFailure(String message, Object values);
    }

    public interface GenericObserver {
        void onUpdate();
    }
}
