/*
 * Declares a single no-argument callback, onFinish, for a listener to implement.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

public interface OnScreenFinishCallback {
    void onFinish();
}
