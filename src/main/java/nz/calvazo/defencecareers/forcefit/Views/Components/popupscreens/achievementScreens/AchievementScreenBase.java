/*
 * Abstract base for achievement popups. Construction plays a sound if the logged-in user's
 * settings allow it, and schedules a tap-to-dismiss click listener to be attached only after a
 * delay. Until then this class sets no listener, so an early tap does not close the popup.
 * Subclasses build the content in createView and fill it through their own setters. When the
 * screen is destroyed, onDestroy notifies any observer registered with setCloseViewCallback.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.achievementScreens;

import android.content.Context;
import android.view.View;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.PopupScreen;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.SoundManager;
import nz.calvazo.defencecareers.forcefit.models.Settings;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

abstract public class AchievementScreenBase extends PopupScreen {

    /**
     * Passed to Utils.postEventOnUIThreadDelayed as the delay before taps can dismiss the popup.
     */
    private static final long DISMISSABLE_DELAY = 2000;

    // Notified when the screen is destroyed
    private RoamCallbacks.GenericObserver closeViewCallback;

    public AchievementScreenBase(Context context) {
        super(context);
        // Runs from the constructor, so a logged-in user must exist here. The result of
        // getCurrentLoggedInUser() and its settings are dereferenced with no null check.
        initialise();
    }

    private void initialise() {
        // The listener is attached from the delayed runnable rather than set at once, which keeps
        // the popup open through its first moments.
        Utils.postEventOnUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                setOnClickListener(buildOnClickListener());
            }
        }, DISMISSABLE_DELAY);

        Settings userSettings = AccountManager.getInstance().getCurrentLoggedInUser().getSettings();
        if (userSettings.getTrophyBlingSound()) {
            SoundManager.getInstance().playSound(SoundManager.SOUND_FILE.LEVEL_COMPLETE);
        }
    }

    private OnClickListener buildOnClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        };
    }

    @Override
    abstract protected View createView();

    @Override
    protected void onDestroy() {
        // With no observer registered, destruction notifies no one.
        if(closeViewCallback != null)
        {
            closeViewCallback.onUpdate();
        }
    }

    /**
     * Holds a single observer, so a second call replaces the first and passing null turns
     * notification off.
     */
    public void setCloseViewCallback(RoamCallbacks.GenericObserver closeViewCallback) {
        this.closeViewCallback = closeViewCallback;
    }
}
