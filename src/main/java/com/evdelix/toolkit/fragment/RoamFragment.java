/*
 * Fragment whose content lives in a swappable view group and whose transitions are built in code
 * from the requested animation resource. onCreateView first installs a full-size RelativeLayout as
 * both content and group, then runs the onCreateView(Bundle) hook, where subclasses add views or
 * replace the content; whatever contentView is afterwards becomes the fragment's view.
 * setContentView also overrides getView, so view lookups search the supplied view. Exit animations
 * end with removeFromParentRunnable, which detaches the content only when the latest transition
 * was an exit; onDestroy runs the same removal.
 */
package com.evdelix.toolkit.fragment;

import android.animation.Animator;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.R;
import com.evdelix.toolkit.activity.RoamActivity;
import com.evdelix.toolkit.animation.RObjectAnimator;
import com.evdelix.toolkit.device.DeviceDetails;
import com.evdelix.toolkit.logging.RLog;
import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.view.layout.ParamBuilder;

public class RoamFragment extends Fragment {

    private static final String TAG = "RoamFragment";

    private ViewGroup groupContent;
    private View contentView;
    private View getViewOveride;

    /**
     * didEnter holds the enter flag of the latest animator request and gates the removal runnable;
     * animatedOnce becomes true once any transition has gone through the animated branch.
     */
    private boolean didEnter = false;
    private boolean animatedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Clearing didEnter first lets the removal runnable detach the content even if the last
        // transition was an entry.
        didEnter = false;
        removeFromParentRunnable.run();
    }

    /**
     * Just easily set the orientation of the layout. If no group is set, a {@link LinearLayout} is
     * set.
     * @param orientation The new orientation
     */
    public void setOrientation(int orientation) {
        LinearLayout layout = SC.ast(contentView, LinearLayout.class);
        // When the lookup gives null, content and group are both replaced by a new filled
        // LinearLayout; views added earlier stay in the old group, and getView keeps returning any
        // view set through setContentView.
        if (layout == null) {
            contentView = groupContent = layout = new LinearLayout(getActivity());
            layout.setLayoutParams(ParamBuilder.def().filled().build());
        }
        layout.setOrientation(orientation);
    }

    /**
     * Change the group's gravity easily. This sets the {@link RelativeLayout#setGravity(int)} or the
     * {@link LinearLayout#setGravity(int)} accordingly.
     *
     * @param gravity The new gravity
     */
    public void setGravity(int gravity) {
        // RelativeLayout is tried first, then LinearLayout; for any other group, or none, gravity
        // is left unchanged.
        final RelativeLayout rlayout = SC.ast(groupContent, RelativeLayout.class);
        if (rlayout != null) rlayout.setGravity(gravity);
        else {
            final LinearLayout llayout = SC.ast(groupContent, LinearLayout.class);
            if (llayout != null) llayout.setGravity(gravity);
        }
    }

    public void setContentView(final int resId) {
        // The throwaway RelativeLayout only lets the inflater build RelativeLayout layout params
        // from the layout's attributes; with attachToRoot false the view stays detached, so
        // setContentView can take it.
        setContentView(LayoutInflater.from(getActivity()).inflate(resId, new RelativeLayout(getActivity()), false));
    }

    /**
     * Get the {@link ViewGroup} that has been assigned.
     *
     * @return The ViewGroup representing the fragments content view
     */
    public ViewGroup getViewGroup() {
        return groupContent;
    }

    public void addView(View view) {
        // Without a group yet (before onCreateView, or after setContentView left it null), a
        // filled RelativeLayout becomes both content and group before the view is added.
        if (groupContent == null) {
            contentView = groupContent = new RelativeLayout(getActivity());
            contentView.setLayoutParams(ParamBuilder.def().filled().build());
        }
        groupContent.addView(view);
    }

    public void addView(View view, ViewGroup.LayoutParams params) {
        if (groupContent == null) {
            contentView = groupContent = new RelativeLayout(getActivity());
            contentView.setLayoutParams(ParamBuilder.def().filled().build());
        }
        groupContent.addView(view, params);
    }

    /**
     * Provide the desired content view (Calling {@link #getView()} will return this view).
     *
     * @param content The desired view
     */
    public void setContentView(View content) {
        // A view that still has a parent is only logged and kept as it is; it is not detached
        // here.
        if (content.getParent() != null)
            RLog.star("Content still has a parent :/");

        contentView = content;
        getViewOveride = content;

        // groupContent stays null when the lookup gives null, so the next addView builds a fresh
        // RelativeLayout and makes it the content.
        groupContent = SC.ast(content, ViewGroup.class);
        if (groupContent == null)
            RLog.d("Content:", content, content.getClass().getSimpleName());
    }

    /**
     * Get the desired content view.
     * @return The content view
     */
    public View getContentView() {
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater infl, ViewGroup container, Bundle save) {
        // A new group is built on every call, dropping earlier content. The hook runs after it, so
        // setGravity and addView called there act on this group.
        contentView = groupContent = new RelativeLayout(getActivity());
        contentView.setLayoutParams(ParamBuilder.def().filled().build());
        onCreateView(save);
        return contentView;
    }

    /**
     * Override this like you would do in {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}. This is called
     * after the composition view group/relative layout is set. Call {@link #setContentView(int)} here.
     */
    public void onCreateView(Bundle savedInstanceState) {}

    @Override @Nullable
    public View getView() {
        // The view set by setContentView wins over the framework's view, so findViewById and
        // getViewById search it.
        return getViewOveride != null ? getViewOveride : super.getView();
    }

    public View findViewById(int id) {
        final View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    /**
     * Unchecked cast to the caller's T: a view of another type surfaces as ClassCastException
     * where the result is assigned. Returns null when there is no root or no match.
     */
    public <T extends View> T getViewById(int id) {
        View theView = null;
        final View root = getView();
        if (root != null) {
            View view = root.findViewById(id);
            if (view != null)
                theView = view;
        }
        return (T) theView;
    }

    public RoamActivity getRoamActivity() {
        return SC.astActivity(getActivity());
    }

    /**
     * Default true: after the first animated transition, later entries get a zero-length animator;
     * override to return false to animate every entry.
     */
    protected boolean dontAnimateOnFutureEntries() {
        return true;
    }

    private final Runnable removeFromParentRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only when the latest animator request was an exit, so an exit end action
            // arriving after a re-entry leaves the content attached.
            if (!didEnter) {
                if (contentView != null) {
                    final ViewGroup parent = SC.ast(contentView.getParent(), ViewGroup.class);
                    if (parent != null) {
                        parent.removeView(contentView);
                    }
                }
            }
        }
    };

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        didEnter = enter;
        Animator animator;

        if (enter && animatedOnce && dontAnimateOnFutureEntries()) {
            // A zero-duration animator on NoProperty completes the entry at once without moving
            // the view.
            animator = RObjectAnimator.ofFloat(this, RObjectAnimator.NoProperty, 0)
                    .setDuration(0).rawAnimator();
        } else {
            animatedOnce = true;

            // Slides along X over 270 ms by one screen width: entering goes from -width to 0 (in
            // from the left), exiting goes from 0 to +width (out to the right) and then detaches
            // the content; activity_left mirrors the signs.
            if (nextAnim == R.anim.activity_right) {
                if (enter)
                    animator = RObjectAnimator.ofFloat(getView(), View.X,
                            -(float) DeviceDetails.getScreenWidth(), 0).setDuration(270).rawAnimator();
                else
                    animator = RObjectAnimator.ofFloat(getView(), View.X,
                            0.0f, (float) DeviceDetails.getScreenWidth())
                            .setDuration(270).withEndAction(removeFromParentRunnable).rawAnimator();
            } else if (nextAnim == R.anim.activity_left) {
                if (enter) {
                    animator = RObjectAnimator.ofFloat(getView(), View.X,
                            (float) DeviceDetails.getScreenWidth(), 0).setDuration(270).rawAnimator();
                } else
                    animator = RObjectAnimator.ofFloat(getView(), View.X,
                            0.0f, -(float) DeviceDetails.getScreenWidth())
                            .setDuration(270).withEndAction(removeFromParentRunnable).rawAnimator();
            } else if (nextAnim == R.anim.activity_down) {
                // Same pattern on Y with the screen height: activity_down enters from -height and
                // exits to +height, and activity_up uses the opposite signs.
                if (enter)
                    animator = RObjectAnimator.ofFloat(getView(), View.Y,
                            -(float) DeviceDetails.getScreenHeight(), 0).setDuration(270).rawAnimator();
                else
                    animator = RObjectAnimator.ofFloat(getView(), View.Y,
                            0.0f, (float) DeviceDetails.getScreenHeight())
                            .setDuration(270).withEndAction(removeFromParentRunnable).rawAnimator();
            } else if (nextAnim == R.anim.activity_up) {
                if (enter)
                    animator = RObjectAnimator.ofFloat(getView(), View.Y,
                            (float) DeviceDetails.getScreenHeight(), 0).setDuration(270).rawAnimator();
                else
                    animator = RObjectAnimator.ofFloat(getView(), View.Y,
                            0.0f, -(float) DeviceDetails.getScreenHeight())
                            .setDuration(270).withEndAction(removeFromParentRunnable).rawAnimator();
            } else if (nextAnim == R.anim.activity_none) {
                // Moves nothing but still lasts 270 ms, so the transition keeps its length; only
                // exits detach the content when it ends.
                final RObjectAnimator roamAnim = RObjectAnimator.ofFloat(this, RObjectAnimator.NoProperty, 0)
                        .setDuration(270);

                if (!enter)
                    roamAnim.withEndAction(removeFromParentRunnable);
                animator = roamAnim.rawAnimator();
            } else if (nextAnim == R.anim.activity_none_short) {
                final RObjectAnimator roamAnim = RObjectAnimator.ofFloat(this, RObjectAnimator.NoProperty, 0)
                        .setDuration(0);

                if (!enter)
                    roamAnim.withEndAction(removeFromParentRunnable);
                animator = roamAnim.rawAnimator();
            } else
                animator = super.onCreateAnimator(transit, enter, nextAnim);
        }
        return animator;
    }
}
