/*
 * A clickable RelativeLayout that shows one dropdown message. applyTemplate adds it to the root
 * view group, builds its content from a template and schedules dismissal after the template's
 * display time. After its first layout it moves up by its own height and registers with the
 * DropdownCenter Controller, which animates it to its stack position. Dismissal by timeout or
 * click unregisters it, then slides it up and fades it out over 300 ms before removing it; destroy
 * removes it at once without animating.
 */
package com.evdelix.toolkit.dropdown;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.logging.RLog;
import com.evdelix.toolkit.tasks.TaskManager;
import com.evdelix.toolkit.view.util.LayoutHelper;

@SuppressWarnings("FieldCanBeLocal")
public class DropdownMessage extends RelativeLayout implements View.OnClickListener
{
    private static final String TAG = "DropdownMessage";

    //-----------
    // Variables
    //-----------
    private Class<? extends DropdownTemplate> templateClass;
    private ViewGroup viewGroup;
    private boolean dismissing = false;
    /**
     * Taken from the Controller's counter when the object is built and used only by toString.
     */
    private long messageId = DropdownCenter.getController().requestId();
    /**
     * Together with templateClass, identifies singular messages; stays 0 when no template is
     * applied.
     */
    private int singularId = 0;
    private long displayTime = 0;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag makes the exit run only once, even for repeated clicks or a timer firing
            // after a click, and it stops refresh from rescheduling.
            if (!dismissing) {
                dismissing = true;
                TaskManager.cancel(dismissRunnable);

                // The target is one height above the current y, so the message slides up out of
                // its slot as it fades.
                final float YExtreme = getY() - getHeight();
                DropdownCenter.getController().finishMessage(self());

                // Only the fade carries the end action, so the view is removed from its group when
                // the fade finishes.
                animate()
                        .alpha(0)
                        .setDuration(300)
                        .withEndAction(tidyRunnable)
                        .start();

                animate()
                        .y(YExtreme)
                        .setDuration(300)
                        .start();
            }
        }
    };

    private final Runnable tidyRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing viewGroup makes removal happen only once, even if both the fade end and
            // destroy run this.
            if (viewGroup != null) {
                Log.d(TAG, "Tidy up! " + self());
                viewGroup.removeView(self());
                viewGroup = null;
            }
        }
    };

    //-------------
    // Constructor
    //-------------
    public DropdownMessage(Context context, ViewGroup rootView)
    {
        super(context);
        this.viewGroup = rootView;

        // Setup position, animation, etc
        LayoutHelper.runOnNextLayout(this, new Runnable() {
            @Override
            public void run() {
                // Needs the measured height, so it runs after layout and starts the view just
                // above its slot before the Controller's reposition animates it down.
                setY(getY() - getHeight());
                DropdownCenter.getController().createMessage(self());
            }
        });
    }

    //-------------
    // Listeners
    //-------------
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnClickListener(null);
    }

    //-------------
    // Methods
    //-------------
    public void applyTemplate(final DropdownTemplate template)
    {
        // Adding the view triggers the layout that runs the registration queued in the
        // constructor, so this should be called once per message.
        viewGroup.addView(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        // A null template leaves the display time at 0, so dismissal is posted with no delay.
        long displayTime = 0;
        if(template != null)
        {
            template.buildView(this);
            displayTime = template.getDisplayTime();
            this.templateClass = template.getClass();
            this.singularId = template.getSingularId();
        }

        this.displayTime = displayTime;
        TaskManager.postDelayed(displayTime, dismissRunnable );
    }

    public void applyContent(View view)
    {
        if( view != null )
            addView(view);
    }

    public void setPosition(int YDP) {
        // The argument is passed straight to the y animation over 300 ms, with no conversion.
        animate()
            .y(YDP)
            .setDuration(300)
            .withEndAction(new Runnable() {
                @Override
                public void run() {
                    RLog.e("END", getY());
                }
            })
            .start();
    }

    @Override
    public void onClick(View v) {
        dismissRunnable.run();
    }

    @Override
    public String toString() {
        return "[DropdownMessage " + messageId + "]";
    }

    public boolean matchesSingularTemplate(DropdownTemplate template)
    {
        // Compares exact classes, so a subclass of the template's class never matches.
        return template != null && template.getClass() == templateClass
                && template.getSingularId() == singularId;
    }

    private DropdownMessage self() {
        return this;
    }

    public void refresh() {
        if(!dismissing) {
            // Cancelling and then reposting restarts the countdown from the full display time.
            TaskManager.cancel(dismissRunnable);
            TaskManager.postDelayed(displayTime, dismissRunnable);
        }
    }

    public void destroy() {
        // Skips finishMessage, so this message stays in the Controller's list; destroyAll clears
        // that list after calling this.
        TaskManager.cancel(dismissRunnable);
        tidyRunnable.run();
    }
}
