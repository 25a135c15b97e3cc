package com.evdelix.toolkit.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evdelix.toolkit.R;
import com.evdelix.toolkit.RoamToolkit;
import com.evdelix.toolkit.activity.life.ActivityLifeListener;
import com.evdelix.toolkit.keyboard.KeyboardHelper;
import com.evdelix.toolkit.memory.MemoryManager;
import com.evdelix.toolkit.security.PermissionManager;
import com.evdelix.toolkit.view.presentable.PresentableView;

import java.util.ArrayList;

/**
 * Base activity for the standard android activity.
 * It forwards its life cycle to {@link RoamToolkit#onActivityCreate(Activity, Bundle)}, {@link RoamToolkit#onActivityPause(Activity)}
 * {@link RoamToolkit#onActivityResume(Activity)} and {@link RoamToolkit#onActivityDestroy(Activity)} so the toolkit
 * functions correctly.
 */
public class RoamActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Both animation values are negative, so they cannot clash with animation resource ids, which
     * are positive.
     */
    public static final int ANIMATION_DEFAULT = -1;
    public static final int ANIMATION_NONE = -2;
    /**
     * This result code is declared here but never read anywhere in this class.
     */
    public static final int RESULT_FINISH_PARENT = 77;
    public static final String FRAGMENT_TAG = "RAFRAG";

    private static String TAG = "RoamActivity";

    private PresentableView currentPresentable;

    protected Menu menu;

    private int dismissAnimation = ANIMATION_DEFAULT;

    private boolean transistionInProgress = false;

    private int requestCode = 0;

    private int fragmentLayout = android.R.id.content;

    private ArrayList<ActivityLifeListener> lifeListeners = new ArrayList<>();

    private boolean recoveryAttemptCompleted = false;

    private ArrayList<OnActivityResult> onActivityResults = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoamToolkit.onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RoamToolkit.onActivityResume(this);
        // Clearing the flag on resume and pause allows a new presentation once the previous
        // transition has moved the lifecycle on.
        transistionInProgress = false;
        for (ActivityLifeListener lifeListener : lifeListeners)
            lifeListener.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RoamToolkit.onActivityPause(this);
        transistionInProgress = false;
        for (ActivityLifeListener lifeListener : lifeListeners)
            lifeListener.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RoamToolkit.onActivityDestroy(this);
    }

    @Override
    public void finish() {
        // Listeners are told before super.finish(), and they are cleared afterwards so none of
        // them is notified twice.
        for (ActivityLifeListener lifeListener : lifeListeners)
            lifeListener.onFinish();
        super.finish();
        if (dismissAnimation != ANIMATION_DEFAULT) {
            // The pending transition has to be overridden straight after finish() for the exit
            // animation to take effect.
            overridePendingTransition(0, dismissAnimation);
        }
        lifeListeners.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityLifeListener lifeListener : lifeListeners)
            lifeListener.onActivityResult(requestCode, resultCode, data);
        OnActivityResult result = null;
        // Only the first callback with a matching code runs, and it is removed afterwards, so each
        // registered callback fires at most once.
        for (OnActivityResult res : onActivityResults)
            if (res.code == requestCode) {
                result = res;
                break;
            }
        if (result != null) {
            result.onActivityResult(resultCode, data);
            onActivityResults.remove(result);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // After one recovery attempt, a second OutOfMemoryError is not caught here and reaches the
        // caller.
        if (recoveryAttemptCompleted) {
            Log.d(TAG, "setContentView called after memory recovery");
            super.setContentView(layoutResID);
        } else {
            try {
                super.setContentView(layoutResID);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "Exception while creating content! attempting to recover!");
                e.printStackTrace();
                // The failed view tree is dropped before garbage is collected, then inflation runs
                // one more time, and the flag keeps this from recursing without end.
                super.setContentView(null);
                recoveryAttemptCompleted = true;
                MemoryManager.collectGarbage();
                setContentView(layoutResID);
            }
        }

    }

    public static abstract class OnActivityResult {
        private int code = 0;

        public abstract void onActivityResult(int resultCode, Intent data);
    }

    /**
     * Called when a View is being presented. we want to dismiss the View instead of the Activity
     */
    @Override
    public void onBackPressed() {
        if (currentPresentable != null) {
            currentPresentable.dismiss(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set the animation that will be used when this activity is closed.
     *
     * @param dismissAnimation The resource id of the animation to be used or ANIMATION_DEFAULT to keep the default transition
     */
    public void setDismissAnimation(int dismissAnimation) {
        this.dismissAnimation = dismissAnimation;
    }

    /**
     * Get the Animation resource id that will be used when this activity is closed.
     *
     * @return The resource id of the animation that will be used when this activity is closed.
     */
    public int getDismissAnimation() {
        return dismissAnimation;
    }

    /**
     * Present another activity over the top of this one with default exit animation, this is similar to making a pop up appear.
     *
     * @param activity The class of the activity to present
     * @return The The request code to reference this activity presentation with
     */
    public int presentActivity(Class<?> activity) {
        return presentActivity(activity, null, ANIMATION_DEFAULT);
    }

    /**
     * Present another activity over the top of this one with default exit animation, this is similar to making a pop up appear.
     *
     * @param activity      The class of the activity to present
     * @param activityState Saved Bundle state information to be sent to the new activity.
     * @return The The request code to reference this activity presentation with
     */
    public int presentActivity(Class<?> activity, Bundle activityState) {
        return presentActivity(activity, activityState, ANIMATION_DEFAULT);
    }

    /**
     * Present another activity over the top of this one with default exit animation, this is similar to making a pop up appear.
     *
     * @param activity The class of the activity to present
     * @param onResult Callback run when as a result of starting this activity this activity is restored
     * @return The The request code to reference this activity presentation with
     */
    public int presentActivity(Class<?> activity, Bundle activityState, int exitAnimation, OnActivityResult onResult) {
        return presentActivity(activity, activityState, exitAnimation, true, onResult);
    }

    /**
     * Present another activity over the top of this one with specific animations, this is similar to making a pop up appear.
     *
     * @param activity      The class of the activity to present
     * @param activityState Saved Bundle state information to be sent to the new activity.
     * @param exitAnimation The animation to use when the presented activity finishes returning to the original activity or ANIMATION_DEFAULT for default
     * @return The The request code to reference this activity presentation with
     */
    public int presentActivity(Class<?> activity, Bundle activityState, int exitAnimation) {
        return presentActivity(activity, activityState, exitAnimation, true);
    }

    /**
     * Present another activity over the top of this one with specific animations, this is similar to making a pop up appear.
     *
     * @param activity      The class of the activity to present
     * @param activityState Saved Bundle state information to be sent to the new activity.
     * @param exitAnimation The animation to use when the presented activity finishes returning to the original activity or ANIMATION_DEFAULT for default
     * @param waitResponse  True if when the new activity finishes should restore the context of this activity, false otherwise
     * @return The The request code to reference this activity presentation with
     */
    public int presentActivity(Class<?> activity, Bundle activityState, int exitAnimation, boolean waitResponse) {
        return presentActivity(activity, activityState, exitAnimation, waitResponse, null);
    }

    /**
     * Present another activity over the top of this one with specific animations, this is similar to making a pop up appear.
     *
     * @param activity      The class of the activity to present
     * @param activityState Saved Bundle state information to be sent to the new activity.
     * @param exitAnimation The animation to use when the presented activity finishes returning to the original activity or ANIMATION_DEFAULT for default
     * @param waitResponse  True if when the new activity finishes should restore the context of this activity, false otherwise
     * @param onResult      Callback run when as a result of starting this activity this activity is restored
     * @return The The request code to reference this activity presentation with
     */
    private int presentActivity(Class<?> activity, Bundle activityState, int exitAnimation, boolean waitResponse, OnActivityResult onResult) {
        // The method returns -1 when a presentation is refused because another is in progress, and
        // also when no response is awaited.
        int requestCode = -1;
        if (transistionInProgress) {
            Log.e(TAG, "Already Presenting activity, cannot present " + activity.getSimpleName());
        } else {
            // The flag stays set until the next onResume or onPause, which blocks a second
            // presentation, such as one from a double tap.
            transistionInProgress = true;
            Intent intent = new Intent(getApplicationContext(), activity);
            intent.putExtras(appendRoamInfo(activityState));
            if (exitAnimation == ANIMATION_NONE)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (waitResponse)
                startActivityForResult(intent, getRequestCode(false));
            else
                startActivity(intent);
            if (exitAnimation == ANIMATION_NONE)
                overridePendingTransition(0, 0);
            else if (exitAnimation != ANIMATION_DEFAULT)
                overridePendingTransition(exitAnimation, (exitAnimation == R.anim.activity_none) ? R.anim.activity_none : (R.anim.activity_none_short));
            if (waitResponse && onResult != null) {
                // The callback is tagged with the same code passed to startActivityForResult,
                // because the counter only moves on at the next line.
                onResult.code = getRequestCode(false);
                onActivityResults.add(onResult);
            }
            // Reading the code with inc=true returns the code in use and moves the counter on, so
            // the next presentation gets a fresh code.
            requestCode = waitResponse ? getRequestCode(true) : -1;
        }
        return requestCode;
    }

    /**
     * Switch to another activity and clear the back stack of all previous activities
     *
     * @param activity     The class of the activity to switch to
     * @param activityData Saved Bundle state information to be sent to the new activity.
     */
    public void switchToActivityAndDumpStack(Class<?> activity, Bundle activityData) {
        switchToActivityAndDumpStack(activity, activityData, ANIMATION_DEFAULT);
    }

    /**
     * Switch to another activity and clear the back stack of all previous activities
     *
     * @param activity     The class of the activity to switch to
     * @param activityData Saved Bundle state information to be sent to the new activity.
     * @param animation    The animation to use when the presented activity is presented or ANIMATION_DEFAULT to use default
     */
    public void switchToActivityAndDumpStack(Class<?> activity, Bundle activityData, int animation) {
        // This records whether the presentation is going to be accepted, so the stack is only
        // cleared when a new activity really starts.
        boolean noSwitch = !transistionInProgress;
        presentActivity(activity, activityData, animation, false);
        if (noSwitch)
            finishAffinity();
    }

    /**
     * Switch to another activity finish this one
     *
     * @param activity     The class of the activity to switch to
     * @param activityData Saved Bundle state information to be sent to the new activity.
     */
    public void switchToActivity(Class<?> activity, Bundle activityData) {
        switchToActivity(activity, activityData, ANIMATION_DEFAULT);
    }

    /**
     * Switch to another activity finish this one
     *
     * @param activity     The class of the activity to switch to
     * @param activityData Saved Bundle state information to be sent to the new activity.
     * @param animation    The animation to use when the presented activity is presented or ANIMATION_DEFAULT to use default
     */
    public void switchToActivity(Class<?> activity, Bundle activityData, int animation) {
        // This activity finishes only if the new one was actually started; a refused transition
        // leaves it open.
        boolean noSwitch = !transistionInProgress;
        presentActivity(activity, activityData, animation, false);
        if (noSwitch)
            finish();
    }

    protected String getIntentString(String param) {
        String result = null;

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null && intentExtras.containsKey(param))
            result = intentExtras.getString(param);

        return result;
    }

    protected int getIntentInt(String param) {
        // A missing key returns 0, exactly as a stored 0 would, so callers cannot tell the two
        // apart.
        int result = 0;

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null && intentExtras.containsKey(param))
            result = intentExtras.getInt(param);

        return result;
    }

    protected boolean getIntentBoolean(String param) {
        boolean result = false;

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null && intentExtras.containsKey(param))
            result = intentExtras.getBoolean(param);

        return result;
    }

    protected Bundle getIntentExtras() {
        return getIntent().getExtras();
    }


    private Bundle appendRoamInfo(Bundle bundle) {
        if (bundle == null)
            bundle = new Bundle();
        // The name of the presenting class is added to every outgoing bundle, which lets the child
        // activity call getParentActivityName().
        bundle.putString("paClass", getClass().getSimpleName());

        return bundle;
    }

    protected String getParentActivityName() {
        return getIntentString("paClass");
    }

    public void addActivityLifeListener(ActivityLifeListener listener) {
        // The same listener can never be added twice.
        if (!lifeListeners.contains(listener))
            lifeListeners.add(listener);
    }

    private int getRequestCode(boolean inc) {
        int result = requestCode;
        if (inc) {
            requestCode++;
            // Request codes cycle through 0 to 9999, so after 10000 presentations an old code is
            // used again.
            if (requestCode >= 10000)
                requestCode = 0;
        }
        return result;
    }

    public View setActionBar(int layoutId) {
        View result = null;
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
            result = getLayoutInflater().inflate(layoutId, null);
            ab.setCustomView(result);
            ab.setDisplayShowCustomEnabled(true);
        }
        return result;
    }

    public void setMenuLayout(int menuId) {
        if (menu != null)
            getMenuInflater().inflate(menuId, menu);
    }

    public void setMenuIcon(int menuId, int icon) {
        if (menu != null) {
            MenuItem menuItem = menu.findItem(menuId);
            menuItem.setIcon(icon);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu exists only after the system has called this method, so setMenuLayout and
        // setMenuIcon do nothing before that.
        this.menu = menu;
        return true;
    }

    public void setContentViewAndTheme(int layoutId, int themeId) {
        setTheme(themeId);
        setContentView(layoutId);
    }

    public ViewGroup getContentView() {
        return (ViewGroup) findViewById(android.R.id.content);
    }


    @SuppressWarnings("unchecked")
    public <D extends View> D getViewById(int resId) {
        View result = findViewById(resId);
        if (result == null)
            result = null;
        return (D) result;
    }

    public void dontResizeWithKeyboard() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void hideKeyboard() {
        // The mask 0xf0 keeps the adjust bits of the current soft input mode and replaces only its
        // state bits.
        getWindow().setSoftInputMode(
                getWindow().getAttributes().softInputMode &
                        0xf0 | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        KeyboardHelper.hideKeyboard(getContentView());
    }

    public void showKeyboard() {
        getWindow().setSoftInputMode(
                getWindow().getAttributes().softInputMode &
                        0xf0 | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        KeyboardHelper.showKeyboard(getContentView());
    }

    public void hideActionBar() {
        // This only takes effect if it is called before content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void addWindowFlags(int flags) {
        getWindow().addFlags(flags);
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    public void setStatusBarColorRes(int colorRes) {
        setStatusBarColor(getResources().getColor(colorRes));
    }

    public void setFragmentLayout(int layout) {
        // Passing 0 puts fragments back in the content root.
        fragmentLayout = layout == 0 ? android.R.id.content : layout;
    }

    public void swapFragment(Fragment fragment) {
        swapFragment(fragment, 0, 0);
    }

    public void swapFragment(Fragment fragment, int animation) {
        swapFragment(fragment, animation, R.anim.activity_none);
    }

    public void pageFragment(Fragment fragment, int animation) {
        swapFragment(fragment, animation, animation);
    }

    public void swapFragment(Fragment fragment, int animationOn, int animationOff) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Custom animations are set only when both values are non-zero, so the single-argument
        // overload always animates unless it is given 0.
        if (animationOn != 0 && animationOff != 0)
            transaction.setCustomAnimations(animationOn, animationOff);
        transaction.replace(fragmentLayout, fragment, FRAGMENT_TAG);
        transaction.commit();
    }

    public void presentFragment(Fragment fragment) {
        presentFragment(fragment, 0);
    }

    public void presentFragment(Fragment fragment, int animation) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animation != 0)
            transaction.setCustomAnimations(animation, R.anim.activity_none);
        // Added fragments share the same tag as swapped ones, so findSavedFragment returns
        // whichever of them the manager finds for that tag.
        transaction.add(fragmentLayout, fragment, FRAGMENT_TAG);
        transaction.commit();
    }

    public void dismissFragment(Fragment fragment) {
        dismissFragment(fragment, 0);
    }

    public void dismissFragment(Fragment fragment, int animation) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (animation != 0)
            transaction.setCustomAnimations(R.anim.activity_none, animation);
        transaction.remove(fragment);
        transaction.commit();
    }

    public Fragment findSavedFragment() {
        return getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T getSavedFragment() {
        Fragment result = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (result == null)
            result = null;
        return (T) result;
    }

    public boolean isPresentingView() {
        return currentPresentable != null;
    }


    public void presentView(PresentableView presentableView) {
        // Only one view can be presented at a time, and a second call is logged and then ignored.
        if (currentPresentable != null) {
            Log.e(TAG, "Only one presentable can appear at a time please :)");
        } else {
            currentPresentable = presentableView;
            presentableView.present(this);
        }
    }

    public void removePresentedView(PresentableView presentableView) {
        if (currentPresentable == presentableView) {
            currentPresentable = null;
            getContentView().removeView(presentableView);
        } else
            Log.e(TAG, "Trying to dismiss view that isn't presented");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
