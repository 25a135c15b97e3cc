// Stand-in for the SlidingMenu library, which no registry serves: a small working replacement with
// the members SideMenuView and the home views call. A FrameLayout holding the menu behind and the
// content in front; showing the menu moves the content aside by the menu's width at once (no
// animation, no drag). While the menu shows and sliding is enabled, a tap on the content's visible
// edge closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    // Menu on the left, so the content moves right
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private View menu = null;
    private View content = null;
    private boolean menuShowing = false;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private float fadeDegree = 0;
    // How much of the content stays in view while the menu shows
    private int behindOffset = 0;
    private boolean slidingEnabled = true;
    private OnOpenListener openListener = null;
    private OnCloseListener closeListener = null;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Stored but unused: only a tap on the content edge is handled, no drag from anywhere.
     */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /**
     * Stored but unused; the library fades the menu by this degree while it slides.
     */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * SLIDING_CONTENT: the activity's content view becomes this menu's content and the menu takes
     * its place under the activity's content frame.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View activityContent = contentParent.getChildAt(0);
        contentParent.removeView(activityContent);
        contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content = activityContent;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        place();
    }

    public void setMenu(int resId) {
        setMenu(LayoutInflater.from(getContext()).inflate(resId, null));
    }

    public void setMenu(View view) {
        if (menu != null) removeView(menu);
        menu = view;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = behindOffset;
        // Index 0 keeps the menu behind the content
        addView(menu, 0, params);
        place();
    }

    public View getMenu() {
        return menu;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (menuShowing) return;
        menuShowing = true;
        place();
        if (openListener != null) openListener.onOpen();
    }

    public void showContent() {
        if (!menuShowing) return;
        menuShowing = false;
        place();
        if (closeListener != null) closeListener.onClose();
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void place() {
        if (menu != null) menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        if (content != null) content.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    private boolean onContentEdge(MotionEvent ev) {
        return menuShowing && slidingEnabled && content != null && ev.getX() >= content.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return onContentEdge(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!onContentEdge(ev)) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) showContent();
        return true;
    }
}
